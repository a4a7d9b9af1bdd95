/*
 * Identifier of a scanned trigger: its type and string value.
 */
package com.hp.linkreadersdk.payload;

public interface LRUid {
    TriggerType getType();

    String getValue();
}
