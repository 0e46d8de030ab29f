package com.alnotix.android.common;

import com.alnotix.android.common.model.DriverType;

/**
 * Build settings. The addresses are read from system properties so that a run can point them at
 * this machine.
 */
public class AppConfig {

    public static DriverType getDriverType() {
        return DriverType.valueOf(System.getProperty("app.driver.type", "NODEFINED"));
    }

    /** Milliseconds between two location fixes. */
    public static long getLocationInterval() {
        return 60 * 1000;
    }

    public static boolean isNearbyUploadEnabled() {
        return true;
    }

    public static String getServerUrl() {
        return System.getProperty("app.server.url", "http://localhost:8080/");
    }

    public static String getUserAgreementUrl() {
        return System.getProperty("app.agreement.url", "https://www.agreement-host.example/commons/user-agreement.inc");
    }

    public static String getCosBucket() {
        return System.getProperty("app.cos.bucket", "yczs");
    }

    public static String getWechatAppId() {
        return System.getProperty("app.wechat.appid", "YOUR_WECHAT_APP_ID");
    }
}
