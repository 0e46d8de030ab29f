package com.alnotix.yczs;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.alnotix.android.common.AppConfig;
import com.alnotix.android.common.model.ShipmentStatus;
import com.alnotix.android.common.service.AccountService;
import com.alnotix.android.common.service.ApiService;
import com.alnotix.android.common.service.CommonService;
import com.alnotix.android.common.service.MemberService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class YczsModule {

    private final YczsApplication app;

    public YczsModule(YczsApplication app) {
        this.app = app;
    }

    @Provides
    SharedPreferences providePreferences() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Provides
    TelephonyManager provideTelephonyManager() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Every call carries the access token of the logged-in member. */
    @Provides @Singleton
    Retrofit provideRetrofit(final SharedPreferences preferences) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String token = preferences.getString("access.token", null);
            Request request = chain.request();
            return chain.proceed(token == null ? request : request.newBuilder().header("Authorization", token).build());
        }).build();
        return new Retrofit.Builder().baseUrl(AppConfig.getServerUrl()).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    @Provides @Singleton
    ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    @Provides @Singleton
    MemberService provideMemberService(Retrofit retrofit) {
        return retrofit.create(MemberService.class);
    }

    @Provides @Singleton
    CommonService provideCommonService(Retrofit retrofit) {
        return retrofit.create(CommonService.class);
    }

    @Provides @Singleton
    CarService provideCarService(Retrofit retrofit) {
        return retrofit.create(CarService.class);
    }

    @Provides @Singleton
    YczsService provideYczsService(Retrofit retrofit) {
        return retrofit.create(YczsService.class);
    }

    @Provides @Singleton
    AccountService provideAccountService(SharedPreferences preferences, ApiService api) {
        return new AccountService(preferences, api);
    }

    @Provides @Singleton
    IWXAPI provideWxApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(app, AppConfig.getWechatAppId(), true);
        api.registerApp(AppConfig.getWechatAppId());
        return api;
    }

    /** Every city code to its name, from the picker database. */
    @Provides @Singleton @Named("cities")
    Map<Integer, String> provideCityNames() {
        Map<Integer, String> cities = new HashMap<>();
        try (Cursor cursor = app.getDatabaseHelper().getReadableDatabase().rawQuery("SELECT code, name FROM city_text", null)) {
            while (cursor.moveToNext()) {
                cities.put(cursor.getInt(0), cursor.getString(1));
            }
        }
        return cities;
    }

    /** A label per status, from the string array in the order of the enum. */
    @Provides @Singleton
    Map<ShipmentStatus, String> provideStatusNames() {
        String[] names = app.getResources().getStringArray(R.array.shipment_status_names);
        Map<ShipmentStatus, String> labels = new HashMap<>();
        for (ShipmentStatus status : ShipmentStatus.values()) {
            labels.put(status, names[status.ordinal()]);
        }
        return labels;
    }

    @Provides
    CosHelper provideCosHelper() {
        return new CosHelper(AppConfig.getCosBucket());
    }

    @Provides
    NumberFormat providePriceFormat() {
        return NumberFormat.getCurrencyInstance(Locale.CHINA);
    }
}
