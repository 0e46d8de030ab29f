/*
 * Shows three side-by-side wheels that narrow a vehicle choice from an initial-letter group to a
 * make, then to a series. The wheels are filled from the local database through SqlBrite queries
 * whose results arrive on the main thread. Makes load once at construction and are grouped by
 * letter. Series load per make the first time that make is shown and are cached in the make's
 * children list. The fields letterGroups, makes and series hold the lists the wheels show, so
 * wheel positions index into them; the stored makeId and seriesId choose the starting positions
 * after each rebuild.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelVehiclePicker extends LinearLayout implements VehiclePicker {
    private static final float DEFAULT_TEXT_SIZE = 18;

    private static final String TEXT_COLOR = "#353535";

    private Context context;

    private WheelView letterWheel;
    private WheelView makeWheel;
    private WheelView seriesWheel;

    private LayoutParams layoutParams;

    private AreaSelectedListener makeListener;
    private AreaSelectedListener seriesListener;

    /**
     * Requested ids; a user pick on the letter or make wheel clears makeId, and a series pick
     * clears seriesId, so later rebuilds fall back to position 0 instead of jumping back.
     */
    private Integer makeId;
    private Integer seriesId;

    /**
     * Left null in edit mode, where no query runs.
     */
    private BriteDatabase database;

    /**
     * letterGroups holds one item per initial letter whose children are makes; each make's
     * children later hold its series, so the three lists form a tree.
     */
    private List<AreaItem> letterGroups = new ArrayList<>();
    private List<AreaItem> makes = new ArrayList<>();
    private List<AreaItem> series = new ArrayList<>();

    public WheelVehiclePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
        initWheels(context);

        // Edit mode skips database access and listeners, leaving three empty wheels for layout
        // previews.
        if (!isInEditMode()) {
            // Queries run on the io scheduler; each subscription below switches back to the main
            // thread before it touches the wheels.
            database = new SqlBrite.Builder().build().wrapDatabaseHelper(AppInstance.getInstance().getDatabaseHelper(), Schedulers.io());
            loadMakes();
            setWheelListeners();
        }
    }

    private void loadMakes() {
        // makes are grouped by their initial letter (second column)
        final Map<String, AreaItem> groupMap = new HashMap<>();
        String sql = "select * from make";
        database.createQuery("make", sql, new String[]{}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SqlBrite.Query>() {
            @Override
            public void call(SqlBrite.Query query) {
                Cursor cursor = query.run();
                if (cursor.moveToFirst()) {
                    do {
                        Integer id = cursor.getInt(0);
                        String letter = cursor.getString(1);
                        String name = cursor.getString(2);
                        // Example: rows (1,A,Audi), (2,B,BMW), (3,A,Acura) give group A holding
                        // Audi and Acura and group B holding BMW.
                        AreaItem group = groupMap.get(letter);
                        if (group == null) {
                            group = new AreaItem();
                            group.setName(letter);
                            groupMap.put(letter, group);
                        }
                        AreaItem make = new AreaItem();
                        make.setId(id);
                        make.setName(name);
                        group.getChildren().add(make);
                    } while (cursor.moveToNext());
                    // HashMap values come out in no fixed order, so the sort, by AreaItem's
                    // natural order, sets both the letter wheel order and the letterGroups
                    // indexes.
                    letterGroups = new ArrayList<>(groupMap.values());
                    Collections.sort(letterGroups);
                    final List<Object> letters = new ArrayList<>();
                    for (AreaItem group : letterGroups) {
                        letters.add(group.getName());
                    }
                    letterWheel.setData(letters);
                }
                cursor.close();
                // Runs even when there are no rows, in which case updateMakeWheel returns early; a
                // makeId stored by setMake before the query finished is applied here.
                updateMakeWheel(null);
            }
        });
    }

    /**
     * A null index means a rebuild from stored ids, which finds and shows the group holding
     * makeId; a non-null index comes from the letter wheel and is used as is.
     */
    private void updateMakeWheel(Integer index) {
        if (letterGroups.size() == 0) return;

        if (index == null) {
            index = getLetterInitialIndex();
            letterWheel.setSelectedItemPosition(index);
        }
        AreaItem letterGroup = letterGroups.get(index);
        // makes shares the group's child list, so getMake and the make wheel listener index the
        // same items the wheel shows.
        makes = letterGroup.getChildren();
        List<Object> makeList = new ArrayList<>();
        for (AreaItem make : makes) {
            makeList.add(make.getName());
        }

        makeWheel.setData(makeList);
        index = getMakeInitialIndex();
        AreaItem make = makes.get(index);
        makeWheel.setSelectedItemPosition(index);
        // Series are refreshed before the make listener fires, and the listener fires on
        // programmatic rebuilds too, not only on user picks.
        updateSeriesWheel(make);
        if (makeListener != null) {
            makeListener.onAreaSelected(make.getId(), make.getName());
        }
    }

    private void updateSeriesWheel(final AreaItem make) {
        // The make's own list is assigned, not a copy; non-empty means its series are cached, and
        // the query callback later compares it by reference.
        series = make.getChildren();
        if (series.size() > 0) {
            List<Object> seriesList = new ArrayList<>();
            for (AreaItem s : series) {
                seriesList.add(s.getName());
            }
            seriesWheel.setData(seriesList);
            // seriesId survives make changes; if the new make lacks it, index 0 is used.
            int index = getSeriesInitialIndex();
            AreaItem s = series.get(index);
            seriesWheel.setSelectedItemPosition(index);
            if (seriesListener != null) {
                seriesListener.onAreaSelected(s.getId(), s.getName());
            }
        } else {
            // series of this make are not loaded yet: load them and refresh
            String sql = "select * from series where make=?";
            // Only the make still shown refreshes the wheel; a make without series empties it.
            database.createQuery("series", sql, new String[]{make.getId().toString()}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SqlBrite.Query>() {
                @Override
                public void call(SqlBrite.Query query) {
                    Cursor cursor = query.run();
                    // A second query for the same make finds the series already added.
                    if (make.getChildren().isEmpty() && cursor.moveToFirst()) {
                        do {
                            Integer id = cursor.getInt(0);
                            // Column 2 is skipped; the name is read from column 3.
                            String name = cursor.getString(3);
                            if (make != null) {
                                AreaItem seriesItem = new AreaItem();
                                seriesItem.setId(id);
                                seriesItem.setName(name);
                                make.getChildren().add(seriesItem);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    // series is reassigned on every make change, so an identity mismatch marks a
                    // response for a make no longer shown.
                    if (series != make.getChildren()) {
                        return;
                    }
                    if (series.isEmpty()) {
                        seriesWheel.setData(series);
                    } else {
                        // The list is now filled, so the recursive call takes the first branch,
                        // selects a series and notifies the listener.
                        updateSeriesWheel(make);
                    }
                }
            });
        }
    }

    /**
     * Linear scan of every group's makes; returns 0 when makeId is null or absent, so an unknown
     * id falls back to the first letter.
     */
    private int getLetterInitialIndex() {
        if (makeId != null && letterGroups != null) {
            for (int i = 0; i < letterGroups.size(); i++) {
                AreaItem group = letterGroups.get(i);
                for (AreaItem make : group.getChildren()) {
                    if (makeId.equals(make.getId())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup within the current make list, 0 when not found.
     */
    private int getMakeInitialIndex() {
        if (makeId != null && makes != null) {
            for (int i = 0; i < makes.size(); i++) {
                if (makeId.equals(makes.get(i).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup within the current series list, 0 when not found.
     */
    private int getSeriesInitialIndex() {
        if (seriesId != null && series != null) {
            for (int i = 0; i < series.size(); i++) {
                if (seriesId.equals(series.get(i).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void initLayoutParams() {
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        layoutParams.width = 0;
    }

    private void initWheels(Context ctx) {
        setOrientation(LinearLayout.HORIZONTAL);
        // Must be set before configureWheel, which reads it for the dp conversion.
        context = ctx;
        letterWheel = new WheelView(ctx);
        makeWheel = new WheelView(ctx);
        seriesWheel = new WheelView(ctx);

        // Width 0 with weights 1, 2 and 4 splits the row 1/7, 2/7 and 4/7, so a 700 px row gives
        // 100, 200 and 400 px; add order places letter, make and series from left to right.
        configureWheel(letterWheel, 1f);
        configureWheel(makeWheel, 2f);
        configureWheel(seriesWheel, 4f);
    }

    private void configureWheel(WheelView wheel, float weight) {
        LayoutParams wheelParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        wheelParams.weight = weight;
        wheel.setItemTextSize(dipToPx(context, DEFAULT_TEXT_SIZE));
        wheel.setSelectedItemTextColor(Color.parseColor(TEXT_COLOR));
        wheel.setCurved(true);

        wheel.setLayoutParams(wheelParams);
        addView(wheel);
    }

    private void setWheelListeners() {
        letterWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView picker, Object data, int position) {
                // With makeId cleared, updateMakeWheel selects the first make of the new letter
                // rather than searching for the old id.
                makeId = null;
                updateMakeWheel(position);
            }
        });

        makeWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView picker, Object data, int position) {
                makeId = null;
                // position indexes makes, which holds the list currently on the make wheel.
                AreaItem make = makes.get(position);
                updateSeriesWheel(make);
                if (makeListener != null) {
                    makeListener.onAreaSelected(make.getId(), make.getName());
                }
            }
        });

        seriesWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView picker, Object data, int position) {
                // The user's pick clears the stored id; getSeries then reads the wheel.
                seriesId = null;
                AreaItem seriesItem = series.get(position);
                if (seriesListener != null) {
                    seriesListener.onAreaSelected(seriesItem.getId(), seriesItem.getName());
                }
            }
        });
    }

    @Override
    public Integer getMake() {
        // The make on the wheel once makes are shown, else the one asked for.
        return makes.isEmpty() ? makeId : makes.get(makeWheel.getCurrentItemPosition()).getId();
    }

    @Override
    public void setMake(Integer makeId) {
        // If makes have not loaded yet, updateMakeWheel returns early and the load callback
        // applies this id later.
        this.makeId = makeId;
        updateMakeWheel(null);
    }

    @Override
    public Integer getSeries() {
        // Falls back to the stored seriesId while the series list is empty, for example before a
        // make's series have loaded.
        return series.isEmpty() ? seriesId : series.get(seriesWheel.getCurrentItemPosition()).getId();
    }

    @Override
    public void setSeries(final Integer seriesId) {
        // A series id is resolved to its make by a query, so the wheels can move through letter
        // and make to reach it.
        if (seriesId != null) {
            String sql = "select * from series where id=?";
            database.createQuery("series", sql, new String[]{seriesId.toString()}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SqlBrite.Query>() {
                @Override
                public void call(SqlBrite.Query query) {
                    Cursor cursor = query.run();
                    if (cursor.moveToFirst()) {
                        // Column 1 of the series row gives the owning make's id.
                        makeId = cursor.getInt(1);
                        // Ids change only when the row exists; an unknown id leaves both stored
                        // ids as they were, but the wheels are still rebuilt.
                        WheelVehiclePicker.this.seriesId = seriesId;
                    }
                    cursor.close();
                    updateMakeWheel(null);
                }
            });
        } else {
            // With no series requested, the rebuild uses only makeId; if that is null too, the
            // first letter group and its first make are chosen.
            this.seriesId = null;
            updateMakeWheel(null);
        }
    }

    @Override
    public void setMakeSelectedListener(AreaSelectedListener listener) {
        makeListener = listener;
    }

    @Override
    public void setSeriesSelectedListener(AreaSelectedListener listener) {
        seriesListener = listener;
    }

    /**
     * Scales by display density and adds 0.5 so the int cast rounds to nearest: 18 dp at density
     * 2.75 gives 49.5 + 0.5 = 50 px, and at 1.5 gives 27.5, cast to 27.
     */
    private int dipToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
