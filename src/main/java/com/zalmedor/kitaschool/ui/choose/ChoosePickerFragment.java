/*
 * Loads the children this picker account may collect and shows them in a grid. onCreateView binds
 * the state views and the adapter, then calls loadChildren, which posts the stored login email and
 * id through FinService.getChoosePickup. The asynchronous callback hides the progress bar and then
 * shows one of three outcomes: the rows, the not-found view for an empty list, or the no-internet
 * view for a failed call or a response without a usable body. The state views must be bound before
 * loadChildren runs, because its callback writes to them.
 */
package com.zalmedor.kitaschool.ui.choose;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChoosePickup;
import com.zalmedor.kitaschool.data.model.ChoosePickupData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.picker.PickerDetailActivity;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home tab of a picker account: the children it may pick up, as a grid. The adapter lets a tap
 * through only while the child's subscription or trial runs; it then opens PickerDetailActivity.
 */
public class ChoosePickerFragment extends Fragment {
    public static String TITLE = "";

    /**
     * These views are bound in onCreateView and used only inside the network callback. The
     * progress bar is hidden there and never shown from this class.
     */
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private ChoosePickerGridAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment_choose, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) view.findViewById(R.id.lyt_no_internet);

        // Tools.getGridSpanCount supplies the column count for the current activity.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), Tools.getGridSpanCount(getActivity())));
        // The list's own size does not depend on its content, so adding rows does not force a
        // relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        mAdapter = new ChoosePickerGridAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ChoosePickerGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ChoosePickupData obj, int pos) {
                // The whole row object goes over as the extra "chooseData", so ChoosePickupData
                // must be Serializable or Parcelable for this putExtra call to compile.
                Intent intent = new Intent(getActivity(), PickerDetailActivity.class);
                intent.putExtra("chooseData", obj);
                startActivity(intent);
            }
        });

        // This runs last because the callback touches mAdapter and the state views set above.
        loadChildren();
        return view;
    }

    private void loadChildren() {
        PreferencesHelper mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        JSONObject body_obj = new JSONObject();
        try {
            body_obj.put("email", mPreferencesHelper.getApkLoginEmail());
            body_obj.put("apk_login_id", mPreferencesHelper.getApkLoginId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text passes through Fin.encodeData and is sent as a text/plain body, not as
        // application/json.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), Fin.encodeData(body_obj.toString()));

        // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so they may touch views directly.
        FinService.Creator.newFinService().getChoosePickup(body).enqueue(new Callback<ChoosePickup>() {
            @Override
            public void onResponse(Call<ChoosePickup> call, Response<ChoosePickup> response) {
                progressBar.setVisibility(View.GONE);
                // A non-2xx status or an empty body is shown the same way as a lost connection.
                if (!response.isSuccessful() || response.body() == null) {
                    lyt_no_internet.setVisibility(View.VISIBLE);
                    return;
                }
                List<ChoosePickupData> data = response.body().getData();
                mAdapter.addAll(data);
                // The list is handed to the adapter even when it is empty, and only then is the
                // not-found view shown.
                if (data.size() < 1) {
                    lyt_not_found.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ChoosePickup> call, Throwable t) {
                // A transport failure, such as no network or a timeout, leads here and shows the
                // no-internet view.
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                lyt_no_internet.setVisibility(View.VISIBLE);
            }
        });
    }
}
