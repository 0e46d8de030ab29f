/*
 * Holds a route offer, read by getMyOffers and sent by saveOffer, whose reply carries only the new
 * Id. Cities are Integer codes rather than names. Number and price are boxed, so an unset value
 * stays null. expireDate is a java.util.Date, so its wire format is left to the converter that
 * serialises the body.
 */
package com.alnotix.android.common.model;

import java.util.Date;

/**
 * A driver's special offer for a route.
 */
public class Offer {

    private Long id;
    private Integer startCity;
    private Integer endCity;
    private Integer number;
    private Float price;
    private TruckType truckType;
    private Date expireDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStartCity() {
        return startCity;
    }

    public void setStartCity(Integer startCity) {
        this.startCity = startCity;
    }

    public Integer getEndCity() {
        return endCity;
    }

    public void setEndCity(Integer endCity) {
        this.endCity = endCity;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public TruckType getTruckType() {
        return truckType;
    }

    public void setTruckType(TruckType truckType) {
        this.truckType = truckType;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }
}
