/*
 * Hosts a Cordova web view that shows a page bundled under the app's www assets. Its up button
 * walks back through the page's history before it leaves the screen. The start page and the
 * action-bar title come from the launching intent's "startPage" and "title" extras. When the
 * screen stops, the member is reloaded in the background and stored in the account service. When
 * the screen is destroyed, a QuoteClosedEvent is posted on the bus for any listener.
 */
package com.alnotix.yczs.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.alnotix.android.common.event.QuoteClosedEvent;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.bus.event.RxBus;
import com.alnotix.android.common.service.MemberService;
import com.alnotix.android.common.ui.BaseCordovaActivity;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;

import javax.inject.Inject;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class QuoteActivity extends BaseCordovaActivity {

    @Inject
    protected MemberService memberStore;

    @Inject
    protected AccountService accountManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so memberStore and accountManager are set
        // before onStop can use them.
        YczsApplication.getInstance()
                .getComponent()
                .inject(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        String title = getIntent().getStringExtra("title");
        // An empty or absent "title" extra keeps whatever title the action bar already has.
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        setContentView(R.layout.activity_cordova);
        String startPage = getIntent().getStringExtra("startPage");
        startUrl = "file:///android_asset/www/" + (TextUtils.isEmpty(startPage) ? "index.html" : startPage);
        loadUrl(startUrl);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The load runs on the io scheduler and delivers on the main thread. Errors and completion
        // are ignored, so a failed load leaves the stored member unchanged.
        memberStore.loadMember()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Member>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Member member) {
                        saveMember(member);
                    }

                    public void saveMember(Member member) {
                        accountManager.setMember(member);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The event carries no data and only tells subscribers that this screen has gone.
        RxBus.post(new QuoteClosedEvent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // When backHistory returns false the page has no earlier entry, so the activity
                // falls back to the normal back press.
                if (!webView.backHistory()) {
                    onBackPressed();
                }
                returnValue = true;
                break;
        }
        // Every item other than home is passed to the superclass.
        if (!returnValue) {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    protected CordovaWebView createWebView() {
        // findViewById finds cordova_web only after setContentView has set activity_cordova, so
        // the web view must be created after that call in onCreate.
        SystemWebView systemWebView = findViewById(R.id.cordova_web);
        return new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));
    }

    @Override
    protected void focusWebView() {
        webView.getView().requestFocusFromTouch();
    }

}
