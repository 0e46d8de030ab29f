package com.alnotix.android.keyboard.widgets;

/**
 * Told the code (or id) and name of an area, make or series picked on a wheel.
 */
public interface AreaSelectedListener {
    void onAreaSelected(Integer code, String name);
}
