/*
 * Acts as the process-wide application object that library code reaches through the static
 * getInstance(), which onCreate sets. It lazily builds one shared picker database helper and holds
 * the current driver. When that driver has an id, it also saves the id to the default preferences
 * and starts NearbyService with it. Member id and access token come from the AccountService of the
 * subclass's component. A lifecycle callback counts resumed activities, which is how isActive()
 * tells whether any screen is in front.
 */
package com.alnotix.android.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.keyboard.db.AreaDatabaseHelper;

/**
 * The library's application: holds the injection component, the picker database, the driver and
 * whether one of the app's screens is in front.
 */
public abstract class AppInstance extends Application {

    /**
     * Null until onCreate runs, so getInstance() returns null to anything calling it earlier.
     */
    private static AppInstance instance;

    private SQLiteOpenHelper databaseHelper;
    private Driver driver;
    private int resumed;

    public static AppInstance getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed++; }
            public void onActivityPaused(Activity activity) { resumed--; }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    public abstract AppComponent getComponent();

    /**
     * Synchronized so that concurrent first callers share one AreaDatabaseHelper instead of each
     * creating their own.
     */
    public synchronized SQLiteOpenHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new AreaDatabaseHelper(this);
        }
        return databaseHelper;
    }

    public Driver getDriver() {
        return driver;
    }

    /**
     * Keeps the driver and starts the location reporting for its id.
     */
    public void setDriver(Driver driver) {
        this.driver = driver;
        // A null driver, or one without an id yet, is only held: the stored id and the running
        // service stay as they are.
        if (driver != null && driver.getId() != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("driver.id", driver.getId()).apply();
            startService(new Intent(this, NearbyService.class).putExtra("driver.id", driver.getId()));
        }
    }

    /**
     * The logged-in member's id. (Named so as not to clash with the framework's hidden
     * Context.getUserId().)
     */
    public Long getMemberId() {
        return getAccountService().getMember() == null ? null : getAccountService().getMember().getId();
    }

    public String getAccessToken() {
        return getAccountService().getAccessToken();
    }

    /**
     * Between two screens the old one is paused before the new one resumes, so this briefly reads
     * false during a switch.
     */
    public boolean isActive() {
        return resumed > 0;
    }

    private AccountService getAccountService() {
        return getComponent().accountService();
    }
}
