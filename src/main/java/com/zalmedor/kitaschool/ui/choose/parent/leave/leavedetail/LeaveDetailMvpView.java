/*
 * View contract the leave detail presenter uses to show or hide a progress dialog and to set up
 * the toolbar.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface LeaveDetailMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    void initToolbar();
}
