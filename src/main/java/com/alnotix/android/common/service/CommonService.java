/*
 * Declares the two payment lookups for a shipment, both keyed by its id in the path: the booking
 * and the pay order.
 */
package com.alnotix.android.common.service;

import com.alnotix.android.common.model.Book;
import com.alnotix.android.common.model.WxpayResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface CommonService {

    @GET("shipments/{id}/book")
    Observable<Book> getBook(@Path("id") Long shipmentId);

    @GET("shipments/{id}/wxpay")
    Observable<WxpayResponse> getWxpayResponse(@Path("id") Long shipmentId);
}
