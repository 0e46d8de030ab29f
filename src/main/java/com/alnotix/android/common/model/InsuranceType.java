/*
 * Maps insurance levels to the integer codes 0 to 2 and back.
 */
package com.alnotix.android.common.model;

public enum InsuranceType {
    NODEFINED(0),
    BASIC(1),
    FULL(2);

    private int value;

    private InsuranceType(int value) {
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
        // Changes the code on the shared constant, which also changes which code fromInt matches
        // for it.
        this.value = value;
    }

    /**
     * fromInt(1) gives BASIC, and codes outside 0 to 2 give null.
     */
    public static InsuranceType fromInt(int i) {
        for (InsuranceType t : values()) {
            if (t.getValue() == i) {
                return t;
            }
        }
        return null;
    }
}
