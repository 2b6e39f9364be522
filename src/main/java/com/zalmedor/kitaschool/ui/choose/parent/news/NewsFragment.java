/*
 * Shows a parent the chosen student's profile and attendance times at the top, with a paged news
 * list below. onCreateView reads the student record from the host activity's intent, fills the
 * header, wires the RecyclerView with a pagination scroll listener and starts the first page load.
 * Page requests are built by callnewsApi from currentPage. loadFirstPage, loadNextPage and the
 * scroll listener therefore share the paging fields isLoading, isLastPage, TOTAL_PAGES and
 * currentPage. The refresh menu action resets those fields and the adapter, then loads page one
 * again.
 */
package com.zalmedor.kitaschool.ui.choose.parent.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.News;
import com.zalmedor.kitaschool.data.model.NewsData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail.NewsDetailActivity;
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
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {

    private final static String TAG = "NewsFragment";
    public static String TITLE = "";
    /**
     * Page numbers start at 1. currentPage begins here and refreshData resets it here.
     */
    private static final int PAGE_START = 1;
    /**
     * True while a next-page request is pending. The scroll listener reads it through isLoading()
     * so it does not ask for another page meanwhile.
     */
    private boolean isLoading = false;
    /**
     * Set once the response shows the current page is the last one. The scroll listener reads it
     * through isLastPage().
     */
    private boolean isLastPage = false;
    /**
     * Total page count from the latest response. It is 0 until the first page arrives and again
     * after a refresh.
     */
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    public RecyclerView recyclerView;

    private View view;

    private FinService finService;

    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;

    private PreferencesHelper mPreferencesHelper;
    private ChooseData mChooseData;
    private NewsListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private ImageView mPhoto;
    private TextView mName;
    private TextView mSchoolInfo;
    private TextView mSchoolInfoOther;
    private ImageView mScanInIco;
    private TextView mScanInVal;
    private ImageView mScanOutIco;
    private TextView mScanOutVal;
    private Button bottomButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.page_fragment_choose_parent_news, container, false);

        // show menu
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) view.findViewById(R.id.lyt_no_internet);
        mPhoto = (ImageView) view.findViewById(R.id.photo);
        mName = (TextView) view.findViewById(R.id.name);
        mSchoolInfo = (TextView) view.findViewById(R.id.school_info);
        mSchoolInfoOther = (TextView) view.findViewById(R.id.school_info_other);
        mScanInIco = (ImageView) view.findViewById(R.id.scan_in_ico);
        mScanInVal = (TextView) view.findViewById(R.id.scan_in_val);
        mScanOutIco = (ImageView) view.findViewById(R.id.scan_out_ico);
        mScanOutVal = (TextView) view.findViewById(R.id.scan_out_val);

        mProgressDialog = new DialogFactory().createProgressDialog(getActivity(), getString(R.string.loading));
        mcatLoadingView = new DialogFactory().createCatLoadingView(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        // Expects the host activity to have been started with the chosen student's ChooseData
        // under this key, since everything below dereferences it.
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra("com.zalmedor.kitaschool.ui.choose.parent.ParentActivity");

        String photo = mChooseData.getPhoto();
        Integer gender = mChooseData.getGender();
        // Only the first schedule entry is used, so the schedule list needs at least one element.
        String workTimeIn = mChooseData.getSchedule().get(0).getWorkTimeIn();
        String workTimeOut = mChooseData.getSchedule().get(0).getWorkTimeOut();
        String scanIn = mChooseData.getSchedule().get(0).getScanIn();
        String scanOut = mChooseData.getSchedule().get(0).getScanOut();

        // A photo file name from the record is loaded from the server folder. Otherwise a
        // placeholder is shown: gender 1 picks the male drawable and any other value the female
        // one.
        if(photo != null && !photo.isEmpty()) {
            String SCHOOL_STUDENT_PHOTO_FOLDER = "student/110/";
            String URL_SCHOOL_STUDENT_PHOTO = "http://school-portal.example/assets/images/" + SCHOOL_STUDENT_PHOTO_FOLDER;
            Picasso.with(getActivity().getBaseContext()).load(URL_SCHOOL_STUDENT_PHOTO + photo).resize(100, 100).transform(new CircleTransform()).into(mPhoto);
        } else {
            if(gender.equals(1)) {
                Picasso.with(getActivity().getBaseContext()).load(R.drawable.student_male).resize(100, 100).transform(new CircleTransform()).into(mPhoto);
            } else {
                Picasso.with(getActivity().getBaseContext()).load(R.drawable.student_female).resize(100, 100).transform(new CircleTransform()).into(mPhoto);
            }
        }

        mName.setText(mChooseData.getName());
        mSchoolInfo.setText(mChooseData.getSchoolName() + ", " + mChooseData.getClassName());
        mSchoolInfoOther.setText(mChooseData.getSchoolAddress() + ", " + mChooseData.getSchoolPhone());

        // A scan value of "-" means no scan yet. The work-hour icon then shows the expected time
        // in pink, and a real scan shows in green. Times are cut to HH:mm, e.g. "07:15:30" becomes
        // "07:15", so any value other than "-" needs at least five characters.
        if(scanIn.equals("-")) {
            mScanInIco.setImageResource(R.drawable.ic_work_hour);
            if(!workTimeIn.equals("-")) {
                workTimeIn = workTimeIn.substring(0, 5);
                mScanInVal.setText(workTimeIn);
            } else {
                mScanInVal.setText(workTimeIn);
            }
            mScanInVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanInIco.setImageResource(R.drawable.ic_nav_attendance);
            scanIn = scanIn.substring(0, 5);
            mScanInVal.setText(scanIn);
            mScanInVal.setTextColor(getResources().getColor(R.color.green));
        }

        // Same rule for the check-out side, using the scan-out and work-time-out values.
        if(scanOut.equals("-")) {
            mScanOutIco.setImageResource(R.drawable.ic_work_hour);
            if(!workTimeOut.equals("-")) {
                workTimeOut = workTimeOut.substring(0, 5);
                mScanOutVal.setText(workTimeOut);
            } else {
                mScanOutVal.setText(workTimeOut);
            }
            mScanOutVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanOutIco.setImageResource(R.drawable.ic_nav_attendance);
            scanOut = scanOut.substring(0, 5);
            mScanOutVal.setText(scanOut);
            mScanOutVal.setTextColor(getResources().getColor(R.color.green));
        }

        // init fragment
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        mAdapter = new NewsListAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The page number is advanced before the request is built because callnewsApi
                // sends currentPage. loadNextPage's failure path steps it back.
                isLoading = true;
                currentPage += 1;

                // The request starts after a one-second delay on this thread's looper. isLoading
                // is already true during the wait, so the listener sees a load in progress.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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

        // Runs after finService and mAdapter are set above, because the request needs the service
        // and the callbacks add rows to the adapter.
        loadFirstPage();

        mAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, NewsData obj, int pos) {
                Intent intent = new Intent(getActivity().getApplicationContext(), NewsDetailActivity.class);
                // The whole NewsData row is passed under "data", so NewsData must be Serializable
                // or Parcelable for this putExtra overload.
                intent.putExtra("data", obj);
                startActivity(intent);
            }
        });

        // hide button
        bottomButton = (Button) getActivity().findViewById(R.id.bottomButton);
        // The button lives in the host activity's layout, not this fragment's view, which is why
        // it is looked up through getActivity().
        bottomButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_choose_parent_news, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The refresh action is handled here and reported as consumed. Other items go to the
            // superclass.
            case R.id.action_refresh:
                refreshData();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads page one. Both progress indicators are shown until the response or the failure path
     * hides them.
     */
    private void loadFirstPage() {

        Log.d(TAG, "loadFirstPage: ");
        showProgressDialog();
        showProgressBar();

        callnewsApi().enqueue(new Callback<News>() {
            @Override
            public void onResponse(Call<News> call, Response<News> response) {
                // A response without a body, such as an error status, is routed to onFailure with
                // its HTTP code so it gets the same no-internet handling.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }

                // With zero total items the not-found layout is shown, but the rest still runs:
                // the result list is added and the last-page flag is settled.
                if (response.body().getTotalData().equals(0))
                    showNoData();

                stopProgressDialog();
                stopProgressBar();
                TOTAL_PAGES = response.body().getTotalPage();
                List<NewsData> results = fetchData(response);
                mAdapter.addAll(results);

                // Example: with 3 total pages and currentPage 1, a loading footer is appended to
                // mark more pages. With 1 or 0 total pages, isLastPage is set instead.
                if (currentPage < TOTAL_PAGES) mAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<News> call, Throwable t) {
                // Skips all UI work if the fragment's view is already gone, for example after the
                // user left the screen.
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Returns the response's data list as is. The adapter then appends its elements one by one.
     */
    private List<NewsData> fetchData(Response<News> response) {
        List<NewsData> newsData = response.body().getData();
        return newsData;
    }

    /**
     * Loads currentPage, which loadMoreItems has already advanced. The footer left by the previous
     * page is swapped for the new rows.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        callnewsApi().enqueue(new Callback<News>() {
            @Override
            public void onResponse(Call<News> call, Response<News> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                TOTAL_PAGES = response.body().getTotalPage();
                // The old footer is removed before the new rows are appended, so the footer, if
                // re-added, stays the last item.
                mAdapter.removeLoadingFooter();
                isLoading = false;

                List<NewsData> results = fetchData(response);
                mAdapter.addAll(results);

                // Example: at currentPage 3 of 3 the last-page flag is set. At page 2 of 3 a new
                // footer is appended.
                if (currentPage != TOTAL_PAGES) {
                    mAdapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<News> call, Throwable t) {
                if (getView() == null) return;
                t.printStackTrace();
                // Step back to the page that failed so the next scroll requests it again.
                currentPage -= 1;
                isLoading = false;
                Toast.makeText(getActivity(),getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns the paging fields to their initial values so loadFirstPage's footer and last-page
     * logic start over.
     */
    private void refreshData() {
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;

        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);

        stopProgressDialog();
        stopProgressBar();
        // refreshEvents empties the rows and the footer flag, so the reloaded first page starts at
        // row 0.
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    //<editor-fold desc="Process Loading Dialog">
    public void showProgressDialog() {
        // The cat loading view is shown through the activity's fragment manager with an empty tag.
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        // The state-loss-tolerant dismiss lets callbacks that arrive after the activity saved its
        // state close the dialog without throwing.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    //</editor-fold>

    //<editor-fold desc="Internet Toast Message">
    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the progress bar with the no-internet layout and also shows the KS_APK_G_1 message
     * as a toast.
     */
    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);

        showError("KS_APK_G_1");
    }
    //</editor-fold>

    // <editor-fold desc="Error Message">
    public void showError(String errorkey) {
        // Besides the toast, this also dismisses the loading dialog, which is why showNoInternet
        // can rely on it.
        String errorMessage = getMessage(errorkey);

        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps an error code to a string resource. Unknown codes fall back to the generic ks_apk_g_0
     * string.
     */
    public String getMessage(String errorCode) {
        String message = getString(R.string.ks_apk_g_0);

        switch (errorCode) {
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
        }

        return message;
    }
    // </editor-fold>

    private Call<News> callnewsApi() {

        // The body carries the login identity from preferences, the student's source fields and
        // the page number, so every page request reads the current value of currentPage.
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("email", mPreferencesHelper.getApkLoginEmail());
            postParam.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            postParam.put("source", mChooseData.getSource());
            postParam.put("source_id", mChooseData.getSourceId());
            // Concatenating with "" sends class_id as a JSON string rather than a number.
            postParam.put("class_id", mChooseData.getClassId()+"");
            postParam.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is passed through Fin.encodeData and sent as a text/plain body, not as a
        // JSON body.
        String key = Fin.encodeData(postParam.toString());
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), key);

        return finService.getNews(body);
    }
}
