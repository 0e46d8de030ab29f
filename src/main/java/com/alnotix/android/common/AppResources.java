package com.alnotix.android.common;

/**
 * The resource ids the library's code names, taken from the app's merged resources.
 */
public class AppResources {

    public static class layout {
    }

    public static class id {
    }

    public static class menu {
    }

    public static class Strings {
        public static final int truck_type_nodefined = R.string.truck_type_nodefined;
        public static final int truck_type_open = R.string.truck_type_open;
        public static final int truck_type_semi_closed = R.string.truck_type_semi_closed;
        public static final int truck_type_enclosed = R.string.truck_type_enclosed;
        public static final int truck_type_flat = R.string.truck_type_flat;
        public static final int truck_type_small_flat = R.string.truck_type_small_flat;
        public static final int truck_type_tow = R.string.truck_type_tow;
        public static final int date_type_nodefined = R.string.date_type_nodefined;
        public static final int date_type_free = R.string.date_type_free;
        public static final int date_type_on = R.string.date_type_on;
        public static final int date_type_before = R.string.date_type_before;
        public static final int date_type_after = R.string.date_type_after;
        public static final int date_type_between = R.string.date_type_between;
        public static final int date_type_days_of_booking = R.string.date_type_days_of_booking;
        public static final int date_type_days_pickup = R.string.date_type_days_pickup;
    }
}
