/*
 * Declares one Retrofit endpoint, GET cos-sign with the bucket as a query parameter, emitting a
 * CosSign.
 */
package com.alnotix.yczs;

import com.alnotix.yczs.model.CosSign;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface YczsService {

    @GET("cos-sign")
    Observable<CosSign> getCosSign(@Query("bucket") String bucket);
}
