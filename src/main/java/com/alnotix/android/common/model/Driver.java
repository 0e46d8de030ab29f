/*
 * Holds a driver profile exchanged with the server: getDriver reads it, and saveDriver and
 * requestVerification send it. AppInstance keeps the current one, and its setDriver starts
 * location reporting only once id is set. Every field is boxed or a reference, so any of them may
 * be null.
 */
package com.alnotix.android.common.model;

import java.util.Set;

/**
 * A driver and the state of its review; verified is null while a review is pending.
 */
public class Driver {

    private Long id;
    private DriverType type;
    private String name;
    private String carNumber;
    /**
     * As a Set, it holds each JiuyuanType at most once; it is null when none was given.
     */
    private Set<JiuyuanType> jiuyuanTypes;
    /**
     * Three states: null while pending, TRUE once approved, FALSE otherwise. LicenseFragment lets
     * the driver pick new images only when this is FALSE.
     */
    private Boolean verified;
    private String reviewComments;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public DriverType getType() {
        return type;
    }

    public void setType(DriverType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public Set<JiuyuanType> getJiuyuanTypes() {
        return jiuyuanTypes;
    }

    public void setJiuyuanTypes(Set<JiuyuanType> jiuyuanTypes) {
        this.jiuyuanTypes = jiuyuanTypes;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getReviewComments() {
        return reviewComments;
    }

    public void setReviewComments(String reviewComments) {
        this.reviewComments = reviewComments;
    }
}
