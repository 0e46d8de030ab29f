package com.alnotix.android.common.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alnotix.TestSupport;
import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.R;
import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.model.JiuyuanType;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.model.Offer;
import com.alnotix.android.common.model.TruckType;
import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.keyboard.view.WheelView;
import com.alnotix.android.keyboard.widgets.WheelAreaPicker;
import com.alnotix.stub.server.DriverEndpoints;
import com.alnotix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driver info, licences and special offer, each started as the app starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DriverScreensTest {

    /**
     * Holds the image file picked as a licence; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private DriverEndpoints data;
    private Member member;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        data = DriverEndpoints.of(server);
        member = TestSupport.addMember(server, "13800000001", "secret", MemberType.Company);
        TestSupport.login("13800000001", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that a driver type set by one test does not carry into the next.
        System.clearProperty("app.driver.type");
    }

    private Driver driver(String name, String plate, Boolean verified) {
        Driver driver = new Driver();
        driver.setId(42L);
        driver.setName(name);
        driver.setCarNumber(plate);
        driver.setVerified(verified);
        data.drivers.put(member.getId(), driver);
        return driver;
    }

    /**
     * setup() takes the activity through create, start, resume and visible, and the result becomes
     * the target of every view helper.
     */
    private <T extends Activity> T start(Class<T> type) {
        T started = Robolectric.buildActivity(type).setup().get();
        activity = started;
        return started;
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        view(id).setText(text);
    }

    /**
     * Idling after the click runs whatever the click posted to the main looper before the next
     * assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the field shows no error, so assertNull checks that an earlier error was
     * cleared.
     */
    private String error(int id) {
        return view(id).getError() == null ? null : view(id).getError().toString();
    }

    private void waitSnackbar(String message) {
        TestSupport.waitFor(() -> {
            // Each round also advances the clock by 200 ms, letting delayed snackbar posts and
            // animations run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
            return text != null && message.equals(text.getText().toString());
        });
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next one.
     */
    private String next() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Confirms the city picker once its cities are loaded. */
    private void dialogOk() {
        ViewGroup picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The area picker's second child is read as the city wheel; its displayed values stay null
        // until the cities have arrived.
        TestSupport.waitFor(() -> ((WheelView) picker.getChildAt(1)).getDisplayedValues() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for the first WheelAreaPicker; a leaf view skips the
     * loop and yields null.
     */
    private static ViewGroup find(View view) {
        if (view instanceof WheelAreaPicker) {
            return (ViewGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void driverLoadsTakesPlateFromKeyboardAndSaves() {
        driver("李四", "苏B11111", false);
        start(DriverActivity.class);
        TestSupport.waitFor(() -> "李四".equals(view(R.id.driver_name).getText().toString()));
        // The account name comes from the member added in setUp; with no driver type set, the
        // rescue types stay hidden.
        assertEquals("张三", view(R.id.account_name).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.jiuyuan_types).getVisibility());

        type(R.id.driver_name, "王五");
        // Focusing the plate field opens a framework AlertDialog whose view is an EditText; its
        // positive button copies that text into the field.
        view(R.id.car_number).requestFocus();
        android.app.AlertDialog plate = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(plate).getView()).setText("苏B22222");
        plate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("苏B22222", view(R.id.car_number).getText().toString());

        click(R.id.update_driver_info);
        TestSupport.waitFor(() -> activity.isFinishing());
        Driver saved = data.drivers.get(member.getId());
        assertEquals("王五", saved.getName());
        assertEquals("苏B22222", saved.getCarNumber());
        // Saving also updates the app's driver and starts NearbyService with the saved id 42.
        assertEquals(Long.valueOf(42), AppInstance.getInstance().getDriver().getId());
        Intent service = shadowOf(AppInstance.getInstance()).getNextStartedService();
        assertEquals(NearbyService.class.getName(), service.getComponent().getClassName());
        assertEquals(42L, service.getLongExtra("driver.id", 0));
    }

    @Test
    public void driverRefusesEmptyFieldsAndShows406And401() {
        start(DriverActivity.class);
        click(R.id.update_driver_info);
        // Errors appear one field at a time: the name first, then the car number once the name is
        // filled, with the name error cleared.
        assertEquals("司机姓名不能为空！", error(R.id.driver_name));
        type(R.id.driver_name, "王五");
        click(R.id.update_driver_info);
        assertNull(error(R.id.driver_name));
        assertEquals("车牌不能为空！", error(R.id.car_number));

        type(R.id.car_number, " ");
        click(R.id.update_driver_info);
        waitSnackbar("数据不合要求！");
        assertTrue(data.drivers.isEmpty());

        // After logout the same save gets the not-logged-in answer, and the activity stays open.
        TestSupport.account().logout(ok -> { });
        type(R.id.car_number, "苏B22222");
        click(R.id.update_driver_info);
        waitSnackbar("你还未登录！");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void jiuyuanDriverNeedsRescueType() {
        System.setProperty("app.driver.type", "JIUYUAN");
        driver("李四", "苏B11111", false).setJiuyuanTypes(EnumSet.of(JiuyuanType.TOW));
        // Only create() runs here, leaving start, resume and the delivery of the driver fetch for
        // later.
        ActivityController<DriverActivity> controller = Robolectric.buildActivity(DriverActivity.class).create();
        activity = controller.get();
        // submitted before the fetch returns
        type(R.id.driver_name, "王五");
        type(R.id.car_number, "苏B22222");
        click(R.id.update_driver_info);
        // Completing the lifecycle lets the fetched driver arrive, which ticks TOW and shows the
        // rescue types.
        controller.start().postCreate(null).resume().visible();
        waitSnackbar("请选择救援类型！");
        TestSupport.waitFor(() -> ((CheckBox) activity.findViewById(R.id.tow)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jiuyuan_types).getVisibility());

        // a tick not saved is gone with the driver fetched again
        click(R.id.battery);
        // Resuming fetches the driver again, and the stored driver has only TOW, so the battery
        // box clears.
        controller.pause().resume();
        TestSupport.waitFor(() -> !((CheckBox) activity.findViewById(R.id.battery)).isChecked());

        // Unticking TOW leaves no type selected, which is refused again.
        click(R.id.tow);
        click(R.id.update_driver_info);
        waitSnackbar("请选择救援类型！");

        click(R.id.battery);
        click(R.id.update_driver_info);
        TestSupport.waitFor(() -> activity.isFinishing());
        Driver saved = data.drivers.get(member.getId());
        // Only BATTERY is saved, and the driver type follows the JIUYUAN property.
        assertEquals(Collections.singleton(JiuyuanType.BATTERY), saved.getJiuyuanTypes());
        assertEquals(DriverType.JIUYUAN, saved.getType());
    }

    @Test
    public void licensesOfIncompletePendingAndApprovedDrivers() {
        // Three states in turn: no driver sends the user to DriverActivity; verified null reads as
        // pending, with edit and submit hidden; verified true shows edit, and tapping a licence
        // starts nothing.
        start(LicenseActivity.class);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DriverActivity.class.getName(), next());

        driver("李四", "苏B11111", null);
        start(LicenseActivity.class);
        TestSupport.waitFor(() -> "正等待审核".equals(view(R.id.tips).getText().toString()));
        assertEquals("苏B11111", view(R.id.car_number).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.done_all).getVisibility());

        driver("李四", "苏B11111", true);
        start(LicenseActivity.class);
        TestSupport.waitFor(() -> "审核通过".equals(view(R.id.tips).getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.done_all).getVisibility());
        activity.findViewById(R.id.driving_license).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void licensesUploadedThenReviewRequested() throws Exception {
        // The app's driver is set directly so the screen knows id 42; licence images are keyed by
        // driver id and name, as in 42/truck_front.
        AppInstance.getInstance().setDriver(driver("李四", "苏B11111", false));
        data.drivers.get(member.getId()).setReviewComments("行驶证不清楚");
        data.licenses.put("42/truck_front", new byte[] {1});
        start(LicenseActivity.class);
        TestSupport.waitFor(() -> "行驶证不清楚".equals(view(R.id.tips).getText().toString()));

        File image = folder.newFile("license.jpg");
        Files.write(image.toPath(), new byte[] {7, 7});
        click(R.id.done_all);
        pick(R.id.driving_license, image);
        TestSupport.waitFor(() -> ready(R.id.driving_license));
        assertTrue(data.licenses.containsKey("42/driving_license"));
        click(R.id.done_all);
        // With the vehicle licence still missing, submitting leaves verified at FALSE.
        assertEquals(Boolean.FALSE, data.drivers.get(member.getId()).getVerified());

        pick(R.id.vehicle_license, image);
        TestSupport.waitFor(() -> ready(R.id.vehicle_license));
        click(R.id.done_all);
        TestSupport.waitFor(() -> activity.isFinishing());
        assertNull(data.drivers.get(member.getId()).getVerified());
        assertNull(AppInstance.getInstance().getDriver().getVerified());
    }

    /**
     * The licence fragment is found by the same id that the test clicks.
     */
    private boolean ready(int id) {
        return ((LicenseFragment) ((LicenseActivity) activity).getSupportFragmentManager().findFragmentById(id)).isImageReady();
    }

    /**
     * Clicking the fragment's view must start a GET_CONTENT request for a result; the file's Uri
     * is then fed back as if the user had picked it.
     */
    private void pick(int fragment, File file) {
        activity.findViewById(fragment).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void offerChecksEachFieldInOrderAndSaves() {
        System.setProperty("app.driver.type", "BANCHE");
        driver("李四", "苏B11111", true);
        start(OfferActivity.class);
        // Each save shows only the first failing field, in form order.
        click(R.id.save_offer);
        assertEquals("请选择始发城市", error(R.id.start_city));
        // The latest dialog's area picker is confirmed on its default entry, shown as 北京市 and
        // saved as 110100.
        dialogOk();
        assertEquals("北京市", view(R.id.start_city).getText().toString());
        click(R.id.save_offer);
        assertEquals("请选择目的城市", error(R.id.end_city));
        dialogOk();
        click(R.id.save_offer);
        assertEquals("请输入空位个数", error(R.id.space_number));
        type(R.id.space_number, "2");
        type(R.id.price, "150");
        type(R.id.days, "3");
        click(R.id.save_offer);
        // A price under 200 is refused.
        assertEquals("特价不能小于200元", error(R.id.price));
        type(R.id.price, "300");
        // 0, -2 and 6 are all refused, so only 1 to 5 days pass.
        for (String days : new String[] {"0", "-2", "6"}) {
            type(R.id.days, days);
            click(R.id.save_offer);
            assertEquals("最多5天有效", error(R.id.days));
        }
        type(R.id.days, "3");
        click(R.id.save_offer);
        TestSupport.waitFor(() -> activity.isFinishing());
        Offer saved = data.offers.get(member.getId()).get(0);
        assertEquals(Integer.valueOf(110100), saved.getStartCity());
        assertEquals(Integer.valueOf(2), saved.getNumber());
        assertEquals(300f, saved.getPrice(), 0);
        // No truck type was chosen here, and the saved type is OPEN.
        assertEquals(TruckType.OPEN, saved.getTruckType());
    }

    @Test
    public void offerPrefillsThenShows403AndSends401ToLogin() {
        driver("李四", "苏B11111", false);
        Offer offer = new Offer();
        offer.setId(5L);
        offer.setStartCity(320200);
        offer.setEndCity(110100);
        offer.setNumber(1);
        offer.setPrice(500f);
        // The expiry is 49 hours ahead and the days field shows 2, so a partial day is dropped.
        offer.setExpireDate(new Date(System.currentTimeMillis() + (2 * 24 + 1) * 3600 * 1000L));
        data.offers.put(member.getId(), new ArrayList<>(Collections.singletonList(offer)));
        start(OfferActivity.class);
        TestSupport.waitFor(() -> view(R.id.tips).getVisibility() == View.VISIBLE);
        assertEquals("无锡市", view(R.id.start_city).getText().toString());
        // The stored 500f is shown without a decimal part, and the truck type cannot be changed on
        // this prefilled offer.
        assertEquals("500", view(R.id.price).getText().toString());
        assertEquals("2", view(R.id.days).getText().toString());
        assertFalse(activity.findViewById(R.id.truck_type).isEnabled());

        click(R.id.save_offer);
        waitSnackbar("司机认证后才可以发布特价！");

        TestSupport.account().logout(ok -> { });
        click(R.id.save_offer);
        // After logout, the save starts LoginActivity for a result instead of showing a snackbar.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
