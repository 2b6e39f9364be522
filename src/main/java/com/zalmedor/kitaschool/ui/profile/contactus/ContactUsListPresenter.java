/*
 * Presenter for the list screen. It keeps the injected DataManager, passes attachView on to
 * BasePresenter, and on detachView cancels mSubscription if one was set.
 */
package com.zalmedor.kitaschool.ui.profile.contactus;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class ContactUsListPresenter extends BasePresenter<ContactUsListMvpView> {
    private final static String TAG = "ContactUsListPresenter";

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public ContactUsListPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(ContactUsListMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null check covers a detach when no subscription was ever assigned.
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
