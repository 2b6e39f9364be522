/*
 * Shows one student's attendance records as a paged list, with a header built from the ChooseData
 * passed in the launching intent under "dataChoose". Page 1 is requested when the screen is
 * created. Later pages are requested when the scroll listener calls loadMoreItems, and each
 * arriving page is appended to RincianAbsensiAdapter behind a loading footer. currentPage,
 * isLoading, isLastPage and TOTAL_PAGES are shared by the scroll listener, the Retrofit callbacks
 * and callSPPApi, which reads currentPage when it builds each request. Refresh resets these fields
 * and bumps mLoadGeneration so that callbacks from earlier requests are ignored.
 */
package com.zalmedor.kitaschool.ui.choose.parent.rincian_absensi;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.RincianAbsensi;
import com.zalmedor.kitaschool.data.model.RincianAbsensiData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.PaginationScrollListener;
import com.roger.catloadinglibrary.CatLoadingView;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RincianAbsensiActivity extends AppCompatActivity {

    // page
    private static final int PAGE_START = 1;
    /**
     * Set by loadMoreItems and cleared when a next-page response or failure arrives, or on
     * refresh; while it is true, the listener is told a load is already pending.
     */
    private boolean isLoading = false;
    /**
     * Set once a response shows the current page is the last one; refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * Taken from getTotalPage on every response; it stays 0 until the first response arrives.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Page number sent in each request body; it is raised before a next-page request and lowered
     * again if that request fails, so the same page is asked for on retry.
     */
    private int currentPage = PAGE_START;
    // Bumped by refreshData so that delayed loads and responses from before it are ignored.
    private int mLoadGeneration = 0;

    public static String TITLE = "";
    private ActionBar actionBar;
    /**
     * Supplies the header text and every id sent in callSPPApi, so it must be read before
     * loadFirstPage builds its request.
     */
    private ChooseData mChooseData;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;
    private RincianAbsensiAdapter mAdapter;
    private ProgressBar progressBar;
    public RecyclerView recyclerView;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;

    // student details
    private ImageView mPhoto;
    private TextView mName;
    private TextView mSchoolInfo;
    private TextView mSchoolInfoOther;

    private LinearLayoutManager mLayoutManager;
    private PreferencesHelper mPreferencesHelper;

    private FinService finService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_parent_rincian_absensi);
        initialize();
        initToolbar();
    }

    private void initialize() {
        // initiate UI
        recyclerView    = (RecyclerView)findViewById(R.id.recyclerView);
        progressBar     = (ProgressBar)findViewById(R.id.progressBar);
        lyt_not_found   = (LinearLayout)findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout)findViewById(R.id.lyt_no_internet);

        mPhoto          = (ImageView)findViewById(R.id.photo);
        mName           = (TextView)findViewById(R.id.name);
        mSchoolInfo     = (TextView)findViewById(R.id.school_info);
        mSchoolInfoOther= (TextView)findViewById(R.id.school_info_other);

        // loading dialogs
        DialogFactory mDialog = new DialogFactory();
        mProgressDialog = mDialog.createProgressDialog(this, getString(R.string.loading));
        mcatLoadingView = mDialog.createCatLoadingView(this, getString(R.string.loading));


        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // The rest of initialize and every request read this object, so the extra is expected on
        // every launch.
        mChooseData        = (ChooseData)getIntent().getSerializableExtra("dataChoose");
        mLayoutManager     = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        mAdapter = new RincianAbsensiAdapter(this);
        mAdapter.setOnItemClickListener(new RincianAbsensiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RincianAbsensiData obj, int pos) {
                //nothing
            }
        });
        recyclerView.setAdapter(mAdapter);

        // The overrides expose the activity's paging fields to the listener. loadMoreItems raises
        // currentPage before the delayed request, so callSPPApi sends the new page number.
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage ++;
                // Captures the generation now; if refreshData runs during the one-second delay,
                // the stale load is dropped, because refreshData has already reset currentPage.
                final int generation = mLoadGeneration;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mLoadGeneration) return;
                        loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        finService = FinService.Creator.newFinService();


        // The call is asynchronous and Retrofit on Android delivers callbacks on the main thread,
        // so the header below is filled before any response is handled.
        loadFirstPage();

        // set Data to layout
        String photo        = mChooseData.getPhoto();
        Integer gender      = mChooseData.getGender();

        // With no photo name, a bundled placeholder is used: gender 1 gets the male drawable and
        // any other value gets the female one.
        if (photo == null || photo.isEmpty()) {
            if (gender.equals(1)) {
                Picasso.with(getBaseContext())
                        .load(R.drawable.student_male)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(mPhoto);
            } else {
                Picasso.with(getBaseContext())
                        .load(R.drawable.student_female)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(mPhoto);
            }
        } else {
            // The stored photo name is appended to this base path; both branches resize to 100 by
            // 100 and crop to a circle.
            String url = "http://school-app.example/assets/images/" + "student/110/";
            Picasso.with(getBaseContext())
                    .load(url+photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(mPhoto);
        }
        mName.setText(mChooseData.getName());
        // Joins the two fields with a comma, so a null field shows as the text "null".
        mSchoolInfo.setText(mChooseData.getSchoolName()+", "+mChooseData.getClassName());
        mSchoolInfoOther.setText(mChooseData.getSchoolAddress()+", "+mChooseData.getSchoolPhone());


    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The Up arrow arrives in onOptionsItemSelected as android.R.id.home and is handled as
        // Back.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.rincian_absensi));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_choose_parent_rincian_absensi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_refresh:
                refreshData();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void loadFirstPage() {
        // Both the modal dialog and the inline bar are shown; every exit path of the callback
        // hides both.
        showProgressDialog();
        showProgressBar();
        final int generation = mLoadGeneration;

        callSPPApi().enqueue(new retrofit2.Callback<RincianAbsensi>() {
            @Override
            public void onResponse(Call<RincianAbsensi> call, Response<RincianAbsensi> response) {
                // A response that belongs to a generation before the last refresh is ignored, so
                // it cannot add rows to the new list.
                if (generation != mLoadGeneration) return;
                // Retrofit leaves the body null for non-success HTTP responses; the list stays
                // empty with no footer, and only a generic message is shown.
                if (response.body() == null) {
                    stopProgressBar();
                    stopProgressDialog();
                    Toast.makeText(getApplicationContext(),getString(R.string.ks_apk_g_0),Toast.LENGTH_LONG).show();
                    return;
                }
                // A total of 0 shows the not-found layout, but the code still goes on to read the
                // page count and add the returned list; a null total skips this check.
                if (response.body().getTotalData()!=null && response.body().getTotalData().equals(0)){
                    showNoData();
                }
                stopProgressDialog();
                stopProgressBar();

                TOTAL_PAGES = response.body().getTotalPage();
                List<RincianAbsensiData> results = fetchData(response);
                mAdapter.addAll(results);

                // Example: with currentPage 1 and TOTAL_PAGES 3, the footer is added and scrolling
                // may load page 2; with TOTAL_PAGES 1, or 0, isLastPage becomes true.
                if (currentPage < TOTAL_PAGES) mAdapter.addLoadingFooter();
                else    isLastPage = true;
            }

            @Override
            public void onFailure(Call<RincianAbsensi> call, Throwable t) {
                if (generation != mLoadGeneration) return;
                // On failure, showNoInternet shows the layout and the toast, and the progress UI
                // is then cleared.
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }

        });
    }

    /**
     * Returns the page's data list exactly as the body holds it.
     */
    private List<RincianAbsensiData> fetchData(Response<RincianAbsensi> response) {

        List<RincianAbsensiData> results = response.body().getData();
        return results;
    }

    private void loadNextPage() {
        Log.d("Rincian Absensi", "loadNextPage: " + currentPage);
        final int generation = mLoadGeneration;
        callSPPApi().enqueue(new retrofit2.Callback<RincianAbsensi>() {
            @Override
            public void onResponse(Call<RincianAbsensi> call, Response<RincianAbsensi> response) {
                if (generation != mLoadGeneration) return;
                if (response.body() == null) {
                    // Undoes the increment from loadMoreItems so the next scroll asks for the same
                    // page; the footer is left in place.
                    currentPage--;
                    isLoading = false;
                    Toast.makeText(getApplicationContext(),getString(R.string.ks_apk_g_0),Toast.LENGTH_LONG).show();
                    return;
                }
                // The footer is removed before appending so it stays the last row once it is
                // re-added.
                TOTAL_PAGES = response.body().getTotalPage();
                mAdapter.removeLoadingFooter();
                isLoading = false;

                List<RincianAbsensiData> results = fetchData(response);
                mAdapter.addAll(results);

                // Example: after page 2 of 3, the footer is re-added; after page 3 of 3,
                // isLastPage becomes true and loading stops.
                if (currentPage != TOTAL_PAGES) mAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<RincianAbsensi> call, Throwable t) {
                if (generation != mLoadGeneration) return;
                t.printStackTrace();
                currentPage--;
                isLoading = false;
                Toast.makeText(getApplicationContext(),getString(R.string.ks_apk_g_1),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Bumping the generation first makes every in-flight callback and delayed load from before
     * this point return early. Paging then restarts at PAGE_START, the status layouts are hidden,
     * and the adapter is refreshed before page 1 is requested again.
     */
    private void refreshData(){
        mLoadGeneration++;
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);

        stopProgressDialog();
        stopProgressBar();
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    public void showProgressDialog(){
        mProgressDialog.show();
    }

    public void stopProgressDialog(){
        mProgressDialog.dismiss();
    }

    public void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar(){
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the inline bar and shows the empty-result layout; the caller still dismisses the
     * dialog.
     */
    private void showNoData(){
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    private void showNoInternet(){
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        // The code passes through getMessage, which maps KS_APK_G_1 to its string resource.
        showError("KS_APK_G_1");
    }

    /**
     * Shows the mapped message and also dismisses the progress dialog.
     */
    public void showError(String code){
        Toast.makeText(getApplicationContext(),getMessage(code),Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps a known error code to its string resource; any unlisted code falls back to ks_apk_g_0.
     */
    public String getMessage(String code){
        String message;
        switch (code){
            case "KS_APK_G_1":
                message = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                message = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                message = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                message = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                message = getString(R.string.ks_ser_5);
                break;
            default:
                message = getString(R.string.ks_apk_g_0);
                break;
        }
        return message;
    }

    /**
     * Builds the request body from the student's ids, the stored login email and id, and the
     * current value of currentPage. A JSONException is only printed, so the request is still sent
     * with whatever fields were added before it. The JSON text goes through Fin.encodeData and is
     * sent as a text/plain body.
     */
    private Call<RincianAbsensi> callSPPApi(){
        JSONObject json = new JSONObject();
        try {
            json.put("account_id",mChooseData.getAccountId());
            json.put("email",mPreferencesHelper.getApkLoginEmail());
            json.put("apk_login_id",mPreferencesHelper.getApkLoginId());
            json.put("source",mChooseData.getSource());
            json.put("source_id",mChooseData.getSourceId());
            json.put("class_id",mChooseData.getClassId());
            json.put("page",currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encodedData = Fin.encodeData(json.toString());
        RequestBody data = RequestBody.create(MediaType.parse("text/plain"), encodedData);
        Log.d("data spp",encodedData);
        return finService.getRincianAbsensi(data);
    }
}
