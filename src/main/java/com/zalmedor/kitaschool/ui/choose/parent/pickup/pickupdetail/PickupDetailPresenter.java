/*
 * Checks a pickup message through the attached view, packs the fields into JSON, encodes them with
 * Fin.encodeData and posts them to the pickup_add endpoint. The JSON reply is routed back to the
 * view. A successful reply goes to showSaveSuccessful and, for some status values on older Android
 * versions, also to sendSocket. A failed reply passes its error_code to showSaveFailed, and
 * network or parse problems map to fixed codes. Every step calls getMvpView(), so a view must be
 * attached before doSave runs.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail;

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

public class PickupDetailPresenter extends BasePresenter<PickupDetailMvpView> {

    private static final String TAG = "PickupDetailPresenter";

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public PickupDetailPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(PickupDetailMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    /**
     * The email, latitude and longitude values are not validated here; only status and message go
     * through validateSave.
     */
    public void doSave(final Integer apk_login_id, String email, final Integer source, final Integer source_id, final Integer account_id, final Integer student_id, final String message, final Integer status, double latitude, double longitude) {
        if (!getMvpView().validateSave(status,message))
            return;

        getMvpView().showProgressDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", apk_login_id);
            jsonObject.put("email", email);
            jsonObject.put("source", source);
            jsonObject.put("source_id", source_id);
            jsonObject.put("account_id", account_id);
            jsonObject.put("student_id", student_id);
            jsonObject.put("message", message);
            jsonObject.put("status", status);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "jsonObject => " + jsonObject.toString());
        // The encoded string, not the JSON text, becomes the raw request body.
        String data = Fin.encodeData(jsonObject.toString());
        Log.d(TAG, "data => " + data);

        AndroidNetworking.post(Fin.ENDPOINT_API + "pickup_add")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or non-boolean success field throws JSONException and ends
                            // in showError with KS_APK_G_2; a missing error_code on failure takes
                            // the same path.
                            Boolean success = response.getBoolean("success");

                            if (success) {
                                getMvpView().showSaveSuccessful(response);
                                // For example, status 1 only reaches showSaveSuccessful, while
                                // status 0, 2 or 3 also calls sendSocket, but only below API level
                                // 26 (Android O).
                                if(status.equals(0) ||status.equals(2) ||status.equals(3)) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                        getMvpView().sendSocket(response);
                                    }
                                }
                                } else {
                                String error_code = response.getString("error_code");
                                getMvpView().showSaveFailed(error_code);
                            }
                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any ANError from the request reports the fixed code KS_APK_G_1 instead
                        // of a server error_code.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }
}
