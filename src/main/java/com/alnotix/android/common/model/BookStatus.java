/*
 * Pairs each booking state with an integer code from 0 to 5 and converts a code back to its
 * constant.
 */
package com.alnotix.android.common.model;

public enum BookStatus {
    NODEFINED(0),
    NEW(1),
    EXPIRED(2),
    CANCELED(3),
    PAID(4),
    COMPLETED(5);

    private int value;

    BookStatus(int value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Searches values() one by one. An unknown code such as 6 returns null, so callers must check
     * the result.
     */
    public static BookStatus fromInt(int value) {
        for (BookStatus o : values()) {
            if (o.getValue() == value) {
                return o;
            }
        }
        return null;
    }
}
