package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's options (AMapLocationClientOption).
 */
public class c_2 {

    /** Location mode (AMapLocationMode). */
    public enum a_2 {
        Hight_Accuracy
    }

    a_2 mode;

    /** Sets the location mode. */
    public void a(a_2 mode) {
        this.mode = mode;
    }
}
