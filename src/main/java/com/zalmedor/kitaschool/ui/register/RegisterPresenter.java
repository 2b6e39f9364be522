/*
 * Sends the registration email to the server and reports the outcome to the attached
 * RegisterMvpView. doRegister validates through the view, shows progress, and posts the email as a
 * JSON string passed through Fin.encodeData. On reply it calls showRegisterSuccessful,
 * showRegisterFailed with the server's error code, or showError with a local code. The view has to
 * be attached before doRegister runs, because each step goes through getMvpView.
 */
package com.zalmedor.kitaschool.ui.register;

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

public class RegisterPresenter extends BasePresenter<RegisterMvpView> {

    private Subscription mSubscription;
    private final DataManager mDataMabager;

    @Inject
    public RegisterPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(RegisterMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    public void doRegister(String email) {
        // Invalid input ends here, before the progress dialog or any request.
        if (!getMvpView().validateRegister(email)) {
            return;
        }

        getMvpView().showProgressDialog();
        /*Json Post Parameter*/
        JSONObject registerJson = new JSONObject();
        try {
            registerJson.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String registerData = registerJson.toString();
        String registerDataEncode = Fin.encodeData(registerData);

        // The endpoint is Fin.ENDPOINT_API followed by register; the tag lets AndroidNetworking
        // cancel this request by name.
        AndroidNetworking.post(Fin.ENDPOINT_API + "register")
                .addStringBody(registerDataEncode)
                .setTag("register")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or non-boolean success field throws JSONException and is
                            // reported as KS_APK_G_2, and so is a false success that has no
                            // error_code.
                            Boolean register_success = response.getBoolean("success");
                            if (register_success) {
                                getMvpView().showRegisterSuccessful();
                            } else {
                                String ks_code = response.getString("error_code");
                                getMvpView().showRegisterFailed(ks_code);
                            }
                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Any transport or HTTP failure is reported as KS_APK_G_1.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }

}
