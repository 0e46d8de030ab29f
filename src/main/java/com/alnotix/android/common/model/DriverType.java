/*
 * Maps the driver kind to the integer codes 0 to 2 and back.
 */
package com.alnotix.android.common.model;

public enum DriverType {
    NODEFINED(0),
    BANCHE(1),
    JIUYUAN(2);

    private int value;

    private DriverType(int value) {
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
     * Returns null for any code other than 0, 1 or 2.
     */
    public static DriverType fromInt(int i) {
        for (DriverType t : values()) {
            if (t.getValue() == i) {
                return t;
            }
        }
        return null;
    }
}
