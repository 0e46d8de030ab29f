/*
 * Shows a start screen with two tabs and routes an already signed-in member away from it. onCreate
 * injects the AccountService, lets the window draw without layout limits, and links a TabLayout to
 * a ViewPager backed by TabPagerAdapter. onResume then checks the session each time the screen
 * comes to the front. A shipper goes to ShipmentActivity and any other member to MainActivity;
 * with no member, the tabs stay.
 */
package com.alnotix.yczs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class WelcomeActivity extends AppCompatActivity {

    @Inject
    protected AccountService session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YczsApplication.getInstance().getComponent().inject(this);

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations such as the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_welcome);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tab_main);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume, not only in onCreate, routes a member who is present when the
        // screen returns as well as one present at launch.
        redirectIfLoggedIn();
    }

    private void redirectIfLoggedIn() {
        if (session.getMember() != null) {
            routeMember(session.getMember());
        }
    }

    /**
     * A shipper goes to ShipmentActivity with the task cleared, so Back cannot return here. Any
     * other member goes to MainActivity, and this screen closes for the same reason.
     */
    private boolean routeMember(Member member) {
        if (session.isShipper(member)) {
            Intent intent = new Intent(getApplicationContext(), ShipmentActivity.class);
            // CLEAR_TASK takes effect only together with NEW_TASK, and NEW_TASK is also what
            // allows starting from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return false;
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
        return true;
    }

    /**
     * Static, so it holds no reference to the activity. Both fragments are created once in the
     * constructor and handed out by position; getCount fixes the count at 2, matching map keys 0
     * and 1.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {

        private Map<Integer, String> titles = new HashMap<>();
        private Map<Integer, Fragment> fragments = new HashMap<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            titles.put(0, "我要运车");
            titles.put(1, "托运公司");
            fragments.put(0, new ShipCarFragment());
            fragments.put(1, new CarrierListFragment());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one; a position other than 0 or 1
            // returns null.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
