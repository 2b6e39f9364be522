/*
 * Presenter for TeacherMvpView that keeps the DataManager passed to its injected constructor.
 * Attaching defers to BasePresenter, and detaching also unsubscribes mSubscription when it is set,
 * which ends any Rx work still running.
 */
package com.zalmedor.kitaschool.ui.choose.teacher;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class TeacherPresenter extends BasePresenter<TeacherMvpView> {

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public TeacherPresenter(DataManager mDataMabager) {
        this.mDataMabager = mDataMabager;
    }

    @Override
    public void attachView(TeacherMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
