package com.alnotix.yczs.service;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.alnotix.android.common.model.Book;
import com.alnotix.yczs.ui.MessageHelper;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

/**
 * Pays a book through Alipay and tells the user the answer.
 */
public class BookNavigator {

    @Inject
    public BookNavigator() {
    }

    public void pay(final Activity activity, final Book book) {
        // Alipay's PayTask blocks until the payment ends, so it runs off the main thread.
        Observable.fromCallable(() -> new PayTask(activity).payV2(book.getOrderInfo(), true))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Map<String, String> result) -> MessageHelper.show(activity,
                        "9000".equals(result.get("resultStatus")) ? "支付成功" : "支付未完成：" + result.get("memo")),
                        e -> MessageHelper.show(activity, "支付失败"));
    }
}
