package com.alnotix.android.keyboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alnotix.android.keyboard.widgets.AreaSelectedListener;
import com.alnotix.android.keyboard.widgets.WheelVehiclePicker;

/**
 * A dialog with a letter, make and series picker; confirm hands the shown series' id and name on.
 */
public class SeriesKeyboard {

    /**
     * Starts on the given series, or on the first series of the first make when it is null.
     */
    public static void show(Activity activity, final AreaSelectedListener listener, String title,
            Integer seriesId) {
        final WheelVehiclePicker picker = new WheelVehiclePicker(activity, null);
        // The picker reports every series it shows, so the last report is the one on screen.
        final Shown shown = new Shown();
        picker.setSeriesSelectedListener(shown);
        picker.setSeries(seriesId);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAreaSelected(shown.id, shown.name);
                    }
                })
                .show();
    }

    private static class Shown implements AreaSelectedListener {
        Integer id;
        String name;

        @Override
        public void onAreaSelected(Integer code, String name) {
            this.id = code;
            this.name = name;
        }
    }
}
