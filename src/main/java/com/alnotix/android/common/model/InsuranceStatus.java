/*
 * Maps insurance states to the integer codes 0 to 3 and back.
 */
package com.alnotix.android.common.model;

public enum InsuranceStatus {
    NODEFINED(0),
    APPLIED(1),
    UPLOADED(2),
    NOINSURE(3);

    private int value;

    private InsuranceStatus(int value) {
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
        // Alters the code of this constant for every holder of it, including later fromInt
        // lookups.
        this.value = value;
    }

    /**
     * Scans values() in order. For example, fromInt(2) gives UPLOADED, and an unknown code gives
     * null.
     */
    public static InsuranceStatus fromInt(int i) {
        for (InsuranceStatus s : values()) {
            if (s.getValue() == i) {
                return s;
            }
        }
        return null;
    }

}
