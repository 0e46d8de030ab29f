/*
 * Maps offer states to the integer codes 0 to 5 and back.
 */
package com.alnotix.android.common.model;

public enum OfferStatus {
    NODEFINED(0),
    NEW(1),
    EXPIRED(2),
    CANCELED(3),
    REPLACED(4),
    CONFIRMED(5);

    private int value;

    private OfferStatus(int value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the first matching constant, or null if there is none. For example, fromInt(4) gives
     * REPLACED and fromInt(6) gives null.
     */
    public static OfferStatus fromInt(int intVal) {
        for (OfferStatus v : values()) {
            if (v.getValue() == intVal) {
                return v;
            }
        }
        return null;
    }
}
