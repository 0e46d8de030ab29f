/*
 * Declares the Retrofit endpoints for login, password, registration, shipments, carriers, offers,
 * the driver profile, licence images and location. Each path is relative to the configured base
 * URL. Most return RxJava Observables that run when subscribed; updateLocation alone returns a
 * Call, which its caller executes. Form-encoded calls send @Field pairs, and the rest send
 * converted bodies or raw image bytes.
 */
package com.alnotix.android.common.service;

import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.Id;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.Offer;
import com.alnotix.android.common.model.Shipment;
import com.alnotix.android.common.model.Site;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The server calls of the library's screens.
 */
public interface ApiService {

    /** Answers the member, with the access token in the "Authorization" header. */
    @FormUrlEncoded
    @POST("login")
    Observable<Response<Member>> login(@Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @PUT("member/password")
    Observable<Void> changePassword(@Field("password") String password);

    @POST("verify-codes")
    Observable<Void> sendVerifyCode(@Query("site") Site site, @Body Member member);

    @POST("members")
    Observable<Void> regist(@Query("code") String code, @Body Member member);

    @GET("shipments")
    Observable<List<Shipment>> getShipments();

    @GET("carriers")
    Observable<List<Member>> getCarriers();

    @GET("offers")
    Observable<List<Offer>> getMyOffers();

    /**
     * Answers only the new id, not the saved offer.
     */
    @POST("offers")
    Observable<Id> saveOffer(@Body Offer offer);

    @GET("driver")
    Observable<Driver> getDriver();

    @POST("driver")
    Observable<Id> saveDriver(@Body Driver driver);

    @POST("drivers/{userId}/verification")
    Observable<Void> requestVerification(@Path("userId") Long userId, @Body Driver driver);

    /**
     * Returns the raw body; LicenseFragment decodes it into a Bitmap and treats an error as
     * meaning there is no image yet.
     */
    @GET("drivers/{driverId}/licenses/{name}")
    Observable<ResponseBody> getLicenseImage(@Path("driverId") Long driverId, @Path("name") String name);

    /** Answers the path of the stored image. */
    @PUT("drivers/{driverId}/licenses/{name}")
    Observable<String> uploadLicenseImage(@Path("driverId") Long driverId, @Path("name") String name, @Body RequestBody image);

    /**
     * Returns a Call rather than an Observable, so the caller chooses whether to execute it
     * synchronously or enqueue it.
     */
    @FormUrlEncoded
    @POST("location")
    Call<Void> updateLocation(@Field("id") Integer id, @Field("address") String address, @Field("location") String location);
}
