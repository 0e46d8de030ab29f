/*
 * Home screen with a toolbar menu and a floating button that opens AddCarActivity. The menu opens
 * settings or about, or logs out through the account service. The static printerManager belongs to
 * the class, not to one MainActivity instance, so a connection made elsewhere outlives this
 * screen.
 */
package com.alnotix.yczs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.yczs.PrinterManager;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;

/**
 * A company member's home: its cars, adding a car, settings, about and logout.
 */
public class MainActivity extends AppCompatActivity {

    /** The receipt printer, connected in PrinterListActivity and kept while the app runs. */
    public static PrinterManager printerManager = new PrinterManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.fab).setOnClickListener(v -> startActivity(new Intent(this, AddCarActivity.class)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.action_logout) {
            // The logout callback starts WelcomeActivity and LoginActivity as one back stack with
            // login on top, so Back from login lands on welcome; finish then removes this screen.
            YczsApplication.getInstance().getComponent().accountService().logout(logout -> {
                startActivities(new Intent[] {new Intent(this, WelcomeActivity.class), new Intent(this, LoginActivity.class)});
                finish();
            });
        }
        // Handled items still fall through to super, and its result is what is returned.
        return super.onOptionsItemSelected(item);
    }
}
