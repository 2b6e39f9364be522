/*
 * Screen callbacks the news detail presenter can invoke: showing and dismissing progress, and
 * setting up the toolbar.
 */
package com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface NewsDetailMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    void initToolbar();
}
