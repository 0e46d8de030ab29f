package com.alnotix.android.keyboard.view;

import android.content.Context;
import android.os.Build;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of text items; the framework's NumberPicker does the scrolling and drawing,
 * its value being the position of the shown item.
 */
public class WheelView extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheel, Object item, int index);
    }

    private List data = new ArrayList();

    public WheelView(Context context) {
        super(context);
        setWrapSelectorWheel(false);
        // Items are picked by scrolling only, so the inner text field never takes the soft keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List list) {
        data = list;
        // An empty list shows one blank row, as NumberPicker needs at least one value.
        String[] values = new String[Math.max(1, list.size())];
        values[0] = "";
        for (int i = 0; i < list.size(); i++) {
            values[i] = String.valueOf(list.get(i));
        }
        // The old values are dropped first, or a shorter range would index past the new array.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setItemTextSize(int size) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextSize(size);
        }
    }

    public void setSelectedItemTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        }
    }

    /**
     * NumberPicker always draws its own flat wheel, so there is no curve to switch.
     */
    public void setCurved(boolean curved) {
    }

    /**
     * NumberPicker reports only changes made by the user, not those made by setValue.
     */
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                listener.onItemSelected(WheelView.this,
                        newValue < data.size() ? data.get(newValue) : null, newValue);
            }
        });
    }
}
