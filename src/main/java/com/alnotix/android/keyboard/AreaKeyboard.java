package com.alnotix.android.keyboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;

import com.alnotix.android.common.AppInstance;
import com.alnotix.android.keyboard.widgets.AreaSelectedListener;
import com.alnotix.android.keyboard.widgets.WheelAreaPicker;

/**
 * A dialog with a province and city picker; confirm hands the shown city's code and name on.
 */
public class AreaKeyboard {

    /**
     * Starts on the given city, or on the first city of the first province when it is null.
     */
    public static void show(Activity activity, final AreaSelectedListener listener, String title,
            Integer cityId) {
        final WheelAreaPicker picker = new WheelAreaPicker(activity, null);
        picker.setCity(cityId);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Integer code = picker.getCity();
                        Cursor cursor = AppInstance.getInstance().getDatabaseHelper().getReadableDatabase()
                                .rawQuery("select name from city_text where code=?", new String[]{code.toString()});
                        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
                        cursor.close();
                        listener.onAreaSelected(code, name);
                    }
                })
                .show();
    }
}
