/*
 * Maps notification kinds to integer codes grouped in ranges: 1 to 8 for listings, members,
 * feedback and bids; 11 to 13 for shipping steps; 21 to 24 for verification codes, a bid
 * acceptance attempt and failed login; 31 to 34 for jiuyuan; and 41 to 43 for questions, replies
 * and unpaid orders.
 */
package com.alnotix.android.common.model;

public enum NotifyType {
    NODEFINED(0),
    NEW_SHIPMENT(1),
    NEW_ORDER(2),
    NEW_BID(3),
    NEW_MEMBER(4),
    NEW_FEEDBACK(5),
    ACCEPT_BID(6),
    REJECT_BID(7),
    CANCEL_BID(8),
    SHIP_DESPATCHED(11),
    SHIP_PICKED_UP(12),
    SHIP_DELIVERIED(13),
    REGIST_VERIFY_CODE(21),
    LOGIN_VERIFY_CODE(22),
    TRY_ACCEPT_BID(23),
    LOGIN_FAILED(24),
    NEW_JIUYUAN(31),
    ACCEPT_JIUYUAN(32),
    CANCEL_JIUYUAN(33),
    COMPLETE_JIUYUAN(34),
    NEW_QUESTION(41),
    NEW_REPLY(42),
    PLACE_ORDER_WITHOUT_PAY(43);

    private int value;

    NotifyType(int value) {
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
        this.value = value;
    }

    /**
     * A code in one of the gaps between ranges, such as 9 or 25, returns null, so callers must
     * handle that result.
     */
    public static NotifyType fromInt(int value) {
        for (NotifyType t : values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return null;
    }

}
