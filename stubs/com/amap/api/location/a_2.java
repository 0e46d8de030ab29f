package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix (AMapLocation): a Location with its address, or an
 * error text when there is no usable fix.
 */
public class a_2 extends Location {
    private final Address address;
    private final String error;

    a_2(Location location, Address address, String error) {
        super(location == null ? new Location("none") : location);
        this.address = address;
        this.error = error;
    }

    /** Error text, or null for a fix with its address. */
    public String d() {
        return error;
    }

    /** Full address. */
    public String g() {
        return address == null ? null : address.getAddressLine(0);
    }

    /** City. */
    public String j() {
        return address == null ? null : address.getLocality();
    }

    /** Numeric area code: the address's postal code. */
    public String l() {
        return address == null ? null : address.getPostalCode();
    }

    /** District. */
    public String m() {
        return address == null ? null : address.getSubLocality();
    }
}
