/*
 * Submits the email verification token. doVerifyEmail has the view validate the token, shows
 * progress, and posts email and token, passed through Fin.encodeData, to verify_register. The
 * outcome is reported through the view. A true success flag calls showVerifyEmailSuccessful, and a
 * false one passes the server's error_code to showVerifyEmailFailed. A reply missing expected
 * fields or a failed request goes to showError with a fixed code.
 */
package com.zalmedor.kitaschool.ui.register.verifyemail;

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

public class VerifyEmailPresenter extends BasePresenter<VerifyEmailMvpView> {

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public VerifyEmailPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(VerifyEmailMvpView verifyEmailMvpView) {
        super.attachView(verifyEmailMvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Detaches first, then cancels the held subscription if one is set.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    public void doVerifyEmail(String email, String token) {

        // An invalid token returns before the dialog appears, so that path needs no dismissal.
        if (!getMvpView().validateVerify(token)) {
            return;
        }

        //Dialog Progress
        getMvpView().showProgressDialog();

        JSONObject postDataGroupsObj = new JSONObject();
        // A JSONException here is only printed; the request is still sent with whatever fields
        // were put.
        try {
            postDataGroupsObj.put("email", email);
            postDataGroupsObj.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postData = Fin.encodeData(postDataGroupsObj.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "verify_register")
                .addStringBody(postData)
                .setTag("verify_register")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws when success is missing or not a boolean, sending
                            // the reply to the catch and KS_APK_G_2.
                            boolean success = Boolean.valueOf(response.getBoolean("success"));
                            if (success) {
                                getMvpView().showVerifyEmailSuccessful();
                            } else {
                                // getString throws if error_code is absent, so such a reply is
                                // reported as KS_APK_G_2 rather than as a server code.
                                String errorCode = response.getString("error_code");
                                getMvpView().showVerifyEmailFailed(errorCode);
                            }

                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // Failures reported by the networking library map to KS_APK_G_1, distinct
                        // from the KS_APK_G_2 used for malformed replies.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
