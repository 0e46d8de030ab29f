/*
 * Hosts a Cordova web view in a support Fragment. newInstance stores the URL in the fragment
 * arguments; onCreateView parses config.xml, builds the engine over a SystemWebView, initializes
 * it with the plugin entries and preferences, then loads the URL. The fragment's resume, pause and
 * view-destroy callbacks are passed on to the web view, and getWebView returns null until the view
 * has been created.
 */
package com.alnotix.yczs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * A Cordova web view with the plugins of res/xml/config.xml; its activity is Cordova's activity.
 */
public class WebFragment extends Fragment {

    private CordovaWebView webView;

    /**
     * The framework keeps fragment arguments across re-creation, so the URL survives where a
     * constructor parameter would not.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(getActivity());
        CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(getActivity());
        SystemWebView view = new SystemWebView(getActivity());
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(view));
        // init comes before onCordovaInit and loadUrlIntoView: the plugins come from the parsed
        // config, and onCordovaInit is handed the plugin manager that init set up.
        webView.init(cordovaInterface, config.getPluginEntries(), config.getPreferences());
        cordovaInterface.onCordovaInit(webView.getPluginManager());
        webView.loadUrlIntoView(getArguments().getString("url"), true);
        return view;
    }

    public CordovaWebView getWebView() {
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.handleResume(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.handlePause(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new web view is built on each onCreateView, so the old one is destroyed together with
        // its view.
        webView.handleDestroy();
    }
}
