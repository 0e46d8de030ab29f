/*
 * Province, city and optional area pickers, laid out as a horizontal row of WheelView columns.
 * Each column is filled from the SQLite city table joined with city_text through SqlBrite queries.
 * Loading provinces chains into loading the chosen province's cities, and when the area column is
 * present, into that city's areas. Results are handled on the main thread: the backing list is
 * refilled, the wheel is set, and its position is taken from a code stored by setProvince, setCity
 * or setArea, or else from index 0. Listeners receive the code and name of the chosen item. With
 * areaHidden left at its initial true, only the province and city wheels are built.
 */
package com.alnotix.android.keyboard.widgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alnotix.android.common.AppInstance;
import com.alnotix.android.keyboard.model.AreaItem;
import com.alnotix.android.keyboard.view.WheelView;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WheelAreaPicker extends LinearLayout implements AreaSelector {

    /**
     * Position used when no stored code matches an entry.
     */
    private static final int INITIAL_INDEX = 0;
    private static final float TEXT_SIZE_DP = 18.0f;

    private static final String TEXT_COLOR = "#353535";

    private AreaSelectedListener provinceListener;
    private AreaSelectedListener cityListener;
    private AreaSelectedListener areaListener;

    /**
     * Each list runs parallel to its wheel's data: wheel position i shows the name of list item i.
     */
    private List<AreaItem> provinces = new ArrayList<>();
    private List<AreaItem> cities = new ArrayList<>();
    private List<AreaItem> areas = new ArrayList<>();

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;

    private Context context;
    private LayoutParams itemLayoutParams;
    /**
     * While true, areaWheel is never created and loadAreas returns without querying.
     */
    private boolean areaHidden = true;

    /**
     * Codes to preselect on the next load; each is set to null once the user scrolls its wheel.
     */
    private Integer selectedProvinceCode;
    private Integer selectedCityCode;
    private Integer selectedAreaCode;

    private BriteDatabase database;

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayoutParams();
        setupWheels(context);

        // In the layout editor no database is opened and no listeners are attached, so the wheels
        // stay empty.
        if (!isInEditMode()) {
            // Queries run on the io scheduler, and each subscriber below moves its results to the
            // main thread.
            database = new SqlBrite.Builder().build()
                    .wrapDatabaseHelper(AppInstance.getInstance().getDatabaseHelper(), Schedulers.io());
            setupListeners();
        }
    }

    private void loadProvinces(final boolean notify) {
        // Column 0 is the distinct region code, aliased as _id, and column 1 is its name from
        // city_text, matched on code.
        database.createQuery("city",
                "select distinct(region_code) as _id, name from city, city_text where region_code=code",
                new String[] {})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SqlBrite.Query>() {
                    @Override
                    public void call(SqlBrite.Query event) {
                        List<String> contentList = new ArrayList<>();
                        // run() executes the query when it is called, here on the main thread, and
                        // the cursor is closed once it has been read.
                        Cursor cursor = event.run();
                        // Clearing first keeps the list in step with the wheel data rebuilt below.
                        provinces.clear();
                        if (cursor.moveToFirst()) {
                            do {
                                AreaItem item = new AreaItem();
                                item.setCode(cursor.getInt(0));
                                item.setName(cursor.getString(1));
                                contentList.add(item.getName());
                                provinces.add(item);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        provinceWheel.setData(contentList);
                        // Uses the stored province code if it is found, otherwise position 0.
                        int index = getProvinceInitialIndex();
                        provinceWheel.setSelectedItemPosition(index);

                        // notify is passed down the chain, so the city and area loads report to
                        // their listeners only when the province load did.
                        loadCities(provinces.get(index), notify);
                    }
                });
    }

    private void loadCities(final AreaItem parent, final boolean notify) {
        // The ? placeholder is bound to the parent province's code as a string.
        database.createQuery("city",
                "select distinct(city_code) as _id, name from city, city_text where city_code=code and region_code=?",
                new String[] { parent.getCode().toString() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SqlBrite.Query>() {
                    @Override
                    public void call(SqlBrite.Query event) {
                        List<String> contentList = new ArrayList<>();
                        Cursor cursor = event.run();
                        cities.clear();
                        if (cursor.moveToFirst()) {
                            do {
                                AreaItem item = new AreaItem();
                                item.setCode(cursor.getInt(0));
                                item.setName(cursor.getString(1));
                                contentList.add(item.getName());

                                cities.add(item);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        cityWheel.setData(contentList);
                        int index = getCityInitialIndex();
                        cityWheel.setSelectedItemPosition(index);

                        // Areas are loaded only when the area column exists and the chosen city
                        // position is within the list.
                        if (!areaHidden && cities.size() > index) {
                            loadAreas(cities.get(index), notify);
                        }

                        // Without cities, the province itself is reported as the selected city.
                        if (notify && cityListener != null) {
                            if (cities.size() > 0) {
                                AreaItem item = cities.get(0);
                                cityListener.onAreaSelected(item.getCode(), item.getName());
                            } else {
                                cityListener.onAreaSelected(parent.getCode(), parent.getName());
                            }
                        }
                    }
                });
    }

    private void loadAreas(final AreaItem parent, final boolean notify) {
        if (areaHidden) {
            return;
        }

        // Picks the distinct county codes under the given city code, with their names from
        // city_text.
        database.createQuery("city",
                "select distinct(county_code) as _id, name from city, city_text where county_code=code and city_code==?",
                new String[]{parent.getCode().toString()})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SqlBrite.Query>() {
                    @Override
                    public void call(SqlBrite.Query event) {
                        List<String> contentList = new ArrayList<>();
                        Cursor cursor = event.run();
                        areas.clear();
                        if (cursor.moveToFirst()) {
                            do {
                                AreaItem item = new AreaItem();
                                item.setCode(cursor.getInt(0));
                                item.setName(cursor.getString(1));
                                contentList.add(item.getName());

                                areas.add(item);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        areaWheel.setData(contentList);
                        int index = getAreaInitialIndex();
                        areaWheel.setSelectedItemPosition(index);

                        // The area listener is told about the first area only if the city has at
                        // least one.
                        if (notify && areas.size() > 0 && areaListener != null) {
                            AreaItem item = areas.get(0);
                            areaListener.onAreaSelected(item.getCode(), item.getName());
                        }
                    }
                });
    }

    private void initLayoutParams() {
        itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemLayoutParams.setMargins(5, 5, 5, 5);
        itemLayoutParams.width = 0;
    }

    private void setupWheels(Context context) {
        // Columns sit side by side, sized by the weights given in configureWheel.
        setOrientation(HORIZONTAL);
        this.context = context;

        provinceWheel = new WheelView(context);
        cityWheel = new WheelView(context);
        // Zero width with weights 2 and 3 splits the row 2:3; in a 500 px row the province wheel
        // gets 200 px and the city wheel 300 px.
        configureWheel(provinceWheel, 2);
        configureWheel(cityWheel, 3);

        if (!areaHidden) {
            areaWheel = new WheelView(context);
            configureWheel(areaWheel, 3);
        }
    }

    private void configureWheel(WheelView wheel, float weight) {
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = weight;

        // The text size is given in dp and converted to pixels for the current screen density.
        wheel.setItemTextSize(toPixels(context, TEXT_SIZE_DP));
        wheel.setSelectedItemTextColor(Color.parseColor(TEXT_COLOR));
        wheel.setCurved(true);
        wheel.setLayoutParams(params);

        addView(wheel);
    }

    private void setupListeners() {
        provinceWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, Object item, int index) {
                // Dropping the preset code keeps later loads from jumping back to it.
                selectedProvinceCode = null;
                AreaItem areaItem = provinces.get(index);

                // Reloads cities with notify set, so the city listener also hears about the first
                // city of the new province.
                loadCities(areaItem, true);

                if (provinceListener != null) {
                    provinceListener.onAreaSelected(areaItem.getCode(), areaItem.getName());
                }
            }
        });

        cityWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, Object item, int index) {
                selectedCityCode = null;
                AreaItem areaItem = cities.get(index);

                // Does nothing while the area column is hidden.
                loadAreas(areaItem, true);

                if (cityListener != null) {
                    cityListener.onAreaSelected(areaItem.getCode(), areaItem.getName());
                }
            }
        });

        if (areaWheel != null) {
            areaWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelView wheel, Object item, int index) {
                    selectedAreaCode = null;
                    AreaItem areaItem = areas.get(index);
                    if (areaListener != null) {
                        areaListener.onAreaSelected(areaItem.getCode(), areaItem.getName());
                    }
                }
            });
        }
    }

    @Override
    public Integer getProvince() {
        // Reads the code of the backing item at the wheel's current position.
        return provinces.get(provinceWheel.getCurrentItemPosition()).getCode();
    }

    @Override
    public void setProvince(Integer code) {
        selectedProvinceCode = code;
        // A null code reloads with listeners notified; a given code restores the selection without
        // notifying them.
        loadProvinces(code == null);
    }

    @Override
    public Integer getCity() {
        return cities.get(cityWheel.getCurrentItemPosition()).getCode();
    }

    @Override
    public void setCity(Integer code) {
        // The parent province code is derived by truncating the city code.
        if (code != null) {
            // Example: 110105 / 10000 is 11 in integer division, times 10000 gives 110000.
            selectedProvinceCode = (code / 10000) * 10000;
            selectedCityCode = code;
        }
        // A null code leaves every stored code unchanged before reloading.
        loadProvinces(code == null);
    }

    @Override
    public Integer getArea() {
        // areaWheel is null while the area column is hidden, and then there is no area.
        if (areaWheel == null) {
            return null;
        }
        return areas.get(areaWheel.getCurrentItemPosition()) != null ?
                areas.get(areaWheel.getCurrentItemPosition()).getCode() : null;
    }

    @Override
    public void setArea(Integer code) {
        // The parent province and city codes are derived by truncating the area code.
        if (code != null) {
            // Example: for 110105 the province becomes 110000 and, on the next line, the city
            // becomes 1101 × 100 = 110100.
            this.selectedProvinceCode = (code / 10000) * 10000;
            this.selectedCityCode = (code / 100) * 100;
            this.selectedAreaCode = code;
        }
        loadProvinces(code == null);
    }

    @Override
    public void setAreaSelectedListener(AreaSelectedListener listener) {
        areaListener = listener;
    }

    @Override
    public void setCitySelectedListener(AreaSelectedListener listener) {
        cityListener = listener;
    }

    @Override
    public void setProvinceSelectedListener(AreaSelectedListener listener) {
        provinceListener = listener;
    }

    @Override
    public void hideArea() {
        // Also makes later loadAreas calls return at once.
        areaHidden = true;
        // Removes the area wheel, which exists only if it was added.
        removeView(areaWheel);
    }

    /**
     * Linear search over the loaded provinces; a missing or unmatched code falls back to position
     * 0.
     */
    private int getProvinceInitialIndex() {
        if (selectedProvinceCode != null) {
            for (int i = 0; i < provinces.size(); i++) {
                if (selectedProvinceCode.equals(provinces.get(i).getCode())) {
                    return i;
                }
            }
        }
        return INITIAL_INDEX;
    }

    private int getCityInitialIndex() {
        if (selectedCityCode != null) {
            for (int i = 0; i < cities.size(); i++) {
                if (selectedCityCode.equals(cities.get(i).getCode())) {
                    return i;
                }
            }
        }
        return INITIAL_INDEX;
    }

    private int getAreaInitialIndex() {
        if (selectedAreaCode != null) {
            for (int i = 0; i < areas.size(); i++) {
                if (selectedAreaCode.equals(areas.get(i).getCode())) {
                    return i;
                }
            }
        }
        return INITIAL_INDEX;
    }


    private int toPixels(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; 18 dp at density 2.625 gives
        // 47.25 + 0.5 = 47.75, which becomes 47.
        return (int) (dpValue * scale + 0.5f);
    }
}
