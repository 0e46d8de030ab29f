/*
 * Runs as a started service that sets a repeating wakeup alarm once it has a positive driver id,
 * and handles each location result in the callback a. onCreate builds the clients and the alarm's
 * PendingIntent, and registers the receiver for the "LOCATION" action. Each alarm broadcast makes
 * that receiver call a() on the location client. onStartCommand picks the driver id and schedules
 * the alarm. a posts a LocationEvent through RxBus and, when allowed, uploads the position through
 * cloudSearch and ApiService. onDestroy cancels the alarm and unregisters the receiver.
 */
package com.alnotix.android.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.b.g.b_2;
import com.amap.api.b.g.e_2;
import com.amap.api.location.c_2;
import com.amap.api.location.d_2;
import com.alnotix.android.common.AppConfig;
import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.service.ApiService;
import com.alnotix.android.common.bus.event.RxBus;
import com.alnotix.android.common.event.LocationEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearbyService extends android.app.Service implements d_2 {
    private final static String TAG = "NearbyService";
    private b_2 cloudSearch;
    private com.amap.api.location.b_2 locationClient = null;
    private c_2 locationOption = null;
    private Long driverId;
    private PendingIntent alarmIntent = null;
    private AlarmManager alarmManager = null;
    @javax.inject.Inject
    protected SharedPreferences preferences;
    @javax.inject.Inject
    protected ApiService api;

    /**
     * The receiver is registered in onCreate with a filter for the same "LOCATION" action that
     * alarmIntent broadcasts, so alarm ticks reach it only while this service is alive. It does
     * nothing once onDestroy has cleared locationClient.
     */
    private BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Received a wakeup alarm: " + intent.getAction());
            if (intent.getAction().equals("LOCATION")) {
                if (locationClient != null) {
                    Log.d(TAG, "Start location service");
                    locationClient.a();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AppInstance.getInstance().getComponent().inject(this);

        cloudSearch = b_2.a(getApplicationContext());

        locationClient = new com.amap.api.location.b_2(getApplicationContext());
        locationOption = new c_2();
        locationOption.a(c_2.a_2.Hight_Accuracy);
        locationClient.a(this);
        Intent intent = new Intent();
        intent.setAction("LOCATION");
        // Request code 0 and this action identify the PendingIntent, so setRepeating and cancel
        // both refer to one alarm. A second start replaces the earlier schedule instead of adding
        // another.
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCATION");

        registerReceiver(wakeupReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        b_2.c();
        super.onDestroy();
        // Cancelling with the same PendingIntent stops the repeating broadcasts before the
        // receiver is removed below.
        alarmManager.cancel(alarmIntent);
        if (locationClient != null) {
            locationClient.h();
            locationClient = null;
            locationOption = null;
        }
        if (wakeupReceiver != null) {
            unregisterReceiver(wakeupReceiver);
            wakeupReceiver = null;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns START_STICKY when an alarm is scheduled; without a driver id, the superclass
        // result is returned and no alarm is set.
        int result = START_STICKY;
        try {
            // A null intent, as on a sticky restart, or missing extras throws here and falls back
            // to the preferences value. Extras without the key give 0, which skips the alarm
            // below.
            driverId = intent.getExtras().getLong("driver.id");
        } catch (Exception e) {
            // get driver id from shared preferences
            driverId = preferences.getLong("driver.id", 0);
        }
        if (driverId == null || driverId <= 0) {
            result = super.onStartCommand(intent, flags, startId);
        } else {
            // While the app is active the alarm repeats at the configured interval, otherwise six
            // times slower: an interval of 30000 ms gives 180000 ms when inactive. The first
            // broadcast comes about 2 s after this call.
            if (AppInstance.getInstance().isActive()) {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 2000,
                        AppConfig.getLocationInterval(),
                        alarmIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 2000,
                        AppConfig.getLocationInterval() * 6, alarmIntent);
            }
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void a(com.amap.api.location.a_2 location) {
        // Every result first calls b() on the client, whether or not it passes the checks below.
        locationClient.b();
        Integer jiujiId = null;
        if (!TextUtils.isEmpty(location.l())) {
            // The l() string must parse as an integer; it becomes the first argument of
            // updateLocation.
            jiujiId = Integer.valueOf(location.l());
        }
        // A result without that integer or with an empty g() string only posts a LocationEvent
        // built from d() and returns, so nothing is uploaded.
        if (jiujiId == null || location.g() == null || TextUtils.isEmpty(location.g())) {
            // didn't get a valid location, post an error message instead.
            RxBus.post(new LocationEvent(location.d()));
            return;
        }
        RxBus.post(new LocationEvent(location.j() + location.m()));
        // report driver's position to amap server
        e_2 amapNearbyInfo = new e_2();

        // The record holds 0, a coordinate built from latitude then longitude, and the driver id
        // as text. It is sent only if the config flag allows it and the id is positive.
        amapNearbyInfo.a(0);
        amapNearbyInfo.a(new com.amap.api.b.c.b_2(location.getLatitude(), location.getLongitude()));
        amapNearbyInfo.a(driverId.toString());
        Log.d(TAG, "Uploaded nearby info, the driver id: " + driverId);
        if (AppConfig.isNearbyUploadEnabled() && driverId != null && driverId > 0) {
            Log.d(TAG, "Uploaded nearby info to amap: " + location.g());
            cloudSearch.a(amapNearbyInfo);
        }
        // The ApiService upload needs an access token. The coordinate string puts longitude first:
        // longitude 116.4 and latitude 39.9 give "116.4,39.9". The response is ignored, a failure
        // is only logged, and the try catches only exceptions thrown while building or enqueueing
        // the call.
        if (AppInstance.getInstance().getAccessToken() != null) {
            try {
                Log.d(TAG, "Uploaded address info to ehy server: " + location.g());
                api.updateLocation(jiujiId, location.g(),
                        location.getLongitude() + "," + location.getLatitude()).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.e(TAG, "Update siji location error!", t);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
