/*
 * Passes events of any type from posters to subscribers through one shared PublishSubject, with
 * subscribers able to filter by class.
 */
package com.zalmedor.kitaschool.util;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.subjects.PublishSubject;

@Singleton
public class RxEventBus {

    /**
     * A PublishSubject gives subscribers only the events posted after they subscribe.
     */
    private final PublishSubject<Object> mBusSubject = PublishSubject.create();

    @Inject
    public RxEventBus() {
    }

    public void post(Object object) {
        mBusSubject.onNext(object);
    }

    public Observable<Object> observable() {
        return mBusSubject;
    }

    public <T> Observable<T> filteredObservable(Class<T> eventClass) {
        // ofType also passes subclasses of eventClass, already cast.
        return mBusSubject.ofType(eventClass);
    }

}
