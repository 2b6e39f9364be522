/*
 * Operations the add-parent presenter calls on its screen: toolbar setup, save validation, showing
 * and stopping a progress dialog, and reporting save success, failure or error codes turned into
 * text by getMessage.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface ParentAddMvpView extends MvpView {
    public void initToolbar();

    public boolean validateSave(String parentName);

    public void showProgressDialog();

    public void stopProgressDialog();

    public void showSaveSuccessful(JSONObject res);

    public void showSaveFailed(String errorCode);

    public void showError(String errorCode, Boolean b);

    public String getMessage(String errorCode);
}
