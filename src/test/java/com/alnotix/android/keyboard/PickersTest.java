/*
 * Checks the area and vehicle pickers that load from the shipped area database. Each query runs
 * off the main thread and returns its result on the main looper, so the tests wait until a wheel
 * shows a value. pick imitates a user choice by moving a wheel and calling its change listener.
 * AreaKeyboard tests open the dialog, find the WheelAreaPicker, move its wheels, confirm, and read
 * what the listener received. The vehicle test builds a WheelVehiclePicker directly and checks how
 * the letter, make and series wheels drive one another, including a late series result and a make
 * without series.
 */
package com.alnotix.android.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alnotix.TestSupport;
import com.alnotix.android.common.AppInstance;
import com.alnotix.android.keyboard.view.WheelView;
import com.alnotix.android.keyboard.widgets.AreaSelectedListener;
import com.alnotix.android.keyboard.widgets.WheelAreaPicker;
import com.alnotix.android.keyboard.widgets.WheelVehiclePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The area and series wheels over the shipped area database, as AreaKeyboard and the pickers join them. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private Activity activity;
    /**
     * Holds the code and name passed to the listener, in that order, so tests can read them after
     * the dialog is confirmed.
     */
    private final Object[] picked = new Object[2];
    private final AreaSelectedListener listener = new AreaSelectedListener() {
        @Override
        public void onAreaSelected(Integer code, String name) {
            picked[0] = code;
            picked[1] = name;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void areaKeyboardOpensOnCityAndReturnsPickedCity() {
        AreaKeyboard.show(activity, listener, "t", 320200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup picker = find(dialog.getWindow().getDecorView(), WheelAreaPicker.class);
        WheelView provinces = (WheelView) picker.getChildAt(0), cities = (WheelView) picker.getChildAt(1);
        // The preset code 320200 opens the dialog on its province and city, so the test first
        // waits for the city wheel to show it.
        await(cities, "无锡市");
        assertEquals("江苏省", shown(provinces));
        assertArrayEquals(new String[]{"南京市", "无锡市", "苏州市"}, cities.getDisplayedValues());

        // Changing the province reloads the city wheel, so the test waits for the new list before
        // picking index 1, which gives code 440300.
        pick(provinces, 3);
        await(cities, "广州市");
        pick(cities, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted on the main looper run before the listener's values are read.
        idle();
        assertEquals(440300, picked[0]);
        assertEquals("深圳市", picked[1]);
    }

    @Test
    public void areaKeyboardWithoutCityStartsOnFirst() {
        AreaKeyboard.show(activity, listener, "t", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup picker = find(dialog.getWindow().getDecorView(), WheelAreaPicker.class);
        await((WheelView) picker.getChildAt(1), "北京市");
        assertEquals("北京市", shown((WheelView) picker.getChildAt(0)));
        ((WheelAreaPicker) picker).hideArea();
        assertEquals(2, picker.getChildCount());
        assertNull(((WheelAreaPicker) picker).getArea());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(110100, picked[0]);
    }

    @Test
    public void seriesBringsMakeAndLetterAndLetterRefreshesMakes() throws Exception {
        // Adds make 7 under letter F. Later the test picks letter index 3 and make index 1, and
        // expects an empty series wheel.
        AppInstance.getInstance().getDatabaseHelper().getWritableDatabase()
                .execSQL("insert into make values (?, ?, ?)", new Object[]{7, "F", "福特"});
        WheelVehiclePicker picker = new WheelVehiclePicker(activity, null);
        WheelView letters = (WheelView) picker.getChildAt(0), makes = (WheelView) picker.getChildAt(1),
                series = (WheelView) picker.getChildAt(2);
        await(series, "A4L");
        // setSeries(10) moves all three wheels, to letter D, make 5 and that series, once the
        // queries return.
        picker.setSeries(10);
        await(series, "迈腾");
        assertEquals("D", shown(letters));
        assertEquals("大众", shown(makes));
        assertEquals(Integer.valueOf(5), picker.getMake());
        assertEquals(Integer.valueOf(10), picker.getSeries());

        // Picking a new letter reloads the makes and selects the first one, make 2, whose series
        // then load.
        pick(letters, 1);
        await(series, "3系");
        assertArrayEquals(new String[]{"宝马", "奔驰", "比亚迪"}, makes.getDisplayedValues());
        assertArrayEquals(new String[]{"3系", "5系"}, series.getDisplayedValues());
        assertEquals("宝马", shown(makes));
        assertEquals(Integer.valueOf(2), picker.getMake());
        pick(series, 1);
        assertEquals(Integer.valueOf(4), picker.getSeries());

        // series that come late for a make left since do not replace those shown
        pick(makes, 1);
        pick(makes, 0);
        Thread.sleep(300);
        idle();
        assertArrayEquals(new String[]{"3系", "5系"}, series.getDisplayedValues());

        // a make without series empties the series wheel
        pick(letters, 3);
        await(series, "卡罗拉");
        pick(makes, 1);
        await(series, "");
    }

    /** A user's pick: the wheel moves and reports it as NumberPicker does. */
    private static void pick(WheelView wheel, int index) {
        int old = wheel.getValue();
        wheel.setValue(index);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
    }

    private static String shown(WheelView wheel) {
        // Throws if the wheel has no displayed values yet, which is why await checks for null
        // first.
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queries run on Schedulers.io() and deliver on the main looper. */
    private static void await(final WheelView wheel, final String text) {
        TestSupport.waitFor(() -> wheel.getDisplayedValues() != null && text.equals(shown(wheel)));
    }

    /**
     * Searches depth first and returns the first view of the type in child order, or null if the
     * tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
