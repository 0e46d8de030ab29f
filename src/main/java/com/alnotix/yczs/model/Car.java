/*
 * A plain serializable data holder for one car row: each field is an object or boxed type with a
 * bare getter and setter, and no method checks, converts or derives anything.
 */
package com.alnotix.yczs.model;

import com.alnotix.android.common.model.Contact;

import java.io.Serializable;
import java.util.Date;

/**
 * A car a company ships; the list shows cars alike in series, cities and status as one row of
 * total cars.
 */
public class Car implements Serializable {

    /**
     * Every number and flag is a boxed type, so an unset value reads back as null, and unboxing a
     * getter's result into an int, float or boolean throws NullPointerException.
     */
    private Long id;
    private Long company;
    private String name;
    private Integer series;
    private Integer start;
    private Integer end;
    private Integer total;
    private CarStatus status;
    /**
     * Java serialization of a Car also writes shipper, receiver and status, so it succeeds only if
     * those types can be serialized too.
     */
    private Contact shipper;
    private Contact receiver;
    private Float price;
    private Boolean insured;
    /**
     * Both dates are mutable java.util.Date objects, and the getters return the stored instance
     * itself, so changing a returned Date changes the car.
     */
    private Date appointment;
    private Date created;
    private Float distance;
    private Integer sumBadge;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompany() {
        return company;
    }

    public void setCompany(Long company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSeries() {
        return series;
    }

    public void setSeries(Integer series) {
        this.series = series;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getEnd() {
        return end;
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public CarStatus getStatus() {
        return status;
    }

    public void setStatus(CarStatus status) {
        this.status = status;
    }

    public Contact getShipper() {
        return shipper;
    }

    public void setShipper(Contact shipper) {
        this.shipper = shipper;
    }

    public Contact getReceiver() {
        return receiver;
    }

    public void setReceiver(Contact receiver) {
        this.receiver = receiver;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Boolean getInsured() {
        return insured;
    }

    public void setInsured(Boolean insured) {
        this.insured = insured;
    }

    public Date getAppointment() {
        return appointment;
    }

    public void setAppointment(Date appointment) {
        this.appointment = appointment;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Integer getSumBadge() {
        return sumBadge;
    }

    public void setSumBadge(Integer sumBadge) {
        this.sumBadge = sumBadge;
    }
}
