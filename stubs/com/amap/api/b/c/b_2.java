package com.amap.api.b.c;

/**
 * Stand-in for the AMap search SDK's point (LatLonPoint).
 */
public class b_2 {
    public final double latitude;
    public final double longitude;

    public b_2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
