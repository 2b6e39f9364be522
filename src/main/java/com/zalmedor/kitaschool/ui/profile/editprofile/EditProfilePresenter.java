/*
 * Runs one profile update. It asks the view to validate name and phone, shows progress, posts the
 * encoded JSON body to the edit_profile endpoint, and maps the reply onto one of the view's
 * outcome calls. No state is kept between calls; the callbacks reach the view through getMvpView
 * when the reply arrives.
 */
package com.zalmedor.kitaschool.ui.profile.editprofile;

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
 * Sends the edited name and phone number of the logged-in account to "edit_profile".
 */
public class EditProfilePresenter extends BasePresenter<EditProfileMvpView> {

    private final DataManager mDataManager;

    @Inject
    public EditProfilePresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    /**
     * photo is a Base64 JPEG, or "" to keep the current photo.
     */
    public void doEditProfile(int apkLoginId, String email, String fullName, String phone, String photo) {
        // Invalid input returns before progress is shown or a request is built, so nothing is
        // sent.
        if (!getMvpView().validateEditProfile(fullName, phone)) {
            return;
        }

        getMvpView().showProgressDialog();

        // The photo field is always present, either a Base64 JPEG string or "".
        JSONObject body = new JSONObject();
        try {
            body.put("apk_login_id", apkLoginId);
            body.put("email", email);
            body.put("full_name", fullName);
            body.put("telp", phone);
            body.put("photo", photo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives the string returned by Fin.encodeData for the serialized JSON, not
        // the raw JSON text.
        String postData = Fin.encodeData(body.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "edit_profile")
                .addStringBody(postData)
                .setTag("edit_profile")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // "success" true closes the screen; false forwards the server's
                            // "error_code". A reply missing either key throws JSONException and is
                            // reported as KS_APK_G_2.
                            if (response.getBoolean("success")) {
                                getMvpView().showEditProfileSuccessful();
                            } else {
                                getMvpView().showEditProfileFailed(response.getString("error_code"));
                            }
                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Every transport or HTTP failure is reported as the local code
                        // KS_APK_G_1.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
