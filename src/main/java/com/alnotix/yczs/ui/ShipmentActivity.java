/*
 * Main screen for shipper accounts: a WebFragment shows a page from the app's www assets, chosen
 * by the "startPage" extra, beneath a toolbar. The atRoot flag, changed through setAtRoot, decides
 * what the toolbar's navigation button does. At the root it opens settings; deeper in, it sends
 * "pop" through HybridPlugin. Each resume checks the signed-in member and sends a member who is
 * not a shipper to MainActivity in a fresh task. The menu leads to settings, about and logout, and
 * callPhone dials a number.
 */
package com.alnotix.yczs.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.service.CallStateListener;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;
import com.alnotix.yczs.cordova.HybridPlugin;

import javax.inject.Inject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ShipmentActivity extends AppCompatActivity {

    /**
     * True until setAtRoot says otherwise. It is read by the home button and mirrored in the
     * navigation icon.
     */
    private boolean atRoot = true;

    private WebFragment webFragment;

    private Toolbar toolbar;

    @Inject
    protected AccountService accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YczsApplication.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_shipment);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The account icon matches the starting atRoot value of true.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_account_circle);
        }

        // On recreation the fragment manager restores the fragment, so one is added only on the
        // first create; after a restore webFragment is the restored one.
        if (savedInstanceState == null) {
            String startPage = getIntent().getStringExtra("startPage");
            webFragment = WebFragment.newInstance("file:///android_asset/www/" + (TextUtils.isEmpty(startPage) ? "index.html" : startPage));
            getSupportFragmentManager().beginTransaction().add(R.id.container, webFragment).commit();
        } else {
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!accountManager.isShipper(accountManager.getMember())) {
            finish();
            // finish together with NEW_TASK | CLEAR_TASK drops this screen and the rest of its
            // task, so back cannot return a non-shipper here.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // The analytics agent's onResume and onPause calls are kept paired across the two
        // lifecycle methods.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shipment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            // With no toolbar the button also opens settings, the same as at the root.
            if (toolbar == null || atRoot) {
                startActivity(new Intent(ShipmentActivity.this, SettingsActivity.class));
            } else {
                // Not on the root page: let the web page go back
                if (webFragment != null) {
                    // The web page is asked to go back with "pop", so no native back stack is
                    // involved.
                    HybridPlugin.sendCallbackResult("pop");
                }
            }
            handled = true;
        } else if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(ShipmentActivity.this, SettingsActivity.class));
            handled = true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            handled = true;
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            handled = true;
        } else if (id == R.id.action_logout) {
            accountManager.logout(new AccountService.LogoutCallback() {
                @Override
                public void onLogout(boolean logout) {
                    if (logout) {
                        // After logout the login screen starts with request code 2.
                        // onActivityResult only passes results on to the superclass.
                        startActivityForResult(new Intent(ShipmentActivity.this, LoginActivity.class), 2);
                    }
                }
            });
            handled = true;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showMessage(String msg) {
        MessageHelper.show(this, msg);
    }

    @SuppressLint("MissingPermission")
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    public void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);

        // After the call intent starts, a CallStateListener is registered to receive call-state
        // changes.
        CallStateListener phoneListener = new CallStateListener(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Does nothing when there is no toolbar.
     */
    public void setPageTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Root pages show the account icon and deeper pages a back arrow, matching what the home
     * button does in each case.
     */
    public void setAtRoot(boolean root) {
        atRoot = root;
        if (toolbar != null) {
            if (root) {
                toolbar.setNavigationIcon(R.drawable.ic_account_circle);
            } else {
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            }
        }
    }
}
