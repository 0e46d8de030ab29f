/*
 * Re-exports the resource ids that the library's screens name, grouped in nested classes: layout,
 * id and menu keep lowercase names, while string ids sit under Strings. Each constant is a static
 * final int assigned from the field of R with the same name. Code therefore writes
 * AppResources.layout.fragment_license rather than naming R directly. A constant only compiles if
 * the matching resource exists under that name.
 */
package com.alnotix.android.common;

/**
 * The resource ids the library's code names, taken from the app's merged resources.
 */
public class AppResources {

    /**
     * Layouts the screens inflate; LicenseFragment inflates fragment_license once for each licence
     * image it shows.
     */
    public static class layout {
        public static final int activity_regist = R.layout.activity_regist;
        public static final int activity_driver = R.layout.activity_driver;
        public static final int activity_license = R.layout.activity_license;
        public static final int fragment_license = R.layout.fragment_license;
        public static final int activity_offer = R.layout.activity_offer;
    }

    /**
     * View ids looked up inside those layouts. LicenseFragment finds license_image in
     * fragment_license and puts the click handler, the downloaded image and the picked image on
     * it. Any new view that library code must find needs its id added here under the same name as
     * the resource.
     */
    public static class id {
        public static final int regist_form = R.id.regist_form;
        public static final int regist_progress = R.id.regist_progress;
        public static final int phone = R.id.phone;
        public static final int password = R.id.password;
        public static final int verify_code = R.id.verify_code;
        public static final int send_verify_code = R.id.send_verify_code;
        public static final int user_agreed = R.id.user_agreed;
        public static final int company_group = R.id.company_group;
        public static final int company = R.id.company;
        public static final int tips = R.id.tips;
        public static final int user_agreement_link = R.id.user_agreement_link;
        public static final int sign_up_button = R.id.sign_up_button;
        public static final int action_login = R.id.action_login;
        public static final int account_name = R.id.account_name;
        public static final int driver_name = R.id.driver_name;
        public static final int car_number = R.id.car_number;
        public static final int auth_form = R.id.auth_form;
        public static final int auth_progress = R.id.auth_progress;
        public static final int jiuyuan_types = R.id.jiuyuan_types;
        public static final int update_driver_info = R.id.update_driver_info;
        public static final int tow = R.id.tow;
        public static final int battery = R.id.battery;
        public static final int tire = R.id.tire;
        public static final int gas = R.id.gas;
        public static final int lockout = R.id.lockout;
        public static final int quick_fix = R.id.quick_fix;
        public static final int done_all = R.id.done_all;
        public static final int edit = R.id.edit;
        public static final int driving_license = R.id.driving_license;
        public static final int vehicle_license = R.id.vehicle_license;
        public static final int truck_front = R.id.truck_front;
        public static final int license_image = R.id.license_image;
        public static final int dummy = R.id.dummy;
        public static final int start_city = R.id.start_city;
        public static final int end_city = R.id.end_city;
        public static final int space_number = R.id.space_number;
        public static final int price = R.id.price;
        public static final int days = R.id.days;
        public static final int truck_type = R.id.truck_type;
        public static final int offer_form = R.id.offer_form;
        public static final int offer_progress = R.id.offer_progress;
        public static final int space_number_layout = R.id.space_number_layout;
        public static final int save_offer = R.id.save_offer;
    }

    /**
     * Holds the single menu resource the library names.
     */
    public static class menu {
        public static final int menu_regist = R.menu.menu_regist;
    }

    /**
     * String ids. The truck_type_* and date_type_* entries form two sets of labels, each starting
     * with a nodefined entry, and they are followed by two standalone texts.
     */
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
        public static final int send_verify_code = R.string.send_verify_code;
        public static final int random_waiting = R.string.random_waiting;
    }
}
