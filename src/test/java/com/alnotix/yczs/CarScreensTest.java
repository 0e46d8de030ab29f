package com.alnotix.yczs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnotix.TestSupport;
import com.alnotix.android.common.model.Contact;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.stub.server.StubServer;
import com.alnotix.yczs.model.Car;
import com.alnotix.yczs.ui.CarDetailActivity;
import com.alnotix.yczs.ui.CarListActivity;
import com.alnotix.yczs.ui.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The company's car screens from MainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {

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
    private Car add(int series, int total, String shipper, String phone) {
        Car car = new Car();
        car.setName("车" + series);
        car.setSeries(series);
        car.setStart(110100);
        car.setEnd(310100);
        car.setTotal(total);
        car.setShipper(new Contact(shipper, phone));
        car.setReceiver(new Contact("王五", "13900000009"));
        return service.addCar(car).toBlocking().single();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list once it shows the count of rows. */
    private static RecyclerView list(Activity activity, int count) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainListPagesDrillsDownAndOpensDetailWithQrCode() throws Exception {
        add(1, 2, "李四", "13900000001");
        for (int i = 2; i <= 22; i++) {
            add(i, 1, "李四", "13900000001");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main, 20);
        idle(); idle();
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        list(main, 22);

        clickRow(list, 21);
        Intent drill = shadowOf(main).getNextStartedActivity();
        assertEquals("车1", drill.getStringExtra("name"));
        CarListActivity cars = Robolectric.buildActivity(CarListActivity.class, drill).setup().get();
        assertEquals("车1", cars.getTitle());
        clickRow(list(cars, 2), 1);

        Intent open = shadowOf(cars).getNextStartedActivity();
        Car car = (Car) open.getSerializableExtra("car");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, open).setup().get();
        String code = car.getId() + "9";
        assertEquals(code, text(detail, R.id.car_no));
        assertEquals("北京市", text(detail, R.id.car_start));
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
    }
}
