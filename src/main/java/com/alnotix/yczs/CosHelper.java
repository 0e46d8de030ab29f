package com.alnotix.yczs;

import android.content.Context;

/**
 * Holds the COS bucket the app stores its files in and hands out the COS client.
 */
public class CosHelper {

    public String bucket;

    public CosHelper(String bucket) {
        this.bucket = bucket;
    }

    public com.tencent.a.a getClient(Context context, String region) {
        return new com.tencent.a.a();
    }
}
