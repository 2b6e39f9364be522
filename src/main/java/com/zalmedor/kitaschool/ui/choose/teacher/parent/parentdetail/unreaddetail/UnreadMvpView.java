/*
 * Callbacks that UnreadPresenter makes during one load: progress on, progress off, then either the
 * result or a network failure.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail;

import com.zalmedor.kitaschool.data.model.Unread;
import com.zalmedor.kitaschool.ui.base.MvpView;

/**
 * View contract of the read/unread screen.
 */
public interface UnreadMvpView extends MvpView {
    void showProgressBar();

    void stopProgressBar();

    void showUnread(Unread unread);

    void showNoInternet();
}
