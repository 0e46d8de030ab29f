/*
 * Robolectric tests of the welcome screen against an in-process stub server. A visitor sees two
 * tabs whose lists fill from the server's shipments and carrier companies, and tapping a row's
 * action or the ship-car button starts the next screen. A member already logged in is forwarded: a
 * shipper to the shipment screen, a company member to the main screen. Each test starts its own
 * server with one company member and one shipper member, and stops it afterwards.
 */
package com.alnotix.yczs.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.RecyclerView;

import com.alnotix.TestSupport;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.model.Shipment;
import com.alnotix.android.common.model.ShipmentStatus;
import com.alnotix.stub.server.ShipperEndpoints;
import com.alnotix.stub.server.StubServer;
import com.alnotix.yczs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // A fresh server per test keeps members, tokens and shipments from leaking between tests;
        // these two phones are the ones the login test signs in with.
        TestSupport.addMember(server, "13800000001", "secret", MemberType.Company);
        TestSupport.addMember(server, "13800000002", "secret", MemberType.Shipper);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void visitorSeesBothTabsWithShipmentsAndCarriers() {
        Shipment shipment = new Shipment();
        shipment.setName("奥迪A6");
        shipment.setTotal(2);
        shipment.setStatus(ShipmentStatus.BOOK_BIDED);
        shipment.setBidNumber(3);
        // The shipment must exist before the activity is built so that the list's first load from
        // the server already contains it; addShipment also assigns the id checked below.
        ShipperEndpoints.of(server).addShipment(shipment);

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_main);
        assertEquals(2, tabs.getTabCount());
        assertEquals("我要运车", tabs.getTabAt(0).getText());
        assertEquals("托运公司", tabs.getTabAt(1).getText());

        RecyclerView list = activity.findViewById(R.id.list);
        // The list fills asynchronously over HTTP, so the test polls until exactly one row, the
        // single shipment, is bound.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The row joins the total and the name: total 2 and name 奥迪A6 give "2辆奥迪A6".
        assertEquals("2辆奥迪A6", ((ShipmentRecyclerViewAdapter.ViewHolder) row).mNameView.getText().toString());
        ((ShipmentRecyclerViewAdapter.ViewHolder) row).mActionView.performClick();
        Intent quote = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), quote.getComponent().getClassName());
        // The quote page opens on the bids route of this shipment, keyed by the id the server gave
        // it.
        assertEquals("index.html#bids/" + shipment.getId(), quote.getStringExtra("startPage"));
        activity.findViewById(R.id.ship_car).performClick();
        assertEquals("我要运车", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));

        // The fragment at index 1 is the carrier tab's list, filled separately from the shipment
        // list.
        ListFragment carriers = (ListFragment) activity.getSupportFragmentManager().getFragments().get(1);
        // One row is expected because only one Company member was added in setUp.
        TestSupport.waitFor(() -> carriers.getListAdapter().getCount() == 1);
        assertTrue(carriers.getListAdapter().getItem(0).toString().contains("顺达物流"));
    }

    @Test
    public void loggedInShipperGoesToShipmentsAndCompanyToMain() {
        // Login happens before the activity is built, so WelcomeActivity already sees a logged-in
        // member during setup and redirects at once.
        TestSupport.login("13800000002", "secret");
        Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(ShipmentActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the existing task, so going back from the shipment screen
        // cannot return to the welcome screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        TestSupport.login("13800000001", "secret");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // For a company member the welcome activity finishes itself after starting the main
        // screen.
        assertTrue(welcome.isFinishing());
    }
}
