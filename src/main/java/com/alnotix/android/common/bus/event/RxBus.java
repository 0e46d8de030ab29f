package com.alnotix.android.common.bus.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's one event bus: what is posted reaches every subscriber of toObservable().
 */
public class RxBus {

    private static final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static void post(Object event) {
        bus.onNext(event);
    }

    public static Observable<Object> toObservable() {
        return bus;
    }
}
