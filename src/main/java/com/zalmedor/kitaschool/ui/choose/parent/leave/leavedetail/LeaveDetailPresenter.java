/*
 * Presenter for the leave detail screen. It holds the injected DataManager, attaches the view
 * through the base class, and on detach cancels any subscription it holds.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class LeaveDetailPresenter extends BasePresenter<LeaveDetailMvpView> {

    private final DataManager mDataMabager;

    private Subscription mSubscription;

    private static final String TAG = "LeaveDetailPresenter";

    @Inject
    public LeaveDetailPresenter(DataManager mDataMabager) {
        this.mDataMabager = mDataMabager;
    }

    @Override
    public void attachView(LeaveDetailMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null check covers the case where no subscription was ever stored before the view
        // detaches.
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
