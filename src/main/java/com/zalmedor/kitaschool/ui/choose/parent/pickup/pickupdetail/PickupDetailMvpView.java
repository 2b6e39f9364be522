/*
 * Contract the pickup detail presenter drives: showing progress, checking input before a save,
 * reporting success, failure or error codes, and forwarding a saved reply to a socket.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface PickupDetailMvpView extends MvpView {

    void showProgressDialog();

    void stopProgressDialog();

    void initToolbar();

    /**
     * Returning false makes doSave stop before any dialog or request.
     */
    boolean validateSave(Integer status, String message);

    void sendSocket(JSONObject jsonObject);

    void showSaveFailed(String errorCode);

    void showSaveSuccessful(JSONObject jsonObject);

    void showError(String errorCode);

    String getMessage(String errorCode);
}
