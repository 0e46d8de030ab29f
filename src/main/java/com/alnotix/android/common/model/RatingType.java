/*
 * Maps rating categories to the integer codes 0 to 3 and back.
 */
package com.alnotix.android.common.model;

public enum RatingType {
    NODEFINED(0),
    COMMUNICATION(1),
    CARE_OF_GOODS(2),
    SERVICES(3);

    private int value;

    private RatingType(int value) {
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
     * Returns null for unknown codes. For example, fromInt(2) gives CARE_OF_GOODS.
     */
    public static RatingType fromInt(int value) {
        for (RatingType t : values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return null;
    }
}
