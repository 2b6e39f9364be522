/*
 * Sends a JSON payload to the remote API and reports the outcome to the attached ParentAddMvpView.
 * doSave validates through the view, shows a progress dialog, encodes the payload and posts it
 * asynchronously. The response listener then shows success, a server error code or a local error
 * code, and stops the dialog. A view must be attached before doSave runs and while the callbacks
 * arrive, because every step goes through getMvpView().
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd;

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

public class ParentAddPresenter extends BasePresenter<ParentAddMvpView>{
    private static final String TAG = ParentAddPresenter.class.getSimpleName();
    private final DataManager mDataMabager;
    private Subscription mSubscription;

    @Inject
    public ParentAddPresenter(DataManager mDataManager) {
        this.mDataMabager = mDataManager;
    }

    @Override
    public void attachView(ParentAddMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    /**
     * Returns at once, with no dialog and no request, when the view rejects validation; the
     * argument checked is the fixed string "abc", not anything taken from jsonObject.
     */
    public void doSave(JSONObject jsonObject) {
        if (!getMvpView().validateSave("abc")) return;

        getMvpView().showProgressDialog();
        Log.d(TAG, "jsonObject => "+ jsonObject.toString());

        // The whole JSON text is passed through Fin.encodeData, and the result goes out as a raw
        // string body to Fin.ENDPOINT_API + "staff_news_add", tagged with TAG.
        String data = Fin.encodeData(jsonObject.toString());
        Log.d(TAG, "data => "+ data);

        AndroidNetworking.post(Fin.ENDPOINT_API + "staff_news_add")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Result", response.toString());
                        try{
                            // A missing "success" key, or a false result without "error_code",
                            // throws JSONException and ends in the catch, which shows KS_APK_G_2
                            // instead.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                getMvpView().showSaveSuccessful(response);
                            }
                            else {
                                String errorCode = response.getString("error_code");
                                getMvpView().showSaveFailed(errorCode);
                            }
                        }
                        catch (JSONException je) {
                            getMvpView().showError("KS_APK_G_2", false);
                        }
                        // This runs after whichever of the success, failure or parse-error
                        // branches ran, so the dialog is closed on every response.
                        getMvpView().stopProgressDialog();
                    }
                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        // Transport or HTTP failures reach here rather than onResponse and are
                        // shown as KS_APK_G_1.
                        getMvpView().showError("KS_APK_G_1", false);
                        getMvpView().stopProgressDialog();
                    }
                });
    }
}
