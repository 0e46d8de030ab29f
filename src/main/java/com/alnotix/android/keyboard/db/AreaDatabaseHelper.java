package com.alnotix.android.keyboard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;

/**
 * The city, city_text, make and series tables read by the pickers, filled on first open from the
 * asset areas.txt, whose lines are "table|value|value...".
 */
public class AreaDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    public AreaDatabaseHelper(Context context) {
        super(context, "areas.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table city (region_code integer, city_code integer, county_code integer)");
        db.execSQL("create table city_text (code integer primary key, name text)");
        db.execSQL("create table make (id integer primary key, letter text, name text)");
        db.execSQL("create table series (id integer primary key, make integer, maker text, name text)");
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("areas.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] fields = line.split("\\|");
                String[] values = Arrays.copyOfRange(fields, 1, fields.length);
                db.execSQL("insert into " + fields[0] + " values ("
                        + TextUtils.join(",", Collections.nCopies(values.length, "?")) + ")", values);
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
