package com.amap.api.b.g;

/**
 * Stand-in for the AMap nearby cloud's upload info (UploadInfo).
 */
public class e_2 {
    public int coordType;
    public com.amap.api.b.c.b_2 point;
    public String userId;

    /** Sets the coordinate type. */
    public void a(int coordType) {
        this.coordType = coordType;
    }

    /** Sets the position. */
    public void a(com.amap.api.b.c.b_2 point) {
        this.point = point;
    }

    /** Sets the user id. */
    public void a(String userId) {
        this.userId = userId;
    }
}
