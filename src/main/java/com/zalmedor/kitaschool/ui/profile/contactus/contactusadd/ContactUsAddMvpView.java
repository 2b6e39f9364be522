/*
 * Contract between ContactUsAddPresenter and its screen. It covers input validation, progress
 * dialog control, the three outcome callbacks and the mapping of error codes to messages.
 */
package com.zalmedor.kitaschool.ui.profile.contactus.contactusadd;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface ContactUsAddMvpView extends MvpView {
    void initToolbar();

    boolean validateSave();

    void showProgressDialog();

    void stopProgressDialog();

    void showSaveSuccessful(JSONObject resultObject);

    void showSaveFailed(String message);

    void showError(String message);

    String getMessage(String string_code);

}
