/*
 * Shows one child's leave records to a parent: onCreateView fills a header card from the
 * ChooseData in the host activity's intent, sets up a paged RecyclerView backed by
 * LeaveListAdapter, and requests page 1. Every page is fetched through callLeaveApi, which sends
 * stored login values, the child's source fields and currentPage. The scroll listener,
 * loadFirstPage, loadNextPage and refreshData share isLoading, isLastPage, TOTAL_PAGES and
 * currentPage, and currentPage must hold the wanted page before callLeaveApi runs. The refresh
 * menu item, or a RESULT_OK from the add screen, resets this state and reloads from page 1.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.zalmedor.kitaschool.data.model.Leave;
import com.zalmedor.kitaschool.data.model.LeaveData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd.LeaveAddActivity;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail.LeaveDetailActivity;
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

public class LeaveFragment extends Fragment {

    private static final String TAG = LeaveFragment.class.getSimpleName();

    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;

    private LeaveListAdapter mAdapter;
    private View view;
    public RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    private ProgressBar progressBar;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;

    private static final int PAGE_START = 1;
    /**
     * True from loadMoreItems until loadNextPage's callback returns, whether it succeeds or fails;
     * the scroll listener reads it through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Set once the page just loaded is the last one; only refreshData clears it.
     */
    private boolean isLastPage = false;
    /**
     * Page count from the most recent response; 0 until the first page has arrived.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Page number that the next callLeaveApi call puts in its body; it starts at PAGE_START, which
     * is 1.
     */
    private int currentPage = PAGE_START;

    private FinService finService;

    private PreferencesHelper mPreferencesHelper;
    /**
     * Request code for LeaveAddActivity, which onActivityResult matches.
     */
    private static final int REQUEST_TOKEN = 1;

    private ImageView mPhoto;
    private TextView mName;
    private TextView mSchoolInfo;
    private TextView mSchoolInfoOther;
    private ImageView mScanInIco;
    private TextView mScanInVal;
    private ImageView mScanOutIco;
    private TextView mScanOutVal;

    private ChooseData mChooseData;

    private Button bottomButton;

    public static String TITLE = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_parent_leave, container, false);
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

        DialogFactory df = new DialogFactory();
        mProgressDialog = df.createProgressDialog(getActivity(), getString(R.string.loading));

        df = new DialogFactory();
        mcatLoadingView = df.createCatLoadingView(getActivity(), getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        /*Intent*/
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra("com.zalmedor.kitaschool.ui.choose.parent.ParentActivity");

        /*Fill view*/
        String photo = mChooseData.getPhoto();
        Integer gender = mChooseData.getGender();
        // Only the first schedule entry is shown, so the schedule must have at least one entry.
        String workTimeIn = mChooseData.getSchedule().get(0).getWorkTimeIn();
        String workTimeOut = mChooseData.getSchedule().get(0).getWorkTimeOut();
        String scanIn = mChooseData.getSchedule().get(0).getScanIn();
        String scanOut = mChooseData.getSchedule().get(0).getScanOut();

        // A non-empty photo name is appended to a fixed base path. Otherwise a bundled placeholder
        // is used: gender 1 picks the male image and any other value the female one.
        if (photo != null && !photo.isEmpty()) {
            String url = "http://photos.example/assets/images/" + "student/110/";
            Picasso.with(getActivity().getBaseContext())
                    .load(url + photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(mPhoto);

        } else {
            if (gender.equals(1))
                Picasso.with(getActivity().getBaseContext())
                        .load(R.drawable.student_male)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(mPhoto);
            else
                Picasso.with(getActivity().getBaseContext())
                        .load(R.drawable.student_female)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(mPhoto);
        }

        mName.setText(mChooseData.getName());
        mSchoolInfo.setText(mChooseData.getSchoolName() + ", " + mChooseData.getClassName());
        mSchoolInfoOther.setText(mChooseData.getSchoolAddress() + ", " + mChooseData.getSchoolPhone());

        // "-" marks a missing scan-in, so the planned work time is shown in pink with the
        // work-hour icon; otherwise the real scan is shown in green. substring(0, 5) keeps "07:15"
        // from "07:15:00", so any value other than "-" needs at least five characters.
        if (scanIn.equals("-")) {
            mScanInIco.setImageResource(R.drawable.ic_work_hour);
            if (!workTimeIn.equals("-")) mScanInVal.setText(workTimeIn.substring(0, 5));
            else mScanInVal.setText(workTimeIn);
            mScanInVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanInIco.setImageResource(R.drawable.ic_nav_attendance);
            mScanInVal.setText(scanIn.substring(0, 5));
            mScanInVal.setTextColor(getResources().getColor(R.color.green));
        }

        // Same rule as scan-in, applied to the scan-out time and its planned work time.
        if (scanOut.equals("-")) {
            mScanOutIco.setImageResource(R.drawable.ic_work_hour);
            if (!workTimeOut.equals("-")) mScanOutVal.setText(workTimeOut.substring(0, 5));
            else mScanOutVal.setText(workTimeOut);
            mScanOutVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanOutIco.setImageResource(R.drawable.ic_nav_attendance);
            mScanOutVal.setText(scanOut.substring(0, 5));
            mScanOutVal.setTextColor(getResources().getColor(R.color.green));
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        mAdapter = new LeaveListAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Setting isLoading first keeps isLoading() true for the whole one-second delay
                // and the request, until loadNextPage's callback clears it.
                isLoading = true;
                // currentPage moves forward before the request is built because callLeaveApi reads
                // it; a failure in loadNextPage moves it back.
                currentPage += 1;

                // load the next page after a one-second delay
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

        // finService must exist before loadFirstPage, since callLeaveApi calls it.
        finService = FinService.Creator.newFinService();

        loadFirstPage();

        // A tap on a row's detail button opens LeaveDetailActivity with that row's LeaveData under
        // "data".
        mAdapter.setOnItemClickListener(new LeaveListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LeaveData data, int position) {
                Intent intent = new Intent(getActivity().getApplicationContext(), LeaveDetailActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });

        // The button belongs to the host activity's layout, not to this fragment's view, and stays
        // hidden while this page is shown.
        bottomButton = getActivity().findViewById(R.id.bottomButton);
        bottomButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_choose_parent_leave, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads from page 1. Add opens LeaveAddActivity with the child's ChooseData and
        // expects its result in onActivityResult.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshData();
                return true;
            case R.id.action_add:
                Intent intent = new Intent(getActivity().getApplicationContext(), LeaveAddActivity.class);
                intent.putExtra("data", mChooseData);
                startActivityForResult(intent, REQUEST_TOKEN);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TOKEN:
                // Only RESULT_OK reloads; a cancelled add screen leaves the list as it is.
                if (resultCode == Activity.RESULT_OK) {
                    refreshData();
                }
                break;
        }
    }

    /**
     * Shows both the loading dialog and the progress bar, then requests currentPage, which is 1
     * here both at start and after refreshData.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");

        showProgressDialog();
        showProgressBar();
        callLeaveApi().enqueue(new Callback<Leave>() {
            @Override
            public void onResponse(Call<Leave> call, Response<Leave> response) {
                // Got data. Send it to adapter
                if (response.body() == null) {
                    // A response without a body, such as a non-2xx status, goes to onFailure with
                    // its status code, so it shows the no-internet layout just as a network error
                    // would.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }

                // With zero records the not-found layout is shown, but the code still goes on to
                // add this page's rows and settle the footer.
                if (response.body().getTotalData().equals(0)) {
                    showNoData();
                }

                stopProgressDialog();
                stopProgressBar();
                // Example: TOTAL_PAGES 3 with currentPage 1 gives 1 < 3, so a footer row is added;
                // TOTAL_PAGES 1 sets isLastPage and adds no footer.
                TOTAL_PAGES = response.body().getTotalPage();
                List<LeaveData> results = fetchData(response);
                mAdapter.addAll(results);
                if (currentPage < TOTAL_PAGES) mAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Leave> call, Throwable t) {
                // A null view means the fragment's layout is already gone, so no UI is touched.
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Callers have already checked that the body is non-null; the returned list must also be
     * non-null because addAll iterates over it.
     */
    private List<LeaveData> fetchData(Response<Leave> response) {
        Leave leave = response.body();
        List<LeaveData> leaveData = leave.getData();
        return leaveData;
    }

    /**
     * Runs from loadMoreItems after the delay, when currentPage has already been advanced to the
     * page wanted.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        callLeaveApi().enqueue(new Callback<Leave>() {
            @Override
            public void onResponse(Call<Leave> call, Response<Leave> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                TOTAL_PAGES = response.body().getTotalPage();
                // The footer is removed before the new rows are appended, so data stays ahead of
                // it and any new footer ends the list again.
                mAdapter.removeLoadingFooter();
                isLoading = false;
                List<LeaveData> results = fetchData(response);
                mAdapter.addAll(results);
                // Example: with TOTAL_PAGES 3, page 2 adds a new footer and page 3 sets
                // isLastPage.
                if (currentPage != TOTAL_PAGES) mAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Leave> call, Throwable t) {
                if (getView() == null) return;
                t.printStackTrace();
                // Step back to the page that failed so the next scroll requests it again.
                currentPage -= 1;
                // The footer row stays in place and isLoading() reports false again, so the same
                // page can be requested once more.
                isLoading = false;
                // Only a toast is shown; the no-internet layout is left hidden, so rows already
                // loaded stay visible.
                Toast.makeText(getActivity(), getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Resets paging to the values the fields start with, hides the empty and error layouts and
     * both progress views, and empties the adapter. currentPage must be PAGE_START before
     * loadFirstPage builds its request.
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

    public void showProgressDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The loading view is shown through the activity's fragment manager with an empty tag.
        mcatLoadingView.show(fm, "");
    }

    public void stopProgressDialog() {
        // Allowing state loss lets a network callback dismiss the dialog even after the activity
        // has saved its state, without an IllegalStateException.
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
     * The layout switch goes with a toast for code "KS_APK_G_1", and showError also dismisses the
     * loading dialog.
     */
    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    public void showError(String code) {
        Toast.makeText(getActivity(), getMessage(code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps an error code to a string resource; any code not listed falls back to ks_apk_g_0.
     */
    public String getMessage(String code) {
        String msg;
        switch (code) {
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_SER_1":
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_4":
                msg = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                msg = getString(R.string.ks_ser_5);
                break;
            default:
                msg = getString(R.string.ks_apk_g_0);
                break;
        }
        return msg;
    }

    /*API*/
    private Call<Leave> callLeaveApi() {
        // The body holds the stored login email and id, the child's source and source_id, and the
        // page. A JSONException is only printed, and the request is still sent with whatever
        // fields were put.
        JSONObject json = new JSONObject();
        try {
            json.put("email", mPreferencesHelper.getApkLoginEmail());
            json.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            json.put("source", mChooseData.getSource());
            json.put("source_id", mChooseData.getSourceId());
            // currentPage is read when the call is built, so callers set it first: page 1 in
            // loadFirstPage and refreshData, the incremented value in loadMoreItems.
            json.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON string goes through Fin.encodeData and is sent as a text/plain body.
        // getLeave returns an unstarted Call, which the caller enqueues.
        String strEncrypt = Fin.encodeData(json.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), strEncrypt);
        return finService.getLeave(requestBody);
    }
}
