/*
 * Maps each bid state to a fixed integer code and back. Codes 6 to 10 are unassigned, so the
 * declined states start at 11.
 */
package com.alnotix.android.common.model;

public enum BidStatus {
    NODEFINED(0),
    NEW(1),
    EXPIRED(2),
    CANCELED(3),
    MATCHED(4),
    COMPLETED(5),
    DECLINED_PRICE_TOO_HIGH(11),
    DECLINED_DATES_NOT_COMPATIBLE(12),
    DECLINED_INSUFFICIENT_FEEDBACK(13),
    DECLINED_ACCOUNT_SUSPENDED(14),
    DECLINED_ACCEPTED_ANOTHER(15),
    DECLINED_OTHER(16);

    private int value;

    private BidStatus(int value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches, or
     * null if none does. For example, fromInt(11) gives DECLINED_PRICE_TOO_HIGH and fromInt(7)
     * gives null.
     */
    public static BidStatus fromInt(int value) {
        for (BidStatus o : values()) {
            if (o.getValue() == value) {
                return o;
            }
        }
        return null;
    }
}
