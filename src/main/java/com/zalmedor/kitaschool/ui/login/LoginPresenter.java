/*
 * Builds the login request from the view's inputs and turns the server reply into view calls.
 * Nothing is sent when validation fails. Otherwise progress is shown before the request, and
 * exactly one of showLoginSuccessful, showLoginFailed or showError follows once the reply or error
 * arrives.
 */
package com.zalmedor.kitaschool.ui.login;

import android.os.Build;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.injection.ConfigPersistent;
import com.zalmedor.kitaschool.ui.base.BasePresenter;
import com.zalmedor.kitaschool.util.Fin;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validates through the view, posts the encoded credentials to "login" and reports the outcome.
 */
@ConfigPersistent
public class LoginPresenter extends BasePresenter<LoginMvpView> {

    private final DataManager mDataManager;

    @Inject
    public LoginPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    /**
     * imei and fcmToken may be null; org.json's put removes a key given a null value, so such
     * fields are left out of the body.
     */
    public void doLogin(String email, String password, String imei, String fcmToken) {
        if (!getMvpView().validateLogin(email, password)) {
            return;
        }

        getMvpView().showProgressDialog();

        JSONObject credentials = new JSONObject();
        try {
            credentials.put("email", email);
            credentials.put("password", password);
            credentials.put("imei", imei);
            // Sends the running device's Android API level as a number.
            credentials.put("sdk_api_level", Build.VERSION.SDK_INT);
            credentials.put("fcm_token", fcmToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = Fin.encodeData(credentials.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "login")
                .addStringBody(postData)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The whole reply goes to the view on success. A reply without a
                            // boolean success, or a failure without error_code, throws and reports
                            // KS_APK_G_2.
                            if (response.getBoolean("success")) {
                                getMvpView().showLoginSuccessful(response);
                            } else {
                                getMvpView().showLoginFailed(response.getString("error_code"));
                            }
                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Called by AndroidNetworking when the request fails, such as with no
                        // connection or an error response.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
