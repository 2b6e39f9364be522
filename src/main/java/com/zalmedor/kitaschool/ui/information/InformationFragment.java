/*
 * Loads the current account's information messages once each time the view is created, and lists
 * them. onCreateView wires the RecyclerView to an adapter that starts empty. loadInformation then
 * posts the stored login email and id with page 1 through Retrofit. In the callback it hides the
 * progress bar and shows the rows, the not-found layout or the no-internet layout. Tapping a row
 * starts InformationDetailActivity with that row's data.
 */
package com.zalmedor.kitaschool.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.Information;
import com.zalmedor.kitaschool.data.model.InformationData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.information.infromationdetail.InformationDetailActivity;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab of the information messages sent to this account. A row opens InformationDetailActivity.
 */
public class InformationFragment extends Fragment {
    public static String TITLE = "";

    /**
     * Set in onCreateView before the request starts, so the callbacks can always reach them.
     */
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    /**
     * Created before the request is sent, so the callback always has an adapter to fill.
     */
    private InformationAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment_information, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) view.findViewById(R.id.lyt_no_internet);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        mAdapter = new InformationAdapter();
        recyclerView.setAdapter(mAdapter);

        // Runs on every onCreateView, so recreating the view sends a new request.
        loadInformation();
        return view;
    }

    private void loadInformation() {
        PreferencesHelper mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        JSONObject body_obj = new JSONObject();
        try {
            body_obj.put("email", mPreferencesHelper.getApkLoginEmail());
            body_obj.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            // Only the first page is requested; no later page is fetched here.
            body_obj.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is passed through Fin.encodeData and sent as a text/plain body, not as JSON.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), Fin.encodeData(body_obj.toString()));

        FinService.Creator.newFinService().getInformation(body).enqueue(new Callback<Information>() {
            @Override
            public void onResponse(Call<Information> call, Response<Information> response) {
                // Hidden before any check, in both callbacks, so it never stays visible whatever
                // the outcome.
                progressBar.setVisibility(View.GONE);
                Information information = response.body();
                // A non-2xx status, an empty body, or a body without data all show the no-internet
                // layout, not the not-found one.
                if (!response.isSuccessful() || information == null || information.getData() == null) {
                    lyt_no_internet.setVisibility(View.VISIBLE);
                    return;
                }
                List<InformationData> data = information.getData();
                // The list goes to the adapter even when empty; zero messages gives no rows plus
                // the not-found layout.
                mAdapter.setItems(data);
                if (data.size() < 1) {
                    lyt_not_found.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Information> call, Throwable t) {
                // Covers failures where no usable HTTP response arrived, such as no connection or
                // a reply that could not be converted.
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                lyt_no_internet.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One row per message: the person it is about, its title and its date.
     */
    private class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.ViewHolder> {

        /**
         * Starts empty so getItemCount is 0 until the request returns.
         */
        private List<InformationData> items = new ArrayList<>();

        /**
         * Keeps the caller's list itself, not a copy, and redraws every row.
         */
        void setItems(List<InformationData> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_information, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A new click listener is set on each bind, so a recycled row opens the message it now
            // shows.
            final InformationData data = items.get(position);
            // The name comes from the first entry of the message's detail person list.
            holder.name.setText(data.getDetailPerson().get(0).getName());
            holder.title.setText(data.getTitle());
            holder.date.setText(Fin.formatDate(data.getcreatedAt(), "dd MMM yyyy HH:mm"));
            holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                    intent.putExtra("click_from", "list");
                    // putExtra accepts this object only because InformationData is Serializable or
                    // Parcelable; the detail screen also receives click_from "list".
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView title;
            TextView date;
            LinearLayout lyt_parent;

            ViewHolder(View v) {
                super(v);
                name = (TextView) v.findViewById(R.id.information_name);
                title = (TextView) v.findViewById(R.id.information_title);
                date = (TextView) v.findViewById(R.id.information_date);
                lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
            }
        }
    }
}
