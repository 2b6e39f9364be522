package com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

/**
 * View contract of the leave request form: validation, a progress dialog, and result messages
 * looked up by error code.
 */
public interface LeaveAddMvpView extends MvpView {
    void initToolbar();

    boolean validateSave();

    void showProgressDialog();

    void stopProgressDialog();

    void showSaveSuccessful(JSONObject response);

    void showSaveFailed(String errorCode);

    void showError(String errorCode);

    String getMessage(String errorCode);
}
