/*
 * Sends a parent's response to a staff news item to the school server and reports the outcome to
 * the attached view. Both request methods follow one flow: show the progress view, build a JSON
 * object from the arguments, pass its text through Fin.encodeData, and POST the result as a raw
 * string body to a path under Fin.ENDPOINT_API. The networking callback then stops the progress
 * view, reads the success flag of the JSON reply and calls the view's save or error methods.
 * attachView must come before either method, since each step calls getMvpView().
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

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

public class TeacherDetailPresenter extends BasePresenter<TeacherDetailMvpView> {

    /**
     * Set as the request tag on both calls, so AndroidNetworking can cancel them together by this
     * tag.
     */
    private static final String TAG = "TeacherDetailPresenter";
    private Subscription mSubscription;
    private final DataManager mDataMabager;

    @Inject
    public TeacherDetailPresenter(DataManager mDataMabager) {
        this.mDataMabager = mDataMabager;
    }

    @Override
    public void attachView(TeacherDetailMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    /**
     * Posts to staff_news_command_add. A reply with success true goes to showSaveSuccessful with
     * the whole reply object; success false hands its error_code to showSaveFailed.
     */
    public void add_command(int apkLoginId, String apkEmail, int staffNewsId, int source, int sourceId, String command) {
        getMvpView().showProgressDialog();

        JSONObject data = new JSONObject();
        // With fixed non-null keys and int or String values these puts do not throw; the catch
        // only satisfies the checked exception.
        try {
            data.put("apk_login_id", apkLoginId);
            data.put("email", apkEmail);
            data.put("staff_news_id", staffNewsId);
            data.put("source", source);
            data.put("source_id", sourceId);
            data.put("command", command);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server receives this encoded text as the body, not the plain JSON.
        String enkrip = Fin.encodeData(data.toString());
        Log.d("data command", enkrip);

        AndroidNetworking.post(Fin.ENDPOINT_API + "staff_news_command_add")
                .addStringBody(enkrip)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        // Stopping the progress view before parsing means any reply that arrives
                        // here closes it, including a malformed one.
                        getMvpView().stopProgressDialog();
                        Log.i("Data Response ", response.toString());

                        try {
                            // A missing or non-boolean success key throws JSONException, as does a
                            // false reply without error_code; each of these ends in showError with
                            // KS_APK_G_2.
                            Boolean status = Boolean.valueOf(response.getBoolean("success"));
                            if (status) getMvpView().showSaveSuccessful(response);
                            else getMvpView().showSaveFailed(response.getString("error_code"));
                        } catch (JSONException jsone) {
                            getMvpView().showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Transport failures and replies that cannot be read as a JSON object
                        // arrive here instead of onResponse.
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }

    /**
     * Posts the same identity fields as add_command, without the text, plus a fixed action of 2,
     * to staff_news_action. Unlike add_command, a successful reply calls nothing on the view
     * beyond stopping the progress view; only success false is reported, through showSaveFailed.
     */
    public void send_ActionStatus(int apkLoginId, String apkEmail, int staffNewsId, int source, int sourceId) {
        getMvpView().showProgressDialog();
        JSONObject data_action = new JSONObject();
        try {
            data_action.put("apk_login_id", apkLoginId);
            data_action.put("email", apkEmail);
            data_action.put("source", source);
            data_action.put("source_id", sourceId);
            data_action.put("staff_news_id", staffNewsId);
            data_action.put("action", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("data ActionStatus_fress", data_action.toString());
        String enkrip = Fin.encodeData(data_action.toString());

        Log.d("data ActionStatus", enkrip);

        AndroidNetworking.post(Fin.ENDPOINT_API + "staff_news_action")
                .addStringBody(enkrip)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);

                        getMvpView().stopProgressDialog();

                        Log.i("Data Response ", response.toString());

                        try {
                            Boolean status = Boolean.valueOf(response.getBoolean("success"));
                            if (status == false) {
                                getMvpView().showSaveFailed(response.getString("error_code"));
                            }
                        } catch (JSONException jsone) {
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
