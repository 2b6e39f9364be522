/*
 * Shows the savings balance of each class for the choice passed in the launching activity's
 * intent. Startup runs two requests in order. getRombelList posts to combo_class with
 * AndroidNetworking, joins the returned class ids with commas into classIds and keeps the first
 * academic year. Only after that does loadFirstPage call the balance API through Retrofit with
 * those values and append the results to RombelBalanceAdapter. Empty or failed responses show the
 * not-found or no-internet layout, along with a toast whose text getMessage picks from an error
 * code. Swipe-to-refresh resets the paging state and the adapter, then repeats only the balance
 * request, reusing the classIds and mAcademinYearID from the first call.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.rombelbalance;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Mutation;
import com.zalmedor.kitaschool.data.model.MutationData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RombelBalanceFragment extends Fragment {
    public RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found, lyt_no_internet;
    private SwipeRefreshLayout swipeRefresh;

    //Pagination
    private static final int PAGE_START = 1;
    /**
     * Paging state; refreshData resets all of these to their starting values.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;

    private ProgressDialog mProgressDialog;

    /**
     * Read from the intent extra "dataChoose" in initialize; both request builders read source,
     * source_id and account_id from it, so it must be set before getRombelList runs.
     */
    private ChooseData mChooseData;
    private LinearLayoutManager mLayoutManager;
    private RombelBalanceAdapter mAdapter;

    private PreferencesHelper mPreferencesHelper;

    List<String> classNames = new ArrayList<>();
    // comma-separated class ids sent with the balance request
    StringBuilder classIds = new StringBuilder("");

    private FinService finService;
    /**
     * Academic year id sent with the balance request. It stays "0" until combo_class returns at
     * least one class, then takes the first class's value.
     */
    public String mAcademinYearID = "0";

    public RombelBalanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment_choose_teacher_savings_rombel_balance, container, false);
        setHasOptionsMenu(true);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        lyt_not_found = view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = view.findViewById(R.id.lyt_no_internet);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        mProgressDialog = new DialogFactory().createProgressDialog(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        // The serializable extra is cast directly to ChooseData.
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra("dataChoose");
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mAdapter = new RombelBalanceAdapter(getActivity());
        mAdapter.setOnItemClickListener(new RombelBalanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MutationData obj, int pos) {
            }
        });
        recyclerView.setAdapter(mAdapter);

        finService = FinService.Creator.newFinService();

        // Starts the class lookup; the balance list is loaded only from this request's success
        // callback.
        getRombelList();

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                        // The swipe spinner is hidden at once, because loadFirstPage shows its own
                        // dialog and progress bar while it loads.
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );
    }

    private void getRombelList() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        // A JSONException on put is only printed, so the request still goes out with whatever keys
        // were added before it.
        try {
            params.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            params.put("email", mPreferencesHelper.getApkLoginEmail());
            params.put("source", mChooseData.getSource());
            params.put("source_id", mChooseData.getSourceId());
            params.put("account_id", mChooseData.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is passed through Fin.encodeData and sent as the raw string body.
        String backEndData = Fin.encodeData(params.toString());
        Log.d("get Rombel", backEndData);

        AndroidNetworking.post(Fin.ENDPOINT_API + "combo_class")
                .addStringBody(backEndData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment's view is gone; returning here
                        // keeps the code off views that no longer exist.
                        if (getView() == null) return;
                        stopProgressDialog();
                        try {
                            if (response.getBoolean("success") == true) {
                                JSONArray class_id_list = new JSONArray();
                                JSONArray data = response.getJSONArray("data");
                                // Empties any ids left from an earlier response, so the appends
                                // below do not pile up.
                                classIds.setLength(0);

                                List<Integer> classIdList = new ArrayList<>();
                                List<String> academicYearIdList = new ArrayList<>();
                                List<String> classNameList = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    int classId = jsonObject.getInt("class_id");

                                    classIdList.add(classId);
                                    classNameList.add(jsonObject.getString("class_name"));
                                    academicYearIdList.add(jsonObject.getString("academic_year_id"));
                                    // Every id except the last is followed by a comma, so class
                                    // ids 3, 7 and 9 give "3,7,9".
                                    if (i == data.length() - 1) {
                                        classIds.append(jsonObject.getString("class_id"));
                                    } else {
                                        classIds.append(jsonObject.getString("class_id") + ",");
                                    }
                                }

                                // Zero classes shows KS_APK_G_3, which getMessage does not list,
                                // so the default message appears.
                                if (data.length() > 0) {
                                    if(classIdList.size() > 0){
                                        // Only the first entry's academic year is kept for the
                                        // balance request; the other collected years are not sent.
                                        mAcademinYearID = academicYearIdList.get(0);
                                    }
                                    loadFirstPage();
                                } else {
                                    showError("KS_APK_G_3");
                                }
                            } else {
                                // When success is false, the server's error_code is shown, and
                                // codes that getMessage does not list fall back to the default
                                // message.
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
                            // A missing key or a wrong type anywhere in the payload, including
                            // inside the loop, ends up here.
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getView() == null) return;
                        anError.printStackTrace();
                        showError("KS_APK_G_1");
                        stopProgressDialog();
                    }
                });
    }

    //Pagination Recycle
    private void loadFirstPage() {
        // Shows both the dialog and the inline bar; each callback path below hides them again.
        showProgressDialog();
        showProgressBar();
        callRombelBalanceApi().enqueue(new Callback<Mutation>() {
            @Override
            public void onResponse(Call<Mutation> call, Response<Mutation> response) {
                // Retrofit gives a null body for an unsuccessful HTTP response, so that case takes
                // the not-found branch.
                if (response != null && response.body() != null) {
                    // An empty list shows not-found, then still passes through addAll, which adds
                    // nothing.
                    if (fetchData(response).size() == 0) {
                        showNoData();
                    }
                    stopProgressDialog();
                    stopProgressBar();
                    List<MutationData> results = fetchData(response);
                    mAdapter.addAll(results);
                } else {
                    // showNoData hides the progress bar in this branch.
                    stopProgressDialog();
                    showNoData();
                }
            }

            @Override
            public void onFailure(Call<Mutation> call, Throwable t) {
                // Same guard as in the combo_class callback: the reply may come back after the
                // view is destroyed.
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    private List<MutationData> fetchData(Response<Mutation> response) {
        // Returns the body's data list; callers check that the body is not null first.
        return response.body().getData();
    }

    /**
     * Resets paging, hides both status layouts and the progress indicators, empties the adapter
     * and reloads balances. combo_class is not called again, so classIds and mAcademinYearID keep
     * their earlier values.
     */
    public void refreshData() {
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

    private Call<Mutation> callRombelBalanceApi() {
        JSONObject params = new JSONObject();
        try {
            params.put("account_id", mChooseData.getAccountId());
            params.put("email", mPreferencesHelper.getApkLoginEmail());
            params.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            params.put("source", mChooseData.getSource());
            params.put("source_id", mChooseData.getSourceId());
            // Sends the comma-joined id string built in getRombelList.
            params.put("class_id", classIds);
            params.put("academic_year_id", mAcademinYearID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String backEndData = Fin.encodeData(params.toString());
        // The encoded string is wrapped as a text/plain body for the Retrofit call.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), backEndData);
        Log.d("data balance rombel raw", params.toString());
        Log.d("data balance rombel", backEndData);
        // Returns an unsent Call; loadFirstPage enqueues it.
        return finService.getBalanceRombel(body);
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the not-found layout; refreshData hides it again.
     */
    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    /**
     * Also toasts KS_APK_G_1, so a failed balance call shows both the layout and a message.
     */
    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    public void showSaveSuccessful(JSONObject response) {
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        Log.d("Hasil", response.toString());
    }

    /**
     * Also dismisses the progress dialog, so error paths that call this do not have to stop it
     * themselves.
     */
    public void showError(String errorCode) {
        Toast.makeText(getActivity().getApplicationContext(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    public String getMessage(String errorCode) {
        String message;
        // Known codes map to their own string resources; any other code, including KS_APK_G_3,
        // gets ks_apk_g_0.
        switch (errorCode) {
            case "KS_APK_G_1":
                message = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                message = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_4":
                message = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                message = getString(R.string.ks_ser_5);
                break;
            case "KS_SER_1":
                message = getString(R.string.ks_ser_1);
                break;
            default:
                message = getString(R.string.ks_apk_g_0);
                break;
        }
        return message;
    }

}
