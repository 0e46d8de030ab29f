/*
 * Robolectric tests that drive the shipper's screens against a stub server. setUp starts the
 * server with one company member and one shipper member before every test, and tearDown stops it.
 * Each test logs in, builds an activity and, for the hybrid screen, calls HybridPlugin through the
 * web view's PluginManager. The tests check toolbar titles, started intents, toasts, stub-server
 * records and the messages the page's init callback receives. startShipment must run before exec
 * or home, because it fills the controller, activity and plugin manager those helpers read.
 */
package com.alnotix.yczs.cordova;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.alnotix.TestSupport;
import com.alnotix.android.common.bus.event.RxBus;
import com.alnotix.android.common.event.QuoteClosedEvent;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.model.Shipment;
import com.alnotix.android.common.model.WxpayResponse;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.ui.UserAgreementActivity;
import com.alnotix.stub.server.ShipperEndpoints;
import com.alnotix.stub.server.StubServer;
import com.alnotix.yczs.R;
import com.alnotix.yczs.ui.AboutActivity;
import com.alnotix.yczs.ui.MainActivity;
import com.alnotix.yczs.ui.QuoteActivity;
import com.alnotix.yczs.ui.SettingsActivity;
import com.alnotix.yczs.ui.ShipmentActivity;
import com.alnotix.yczs.ui.WebFragment;
import com.alnotix.yczs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShipperWebTest {

    /**
     * A fresh server is started for every test and stopped after it, so no test sees another's
     * members, shipments or orders.
     */
    private StubServer server;
    /**
     * The controller is kept so a test can recreate the activity and then read the new instance
     * from it.
     */
    private ActivityController<ShipmentActivity> shipment;
    private ShipmentActivity activity;
    /**
     * Must be read again after a recreate, since the new activity has its own web view and plugin
     * manager.
     */
    private PluginManager plugins;
    /**
     * Every result sent to the init callback, in arrival order; tests read it by index, so the
     * first "pop" is at 0 and the next at 1.
     */
    private final List<String> sentToPage = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The company member is used only by nonShipperIsSentToMain; every other test logs in as
        // the shipper.
        TestSupport.addMember(server, "13800000001", "secret", MemberType.Company);
        TestSupport.addMember(server, "13800000002", "secret", MemberType.Shipper);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shipper's home with its page's plugin initialised, as the page does on deviceready. */
    private HybridPlugin startShipment() throws Exception {
        // Login comes before the activity is built: nonShipperIsSentToMain shows ShipmentActivity
        // finishing at once for a non-shipper.
        TestSupport.login("13800000002", "secret");
        shipment = Robolectric.buildActivity(ShipmentActivity.class).setup();
        activity = shipment.get();
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        plugins = fragment.getWebView().getPluginManager();
        HybridPlugin plugin = (HybridPlugin) plugins.getPlugin("HybridPlugin");
        // The overridden sendPluginResult records each result meant for the page into sentToPage,
        // which is how the tests see what Up sends to the page.
        plugin.execute("init", "[]", new CallbackContext("init", fragment.getWebView()) {
            @Override
            public void sendPluginResult(PluginResult result) {
                sentToPage.add(result.getStrMessage());
            }
        });
        return plugin;
    }

    /**
     * Dispatches the action the way the page would, under callback id "cb". It returns the next
     * started intent, or null when the action started none.
     */
    private Intent exec(String action, String args) {
        plugins.exec("HybridPlugin", action, "cb", args);
        TestSupport.waitFor(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns null when Up only hands navigation to the page instead of starting a screen.
     */
    private Intent home() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void titleSetsRootFlagForHomeAndMenuWorks() throws Exception {
        startShipment();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The second argument is the root flag: false means Up sends "pop" to the page instead of
        // opening a screen.
        exec("title", "[\"运单\", false]");
        assertEquals("运单", toolbar.getTitle().toString());
        assertNull(home());
        assertEquals("pop", sentToPage.get(0));

        // the home button still reaches the page after the screen is recreated
        shipment.recreate();
        activity = shipment.get();
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        plugins = fragment.getWebView().getPluginManager();
        exec("title", "[\"运单\", false]");
        assertNull(home());
        assertEquals("pop", sentToPage.get(1));

        // With the root flag true, Up opens SettingsActivity and nothing more is sent to the page,
        // so the list stays at two.
        exec("title", "[\"运车助手\", true]");
        assertEquals(SettingsActivity.class.getName(), home().getComponent().getClassName());
        assertEquals(2, sentToPage.size());

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Logout clears the stored member as well as opening the login screen.
        assertNull(TestSupport.account().getMember());
    }

    @Test
    public void pluginNavigatesPaysCallsAndRefusesUnknown() throws Exception {
        HybridPlugin plugin = startShipment();
        assertEquals(LoginActivity.class.getName(), exec("navToSignin", "[]").getComponent().getClassName());
        assertEquals(UserAgreementActivity.class.getName(), exec("navToAgreement", "[]").getComponent().getClassName());
        // An action the plugin does not handle is refused by returning false.
        assertFalse(plugin.execute("pay", "[]", new CallbackContext("x", null)));

        Shipment shipment = new Shipment();
        shipment.setName("奥迪A6");
        shipment.setLowestBid(1200F);
        ShipperEndpoints.of(server).addShipment(shipment);
        final Object[] sent = new Object[1];
        // A dynamic proxy stands in for the WeChat API. It records the request given to sendReq
        // and returns true for boolean methods and null for the rest.
        plugin.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent[0] = args[0];
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
        // The plugin fetches an order from the server and sends a PayReq. Its prepayId and sign
        // must equal the server's recorded order, and its package is the fixed "Sign=WXPay".
        exec("wxpay", "[" + shipment.getId() + "]");
        TestSupport.waitFor(() -> sent[0] != null);
        WxpayResponse order = ShipperEndpoints.of(server).wxpayOrders.get(shipment.getId());
        PayReq req = (PayReq) sent[0];
        assertEquals(order.getPrepayId(), req.prepayId);
        assertEquals(order.getPaySign(), req.sign);
        assertEquals("Sign=WXPay", req.packageValue);

        exec("alipay", "[\"book\", " + shipment.getId() + "]");
        // Here the payment never completes, so a toast starting with "支付未完成" appears, yet the
        // server has still recorded one book entry.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付未完成"));
        assertEquals(1, ShipperEndpoints.of(server).books.size());

        Intent call = exec("call", "[\"13900000003\"]");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Going off-hook and then back to idle marks the end of the call. The activity then brings
        // ShipmentActivity forward with FLAG_ACTIVITY_REORDER_TO_FRONT.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShipmentActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void nonShipperIsSentToMain() {
        TestSupport.login("13800000001", "secret");
        activity = Robolectric.buildActivity(ShipmentActivity.class).setup().get();
        // For a company member the activity finishes during setup and starts MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quoteUpWalksPageHistoryReloadsMemberOnStopAndPostsClosed() {
        TestSupport.login("13800000002", "secret");
        // The name is changed on the server after login, so the account only shows "李四" once the
        // member is loaded again on stop.
        server.findMember("13800000002").setName("李四");
        ActivityController<QuoteActivity> controller = Robolectric.buildActivity(QuoteActivity.class,
                new Intent().putExtra("title", "我要运车")).setup();
        QuoteActivity quote = controller.get();
        assertEquals("我要运车", quote.getSupportActionBar().getTitle());
        WebView web = quote.findViewById(R.id.cordova_web);
        // Two history entries let the first Up go back inside the page.
        shadowOf(web).pushEntryToHistory("file:///android_asset/www/index.html");
        shadowOf(web).pushEntryToHistory("file:///android_asset/www/index.html#shipment/1");
        // The first Up calls goBack once and keeps the activity open. The second, with no history
        // left to walk, finishes it.
        shadowOf(quote).clickMenuItem(android.R.id.home);
        assertFalse(quote.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(quote).clickMenuItem(android.R.id.home);
        assertTrue(quote.isFinishing());

        controller.pause().stop();
        TestSupport.waitFor(() -> "李四".equals(TestSupport.account().getMember().getName()));
        final List<Object> events = new ArrayList<>();
        // Subscribing before destroy catches the event posted on destroy; get(0) requires
        // QuoteClosedEvent to be the first event.
        RxBus.toObservable().subscribe(events::add);
        controller.destroy();
        assertTrue(events.get(0) instanceof QuoteClosedEvent);
    }

    @Test
    public void wxEntryShowsTheMessageOfEachCode() {
        // Each row pairs a response code with the string resource the toast must show; ERR_COMM
        // falls to the unknown-error message.
        int[][] codes = {{BaseResp.ErrCode.ERR_OK, R.string.errcode_success},
                {BaseResp.ErrCode.ERR_USER_CANCEL, R.string.errcode_cancel},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, R.string.errcode_deny},
                {BaseResp.ErrCode.ERR_UNSUPPORT, R.string.errcode_unsupported},
                {BaseResp.ErrCode.ERR_COMM, R.string.errcode_unknown}};
        for (int[] code : codes) {
            // A new activity is built for each code because onResp finishes the one it runs on.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = code[0];
            entry.onResp(resp);
            assertEquals(entry.getString(code[1]), ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }
}
