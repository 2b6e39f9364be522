/*
 * Sends a teacher's pickup decision to the server and reports the outcome to the attached
 * ClassroomDetailMvpView. doSave first lets the view check the status and message. It then shows a
 * progress dialog, packs the fields into a JSON object, runs its text through Fin.encodeData and
 * posts the result as a raw string body to the pickup_add endpoint. The asynchronous listener
 * reads getMvpView() when the reply arrives, not when the request is sent, and routes the result
 * to success, server-failure or error callbacks.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail;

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

public class ClassroomDetailPresenter extends BasePresenter<ClassroomDetailMvpView> {

    private static final String TAG = "ClassroomDetailPresenter";

    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public ClassroomDetailPresenter(DataManager dataMabager) {
        mDataMabager = dataMabager;
    }

    @Override
    public void attachView(ClassroomDetailMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after the base detach and releases a subscription only when one has been stored in
        // mSubscription.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    public void doSave(final Integer approved_by, String email, final Integer source, final Integer source_id, final Integer account_id, final Integer student_id, String message, final Integer status, final Integer apk_login_id) {

        // The view decides validity from status and message; on false nothing is sent and no
        // progress dialog appears.
        if (!getMvpView().validateSave(status, message)) {
            return;
        }

        getMvpView().showProgressDialog();


        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so any null argument is simply
            // absent from the request body.
            jsonObject.put("apk_login_id", apk_login_id);
            jsonObject.put("email", email);
            jsonObject.put("source", source);
            jsonObject.put("source_id", source_id);
            jsonObject.put("account_id", account_id);
            jsonObject.put("student_id", student_id);
            jsonObject.put("approved_by", approved_by);
            jsonObject.put("message", message);
            jsonObject.put("status", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d("Data", jsonObject.toString());
        String dataEncode = Fin.encodeData(jsonObject.toString());
        Log.d("Data", dataEncode);

        AndroidNetworking.post(Fin.ENDPOINT_API + "pickup_add")
                .addStringBody(dataEncode)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws JSONException when success is missing or not a
                            // boolean, which lands in the catch below.
                            Boolean isValid = response.getBoolean("success");
                            if (isValid) {
                                getMvpView().showSaveSuccessful(response);
                                // Only statuses 0, 2 and 3 trigger sendSocket, and only below API
                                // level 26; status 1 never does. Example: status 2 on API 25 calls
                                // it, while the same status on API 26 does not.
                                if ((status.equals(0) || status.equals(2) || status.equals(3)) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    getMvpView().sendSocket();
                                }
                            } else {
                                // A false success must carry error_code; if it is absent,
                                // getString throws and the generic parse error code is shown
                                // instead.
                                String error_code = response.getString("error_code");
                                getMvpView().showSaveFailed(error_code);
                            }

                        } catch (JSONException e) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any failure the networking library reports ends here, with a fixed code
                        // and nothing taken from anError.
                        getMvpView().showError("KS_APK_G_1");

                    }
                });


    }
}
