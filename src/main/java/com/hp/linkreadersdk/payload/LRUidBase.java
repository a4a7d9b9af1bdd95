package com.hp.linkreadersdk.payload;

/**
 * A read trigger: its type and the value decoded from it.
 */
public class LRUidBase implements LRUid {

    private final TriggerType type;
    private final String value;

    public LRUidBase(TriggerType type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public TriggerType getType() {
        return type;
    }

    @Override
    public String getValue() {
        return value;
    }
}
