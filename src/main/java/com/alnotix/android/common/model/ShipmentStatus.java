/*
 * Maps shipment states to integer codes. Codes 0 to 15 run without gaps, and PADDING_PAYMENT
 * stands apart at 99.
 */
package com.alnotix.android.common.model;

public enum ShipmentStatus {
    NODEFINED(0),
    NEW(1),
    EXPIRED(2),
    CANCELED(3),
    MATCHED(4),
    COMPLETED(5),
    BOOKED(6),
    BOOK_COMPLETED(7),
    DISPATCHED(8),
    PICKED_UP(9),
    DELIVERED(10),
    REFUND_CARRIER_REVIEW(11),
    REFUND_IN_REVIEW(12),
    REFUNDED(13),
    INVALID(14),
    BOOK_BIDED(15),
    PADDING_PAYMENT(99)
    ;

    private int value;

    private ShipmentStatus(int value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order, so fromInt(99) reaches PADDING_PAYMENT last. Any code
     * from 16 to 98, or a negative code, returns null.
     */
    public static ShipmentStatus fromInt(int value) {
        for (ShipmentStatus o : values()) {
            if (o.getValue() == value) {
                return o;
            }
        }
        return null;
    }
}
