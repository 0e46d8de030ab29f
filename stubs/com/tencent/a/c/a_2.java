package com.tencent.a.c;

/**
 * Stand-in for the Tencent COS SDK's request base (COSRequest): bucket, object path and sign.
 */
public abstract class a_2 {
    public String bucket;
    public String cosPath;
    public String sign;

    /** Sets the bucket. */
    public void d(String bucket) {
        this.bucket = bucket;
    }

    /** Sets the object path in the bucket, e.g. "/logo/1.png". */
    public void e(String cosPath) {
        this.cosPath = cosPath;
    }

    /** Sets the upload sign. */
    public void f(String sign) {
        this.sign = sign;
    }
}
