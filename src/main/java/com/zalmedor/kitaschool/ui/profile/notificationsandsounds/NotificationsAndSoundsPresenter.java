/*
 * Presenter for the notifications and sounds screen, constructed by Dagger with a DataManager.
 * attachView defers entirely to BasePresenter, and detachView also releases any Rx subscription it
 * holds.
 */
package com.zalmedor.kitaschool.ui.profile.notificationsandsounds;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class NotificationsAndSoundsPresenter extends BasePresenter<NotificationsAndSoundsMvpView> {

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public NotificationsAndSoundsPresenter(DataManager dataMabager) {
        mDataMabager = dataMabager;
    }

    @Override
    public void attachView(NotificationsAndSoundsMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after the base detach, and only if a subscription is present.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

}
