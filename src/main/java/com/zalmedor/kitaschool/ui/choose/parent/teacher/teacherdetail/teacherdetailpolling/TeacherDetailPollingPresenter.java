/*
 * Sends one polling answer to the server and reports the outcome to the attached view. add_command
 * checks the view's validateSave, shows a progress dialog and packs its arguments into a JSON
 * object. It passes the JSON text through Fin.encodeData and posts the result as the string body
 * to the staff_news_questioner_add endpoint. The asynchronous callback closes the dialog and then
 * calls either showSaveSuccessful or showError.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling;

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

public class TeacherDetailPollingPresenter extends BasePresenter<TeacherDetailPollingMvpView> {
    private static final String TAG = "TeacherDetailPollingPresenter";

    private final DataManager mDataMabager;

    private Subscription mSubscription;

    @Inject
    public TeacherDetailPollingPresenter(DataManager mDataManager) {
        mDataMabager = mDataManager;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unsubscribes a held subscription, if there is one, when the view goes away.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    @Override
    public void attachView(TeacherDetailPollingMvpView mvpView) {
        super.attachView(mvpView);
    }

    public void add_command(int apk_login_id, String email, int staff_news_id, int source, int source_id, String index, String reason) {
        // When validation fails, nothing is sent and no dialog appears.
        if (getMvpView().validateSave()) {
            getMvpView().showProgressDialog();
            JSONObject json = new JSONObject();
            try {
                json.put("apk_login_id", apk_login_id);
                json.put("email", email);
                json.put("staff_news_id", staff_news_id);
                json.put("source", source);
                json.put("source_id", source_id);
                json.put("index", index);
                json.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("data", json.toString());

            String dataEncodeBody = Fin.encodeData(json.toString());
            Log.i("data_encode", dataEncodeBody);
            // Tagging with TAG lets AndroidNetworking find or cancel this request by that tag.
            AndroidNetworking.post(Fin.ENDPOINT_API + "staff_news_questioner_add")
                    .addStringBody(dataEncodeBody)
                    .setTag(TAG)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            System.out.println(response);
                            Log.i("Data Response ", response.toString());
                            try {
                                // Closing the dialog first, inside the try, means it closes even
                                // when the fields read below are missing.
                                getMvpView().stopProgressDialog();
                                Boolean success = response.getBoolean("success");
                                if (success) {
                                    getMvpView().showSaveSuccessful(success);
                                } else {
                                    // A false success reads error_code as a string and hands it
                                    // unchanged to showError.
                                    String error_code = response.getString("error_code");
                                    getMvpView().showError(error_code);
                                }
                            } catch (JSONException e) {
                                // A response without success, or a failed one without error_code,
                                // lands here, and the exception text is shown as the error.
                                getMvpView().showError(e.toString());
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network error closes the dialog and is reported as KS_APK_G_1.
                            getMvpView().stopProgressDialog();
                            getMvpView().showError("KS_APK_G_1");
                        }
                    });
        }
    }
}
