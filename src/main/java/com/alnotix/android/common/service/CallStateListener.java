package com.alnotix.android.common.service;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Listens to the call the app has just started and, once it ends, brings the screen that started
 * it back to the front.
 */
public class CallStateListener extends PhoneStateListener {

    private final Context context;

    private boolean calling;

    public CallStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            calling = true;
        } else if (state == TelephonyManager.CALL_STATE_IDLE && calling) {
            calling = false;
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
            Intent intent = new Intent(context, context.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
