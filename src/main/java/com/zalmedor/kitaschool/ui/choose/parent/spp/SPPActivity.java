/*
 * Lists one child's fee notices a page at a time and reloads the list after a detail screen
 * closes. currentPage, totalPages and isLoading are shared between loadPage, its callbacks and the
 * PaginationScrollListener, which calls loadMoreItems only when no load is running and the last
 * page has not been reached. loadData resets to page 1 and empties the adapter before loading;
 * loadPage sends the child and login fields plus the page number through one FinService instance.
 * A failed page is rolled back so the next scroll asks for it again. The adapter colours each row
 * by payment state and opens SPPDetailActivity for result.
 */
package com.zalmedor.kitaschool.ui.choose.parent.spp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.SPP;
import com.zalmedor.kitaschool.data.model.SPPData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.parent.spp.spp_detail.SPPDetailActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.PaginationScrollListener;
import com.squareup.picasso.Picasso;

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
 * The chosen child's school-fee notices (payment_notify_list, a page at a time as the list
 * scrolls) under the child's header. A tap opens SPPDetailActivity with the notice as "data"; the
 * list reloads when that screen closes, since a confirmed payment changes the notice's status.
 */
public class SPPActivity extends AppCompatActivity {
    /**
     * onActivityResult checks for this code to know that a detail screen has closed.
     */
    private static final int REQUEST_DETAIL = 1;

    private ChooseData mChooseData;
    private PreferencesHelper mPreferencesHelper;
    private FinService finService;
    private SPPListAdapter mAdapter;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    /**
     * Pages are numbered from 1. totalPages stays 0 until the first reply arrives, so isLastPage
     * (1 >= 0) is true and blocks scroll loads until then.
     */
    private int currentPage = 1;
    private int totalPages = 0;
    /**
     * This is set true at the start of loadPage and false in both callbacks, which stops the
     * scroll listener from firing overlapping requests.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fee list shows the same child header and list views as the attendance details.
        setContentView(R.layout.activity_choose_parent_rincian_absensi);

        mChooseData = (ChooseData) getIntent().getSerializableExtra("dataChoose");
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // One service instance is created here and reused for every page request.
        finService = FinService.Creator.newFinService();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new SPPListAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // The page number goes up before the request. The callbacks put it back if the
                // load fails.
                currentPage++;
                loadPage();
            }

            @Override
            public int getTotalPageCount() {
                return totalPages;
            }

            @Override
            public boolean isLastPage() {
                // For example, with totalPages 3, scrolling loads pages 2 and 3; at currentPage 3
                // this returns true and loading stops.
                return currentPage >= totalPages;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        fillHeader();
        initToolbar();
        loadData();
    }

    private void fillHeader() {
        ImageView photoView = (ImageView) findViewById(R.id.photo);
        String photo = mChooseData.getPhoto();
        if (photo == null || photo.isEmpty()) {
            Picasso.with(getBaseContext())
                    .load(mChooseData.getGender().equals(1) ? R.drawable.student_male : R.drawable.student_female)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(photoView);
        } else {
            Picasso.with(getBaseContext())
                    .load(Fin.BASE_URL_IMG + "student/110/" + photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(photoView);
        }
        ((TextView) findViewById(R.id.name)).setText(mChooseData.getName());
        ((TextView) findViewById(R.id.school_info)).setText(mChooseData.getSchoolName() + ", " + mChooseData.getClassName());
        ((TextView) findViewById(R.id.school_info_other)).setText(mChooseData.getSchoolAddress() + ", " + mChooseData.getSchoolPhone());
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.pembayaran));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads, including a plain back press, so the list always reflects what
        // the detail screen may have changed.
        if (requestCode == REQUEST_DETAIL) loadData();
    }

    private void loadData() {
        currentPage = 1;
        // The activity clears the adapter's list directly, so a reload replaces the rows instead
        // of appending to them.
        mAdapter.items.clear();
        mAdapter.notifyDataSetChanged();
        loadPage();
    }

    private void loadPage() {
        isLoading = true;
        // Both error views are hidden for every page so a stale message does not stay above newly
        // loaded rows.
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        JSONObject json = new JSONObject();
        try {
            json.put("account_id", mChooseData.getAccountId());
            json.put("email", mPreferencesHelper.getApkLoginEmail());
            json.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            json.put("source", mChooseData.getSource());
            json.put("source_id", mChooseData.getSourceId());
            json.put("class_id", mChooseData.getClassId());
            // The server returns the page named by currentPage, which the scroll listener has
            // already advanced.
            json.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), Fin.encodeData(json.toString()));
        finService.getSPP(body).enqueue(new Callback<SPP>() {
            @Override
            public void onResponse(Call<SPP> call, Response<SPP> response) {
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                if (response.body() == null) {
                    // For example, if page 3 fails, currentPage drops back to 2 and the next
                    // scroll requests page 3 again. Page 1 is never decremented.
                    if (currentPage > 1) currentPage--;
                    Toast.makeText(getApplicationContext(), getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
                    return;
                }
                // The total is refreshed from every reply, and isLastPage reads it.
                totalPages = response.body().getTotalPage();
                mAdapter.items.addAll(response.body().getData());
                mAdapter.notifyDataSetChanged();
                // The not-found view appears only when no row has loaded at all, not when a later
                // page comes back empty.
                if (mAdapter.items.isEmpty()) lyt_not_found.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<SPP> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                // This applies the same rollback as an empty body, but also shows the no-internet
                // view.
                if (currentPage > 1) currentPage--;
                progressBar.setVisibility(View.GONE);
                lyt_no_internet.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * One row a notice: name, status with the due date (coloured as on the detail screen), and
     * the amount.
     */
    private class SPPListAdapter extends RecyclerView.Adapter<SPPListAdapter.ViewHolder> {
        /**
         * This list belongs to the adapter but is filled and cleared by the activity, which then
         * calls notifyDataSetChanged.
         */
        private final List<SPPData> items = new ArrayList<>();

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title, date, detail;
            final ImageView image;

            ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                date = (TextView) itemView.findViewById(R.id.date);
                detail = (TextView) itemView.findViewById(R.id.detail);
                image = (ImageView) itemView.findViewById(R.id.image);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_parent_rincian_absen, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final SPPData spp = items.get(position);
            holder.title.setText(spp.getPayment_name());
            // The amount is formatted by Fin.getIndonesianCurrency with an "Rp. " prefix.
            holder.detail.setText("Rp. " + Fin.getIndonesianCurrency(spp.getPayment_nominal()));
            holder.image.setImageResource(R.drawable.ic_money);
            String due = Fin.toDateString(spp.getPayment_due_date());
            // Any status other than "0" counts as paid. Status "0" with a non-null confirm_by
            // counts as confirmed, and anything else is unpaid. Each state has its own label and
            // colour.
            if (!spp.getStatus().equals("0")) {
                holder.date.setText(getString(R.string.paid) + ", " + due);
                holder.date.setTextColor(Color.parseColor("#10ce23"));
            } else if (spp.getConfirm_by() != null) {
                holder.date.setText(getString(R.string.confirmed) + ", " + due);
                holder.date.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                holder.date.setText(getString(R.string.unpaid) + ", " + due);
                holder.date.setTextColor(Color.parseColor("#EA1E63"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), SPPDetailActivity.class);
                    // The notice object is sent as the extra "data". Starting for REQUEST_DETAIL
                    // makes closing the detail screen reload this list.
                    intent.putExtra("data", spp);
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
