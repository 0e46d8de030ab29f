/*
 * Maps company account states to the integer codes 0 to 5 and back.
 */
package com.alnotix.android.common.model;

public enum CompanyStatus {
    NODEFINED(0),
    NEW(1),
    PUBLISHED(2),
    SUSPENDED(3),
    OBSERVING(4),
    VERIFIED(5);

    private int value;

    private CompanyStatus(int value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the first constant whose code equals the argument, or null if none does. For
     * example, fromInt(3) gives SUSPENDED.
     */
    public static CompanyStatus fromInt(int value) {
        for (CompanyStatus e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }
}
