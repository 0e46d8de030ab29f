package com.alnotix.android.common.event;

/**
 * The address of the latest location fix, or the error text when there was none.
 */
public class LocationEvent {

    private final String address;

    public LocationEvent(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
