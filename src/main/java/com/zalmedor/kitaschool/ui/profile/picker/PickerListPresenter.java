/*
 * Presenter for the picker list screen that holds the injected DataManager and an optional Rx
 * subscription. attachView only passes the view to the base presenter, while detachView also
 * unsubscribes the subscription when one is set.
 */
package com.zalmedor.kitaschool.ui.profile.picker;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class PickerListPresenter extends BasePresenter<PickerListMvpView> {

    private static final String TAG = "PickerListPresenter";

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public PickerListPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(PickerListMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null check lets detachView run when no subscription was ever set.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
