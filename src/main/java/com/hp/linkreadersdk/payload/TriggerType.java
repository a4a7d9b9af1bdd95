package com.hp.linkreadersdk.payload;

import java.io.Serializable;

/**
 * Kind of trigger a payload was read from.
 */
public enum TriggerType implements Serializable {
    WATERMARK,
    QRCODE
}
