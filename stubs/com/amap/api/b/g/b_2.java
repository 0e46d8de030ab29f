package com.amap.api.b.g;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AMap nearby cloud (NearbySearch), a server: an upload is recorded in
 * {@link #uploads}, where a test can read it.
 */
public class b_2 {
    public static final List<e_2> uploads = new CopyOnWriteArrayList<>();

    private static b_2 instance;

    /** The shared instance (getInstance). */
    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** Releases the shared instance (destroy). */
    public static synchronized void c() {
        instance = null;
    }

    /** Uploads the position (uploadNearbyInfoAsyn). */
    public void a(e_2 info) {
        uploads.add(info);
    }
}
