/*
 * Lets the presenter control the screen's progress dialog and progress bar and its toolbar, and
 * report a saved response or an error.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface ParentDetailMvpView extends MvpView {
    void showProgressDialog();
    void stopProgressDialog();
    void showProgressBar();
    void stopProgressBar();
    void initToolbar();
    void showSaveSuccessful(JSONObject response);
    void showError(String error);
}
