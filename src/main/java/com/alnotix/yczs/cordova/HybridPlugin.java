/*
 * Handles calls from a Cordova web page. execute dispatches on the action name to open the login
 * or agreement screens, set a shipment screen's title, start Alipay or WeChat Pay for a shipment,
 * or place a phone call. Payment actions fetch data through the injected CommonService on the io
 * scheduler and act on it on the main thread. An init call stores its callback in a static field,
 * which sendCallbackResult later uses to push repeated messages back to the page.
 */
package com.alnotix.yczs.cordova;

import android.content.Intent;

import com.alnotix.android.common.service.CommonService;
import com.alnotix.android.common.model.Book;
import com.alnotix.android.common.model.WxpayResponse;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.ui.UserAgreementActivity;
import com.alnotix.yczs.YczsApplication;
import com.alnotix.yczs.service.BookNavigator;
import com.alnotix.yczs.ui.ShipmentActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import rx.Subscriber;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class HybridPlugin extends CordovaPlugin {
    /**
     * Static, so sendCallbackResult reaches it without a plugin instance; each init call replaces
     * it, and it is null until the first one.
     */
    private static CallbackContext callbackContext;

    @javax.inject.Inject
    protected CommonService commonService;

    @javax.inject.Inject
    protected BookNavigator bookNavigator;

    @javax.inject.Inject
    protected IWXAPI wxApi;

    public HybridPlugin() {
        // Cordova builds plugins through the no-argument constructor, so the app component injects
        // the fields here, before any action runs.
        YczsApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callback) throws JSONException {
        if ("init".equals(action)) {
            // No result is sent right away; the stored callback stays open for later
            // sendCallbackResult messages.
            callbackContext = callback;
        } else if ("navToSignin".equals(action)) {
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LoginActivity.class));
            callback.success();
        } else if ("navToAgreement".equals(action)) {
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), UserAgreementActivity.class));
            callback.success();
        } else if ("title".equals(action)) {
            // Titles apply only on a ShipmentActivity; other activities still receive success.
            if (cordova.getActivity() instanceof ShipmentActivity) {
                final ShipmentActivity activity = (ShipmentActivity) cordova.getActivity();
                // Cordova calls execute on its own thread, so the view changes are posted to the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (args.length() > 0) {
                                activity.setPageTitle(args.getString(0));
                            }
                            // args[1] is the at-root flag, false when fewer than two args are
                            // given; a bad type is only logged, because this runs after execute
                            // has returned.
                            activity.setAtRoot(args.length() > 1 && args.getBoolean(1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            callback.success();
        } else if ("alipay".equals(action)) {
            // Alipay reads the shipment id from args[1], while wxpay reads it from args[0]; a
            // value that cannot be read as a long throws JSONException out of execute.
            if (args.length() > 1) {
                final Long shipmentId = args.getLong(1);
                payWithAlipay(shipmentId);
            }
            // success is sent at once, before the payment data is fetched, so the payment outcome
            // never reaches the page through this callback.
            callback.success();
        } else if ("wxpay".equals(action)) {
            if (args.length() > 0) {
                final Long shipmentId = args.getLong(0);
                payWithWxpay(shipmentId);
            }
            callback.success();
        } else if ("call".equals(action)) {
            // Needs both a number and a ShipmentActivity; otherwise nothing is dialed, but success
            // is still returned.
            if (args.length() > 0 && cordova.getActivity() instanceof ShipmentActivity) {
                final ShipmentActivity activity = (ShipmentActivity) cordova.getActivity();
                activity.callPhone(args.getString(0));
            }
            callback.success();
        } else {
            // false tells Cordova the action is unknown.
            return false;
        }
        return true;
    }

    public static void sendCallbackResult(String message) {
        PluginResult result = new PluginResult(PluginResult.Status.OK, message);
        // keepCallback leaves the init callback open on the page, so this can be sent many times.
        result.setKeepCallback(true);
        if (callbackContext != null) {
            callbackContext.sendPluginResult(result);
        }
    }

    /**
     * Loads the shipment's Book off the main thread, then hands it to BookNavigator together with
     * the current activity.
     */
    private void payWithAlipay(Long shipmentId) {
        commonService.getBook(shipmentId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Book>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Book book) {
                        handleBook(book);
                    }

                    void handleBook(Book book) {
                        bookNavigator.pay(cordova.getActivity(), book);
                    }
                });
    }

    /**
     * Fetches payment parameters for the shipment and forwards them to the WeChat app as a PayReq
     * on the main thread.
     */
    private void payWithWxpay(Long shipmentId) {
        commonService.getWxpayResponse(shipmentId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WxpayResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WxpayResponse response) {
                        handleResponse(response);
                    }

                    void handleResponse(WxpayResponse response) {
                        // Fields are copied as received; packageValue comes from getPkg and sign
                        // from getPaySign, so the signature is passed through and not computed
                        // here.
                        PayReq payReq = new PayReq();
                        payReq.appId = response.getAppId();
                        payReq.partnerId = response.getPartnerId();
                        payReq.prepayId = response.getPrepayId();
                        payReq.nonceStr = response.getNonceStr();
                        payReq.timeStamp = response.getTimeStamp();
                        payReq.packageValue = response.getPkg();
                        payReq.sign = response.getPaySign();
                        wxApi.sendReq(payReq);
                    }
                });
    }
}
