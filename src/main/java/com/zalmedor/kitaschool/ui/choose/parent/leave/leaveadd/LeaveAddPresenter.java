/*
 * Submits a leave request JSON to the permit_add endpoint through AndroidNetworking and reports
 * the outcome to the attached LeaveAddMvpView. doSave first asks the view to validate and then
 * shows the progress dialog. The callback maps success true to showSaveSuccessful, success false
 * to showSaveFailed with the server's error_code, an unreadable reply to KS_APK_G_2 and a network
 * error to KS_APK_G_1.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd;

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

public class LeaveAddPresenter extends BasePresenter<LeaveAddMvpView> {
    private static final String TAG = LeaveAddPresenter.class.getSimpleName();
    private final DataManager mDataManager;

    @Inject
    public LeaveAddPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public void attachView(LeaveAddMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Sends the leave request (login fields, the child's source fields, permit_type, date, desc,
     * photo) to permit_add. Nothing is sent while the form does not validate.
     */
    public void doSave(JSONObject jsonObject) {
        if (!getMvpView().validateSave()) return;

        getMvpView().showProgressDialog();
        Log.d(TAG, "jsonObject => " + jsonObject.toString());

        // The body is the encoded JSON text as a plain string. The tag groups this request under
        // TAG within AndroidNetworking.
        AndroidNetworking.post(Fin.ENDPOINT_API + "permit_add")
                .addStringBody(Fin.encodeData(jsonObject.toString()))
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean and getString throw JSONException when a key is missing
                            // or has the wrong type, which leads to KS_APK_G_2.
                            if (response.getBoolean("success")) {
                                getMvpView().showSaveSuccessful(response);
                            } else {
                                getMvpView().showSaveFailed(response.getString("error_code"));
                            }
                        } catch (JSONException je) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Connection and HTTP failures land here and map to KS_APK_G_1.
                        anError.printStackTrace();
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
