/*
 * Carries a shipment's booking as returned for GET shipments/{id}/book: its own id, the shipment
 * id, a Float amount and an order-info string. Every field is boxed or a reference, so any field
 * left unset stays null.
 */
package com.alnotix.android.common.model;

/**
 * The booking of a shipment that is paid through Alipay.
 */
public class Book {

    private Long id;
    private Long shipment;
    private Float amount;
    private String orderInfo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getShipment() {
        return shipment;
    }

    public void setShipment(Long shipment) {
        this.shipment = shipment;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
