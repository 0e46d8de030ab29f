/*
 * Registers the app with WeChat whenever this receiver gets a broadcast, creating an API handle
 * and passing the configured app id; the intent is not inspected.
 */
package com.alnotix.yczs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(com.alnotix.android.common.AppConfig.getWechatAppId());
    }
}
