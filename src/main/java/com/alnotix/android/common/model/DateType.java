/*
 * Lists the kinds of date constraint, each with an integer code and a display label read from app
 * resources. The labels are fetched once, while the enum class initializes, through the
 * application instance's base context. That context must therefore exist before the first use of
 * DateType, and the labels keep the language in effect at that moment. fromInt turns a stored code
 * into a constant, and toString gives its label.
 */
package com.alnotix.android.common.model;

import com.alnotix.android.common.AppInstance;
import com.alnotix.android.common.AppResources;

public enum DateType {
    NODEFINED(0, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.date_type_nodefined)),
    FREE(1, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.date_type_free)),
    ON(2, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.date_type_on)),
    BEFORE(3, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.date_type_before)),
    AFTER(4, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.date_type_after)),
    BETWEEN(5, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.date_type_between)),
    DAYS_OF_BOOKING(6, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.date_type_days_of_booking)),
    DAYS_OF_PICKUP(7, AppInstance.getInstance().getBaseContext().getString(AppResources.Strings.date_type_days_pickup));

    private int value;
    private String name;

    private DateType(int value, String name) {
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
        // Rewrites only the code, not the label, and the change is seen by every holder of the
        // constant and by fromInt.
        this.value = value;
    }

    /**
     * Returns null for any code outside 0 to 7.
     */
    public static DateType fromInt(int value) {
        for (DateType dt : values()) {
            if (dt.getValue() == value) {
                return dt;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Returns the resource label instead of the constant identifier, so anything that relies
        // on toString, such as string concatenation, shows the label. name() still gives the
        // identifier.
        return name;
    }
}
