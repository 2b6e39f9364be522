/*
 * Shows a teacher's classroom pickups in an animated expandable list loaded from a remote service.
 * initialize wires the views, reads ChooseData from the host activity's intent, creates the
 * adapter and the service, and then calls loadFirstPage. Swipe-to-refresh calls loadFirstPage
 * again. loadFirstPage sends the encoded request built by callClassroomApi while the loading
 * indicators are up. On success the results go to ArrivedExpandAdapter together with the school
 * address and ChooseData; on failure the no-internet layout and a toast are shown. Either way,
 * every indicator and the refresh spinner are stopped.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.arrived;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Classroom;
import com.zalmedor.kitaschool.data.model.ClassroomCategory;
import com.zalmedor.kitaschool.data.model.ClassroomData;
import com.zalmedor.kitaschool.data.model.ClassroomPickup;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.AnimatedExpandableListView;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.roger.catloadinglibrary.CatLoadingView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArrivedFragment extends Fragment {

    private static final String TAG = "ArrivedFragment";
    private static final int PAGE_START = 1;
    private View view;
    public AnimatedExpandableListView list_item;
    private ProgressBar progressBar;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_main;
    private SwipeRefreshLayout swipeRefresh;
    ArrivedExpandAdapter expandAdapter;
    private ProgressDialog mProgressDialog;
    private FinService finService;
    private PreferencesHelper mPreferencesHelper;
    private ChooseData mChooseData;
    /**
     * Nothing in this class changes this field, so every request sends page 1.
     */
    private int currentPage = PAGE_START;

    String schoolAddress = "";

    public static String TITLE = "";

    private CatLoadingView mcatLoadingView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_teacher_classroom_arrived, container, false);
        // Registers the fragment for options-menu callbacks from its host activity.
        setHasOptionsMenu(true);

        initialize();

        return view;
    }

    private void initialize() {
        list_item = (AnimatedExpandableListView) view.findViewById(R.id.list_item);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lyt_main = (LinearLayout) view.findViewById(R.id.lyt_main);
        lyt_no_internet = (LinearLayout) view.findViewById(R.id.lyt_no_internet);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        mProgressDialog = new DialogFactory().createProgressDialog(getActivity(), getString(R.string.loading));
        // This cat loading view is what showProgressDialog and stopProgressDialog show and
        // dismiss.
        mcatLoadingView = new DialogFactory().createCatLoadingView(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        Intent data = getActivity().getIntent();
        // The host activity's intent must carry a ChooseData under this exact key; otherwise
        // mChooseData is null and the next line throws.
        mChooseData = (ChooseData) data.getSerializableExtra("com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity");
        Log.i("account_id", mChooseData.getAccountId() + "");

        schoolAddress = mChooseData.getSchoolAddress();
        Log.d("School Address", schoolAddress);
        Log.d("Address", mChooseData.getAddress());

        // The adapter gets this fragment so its rows can call back into it; the list only receives
        // the adapter once a response arrives.
        expandAdapter = new ArrivedExpandAdapter(getActivity(), this);

        finService = FinService.Creator.newFinService();

        // Fetch first data
        loadFirstPage();

        list_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
                if (list_item.isGroupExpanded(groupPosition)) {
                    list_item.collapseGroupWithAnimation(groupPosition);
                } else {
                    list_item.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so the list's default toggle doesn't run on
                // top of the animated expand or collapse.
                return true;
            }
        });

        expandAdapter.setOnItemClickListener(new ArrivedExpandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ClassroomCategory category, ClassroomPickup pickup) {
            }
        });


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Puts the group indicator in the rightmost 50dp of the screen. For example, a 1080px-wide
        // display at density 3 gives indicatorWidth 150 and bounds 930 to 1080.
        int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // setIndicatorBoundsRelative only exists from API 18, so older devices use the absolute
        // variant.
        if (Build.VERSION.SDK_INT < 18) {
            list_item.setIndicatorBounds(width - indicatorWidth, width);
        } else {
            list_item.setIndicatorBoundsRelative(width - indicatorWidth, width);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
    }

    public void loadFirstPage() {
        // Clears any error layout left from an earlier attempt before the new request starts.
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);

        showProgressDialog();
        showProgressBar();
        callClassroomApi().enqueue(new Callback<Classroom>() {
            @Override
            public void onResponse(Call<Classroom> call, Response<Classroom> response) {
                // The response can arrive after the fragment's view is destroyed; touching views
                // then would fail, so the callback does nothing.
                if (getView() == null) return;
                if (response.body() == null) {
                    // A response with no body is routed through onFailure with its HTTP code, so
                    // it gets the same no-internet UI as a network error.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                List<ClassroomData> results = fetchDataParent(response);
                // An empty result shows the not-found layout. The adapter below is still given the
                // empty list, so rows from a previous load disappear.
                if (results.size() == 0) {
                    showNoData();
                }

                stopProgressDialog();
                stopProgressBar();
                swipeRefresh.setRefreshing(false);

                if (results.size() > 0) {
                    // PAGE_START is passed as the page, which matches the page that was requested.
                    expandAdapter.setData(results, getActivity(), schoolAddress, PAGE_START, mChooseData);
                    list_item.setAdapter(expandAdapter);
                    expandAdapter.notifyDataSetChanged();
                } else {
                    expandAdapter.setData(results, getActivity(), schoolAddress, PAGE_START, mChooseData);
                    list_item.setAdapter(expandAdapter);
                    expandAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Classroom> call, Throwable t) {
                if (getView() == null) return;
                t.printStackTrace();

                // showNoInternet also shows a toast, and that toast dismisses the cat loading view
                // as well.
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Collects the login email and id from preferences, the source, source id and account id from
     * ChooseData, and the page into JSON. It runs that through Fin.encodeData and sends it as a
     * text/plain body. A JSONException is only printed, so the request still goes out with
     * whatever keys were put before it.
     */
    private Call<Classroom> callClassroomApi() {
        JSONObject j = new JSONObject();
        try {
            j.put("email", mPreferencesHelper.getApkLoginEmail());
            j.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            j.put("source", mChooseData.getSource());
            j.put("source_id", mChooseData.getSourceId());
            j.put("account_id", mChooseData.getAccountId());
            j.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = Fin.encodeData(j.toString());
        RequestBody paramEncoded = RequestBody.create(MediaType.parse("text/plain"), data);
        Log.d("Arrive Raw", j.toString());
        Log.d("Arrive", data);
        return finService.getClassroom(paramEncoded);
    }

    /**
     * The caller has already checked that the body is not null.
     */
    private List<ClassroomData> fetchDataParent(Response<Classroom> response) {
        Classroom category = response.body();
        return category.getData();
    }

    private void showNoData() {
        // Also hides the progress bar, so a no-data state never shows a spinner.
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    public void showProgressDialog() {
        // An empty tag is used; the dismiss call below uses state-loss-allowing dismissal, so it
        // also works after the activity has saved its state.
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNoInternet() {
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    public void showError(String code) {
        Toast.makeText(getActivity(), getMessage(code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps an error code to a string resource. Any code not listed, for example "KS_SER_2", falls
     * back to ks_apk_g_0.
     */
    public String getMessage(String code) {
        String message;
        switch (code) {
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
        }
        return message;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("aaa", "aaa");
    }
}
