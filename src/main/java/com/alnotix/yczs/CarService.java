package com.alnotix.yczs;

import com.alnotix.android.common.model.Contact;
import com.alnotix.yczs.model.Car;
import com.alnotix.yczs.model.CarStatus;
import com.alnotix.yczs.model.CosSign;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The company's cars on the server; ids are comma-joined where several cars take one step.
 */
public interface CarService {

    @GET("cars")
    Observable<List<Car>> findCars(@Query("offset") int offset, @Query("series") Integer series,
            @Query("start") Integer start, @Query("end") Integer end, @Query("status") CarStatus status);

    @GET("cars/{code}")
    Observable<Car> getCar(@Path("code") Long code);

    @POST("cars")
    Observable<Car> addCar(@Body Car car);

    @POST("cars/dispatch")
    Observable<Void> dispatch(@Query("ids") String ids, @Body Contact contact);

    @POST("cars/pickup")
    Observable<Void> pickUp(@Query("ids") String ids);

    @POST("cars/deliver")
    Observable<Void> deliver(@Query("ids") String ids);

    @DELETE("cars/{id}")
    Observable<Void> delete(@Path("id") String id);

    @POST("cars/{code}/insured")
    Observable<Void> markInsured(@Path("code") String code);

    @GET("cars/cos-sign")
    Observable<CosSign> getCosSign(@Query("bucket") String bucket, @Query("code") Long code);

    @GET("contacts")
    Observable<List<Contact>> findContacts(@Query("q") String text);
}
