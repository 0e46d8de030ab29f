/*
 * Maps site kinds to the integer codes 0 to 4 and back.
 */
package com.alnotix.android.common.model;

public enum Site {
    NODEFINED(0),
    CAR(1),
    PET(2),
    DAJIAN(3),
    JIUYUAN(4);

    private int value;

    private Site(int value) {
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
     * Returns null for codes outside 0 to 4. For example, fromInt(4) gives JIUYUAN.
     */
    public static Site fromInt(int t) {
        for (Site type : values()) {
            if (type.getValue() == t) {
                return type;
            }
        }
        return null;
    }
}
