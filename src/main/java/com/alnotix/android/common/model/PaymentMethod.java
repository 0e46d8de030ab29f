/*
 * Maps payment methods to the integer codes 0 to 3 and back.
 */
package com.alnotix.android.common.model;

public enum PaymentMethod {
    NODEFINED(0),
    ALIPAY(1),
    WXPAY(2),
    OFFLINE(3);

    private int value;

    private PaymentMethod(int value) {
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
     * fromInt(2) gives WXPAY, and codes outside 0 to 3 give null.
     */
    public static PaymentMethod fromInt(int value) {
        for (PaymentMethod m : values()) {
            if (m.getValue() == value) {
                return m;
            }
        }
        return null;
    }

}
