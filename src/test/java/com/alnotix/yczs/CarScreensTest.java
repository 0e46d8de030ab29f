package com.alnotix.yczs;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alnotix.TestSupport;
import com.alnotix.android.common.model.Contact;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.ui.LoginActivity;
import com.alnotix.android.common.widget.RecycleEmptyView;
import com.alnotix.stub.server.StubServer;
import com.alnotix.yczs.model.Car;
import com.alnotix.yczs.model.CarStatus;
import com.alnotix.yczs.ui.AddCarActivity;
import com.alnotix.yczs.ui.CarDetailActivity;
import com.alnotix.yczs.ui.CarFragment;
import com.alnotix.yczs.ui.CarListActivity;
import com.alnotix.yczs.ui.ContactSearchActivity;
import com.alnotix.yczs.ui.MainActivity;
import com.alnotix.yczs.ui.PrinterListActivity;
import com.alnotix.yczs.ui.SettingsActivity;
import com.alnotix.yczs.ui.WelcomeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company's car screens from MainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private CarService service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.addMember(server, "13800000001", "secret", MemberType.Company);
        TestSupport.login("13800000001", "secret");
        YczsModule module = new YczsModule(YczsApplication.getInstance());
        service = module.provideCarService(module.provideRetrofit(module.providePreferences()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A car of the series, from Beijing to Shanghai, stored through the app's service. */
    private Car add(int series, int total) {
        Car car = new Car();
        car.setName("车" + series);
        car.setSeries(series);
        car.setStart(110100);
        car.setEnd(310100);
        car.setTotal(total);
        car.setShipper(new Contact("李四", "13900000001"));
        car.setReceiver(new Contact("王五", "13900000009"));
        return service.addCar(car).toBlocking().single();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list once it shows the count of rows. */
    private static RecyclerView list(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.list);
        TestSupport.waitFor(() -> {
            idle();
            return list.getAdapter().getItemCount() == count;
        });
        return list;
    }

    private static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** Clicks, then lets Butterknife's once-a-frame guard reset. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent detailOf(Car car) {
        return new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra("car", car);
    }

    /** Clicks the view and answers the contact search it opens with the contact. */
    private static void pickContact(Activity activity, View view, Contact contact) {
        click(view);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactSearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("contact", contact));
    }

    private static void waitSnackbar(Activity activity, String message) {
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
            return view != null && message.equals(view.getText().toString());
        });
    }

    /** Confirms the picker dialog once its last wheel has loaded. */
    private static void confirmPicker() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> {
            NumberPicker last = lastWheel(dialog.getWindow().getDecorView());
            return last != null && last.getDisplayedValues() != null;
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static NumberPicker lastWheel(View view) {
        NumberPicker found = view instanceof NumberPicker ? (NumberPicker) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker child = lastWheel(((ViewGroup) view).getChildAt(i));
            found = child != null ? child : found;
        }
        return found;
    }

    @Test
    public void mainListPagesDrillsDownAndOpensDetailWithQrCode() throws Exception {
        add(1, 2);
        for (int i = 2; i <= 22; i++) {
            add(i, 1);
        }
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = list(main, 20);
        idle();
        assertEquals(20, list.getAdapter().getItemCount());
        // a refresh while the second page loads starts again from the first
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ((CarFragment) main.getSupportFragmentManager().findFragmentById(R.id.cars)).onRefresh();
        list(main, 20);
        idle();
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        list(main, 22);

        clickRow(list, 21);
        Intent drill = shadowOf(main).getNextStartedActivity();
        CarListActivity cars = start(CarListActivity.class, drill);
        assertEquals("车1", cars.getTitle());
        RecyclerView group = list(cars, 2);
        clickRow(group, 1);
        Intent open = shadowOf(cars).getNextStartedActivity();
        Car car = (Car) open.getSerializableExtra("car");

        // a step in the drill-down marks the result, and the main list reloads its first page
        pickContact(cars, row(group, 0).findViewById(R.id.car_action), new Contact("赵六", "13900000006"));
        TestSupport.waitFor(() -> "已派单".equals(rowText(group, 0, R.id.car_status)));
        assertEquals(1, shadowOf(cars).getResultCode());
        shadowOf(main).receiveResult(drill, 1, null);
        list(main, 20);

        CarDetailActivity detail = start(CarDetailActivity.class, open);
        String code = car.getId() + "9";
        assertEquals(code, text(detail, R.id.car_no));
        assertEquals("北京市", text(detail, R.id.car_start));
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
    }

    @Test
    public void rowActionsStepAWholeGroup() {
        add(1, 21);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = list(main, 1);
        assertEquals("21辆车1", rowText(list, 0, R.id.car_name));
        pickContact(main, row(list, 0).findViewById(R.id.car_action), new Contact("赵六", "13900000006"));
        TestSupport.waitFor(() -> "已派单".equals(rowText(list, 0, R.id.car_status)));
        click(row(list, 0).findViewById(R.id.car_action));
        TestSupport.waitFor(() -> "已提车".equals(rowText(list, 0, R.id.car_status)));
        click(row(list, 0).findViewById(R.id.car_action));
        TestSupport.waitFor(() -> "已交车".equals(rowText(list, 0, R.id.car_status)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.car_action).getVisibility());
        List<Car> cars = service.findCars(20, 1, null, null, CarStatus.DELIVERED).toBlocking().single();
        assertEquals(1, cars.size());
    }

    @Test
    public void detailStepsChangeStatusButtonsAndTheList() {
        Car car = add(1, 1);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = list(main, 1);
        CarDetailActivity detail = start(CarDetailActivity.class, detailOf(car));
        assertEquals("派单", text(detail, R.id.car_action));
        pickContact(detail, detail.findViewById(R.id.car_action), new Contact("赵六", "13900000006"));
        TestSupport.waitFor(() -> "已派单".equals(text(detail, R.id.car_status)));
        assertEquals("提车", text(detail, R.id.car_action));
        assertEquals("已派单", rowText(list, 0, R.id.car_status));
        click(detail.findViewById(R.id.car_action));
        TestSupport.waitFor(() -> "已提车".equals(text(detail, R.id.car_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.car_action).getVisibility());

        Car loaded = service.getCar(Long.valueOf(car.getId() + "9")).toBlocking().single();
        CarDetailActivity again = start(CarDetailActivity.class, detailOf(loaded));
        assertEquals("交车", text(again, R.id.car_action));
        click(again.findViewById(R.id.car_action));
        TestSupport.waitFor(() -> "已交车".equals(text(again, R.id.car_status)));
        assertEquals(View.GONE, again.findViewById(R.id.delete_car).getVisibility());
        assertEquals("已交车", rowText(list, 0, R.id.car_status));
    }

    @Test
    public void deleteLeavesAnEmptyList() {
        Car car = add(1, 1);
        MainActivity main = start(MainActivity.class, null);
        list(main, 1);
        CarDetailActivity detail = start(CarDetailActivity.class, detailOf(car));
        click(detail.findViewById(R.id.delete_car));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(detail::isFinishing);
        list(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyview).getVisibility());
        // an error view hides the list even before an adapter is set
        RecycleEmptyView bare = new RecycleEmptyView(main);
        bare.setErrorView(new View(main));
        bare.showError();
        assertEquals(View.GONE, bare.getVisibility());
        assertEquals(0, service.findCars(0, null, null, null, null).toBlocking().single().size());
    }

    @Test
    public void insurancePdfUploadMarksTheCarInsured() throws Exception {
        System.setProperty("cos.root", folder.newFolder("cos").getPath());
        Car car = add(1, 1);
        RecyclerView list = list(start(MainActivity.class, null), 1);
        CarDetailActivity detail = start(CarDetailActivity.class, detailOf(car));
        click(detail.findViewById(R.id.car_insurance_group));
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File pdf = folder.newFile("policy.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        waitSnackbar(detail, "保单已成功上传！");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.car_insurance_status).getVisibility());
        assertTrue(service.getCar(Long.valueOf(car.getId() + "9")).toBlocking().single().getInsured());
        assertTrue(new File(folder.getRoot(), "cos/yczs/insurance/9/" + car.getId() + ".pdf").exists());
    }

    @Test
    public void addCarRefusesAMissingFieldThenSavesToTheTopOfTheList() {
        add(2, 1);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = list(main, 1);
        click(main.findViewById(R.id.fab));
        AddCarActivity form = start(AddCarActivity.class, shadowOf(main).getNextStartedActivity());
        click(form.findViewById(R.id.car_name_group));
        confirmPicker();
        click(form.findViewById(R.id.car_start_group));
        confirmPicker();
        click(form.findViewById(R.id.car_end_group));
        confirmPicker();
        click(form.findViewById(R.id.save_car));
        waitSnackbar(form, "请选择发车人！");

        pickContact(form, form.findViewById(R.id.shipper_phone_group), new Contact("赵六", "13900000006"));
        assertEquals("赵六 13900000006", text(form, R.id.receiver_phone));
        ((EditText) form.findViewById(R.id.car_total)).setText("3");
        idle();
        click(form.findViewById(R.id.save_and_add));
        waitSnackbar(form, "已成功添加！");
        list(main, 2);
        assertEquals("3辆A4L", rowText(list, 0, R.id.car_name));
        assertEquals("", text(form, R.id.car_start));
        assertEquals("赵六 13900000006", text(form, R.id.shipper_phone));

        click(form.findViewById(R.id.car_start_group));
        confirmPicker();
        click(form.findViewById(R.id.car_end_group));
        confirmPicker();
        click(form.findViewById(R.id.save_car));
        TestSupport.waitFor(form::isFinishing);
        list(main, 3);
        assertEquals("3辆A4L", rowText(list, 1, R.id.car_name));
        assertEquals("北京市", rowText(list, 0, R.id.car_start));
    }

    @Test
    public void contactSearchReturnsAPickedOrATypedContact() {
        add(1, 1);
        ContactSearchActivity search = start(ContactSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.contact_phone)).setText("1390000000");
        ListView found = search.findViewById(R.id.contact_list);
        TestSupport.waitFor(() -> found.getCount() == 2);
        ((EditText) search.findViewById(R.id.contact_name)).setText("李");
        TestSupport.waitFor(() -> found.getCount() == 1);
        shadowOf(found).performItemClick(0);
        assertEquals("李四 13900000001", shadowOf(search).getResultIntent().getSerializableExtra("contact").toString());

        ContactSearchActivity typed = start(ContactSearchActivity.class, null);
        EditText phone = typed.findViewById(R.id.contact_phone);
        ((EditText) typed.findViewById(R.id.contact_name)).setText("赵六");
        phone.setText("2390000000");
        click(typed.findViewById(R.id.contact_confirm));
        assertNotNull(phone.getError());
        assertNull(shadowOf(typed).getResultIntent());
        phone.setText("13900000006");
        click(typed.findViewById(R.id.contact_confirm));
        assertEquals("赵六 13900000006", shadowOf(typed).getResultIntent().getSerializableExtra("contact").toString());
    }

    @Test
    public void printingSendsTheReceiptToTheChosenPrinter() throws Exception {
        MainActivity.printerManager = new PrinterManager();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        Car car = add(1, 1);
        CarDetailActivity detail = start(CarDetailActivity.class, detailOf(car));
        click(detail.findViewById(R.id.print_qrcode));
        Intent choose = shadowOf(detail).getNextStartedActivity();
        PrinterListActivity printers = start(PrinterListActivity.class, choose);
        shadowOf((ListView) ((ViewGroup) printers.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        TestSupport.waitFor(printers::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(printers).getResultCode());

        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        shadowOf(MainActivity.printerManager.socket).setOutputStream(new PipedOutputStream() {
            @Override public void write(byte[] b, int off, int len) {
                sent.write(b, off, len);
            }
        });
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, null);
        String text = new String(sent.toByteArray(), "GBK");
        assertTrue(text.contains(car.getId() + "9\n"));
        assertTrue(text.contains("车1\n北京市 ==> 上海市\n"));
        int raster = text.indexOf("\u001Dv0\u0000");
        byte[] bytes = sent.toByteArray();
        assertTrue(raster > 0 && bytes[raster + 4] == 63 && bytes[raster + 6] == (byte) 480 && bytes[raster + 7] == 1);
    }

    @Test
    public void menuOpensSettingsAndLogsOut() {
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(TestSupport.account().getMember());
    }

    @Test
    public void serverGroupsAlikeCarsAndKeepsCompaniesApart() {
        Car group = add(1, 3);
        add(2, 1);
        List<Car> rows = service.findCars(0, null, null, null, null).toBlocking().single();
        assertEquals(2, rows.size());
        assertEquals(Integer.valueOf(2), rows.get(0).getSeries());
        assertEquals(group.getId(), rows.get(1).getId());
        assertEquals(Integer.valueOf(3), rows.get(1).getTotal());
        List<Car> singles = service.findCars(0, 1, 110100, 310100, CarStatus.NEW).toBlocking().single();
        assertEquals(3, singles.size());
        service.pickUp(singles.get(0).getId() + "," + singles.get(2).getId()).toBlocking().single();
        rows = service.findCars(0, null, null, null, null).toBlocking().single();
        assertEquals(3, rows.size());
        assertEquals(CarStatus.PICKED_UP, rows.get(1).getStatus());
        assertEquals(Integer.valueOf(2), rows.get(1).getTotal());
        assertEquals(0, service.findCars(20, null, null, null, null).toBlocking().single().size());

        TestSupport.addMember(server, "13800000002", "secret", MemberType.Company).setCompanyId(10L);
        TestSupport.login("13800000002", "secret");
        assertEquals(0, service.findCars(0, null, null, null, null).toBlocking().single().size());
        for (String code : new String[]{group.getId() + "9", group.getId() + "10"}) {
            try {
                service.getCar(Long.valueOf(code)).toBlocking().single();
                throw new AssertionError("another company's car");
            } catch (HttpException e) {
                assertEquals(404, e.code());
            }
        }
    }
}
