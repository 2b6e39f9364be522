/*
 * Defines what the pickup-detail screen offers: toolbar setup, the progress dialog, save outcome
 * messages, error-code text, save validation and sending the position socket message.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface ClassroomDetailMvpView extends MvpView {
    void initToolbar();
    void showProgressDialog();
    void stopProgressDialog();
    void showSaveSuccessful(JSONObject jsonObject);
    void showSaveFailed(String code);
    void showError(String code);
    String getMessage(String code);
    boolean validateSave(Integer pickerId, String mUserEmail);
    void sendSocket();
}
