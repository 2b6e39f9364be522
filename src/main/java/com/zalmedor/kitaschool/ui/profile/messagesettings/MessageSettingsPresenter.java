/*
 * Presenter for the message settings screen, built by Dagger with a DataManager. attachView passes
 * straight through to BasePresenter, and detachView also drops any Rx subscription it holds.
 */
package com.zalmedor.kitaschool.ui.profile.messagesettings;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class MessageSettingsPresenter extends BasePresenter<MessageSettingsMvpView> {

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public MessageSettingsPresenter(DataManager dataMabager) {
        mDataMabager = dataMabager;
    }

    @Override
    public void attachView(MessageSettingsMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unsubscribes after the base detach, and only when a subscription is held.
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
