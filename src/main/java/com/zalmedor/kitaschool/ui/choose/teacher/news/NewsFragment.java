/*
 * Shows one teacher or staff member's header (photo, name, school, and today's scan-in and
 * scan-out or scheduled work times) above a paged list of news items fetched from the server. The
 * header data is the ChooseData the host activity passed in its intent. onCreateView fills the
 * header, wires NewsListAdapter to a RecyclerView with a PaginationScrollListener and starts
 * loadFirstPage. Later pages arrive through loadMoreItems and loadNextPage, the refresh menu item
 * resets everything through refreshData, and tapping a row's detail button opens
 * NewsDetailActivity. The paging fields are shared by the scroll listener and both Retrofit
 * callbacks, and callnewsApi reads currentPage when it builds each request, so currentPage must
 * hold the wanted page before the call is made.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.news;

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

    private static final String TAG = NewsFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    private NewsListAdapter mAdapter;
    private ProgressBar progressBar;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;
    private FinService finService;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayoutManager mLayoutManager;
    /**
     * Pages are numbered from 1. currentPage is the page that the next or in-flight request asks
     * for.
     */
    private static final int PAGE_START = 1;
    /**
     * isLoading is true from loadMoreItems until loadNextPage's callback ends, and isLastPage is
     * set once the current page reaches TOTAL_PAGES. The scroll listener reads both to decide
     * whether to ask for more.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Overwritten with the page count from every successful response, and 0 until the first one
     * arrives.
     */
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    private PreferencesHelper mPreferencesHelper;
    private ChooseData mChooseData;
    private ImageView mPhoto;
    private TextView mName;
    private TextView mSchoolInfo;
    private TextView mSchoolInfoOther;
    private ImageView mScanInIco;
    private TextView mScanInVal;
    private ImageView mScanOutIco;
    private TextView mScanOutVal;
    private View view;
    public static String TITLE = "";

    public NewsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_teacher_news, container, false);

        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        lyt_not_found = view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = view.findViewById(R.id.lyt_no_internet);

        mPhoto = view.findViewById(R.id.photo);
        mName = view.findViewById(R.id.name);
        mSchoolInfo = view.findViewById(R.id.school_info);
        mSchoolInfoOther = view.findViewById(R.id.school_info_other);
        mScanInIco = view.findViewById(R.id.scan_in_ico);
        mScanInVal = view.findViewById(R.id.scan_in_val);
        mScanOutIco = view.findViewById(R.id.scan_out_ico);
        mScanOutVal = view.findViewById(R.id.scan_out_val);

        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        new DialogFactory();
        mcatLoadingView = DialogFactory.createCatLoadingView(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        // Read from the launching activity's intent under this key. The header code below assumes
        // the extra is present and that its schedule has at least one entry, and it takes all four
        // times from entry 0.
        mChooseData = (ChooseData) getActivity().getIntent()
                .getSerializableExtra("com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity");
        String photo = mChooseData.getPhoto();
        Integer gender = mChooseData.getGender();
        String work_time_in = mChooseData.getSchedule().get(0).getWorkTimeIn();
        String work_time_out = mChooseData.getSchedule().get(0).getWorkTimeOut();
        String scan_in = mChooseData.getSchedule().get(0).getScanIn();
        String scan_out = mChooseData.getSchedule().get(0).getScanOut();

        // A photo file name loads the server image, with the folder chosen by whether source
        // equals 2. Without one, a bundled male placeholder is used for gender 1 and the female
        // one for any other value. Every case is resized to 100x100 and cropped round by
        // CircleTransform.
        if (photo != null && !photo.isEmpty()) {
            String url = "http://media.example/assets/images/";
            if (mChooseData.getSource().equals(2)) {
                url += "teacher/110/";
            } else {
                url += "staff/110/";
            }
            Picasso.with(getActivity().getBaseContext())
                    .load(url + photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(mPhoto);
        } else {
            if (gender.equals(1)) {
                Picasso.with(getActivity().getBaseContext())
                        .load(R.drawable.teacher_staff_male)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(mPhoto);
            } else {
                Picasso.with(getActivity().getBaseContext())
                        .load(R.drawable.teacher_staff_female)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(mPhoto);
            }
        }
        mName.setText(mChooseData.getName());
        mSchoolInfo.setText(mChooseData.getSchoolName());
        mSchoolInfoOther.setText(mChooseData.getSchoolAddress() + ", " + mChooseData.getSchoolPhone());
        // A scan value of "-" means no scan yet, so the scheduled time is shown in pink with the
        // work-hour icon; otherwise the actual scan time is shown in green with the attendance
        // icon. substring(0, 5) keeps HH:mm, so "07:30:00" shows as "07:30", while a "-" schedule
        // time is shown unchanged.
        if (scan_in.equals("-")) {
            mScanInIco.setImageResource(R.drawable.ic_work_hour);
            if (!work_time_in.equals("-")) {
                mScanInVal.setText(work_time_in.substring(0, 5));
            } else {
                mScanInVal.setText(work_time_in);
            }
            mScanInVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanInIco.setImageResource(R.drawable.ic_nav_attendance);
            mScanInVal.setText(scan_in.substring(0, 5));
            mScanInVal.setTextColor(getResources().getColor(R.color.green));
        }
        // Same rule as the scan-in side, applied to scan-out and the scheduled end time.
        if (scan_out.equals("-")) {
            mScanOutIco.setImageResource(R.drawable.ic_work_hour);
            if (!work_time_out.equals("-")) {
                mScanOutVal.setText(work_time_out.substring(0, 5));
            } else {
                mScanOutVal.setText(work_time_out);
            }
            mScanOutVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanOutIco.setImageResource(R.drawable.ic_nav_attendance);
            mScanOutVal.setText(scan_out.substring(0, 5));
            mScanOutVal.setTextColor(getResources().getColor(R.color.green));
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mAdapter = new NewsListAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);

        // loadMoreItems marks loading and advances currentPage before the delayed request, so
        // callnewsApi sends the new page number. isLoading stays true until loadNextPage's
        // callback clears it.
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() { loadNextPage(); }
                }, 1000);
            }

            // These three overrides hand the shared paging fields to the listener, so it can hold
            // off while a page is in flight or once every page is in.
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

        // Must exist before loadFirstPage, which uses it through callnewsApi.
        finService = FinService.Creator.newFinService();

        loadFirstPage();

        // Each row's detail button reports its NewsData here, and the item is passed to
        // NewsDetailActivity under the "data" extra.
        mAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, NewsData obj, int position) {
                Intent mIntent = new Intent(getActivity().getApplicationContext(), NewsDetailActivity.class);
                mIntent.putExtra("data", obj);
                startActivity(mIntent);
            }

        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_choose_parent_news, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh reloads from page 1. Any other item goes to the superclass.
        if (id == R.id.action_refresh) {
            refreshData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests currentPage, which is PAGE_START after creation or refresh, while both the cat
     * dialog and the progress bar are showing. On success it records TOTAL_PAGES, appends the
     * items, then either adds the loading footer or marks the last page. For example, TOTAL_PAGES
     * 3 with page 1 adds a footer, while TOTAL_PAGES 1 sets isLastPage.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        showProgressDialog();
        showProgressBar();
        callnewsApi().enqueue(new Callback<News>() {
            @Override
            public void onResponse(Call<News> call, Response<News> response) {
                // Retrofit gives a null body for a non-success reply. That case is routed to
                // onFailure with the HTTP code as its message, so both paths share one error
                // display.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // An empty result shows the not-found layout but still runs the code below. That
                // code appends nothing and sets isLastPage, since page 1 is not below a
                // TOTAL_PAGES of 0 or 1.
                if (response.body().getTotalData().equals(0)) {
                    showNoData();
                }
                stopProgressDialog();
                stopProgressBar();
                TOTAL_PAGES = response.body().getTotalPage();
                List<NewsData> news = fetchData(response);
                mAdapter.addAll(news);
                if (currentPage < TOTAL_PAGES) {
                    mAdapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<News> call, Throwable t) {
                // Skips all UI work if the fragment's view is already gone when the callback
                // arrives.
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Expects a non-null body, which both callers check before calling.
     */
    private List<NewsData> fetchData(Response<News> response) {
        News news = response.body();
        return news.getData();
    }

    /**
     * Fetches the page that loadMoreItems has already advanced to. The footer is removed before
     * appending so new rows follow the last real row, then it is re-added unless this was the last
     * page. With TOTAL_PAGES 3, page 2 re-adds the footer and page 3 sets isLastPage.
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
                mAdapter.removeLoadingFooter();
                isLoading = false;
                List<NewsData> news = fetchData(response);
                mAdapter.addAll(news);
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
                // Clearing isLoading lets the listener call loadMoreItems again.
                isLoading = false;
                Toast.makeText(getActivity(), getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Resets every paging field and hides both message layouts before emptying the adapter, so
     * loadFirstPage requests page 1 into an empty list.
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
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    /**
     * Shown through the activity's fragment manager with an empty tag.
     */
    public void showProgressDialog() {
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * dismissAllowingStateLoss closes the dialog without throwing when the activity's state is
     * already saved, which can be the case when a network callback arrives late.
     */
    public void stopProgressDialog() {
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    /**
     * Besides the no-internet layout, this shows the KS_APK_G_1 toast through showError, which
     * also dismisses the loading dialog.
     */
    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    public void showError(String message) {
        Toast.makeText(getActivity(), getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps a message code to its string resource, and any unknown code falls back to ks_apk_g_0.
     */
    public String getMessage(String message) {
        switch (message) {
            case "KS_APK_G_1":
                return getString(R.string.ks_apk_g_1);
            case "KS_APK_G_2":
                return getString(R.string.ks_apk_g_2);
            case "KS_SER_1":
                return getString(R.string.ks_ser_1);
            case "KS_SER_4":
                return getString(R.string.ks_ser_4);
            case "KS_SER_5":
                return getString(R.string.ks_ser_5);
            default:
                return getString(R.string.ks_apk_g_0);
        }
    }

    /**
     * Builds the request from the logged-in account stored in preferences, the selected person's
     * source, source id and class id (the class id sent as a string), and currentPage. The JSON
     * text goes through Fin.encodeData and is sent as a text/plain body. A JSONException is only
     * printed, and the request goes out with whatever fields were put before it.
     */
    private Call<News> callnewsApi() {
        JSONObject object = new JSONObject();
        try {
            object.put("email", mPreferencesHelper.getApkLoginEmail());
            object.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            object.put("source", mChooseData.getSource());
            object.put("source_id", mChooseData.getSourceId());
            object.put("class_id", mChooseData.getClassId() + "");
            object.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataObject = Fin.encodeData(object.toString());
        Log.d("get_news", dataObject.toString());
        RequestBody data = RequestBody.create(MediaType.parse("text/plain"), dataObject);
        return finService.getNews(data);
    }

}
