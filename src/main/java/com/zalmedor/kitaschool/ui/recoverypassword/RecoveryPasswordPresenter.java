/*
 * Submits a password-recovery request for the attached view. doRecoveryPassword asks the view to
 * validate and then shows progress. It builds a JSON object of code, email and password, encodes
 * it with Fin.encodeData and POSTs it to the recovery endpoint. The response is turned into a
 * success, failure or error callback on the view. A view must be attached before any call, since
 * each step goes through getMvpView.
 */
package com.zalmedor.kitaschool.ui.recoverypassword;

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

public class RecoveryPasswordPresenter extends BasePresenter<RecoveryPasswordMvpView> {
    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public RecoveryPasswordPresenter(DataManager dataMabager) {
        this.mDataMabager = dataMabager;
    }

    @Override
    public void attachView(RecoveryPasswordMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unsubscribes only when a subscription is set.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    public void doRecoveryPassword(String code, String email, String password, String repassword) {
        // Invalid input returns before the progress dialog opens, so the save button stays
        // enabled.
        if (!getMvpView().validateRecoveryPassword(code, email, password, repassword)) {
            return;
        }

         getMvpView().showProgressDialog();

        JSONObject credentials = new JSONObject();
        try {
            credentials.put("code", code);
            credentials.put("email", email);
            // The repeated password is not sent; it is only checked on the device.
            credentials.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is the encoded string, not the raw JSON text.
        String userParams = Fin.encodeData(credentials.toString());


        // The tag lets pending requests be cancelled by name through the networking library.
        AndroidNetworking.post(Fin.ENDPOINT_API + "recovery_password_store")
                .addStringBody(userParams)
                .setTag("recovery_password")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response missing "success", or a failed one missing "error_code",
                            // throws and is reported as KS_APK_G_2.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                getMvpView().showRecoveryPasswordSuccessful();
                            } else {
                                String error = response.getString("error_code");
                                getMvpView().showRecoveryPasswordFailed(error);
                            }
                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Any transport or HTTP failure is reported to the view as KS_APK_G_1.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
