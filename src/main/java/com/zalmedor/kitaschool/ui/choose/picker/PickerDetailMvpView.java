/*
 * Callbacks the pick-up presenter drives: progress and error display, save outcomes, socket
 * relays, and the recipient list and pick-up record taken from a saved reply.
 */
package com.zalmedor.kitaschool.ui.choose.picker;

import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface PickerDetailMvpView extends MvpView {
    void initToolbar();

    void showProgressDialog();

    void stopProgressDialog();

    void showError(String errorCode);

    /**
     * Returning false makes the presenter's save methods return before any request is sent or
     * progress is shown.
     */
    boolean validateSave(Integer status, String message);

    void showSaveSuccessful(JSONObject json);

    void showSaveFailed(String errorCode);

    String getMessage(String erroCode);

    void sendSocket(JSONObject json);

    void updateListSendLocation(String listBodyParam);

    void updatePickup(PickupData pickup);

    void sendSocketChild(JSONObject json);
}
