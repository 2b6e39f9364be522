/*
 * Registers a new account. doCreateAccount asks the attached view to check the two passwords,
 * shows progress, and posts a JSON body passed through Fin.encodeData to the create_account
 * endpoint. The JSON reply is routed back to the view. A true success flag hands the whole reply
 * to showCreateAccountSuccessful, and a false one passes the server's error_code to
 * showCreateAccountFailed. An unreadable reply or a failed request reaches showError with a fixed
 * code.
 */
package com.zalmedor.kitaschool.ui.register.createaccount;

import android.os.Build;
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

public class CreateAccountPresenter extends BasePresenter<CreateAccountMvpView> {

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public CreateAccountPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(CreateAccountMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Detaches first, then cancels the held subscription; a null field is skipped.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    public void doCreateAccount(String email, String token, String password, String confirm_password, String imei, String fcmToken) {

        // Validation belongs to the view; when it fails nothing is sent and the progress dialog is
        // never shown.
        if (!getMvpView().validateCreateAccount(password, confirm_password)) {
            return;
        }

        //Dialog Progress
        getMvpView().showProgressDialog();

        // The confirmation password is only checked, not sent, and sdk_api_level carries the
        // device's Android API level. A JSONException while filling the object is only printed,
        // and the request still goes out with the fields put so far.
        JSONObject postDataGroupsObj = new JSONObject();
        try {
            postDataGroupsObj.put("email", email);
            postDataGroupsObj.put("token", token);
            postDataGroupsObj.put("password", password);
            postDataGroupsObj.put("imei", imei);
            postDataGroupsObj.put("sdk_api_level", Build.VERSION.SDK_INT);
            postDataGroupsObj.put("fcm_token", fcmToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postData = Fin.encodeData(postDataGroupsObj.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "create_account")
                .addStringBody(postData)
                .setTag("create_account")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("data register", response.toString());
                        try {
                            // getBoolean throws when success is missing or not a boolean, which
                            // lands in the catch below.
                            boolean success = Boolean.valueOf(response.getBoolean("success"));
                            if (success) {
                                getMvpView().showCreateAccountSuccessful(response);
                            } else {
                                // getString throws when error_code is absent, so a failure reply
                                // without a code also ends in KS_APK_G_2.
                                String errorCode = response.getString("error_code");
                                getMvpView().showCreateAccountFailed(errorCode);
                            }

                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // Failures reported by the networking library map to KS_APK_G_1. This
                        // keeps them apart from KS_APK_G_2, which covers replies that arrived
                        // without the expected fields.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
