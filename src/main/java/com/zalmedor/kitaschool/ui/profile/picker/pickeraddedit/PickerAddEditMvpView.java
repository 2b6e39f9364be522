/*
 * Lists what the picker add/edit screen must offer its presenter: a progress dialog, validation
 * that can stop a request, and reporting of success, failure or error. validateUpdate takes no
 * email or password, matching the edit request, which does not send them.
 */
package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import com.zalmedor.kitaschool.ui.base.MvpView;

import org.json.JSONObject;

public interface PickerAddEditMvpView extends MvpView{
    void showProgressDialog();
    void stopProgressDialog();
    /**
     * Returning false makes the presenter return before showing progress or sending anything.
     */
    boolean validateSave(String pickerFullName, String pickerNickNae, String pickerEmail, String password, Integer pickerRelation, Integer pickerIdCardType, String pickerIdCardNumber, String pickerPhone, Integer pickerStatus);
    void showSaveSuccessful(JSONObject respon);
    void showSaveFailed(String errorDefinition);
    void showError(String errorDefinition);
    String getMessage(String errorDefinition);
    void initToolbar();
    boolean validateUpdate(String pickerFullName, String pickerNickNae, Integer pickerRelation, Integer pickerIdCardType, String pickerIdCardNumber, String pickerPhone, Integer pickerStatus);
}
