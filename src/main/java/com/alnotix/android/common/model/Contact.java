package com.alnotix.android.common.model;

import java.io.Serializable;

/**
 * A person a car is shipped from or to.
 */
public class Contact implements Serializable {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Contact() {
    }

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * The text the forms show.
     */
    @Override
    public String toString() {
        return name + " " + phone;
    }
}
