/*
 * Maps trade types to the integer codes 0 to 4 and back.
 */
package com.alnotix.android.common.model;

public enum TradeType {
    NODEFINED(0),
    JSAPI(1),
    NATIVE(2),
    APP(3),
    MICROPAY(4);

    private int value;

    private TradeType(int value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(int value) {
        // Rewrites the code on the shared constant, which also changes which code fromInt matches
        // for it.
        this.value = value;
    }

    /**
     * fromInt(3) gives APP, and unknown codes give null.
     */
    public static TradeType fromInt(int i) {
        for (TradeType type : values()) {
            if (type.getValue() == i) {
                return type;
            }
        }
        return null;
    }
}
