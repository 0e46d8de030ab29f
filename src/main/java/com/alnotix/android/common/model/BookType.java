/*
 * Maps the booking kind to the integer codes 0 to 2 and back.
 */
package com.alnotix.android.common.model;

public enum BookType {
    NODEFINED(0),
    BOOK(1),
    ORDER(2);

    private int value;

    private BookType(int value) {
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
        // Changes the code stored on the shared constant itself. Every later getValue call, and
        // every fromInt lookup, then sees the new code.
        this.value = value;
    }

    /**
     * Returns null for any code outside 0 to 2.
     */
    public static BookType fromInt(int value) {
        for (BookType o : values()) {
            if (o.getValue() == value) {
                return o;
            }
        }
        return null;
    }

}
