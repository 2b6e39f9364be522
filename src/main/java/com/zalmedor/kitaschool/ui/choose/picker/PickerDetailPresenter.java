/*
 * Sends a pick-up record to the server and passes the reply to the attached view. Each save method
 * checks status and message through validateSave, shows progress, builds a JSON payload, passes
 * its text through Fin.encodeData and posts the result. When the reply has success true, the
 * method reports success, builds a JSON array of recipients for updateListSendLocation, and hands
 * the first returned pick-up to updatePickup as a PickupData. A false success passes on the
 * server's error_code, read failures give KS_APK_G_2, and request failures give KS_APK_G_1. A view
 * must be attached before either save method is called.
 */
package com.zalmedor.kitaschool.ui.choose.picker;

import android.os.Build;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.ui.base.BasePresenter;
import com.zalmedor.kitaschool.util.Fin;
import com.google.gson.Gson;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class PickerDetailPresenter extends BasePresenter<PickerDetailMvpView> {

    private static final String TAG = PickerDetailPresenter.class.getSimpleName();
    /**
     * Held from the constructor; the save methods post through AndroidNetworking directly rather
     * than through it.
     */
    private final DataManager mDataMabager;
    /**
     * Released in detachView when set, so a subscription does not outlive the view.
     */
    private Subscription mSubscription;

    @Inject
    public PickerDetailPresenter(DataManager dataManager) {
        mDataMabager = dataManager;
    }

    @Override
    public void attachView(PickerDetailMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null check covers a presenter that never started a subscription.
        if (mSubscription != null) mSubscription.unsubscribe();
    }


    /**
     * Saves a pick-up for the person in sourceId; the payload's source_id and student_id both
     * carry sourceId.
     */
    public void doSave(final Integer apkLoginId, String email, final Integer source, final Integer sourceId, final Integer accountId, final Integer teacherId, String message, final Integer status, double latitude, double longitude, Integer personType) {
        if (!getMvpView().validateSave(status, message))
            return;

        getMvpView().showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", apkLoginId);
            jsonObject.put("email", email);
            jsonObject.put("source", source);
            jsonObject.put("source_id", sourceId);
            jsonObject.put("account_id", accountId);
            jsonObject.put("student_id", sourceId);
            jsonObject.put("message", message);
            jsonObject.put("status", status);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("person_type", personType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "jsonObject => " + jsonObject.toString());
        // The encoded string, not the raw JSON, becomes the POST body.
        String data = Fin.encodeData(jsonObject.toString());
        Log.d(TAG, "data => " + data);

        // Requests are tagged with TAG so they can be cancelled together by that tag; the listener
        // runs after doSave has returned.
        AndroidNetworking.post(Fin.ENDPOINT_API + "pickup_add")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject responsePP) {
                        Log.d("result pickup", responsePP.toString());
                        try {
                            // A reply without a boolean success field throws here and ends in
                            // KS_APK_G_2.
                            Boolean result = responsePP.getBoolean("success");
                            if (result) {
                                getMvpView().showSaveSuccessful(responsePP);
                                // The socket relay happens only for status 0, 2 or 3, and only
                                // below API level 26; for example, status 1, or status 2 on API
                                // 26, skips sendSocket while the rest still runs.
                                if (status.equals(0) || status.equals(2) || status.equals(3)) {
                                    if (Build.VERSION.SDK_INT < 26) {
                                        getMvpView().sendSocket(responsePP);
                                    }
                                }

                                // Update Ortu
                                JSONArray listHP = new JSONArray();
                                // Copies each parent entry from data.ortu except the one with the
                                // caller's apk_login_id, marking it to ORTU; with ortu ids 5 and 9
                                // and a caller of 5, only 9 is added.
                                for(int i=0; i<responsePP.getJSONObject("data").getJSONArray("ortu").length(); i++){
                                    JSONObject jsonObject = responsePP.getJSONObject("data").getJSONArray("ortu").getJSONObject(i);
                                    if(jsonObject.getInt("apk_login_id") != apkLoginId) {
                                        jsonObject.put("to", "ORTU");
                                        listHP.put(jsonObject);
                                    }
                                }

                                // Update Teacher
                                JSONObject paramHomeroom1 = new JSONObject();
                                JSONObject paramHomeroom2 = new JSONObject();
                                paramHomeroom1.put("to", "TEACHER");
                                paramHomeroom1.put("apk_login_id", responsePP.getJSONObject("data").getString("homeroom_teacher"));
                                paramHomeroom2.put("to", "TEACHER");
                                paramHomeroom2.put("apk_login_id", responsePP.getJSONObject("data").getString("homeroom_teacher2"));
                                listHP.put(paramHomeroom1);
                                listHP.put(paramHomeroom2);

                                getMvpView().updateListSendLocation(listHP.toString());

                                // Only element 0 of data.pickup is used; an empty array throws
                                // JSONException and ends in KS_APK_G_2.
                                getMvpView().updatePickup(new Gson().fromJson(responsePP.getJSONObject("data").getJSONArray("pickup").getJSONObject(0).toString(), PickupData.class));
                            } else {
                                String error_code = responsePP.getString("error_code");
                                getMvpView().showSaveFailed(error_code);
                            }
                        } catch (JSONException e) {
                            // showSaveSuccessful may already have run when a later key is missing,
                            // so the view can receive success followed by KS_APK_G_2.
                            e.printStackTrace();
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Any request failure that AndroidNetworking reports maps to KS_APK_G_1.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }

    /**
     * Saves a pick-up for a child record: person_type is always the string 4, recipients come from
     * data.child_source instead of data.ortu, and no teacher entries or socket relay are added.
     */
    public void doSaveChild(final Integer apkLoginId, String email, final Integer source, final Integer childId, final Integer accountId, final Integer teacherId, String message, final Integer status, double latitude, double longitude) {
        if (!getMvpView().validateSave(status, message))
            return;

        getMvpView().showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", apkLoginId);
            jsonObject.put("email", email);
            jsonObject.put("source", source);
            jsonObject.put("child_id", childId);
            jsonObject.put("person_type", "4");
            jsonObject.put("message", message);
            jsonObject.put("status", status);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same encoding step as doSave; the encoded body is logged.
        String data = Fin.encodeData(jsonObject.toString());

        Log.d("Data Add Picker Child", data);
        AndroidNetworking.post(Fin.ENDPOINT_API + "child_pickup_store")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject responsePP) {
                        Log.d("result pickup", responsePP.toString());
                        try {
                            Boolean result = responsePP.getBoolean("success");
                            if (result) {
                                getMvpView().showSaveSuccessful(responsePP);
                                if (status.equals(0) || status.equals(2) || status.equals(3)) {
                                }

                                // Update Ortu
                                JSONArray listHP = new JSONArray();
                                // Same self-exclusion as in doSave: each child_source entry whose
                                // apk_login_id differs from the caller's is marked ORTU and kept.
                                for(int i=0; i<responsePP.getJSONObject("data").getJSONArray("child_source").length(); i++){
                                    JSONObject jsonObject = responsePP.getJSONObject("data").getJSONArray("child_source").getJSONObject(i);
                                    if(jsonObject.getInt("apk_login_id") != apkLoginId) {
                                        jsonObject.put("to", "ORTU");
                                        listHP.put(jsonObject);
                                    }
                                }

                                getMvpView().updateListSendLocation(listHP.toString());

                                // As in doSave, an empty pickup array ends in KS_APK_G_2.
                                getMvpView().updatePickup(new Gson().fromJson(responsePP.getJSONObject("data").getJSONArray("pickup").getJSONObject(0).toString(), PickupData.class));
                            } else {
                                String error_code = responsePP.getString("error_code");
                                getMvpView().showSaveFailed(error_code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
