package com.alnotix.android.keyboard.widgets;

/**
 * A picker of car make and series ids.
 */
public interface VehiclePicker {
    Integer getMake();

    void setMake(Integer makeId);

    Integer getSeries();

    void setSeries(Integer seriesId);

    void setMakeSelectedListener(AreaSelectedListener listener);

    void setSeriesSelectedListener(AreaSelectedListener listener);
}
