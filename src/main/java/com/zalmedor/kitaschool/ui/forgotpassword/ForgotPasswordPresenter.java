/*
 * Checks the email through the view, shows progress, then posts a JSON body holding that email,
 * passed through Fin.encodeData, to the recovery_password endpoint. The reply is read
 * asynchronously and becomes exactly one view call: success, failure with the server's error_code,
 * or an error code when the reply cannot be read or the request fails.
 */
package com.zalmedor.kitaschool.ui.forgotpassword;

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
 * Asks the server to send a recovery code to the given email.
 */
public class ForgotPasswordPresenter extends BasePresenter<ForgotPasswordMvpView> {

    private final DataManager mDataManager;

    @Inject
    public ForgotPasswordPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    /**
     * Returns at once, with no request, when the view rejects the email; otherwise the result
     * always arrives later through a callback.
     */
    public void doForgotPassword(final String email) {
        if (!getMvpView().validateForgotPassword(email)) {
            return;
        }

        getMvpView().showProgressDialog();

        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = Fin.encodeData(body.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "recovery_password")
                .addStringBody(postData)
                .setTag("recovery_password")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply missing a boolean "success", or with success false but no
                        // "error_code", throws JSONException and ends in the KS_APK_G_2 branch.
                        try {
                            if (response.getBoolean("success")) {
                                // Passes on the email the user typed, not any value from the
                                // reply.
                                getMvpView().showForgotPasswordSuccessful(email);
                            } else {
                                getMvpView().showForgotPasswordFailed(response.getString("error_code"));
                            }
                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
