/*
 * Presenter for the parent screen. It keeps the DataManager it is built with, and on detach it
 * unsubscribes the stored Rx subscription if one is set.
 */
package com.zalmedor.kitaschool.ui.choose.parent;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class ParentPresenter extends BasePresenter<ParentMvpView>{
    private final DataManager mDataMabager;
    
    private Subscription mSubscription;
    
    @Inject
    public ParentPresenter(DataManager mDataManager){this.mDataMabager = mDataManager;}
    
    @Override
    public void attachView(ParentMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
