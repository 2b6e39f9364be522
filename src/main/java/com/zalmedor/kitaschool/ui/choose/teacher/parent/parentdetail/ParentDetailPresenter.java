/*
 * Sends a new command for a staff news item to the server and reports the outcome to the attached
 * ParentDetailMvpView. add_command shows a progress dialog, builds a JSON body, encodes it with
 * Fin.encodeData and posts it to the staff_news_command_add endpoint. The response callbacks close
 * the dialog and pass either the whole response or an error code to the view. attachView must be
 * called before add_command, since it and both callbacks use getMvpView. detachView unsubscribes
 * mSubscription when it is set.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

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

public class ParentDetailPresenter extends BasePresenter<ParentDetailMvpView> {

    private static final String TAG = "ParentDetailPresenter";

    private final DataManager mDataMabager;

    private Subscription mSubscription;

    @Inject
    public ParentDetailPresenter(DataManager mDataManager) {
        mDataMabager = mDataManager;
    }

    @Override
    public void attachView(ParentDetailMvpView mvpView) {
        super.attachView(mvpView);
    }


    @Override
    public void detachView() {
        super.detachView();
        if (mSubscription != null) mSubscription.unsubscribe();
    }


    /**
     * teacher_id is sent under the key staff_news_id. A JSONException while building the body is
     * only printed, so the request still goes out with the keys put before the failure.
     */
    public void add_command(int apk_login_id, String email, int teacher_id, int source, int source_id, String command){
        getMvpView().showProgressDialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("apk_login_id" , apk_login_id);
            obj.put("email" , email);
            obj.put("staff_news_id" , teacher_id);
            obj.put("source" , source);
            obj.put("source_id" , source_id);
            obj.put("command" , command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("data" , obj.toString());
        String data_encode = Fin.encodeData(obj.toString());
        Log.i("data_encode" , data_encode);
        // The body is the encoded string, not the raw JSON, and the request carries TAG as its
        // tag.
        AndroidNetworking.post(Fin.ENDPOINT_API + "staff_news_command_add")
                .addStringBody(data_encode)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        Log.i("Data Response " , response.toString());
                        // A success flag of true hands the full response to the view, and false
                        // reads error_code and shows it. A missing key or a wrong type lands in
                        // the catch, which shows the exception text instead.
                        String error_code = "";
                        try {
                            getMvpView().stopProgressDialog();
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                getMvpView().showSaveSuccessful(response);
                            } else {
                                error_code = response.getString("error_code");
                                getMvpView().showError(error_code);
                            }
                        } catch (JSONException e) {
                            getMvpView().showError(e.toString());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network failures close the dialog and are reported as KS_APK_G_1.
                        getMvpView().stopProgressDialog();
                        getMvpView().showError("KS_APK_G_1");
                    }
                });
    }

}
