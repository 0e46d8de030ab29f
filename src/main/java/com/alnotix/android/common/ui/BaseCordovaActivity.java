/*
 * Hosts a Cordova web view. onCreate parses the plugin config and creates the
 * CordovaInterfaceImpl, restoring its saved state. The web view itself is created lazily on the
 * first loadUrl. Lifecycle, intent and activity-result callbacks are forwarded to the web view or
 * the interface, and web-view calls are skipped until the view exists.
 */
package com.alnotix.android.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;

/**
 * A screen hosting a Cordova web view with the plugins of res/xml/config.xml. The subclass sets
 * its layout and builds the web view; the first loadUrl initialises it.
 */
public abstract class BaseCordovaActivity extends AppCompatActivity {

    /**
     * Null until the first loadUrl, so subclasses must check it before using it directly.
     */
    protected CordovaWebView webView;

    protected String startUrl;

    private ConfigXmlParser config;

    private CordovaInterfaceImpl cordovaInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new ConfigXmlParser();
        config.parse(this);
        // Built in onCreate rather than with the web view, because onSaveInstanceState and
        // onActivityResult may need it before any page loads.
        cordovaInterface = new CordovaInterfaceImpl(this);
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    protected abstract CordovaWebView createWebView();

    protected void focusWebView() {
        webView.getView().requestFocusFromTouch();
    }

    public void loadUrl(String url) {
        // Initialisation runs once: the subclass creates the view, the view gets the parsed
        // plugins and preferences, and the interface gets the plugin manager before the first page
        // loads.
        if (webView == null) {
            webView = createWebView();
            webView.init(cordovaInterface, config.getPluginEntries(), config.getPreferences());
            cordovaInterface.onCordovaInit(webView.getPluginManager());
            focusWebView();
        }
        webView.loadUrlIntoView(url, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (webView != null) {
            webView.handleStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.handleResume(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.handlePause(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.handleStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.handleDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (webView != null) {
            webView.onNewIntent(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Recording the request code lets the interface match the later result to the plugin that
        // started the activity.
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The super call comes first so the activity and its fragments see the result, and then
        // the interface routes it to the waiting plugin.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even without a web view, so a recreated activity can restore the interface in
        // onCreate.
        cordovaInterface.onSaveInstanceState(outState);
    }
}
