/*
 * Operations the detail presenter can ask its screen to perform: toolbar setup, exit, progress
 * dialog and back handling.
 */
package com.zalmedor.kitaschool.ui.information.infromationdetail;

import com.zalmedor.kitaschool.ui.base.MvpView;

public interface InformationDetailMvpView extends MvpView {
    public void initToolbar();
    public void doExitApp();
    public void showProgressDialog();
    public void stopProgressDialog();
    public void doClickBackToolbar();
}
