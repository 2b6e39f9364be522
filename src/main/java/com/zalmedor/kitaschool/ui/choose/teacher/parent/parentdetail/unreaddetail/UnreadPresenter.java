/*
 * Builds a JSON request from the login and announcement identifiers, encodes it with
 * Fin.encodeData, and posts it as plain text through FinService. The reply goes back to the
 * attached view, and an empty reply body is handled exactly like a network failure.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.model.Unread;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.base.BasePresenter;
import com.zalmedor.kitaschool.util.Fin;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks staff_news_action_list which students' parents have and have not read an announcement.
 */
public class UnreadPresenter extends BasePresenter<UnreadMvpView> {

    private final DataManager mDataManager;

    @Inject
    public UnreadPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    public void loadUnread(int apk_login_id, String email, int staff_news_id, int source, int source_id) {
        // A view must be attached before this is called, because getMvpView() is used at once.
        getMvpView().showProgressBar();
        JSONObject json = new JSONObject();
        // A JSONException is only logged, and the request still goes out with whatever keys were
        // set before it.
        try {
            json.put("apk_login_id", apk_login_id);
            json.put("email", email);
            json.put("staff_news_id", staff_news_id);
            json.put("source", source);
            json.put("source_id", source_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is sent encoded, not as raw JSON, under a text/plain media type.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), Fin.encodeData(json.toString()));
        FinService.Creator.newFinService().getUnread(body).enqueue(new Callback<Unread>() {
            @Override
            public void onResponse(Call<Unread> call, Response<Unread> response) {
                // Retrofit gives a null body for non-2xx replies, so such a reply goes through
                // onFailure with its status code in the message, for example "HTTP 500". The user
                // then sees the no-internet state.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                getMvpView().stopProgressBar();
                getMvpView().showUnread(response.body());
            }

            @Override
            public void onFailure(Call<Unread> call, Throwable t) {
                t.printStackTrace();
                getMvpView().stopProgressBar();
                getMvpView().showNoInternet();
            }
        });
    }
}
