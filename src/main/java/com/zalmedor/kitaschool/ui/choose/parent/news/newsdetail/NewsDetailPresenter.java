/*
 * Presenter for the news detail screen, built by injection with a DataManager. It leaves holding
 * the view to BasePresenter and adds only subscription cleanup on detach.
 */
package com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class NewsDetailPresenter extends BasePresenter<NewsDetailMvpView> {

    private static final String TAG = "NewsDetailPresenter";

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public NewsDetailPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(NewsDetailMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels the held subscription when one is set and skips a null one.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

}
