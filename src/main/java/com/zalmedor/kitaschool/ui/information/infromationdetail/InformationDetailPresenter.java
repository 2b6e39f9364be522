/*
 * Presenter for the detail screen; it keeps the injected DataManager and an optional subscription,
 * and attaching adds nothing beyond the base class.
 */
package com.zalmedor.kitaschool.ui.information.infromationdetail;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class InformationDetailPresenter extends BasePresenter<InformationDetailMvpView> {

    private static final String TAG = "InformationDetailPresenter";

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public InformationDetailPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(InformationDetailMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Releases the subscription on detach when one has been set; a null one is skipped.
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
