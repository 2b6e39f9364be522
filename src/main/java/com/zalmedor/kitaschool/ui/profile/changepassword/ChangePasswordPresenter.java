/*
 * Runs one password change. It asks the view to validate, shows progress, posts the encoded JSON
 * body to the change_password endpoint, and turns the reply into one of the view's outcome calls.
 * No state is kept between calls, and the reply callbacks reach the view through getMvpView when
 * they run.
 */
package com.zalmedor.kitaschool.ui.profile.changepassword;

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

/**
 * Sends the old and the new password of the logged-in account to "change_password".
 */
public class ChangePasswordPresenter extends BasePresenter<ChangePasswordMvpView> {

    private final DataManager mDataManager;

    @Inject
    public ChangePasswordPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    public void doChangePassword(int apkLoginId, String email, String oldPassword, String password,
                                 String repassword) {
        // Invalid input returns before progress is shown or any request is built, so nothing is
        // sent; the view has already marked the bad fields.
        if (!getMvpView().validateChangePassword(oldPassword, password, repassword)) {
            return;
        }

        getMvpView().showProgressDialog();

        // repassword is not put in the body; it is only compared locally during validation.
        JSONObject body = new JSONObject();
        try {
            body.put("apk_login_id", apkLoginId);
            body.put("email", email);
            body.put("old_password", oldPassword);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives the string returned by Fin.encodeData for the serialized JSON, not
        // the raw JSON text.
        String postData = Fin.encodeData(body.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "change_password")
                .addStringBody(postData)
                .setTag("change_password")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // "success" true closes the screen; false passes the server's
                            // "error_code" on. A reply missing either key throws JSONException and
                            // is reported as KS_APK_G_2.
                            if (response.getBoolean("success")) {
                                getMvpView().showChangePasswordSuccessful();
                            } else {
                                getMvpView().showChangePasswordFailed(response.getString("error_code"));
                            }
                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Every transport or HTTP failure is reported as the single local code
                        // KS_APK_G_1.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
