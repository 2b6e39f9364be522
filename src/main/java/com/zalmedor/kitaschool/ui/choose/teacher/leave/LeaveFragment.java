/*
 * Shows one teacher or staff member's header (photo, name, school, and today's scan-in/scan-out or
 * planned work times) above a paged list of their leave records fetched from the remote service.
 * onCreateView reads the ChooseData from the host activity's intent, fills the header, wires the
 * RecyclerView with a PaginationScrollListener and starts loadFirstPage. Scrolling near the end
 * advances currentPage and calls loadNextPage after a delay. Both loads build their request in
 * callLeaveApi, which reads currentPage, so the counter must be set before each call. The paging
 * fields are shared by the listener and the network callbacks, and refreshData resets them from
 * the refresh menu item or an OK result for REQUEST_TOKEN.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.leave;

import android.app.Activity;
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
import com.zalmedor.kitaschool.data.model.Leave;
import com.zalmedor.kitaschool.data.model.LeaveData;
import com.zalmedor.kitaschool.data.remote.FinService;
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

    public static String TITLE = "";
    /**
     * Request code matched in onActivityResult, where a RESULT_OK reply reloads the list from page
     * one.
     */
    private static final int REQUEST_TOKEN = 1;
    private final static String TAG = LeaveFragment.class.getSimpleName();
    private View view;
    private CatLoadingView mcatLoadingView;
    private ProgressDialog mProgressDialog;

    private ImageView mPhoto;
    private TextView mName;
    private TextView mSchoolInfo;
    private TextView mSchoolInfoOther;
    private ImageView mScanInIco;
    private TextView mScanInVal;
    private ImageView mScanOutIco;
    private TextView mScanOutVal;

    private ChooseData mChooseData;

    public RecyclerView recyclerView;

    private LeaveListAdapter mAdapter;
    private ProgressBar progressBar;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private PreferencesHelper mPreferencesHelper;

    private FinService finService;

    /**
     * Page number of the first request; refreshData sets currentPage back to it.
     */
    private static final int PAGE_START = 1;
    /**
     * True from the moment the scroll listener asks for more until the next-page response or
     * failure arrives, so the listener does not fire a second request for the same page.
     */
    private boolean isLoading = false;
    /**
     * Set once the page just loaded reaches TOTAL_PAGES; the scroll listener reads it to stop
     * requesting.
     */
    private boolean isLastPage = false;
    /**
     * Overwritten from totalPage in every successful response; 0 until the first one arrives.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Sent as "page" in every request built by callLeaveApi.
     */
    private int currentPage = PAGE_START;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_teacher_leave, container, false);
        // Without this call the fragment never receives onCreateOptionsMenu, and the refresh item
        // would not appear.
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

        DialogFactory mDialogFactory = new DialogFactory();
        mProgressDialog = mDialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));

        DialogFactory mDialogFactory2 = new DialogFactory();
        mcatLoadingView = mDialogFactory2.createCatLoadingView(getActivity(), getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        // The host activity must supply the ChooseData under this key with at least one schedule
        // entry; the first entry supplies the times shown in the header.
        mChooseData = (ChooseData) getActivity().getIntent()
                .getSerializableExtra("com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity");
        String photo = mChooseData.getPhoto();
        Integer gender = mChooseData.getGender();
        String workTimeIn = mChooseData.getSchedule().get(0).getWorkTimeIn();
        String workTimeOut = mChooseData.getSchedule().get(0).getWorkTimeOut();
        String scanIn = mChooseData.getSchedule().get(0).getScanIn();
        String scanOut = mChooseData.getSchedule().get(0).getScanOut();

        // A stored photo name is appended to a folder chosen by source; with no photo, gender 1
        // gets the male placeholder and any other value the female one.
        if (photo != null && !photo.isEmpty()) {
            String profilePhotoUrl;
            // Source 2 uses the teacher image folder, every other source the staff folder
            if (mChooseData.getSource().equals(2)) {
                profilePhotoUrl = "http://portal.example/assets/images/" + "teacher/110/";
            } else {
                profilePhotoUrl = "http://portal.example/assets/images/" + "staff/110/";
            }
            Picasso.with(getActivity().getBaseContext())
                    .load(profilePhotoUrl + photo)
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

        // "-" means no scan yet, so the planned work time is shown in pink with the work-hour
        // icon; otherwise the actual scan is shown in green. substring(0, 5) keeps the first five
        // characters, e.g. "07:30:00" becomes "07:30", and a "-" work time is shown unchanged.
        if (scanIn.equals("-")) {
            mScanInIco.setImageResource(R.drawable.ic_work_hour);
            if (!workTimeIn.equals("-")) {
                mScanInVal.setText(workTimeIn.substring(0, 5));
            } else {
                mScanInVal.setText(workTimeIn);
            }
            mScanInVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanInIco.setImageResource(R.drawable.ic_nav_attendance);
            mScanInVal.setText(scanIn.substring(0, 5));
            mScanInVal.setTextColor(getResources().getColor(R.color.green));
        }

        // Same rule as scan-in, applied to the scan-out time and icon.
        if (scanOut.equals("-")) {
            mScanOutIco.setImageResource(R.drawable.ic_work_hour);
            if (!workTimeOut.equals("-")) {
                mScanOutVal.setText(workTimeOut.substring(0, 5));
            } else {
                mScanOutVal.setText(workTimeOut);
            }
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

        // loadMoreItems sets isLoading and advances currentPage before the one-second delay, so
        // repeated scroll events during the wait are ignored and loadNextPage already sees the new
        // page number.
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;

                new Handler().postDelayed(new Runnable() {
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

        // Must be created before loadFirstPage, because callLeaveApi sends the request through it.
        finService = FinService.Creator.newFinService();
        loadFirstPage();

        // Tapping a row's detail button opens the detail screen with the tapped LeaveData under
        // "data".
        mAdapter.setOnItemClickListener(new LeaveListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LeaveData obj, int pos) {
                Intent intent = new Intent(getActivity().getApplicationContext(), LeaveDetailActivity.class);
                intent.putExtra("data", obj);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu that holds the refresh item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_fragment_choose_teacher_leave, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TOKEN) {
            if (resultCode == Activity.RESULT_OK) {
                refreshData();
            }
        }
    }

    /**
     * Loads page currentPage (page one after onCreateView or refreshData) into an empty adapter
     * with both the dialog and the progress bar showing.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");

        showProgressDialog();
        showProgressBar();

        Call<Leave> call = callLeaveApi();
        call.enqueue(new Callback<Leave>() {
            @Override
            public void onResponse(Call<Leave> call, Response<Leave> response) {
                // A response with no body, such as an error status, goes to onFailure with its
                // HTTP code as the message.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // Zero records shows the not-found layout, but the rest still runs so TOTAL_PAGES
                // and isLastPage are set.
                if (response.body().getTotalData().equals(0)) {
                    showNoData();
                }
                stopProgressDialog();
                stopProgressBar();
                TOTAL_PAGES = response.body().getTotalPage();
                final List<LeaveData> results = fetchData(response);
                mAdapter.addAll(results);

                // With currentPage 1 and TOTAL_PAGES 3 a footer is added for more; with
                // TOTAL_PAGES 1, or 0 on an empty result, paging ends.
                if (currentPage < TOTAL_PAGES) mAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Leave> call, Throwable t) {
                // A null view means the fragment's layout is gone, so no views or toasts are
                // touched.
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    private List<LeaveData> fetchData(Response<Leave> response) {
        return response.body().getData();
    }

    /**
     * Appends page currentPage, which the scroll listener has already advanced, to the rows
     * already shown.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        Call<Leave> call = callLeaveApi();
        call.enqueue(new Callback<Leave>() {
            @Override
            public void onResponse(Call<Leave> call, Response<Leave> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                TOTAL_PAGES = response.body().getTotalPage();
                // The placeholder footer is removed before new rows are appended so it does not
                // end up in the middle of the list, and clearing isLoading lets the listener ask
                // again.
                mAdapter.removeLoadingFooter();
                isLoading = false;

                final List<LeaveData> results = fetchData(response);
                mAdapter.addAll(results);

                // E.g. after page 2 of 3 a new footer is added; after page 3 currentPage equals
                // TOTAL_PAGES and paging stops.
                if (currentPage != TOTAL_PAGES) mAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Leave> call, Throwable t) {
                if (getView() == null) return;
                t.printStackTrace();
                // Step back to the page that failed so the next scroll requests it again.
                currentPage -= 1;
                // The footer is left in place; the retry's successful response removes it.
                isLoading = false;
                Toast.makeText(getActivity(), getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Resets paging to page one before loadFirstPage, because callLeaveApi reads currentPage; it
     * also hides both message layouts and empties the adapter.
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
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        // dismissAllowingStateLoss lets the dismissal run even after the activity has saved its
        // state, which can happen when a network callback arrives late.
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

    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    /**
     * Shows the text for a message code as a long toast and also closes the loading dialog.
     */
    public void showError(String errorMessage) {
        Toast.makeText(getActivity(), getMessage(errorMessage), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps known message codes to their string resources; any unlisted code gets the general
     * ks_apk_g_0 message.
     */
    public String getMessage(String messageCode) {
        String message;
        switch (messageCode) {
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
     * Builds the request body from the logged-in user's email and login id, the person's source
     * and source id, and currentPage; the JSON text is passed through Fin.encodeData and sent as
     * text/plain. A JSONException is only logged, and the body then holds whatever fields were put
     * before it.
     */
    private Call<Leave> callLeaveApi() {
        JSONObject data = new JSONObject();
        try {
            data.put("email", mPreferencesHelper.getApkLoginEmail());
            data.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            data.put("source", mChooseData.getSource());
            data.put("source_id", mChooseData.getSourceId());
            data.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String encoded = Fin.encodeData(data.toString());
        RequestBody mBody = RequestBody.create(MediaType.parse("text/plain"), encoded);

        return finService.getLeave(mBody);
    }
}
