/*
 * Sends the add request to the server and routes the reply to the view. doSave asks the view to
 * validate, shows progress, puts the login id and email into a JSON object, passes its text
 * through Fin.encodeData and posts it to the contact_us_add endpoint. The response listener then
 * calls showSaveSuccessful, showSaveFailed or showError. The view must be attached before doSave
 * runs and stay attached until the reply arrives, because every step and callback goes through
 * getMvpView().
 */
package com.zalmedor.kitaschool.ui.profile.contactus.contactusadd;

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

public class ContactUsAddPresenter extends BasePresenter<ContactUsAddMvpView> {
    private final static String TAG = "ContactUsAddPresenter";
    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public ContactUsAddPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(ContactUsAddMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mSubscription != null) mSubscription.unsubscribe();
    }



    public void doSave(Integer apk_login_id, String email) {
        // Returns before any dialog or request if the view rejects the input.
        if (!getMvpView().validateSave()) {
            return;
        }
        getMvpView().showProgressDialog();
        JSONObject json = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, which these fixed keys
        // and Integer value can't produce.
        try {
            json.put("apk_login_id", apk_login_id);
            json.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag "contact_us_add" lets this request be looked up or cancelled by tag through
        // AndroidNetworking.
        AndroidNetworking.post(Fin.ENDPOINT_API + "contact_us_add")
                .addStringBody(Fin.encodeData(json.toString()))
                .setTag("contact_us_add")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply with success true goes to showSaveSuccessful; otherwise its
                            // error_code string, such as "KS_SER_1", is passed on for getMessage
                            // to translate.
                            if (response.getBoolean("success")) {
                                getMvpView().showSaveSuccessful(response);
                            } else {
                                getMvpView().showSaveFailed(response.getString("error_code"));
                            }
                        } catch (JSONException e) {
                            // Reached when success or error_code is missing from the reply or has
                            // the wrong type.
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Failures the networking library reports for this request all map to the
                        // local code KS_APK_G_1.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
