/*
 * Lists truck body kinds, each with an integer code from 0 to 6 and a display label from app
 * resources. The labels are read through the application instance's base context while the enum
 * class initializes. That context must therefore be ready before the first use of TruckType, and a
 * later language change does not refresh the labels. fromInt maps stored codes back to constants,
 * and toString shows the label.
 */
package com.alnotix.android.common.model;

import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.AppResources;

public enum TruckType {
    NODEFINED(0, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.truck_type_nodefined)),
    OPEN(1, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.truck_type_open)),
    SEMI_CLOSED(2, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.truck_type_semi_closed)),
    ENCLOSED(3, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.truck_type_enclosed)),
    FLAT(4, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.truck_type_flat)),
    SMALL_FLAT(5, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.truck_type_small_flat)),
    TOW(6, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.truck_type_tow));

    private int value;
    private String name;

    private TruckType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(int value) {
        // Changes only the code, not the label, so toString still returns the same text while
        // fromInt now matches the new code.
        this.value = value;
    }

    /**
     * Returns null for any code outside 0 to 6.
     */
    public static TruckType fromInt(int value) {
        for (TruckType t : values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Gives the resource label, so anything that relies on toString, such as string
        // concatenation, shows it. name() keeps the identifier.
        return name;
    }
}
