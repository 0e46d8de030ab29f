package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's listener (AMapLocationListener).
 */
public interface d_2 {
    void a(a_2 location);
}
