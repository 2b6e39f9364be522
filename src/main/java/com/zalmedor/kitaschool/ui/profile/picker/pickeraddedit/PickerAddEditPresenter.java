/*
 * Creates or edits a picker on the server, with doSave posting to "picker_add" and doUpdate
 * posting to "picker_edit". Each method asks the view to validate first, then shows progress,
 * builds a JSON object from its arguments, passes its text through Fin.encodeData and posts the
 * result as a string body. A response with "success" true goes to showSaveSuccessful, false goes
 * to showSaveFailed with its "error_code", and unreadable responses or network errors go to
 * showError with fixed codes.
 */
package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.ui.base.BasePresenter;
import com.zalmedor.kitaschool.util.Fin;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class PickerAddEditPresenter extends BasePresenter<PickerAddEditMvpView>{
    private final DataManager mDataMabager;
    private Subscription mSubscription;

    /**
     * Used as the request tag, so the networking library can group or cancel this presenter's
     * requests by the class's simple name.
     */
    private static final String TAG = PickerAddEditPresenter.class.getSimpleName();

    @Inject
    public PickerAddEditPresenter(DataManager dataManager){
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(PickerAddEditMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null check allows detaching when no subscription was ever set.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    public void doSave(final Integer apk_login_id,
                       final String email,
                       final String student_id,
                       final String child_id,
                       final String pickerFullName,
                       final String pickerNickName,
                       final String pickerEmail,
                       final String password,
                       final Integer pickerRelation,
                       final Integer pickerIDCardType,
                       final String pickerIDCardNumber,
                       final String pickerPhone,
                       final Integer pickerStatus,
                       final Integer picker_status,
                       final String picker_photo_ktp,
                       final String picker_photo,
                       final Integer picker_gender){
        // Validation comes before the progress dialog, so invalid input returns with no visible
        // change and no request.
        if(!getMvpView().validateSave(pickerFullName,
                pickerNickName,
                pickerEmail,
                password,
                pickerRelation,
                pickerIDCardType,
                pickerIDCardNumber,
                pickerPhone,
                picker_status))return;
        getMvpView().showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is only printed and the request still goes out with the
        // fields added before it.
        try {
                // With org.json, putting a null value removes the key, so null arguments are
                // simply absent from the body rather than sent as null.
                jsonObject.put("apk_login_id", apk_login_id);
                jsonObject.put("email", email);
                jsonObject.put("student_id", student_id);
                jsonObject.put("child_id", child_id);
                jsonObject.put("picker_name", pickerFullName);
                jsonObject.put("picker_gender", picker_gender);
                jsonObject.put("picker_nickname",pickerNickName );
                jsonObject.put("picker_email",pickerEmail );
                jsonObject.put("password", password);
                jsonObject.put("relation", pickerRelation);
                jsonObject.put("picker_identity_type", pickerIDCardType);
                jsonObject.put("picker_identity_number",pickerIDCardNumber );
                jsonObject.put("picker_phone",pickerPhone );
                jsonObject.put("picker_status",pickerStatus );
                jsonObject.put("picker_photo", picker_photo);
                jsonObject.put("picker_photo_ktp", picker_photo_ktp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The posted body is the encoded JSON text, not the JSON object itself.
        String data = Fin.encodeData(jsonObject.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API+"picker_add")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Result", response.toString());
                        try {
                            // getBoolean throws when "success" is missing or not readable as a
                            // boolean; likewise {"success":false} with no "error_code" throws at
                            // getString, and both cases end in showError with the second fixed
                            // code.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                getMvpView().showSaveSuccessful(response);
                            } else {
                                String errorCode = response.getString("error_code");
                                getMvpView().showSaveFailed(errorCode);
                            }
                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The server's error body is only logged; the view gets a fixed code
                        // regardless of the cause.
                        Log.d("err body =====> ", String.valueOf(anError.getErrorBody()));
                        getMvpView().showError("KS_APK_G_1");
                    }
                });

    }

    /**
     * Sends the same fields as doSave minus the picker's email and password, plus
     * picker_apk_login_id and other_people_id, to the edit endpoint, and handles the reply the
     * same way.
     */
    public void doUpdate(final Integer apk_login_id,
                         final String email,
                         final Integer picker_apk_login_id,
                         final Integer other_people_id,
                         final String student_id,
                         final String child_id,
                         final String pickerFullName,
                         final String pickerNickName,
                         final Integer pickerRelation,
                         final Integer pickerIDCardType,
                         final String pickerIDCardNumber,
                         final String pickerPhone,
                         final Integer pickerStatus,
                         final Integer picker_status,
                         final String picker_photo_ktp,
                         final String picker_photo,
                         final Integer picker_gender) {
        // Email and password are not validated here because they are not part of the edit request.
        if (!getMvpView().validateUpdate(
                pickerFullName,
                pickerNickName,
                pickerRelation,
                pickerIDCardType,
                pickerIDCardNumber,
                pickerPhone,
                picker_status))return;
        getMvpView().showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", apk_login_id);
            jsonObject.put("email", email);
            jsonObject.put("picker_apk_login_id", picker_apk_login_id);
            jsonObject.put("other_people_id", other_people_id);
            jsonObject.put("student_id", student_id);
            jsonObject.put("child_id", child_id);
            jsonObject.put("picker_name", pickerFullName);
            jsonObject.put("picker_gender", picker_gender);
            jsonObject.put("picker_nickname", pickerNickName);
            jsonObject.put("relation", pickerRelation);
            jsonObject.put("picker_identity_type", pickerIDCardType);
            jsonObject.put("picker_identity_number", pickerIDCardNumber);
            jsonObject.put("picker_phone", pickerPhone);
            jsonObject.put("picker_status",pickerStatus );
            jsonObject.put("picker_photo", picker_photo);
            jsonObject.put("picker_photo_ktp", picker_photo_ktp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = Fin.encodeData(jsonObject.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API+"picker_edit")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Unlike doSave, the raw response is not logged before it is parsed.
                        try {
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                getMvpView().showSaveSuccessful(response);
                            } else {
                                String errorCode = response.getString("error_code");
                                getMvpView().showSaveFailed(errorCode);
                            }
                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        getMvpView().showError("KS_APK_G_1");
                    }
                });

    }

}
