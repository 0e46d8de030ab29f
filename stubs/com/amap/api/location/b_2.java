package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the AMap location client (AMapLocationClient), which is a device and a map server:
 * {@link #a()} posts to the main looper one fix, the newest last known location of any of
 * Android's LocationManager providers, with its address from Android's Geocoder.
 */
public class b_2 {
    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private d_2 listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.a(locate());
            }
        }
    };

    public b_2(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    /** Sets the listener. */
    public void a(d_2 listener) {
        this.listener = listener;
    }

    /** Starts: one fix is delivered. */
    public void a() {
        handler.post(locate);
    }

    /** Stops: a fix not yet delivered is dropped. */
    public void b() {
        handler.removeCallbacks(locate);
    }

    /** Destroys the client. */
    public void h() {
        b();
        listener = null;
    }

    private a_2 locate() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return new a_2(null, null, "no location permission");
        }
        if (best == null) {
            return new a_2(null, null, "no location fix");
        }
        try {
            List<Address> addresses = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return new a_2(best, null, "no address for the location");
            }
            return new a_2(best, addresses.get(0), null);
        } catch (Exception e) {
            return new a_2(best, null, "geocoder failed: " + e.getMessage());
        }
    }
}
