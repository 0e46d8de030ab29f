package com.alnotix.android.keyboard.widgets;

/**
 * A picker of province, city and area codes.
 */
public interface AreaSelector {
    Integer getProvince();

    void setProvince(Integer code);

    Integer getCity();

    void setCity(Integer code);

    Integer getArea();

    void setArea(Integer code);

    void setAreaSelectedListener(AreaSelectedListener listener);

    void setCitySelectedListener(AreaSelectedListener listener);

    void setProvinceSelectedListener(AreaSelectedListener listener);

    void hideArea();
}
