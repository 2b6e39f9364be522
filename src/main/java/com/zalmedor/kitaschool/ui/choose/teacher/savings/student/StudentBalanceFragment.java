/*
 * Shows a teacher's list of student saving balances for one class. On view creation it reads
 * ChooseData from the activity intent, sets up the list and adapter, and posts to combo_class to
 * fill the class spinner. The first class's id and academic year become mRombelID and
 * mAcademinYearID, and loadFirstPage then fetches balances through the Retrofit FinService.
 * Picking another class or swiping to refresh runs refreshData, which resets the paging fields,
 * empties the adapter and reloads. Tapping a row opens StudentBalanceDetailActivity with the
 * current class and year, and the toolbar search text is passed to the adapter's filter.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.student;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.jaredrummler.materialspinner.MaterialSpinner;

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

public class StudentBalanceFragment extends Fragment {

    private static final int PAGE_START = 1;
    public RecyclerView recyclerView;
    private ChooseData mChooseData;
    private PreferencesHelper mPreferencesHelper;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private SwipeRefreshLayout swipeRefresh;
    private StudentBalanceAdapter mAdapter;
    private FinService finService;
    private ProgressDialog mProgressDialog;
    private LinearLayoutManager mLayoutManager;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    private TextView balance;

    MaterialSpinner rombelSpinner;
    List<String> academicYearIds = new ArrayList<>();
    /**
     * Selected class id and academic year, sent with every balance request and handed to the
     * detail screen; they stay 0 and "0" until the combo_class response sets them.
     */
    public Integer mRombelID = 0;
    public String mAcademinYearID = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_fragment_choose_teacher_savings_student_balance, container, false);
        // Needed so the fragment receives onCreateOptionsMenu and onPrepareOptionsMenu for the
        // search item.
        setHasOptionsMenu(true);
        initialize(v);
        return v;
    }


    private void initialize(View v) {

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) v.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) v.findViewById(R.id.lyt_no_internet);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        balance = (TextView) v.findViewById(R.id.balance);

        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        rombelSpinner  = (MaterialSpinner) v.findViewById(R.id.spinner_rombel);
        // The "dataChoose" extra supplies the source and account fields that both requests send.
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra("dataChoose");
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        mAdapter = new StudentBalanceAdapter(getActivity());
        // Each row click forwards the clicked MutationData together with the class id and academic
        // year selected at that moment.
        mAdapter.setOnItemClickListener(new StudentBalanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MutationData obj, int pos) {
                Intent intent = new Intent(getActivity().getApplicationContext(), StudentBalanceDetailActivity.class);
                intent.putExtra("dataChoose", mChooseData);
                intent.putExtra("data", obj);
                intent.putExtra("class_id", mRombelID);
                intent.putExtra("academic_year_id", mAcademinYearID);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
        finService = FinService.Creator.newFinService();

        // The balance list is not requested here; loadFirstPage runs only after the class list has
        // arrived and set the selected ids.
        getRombelList();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is hidden straight away; the progress dialog and bar that
                // refreshData starts mark the reload instead.
                refreshData();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    private void getRombelList() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            params.put("email", mPreferencesHelper.getApkLoginEmail());
            params.put("source", mChooseData.getSource());
            params.put("source_id", mChooseData.getSourceId());
            params.put("account_id", mChooseData.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parameter JSON is passed through Fin.encodeData and posted as a raw string body.
        final String data = Fin.encodeData(params.toString());
        Log.d("get Rombel", data);
        AndroidNetworking.post(Fin.ENDPOINT_API + "combo_class")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Responses that arrive after the fragment's view is destroyed are
                        // ignored.
                        if (getView() == null) return;
                        stopProgressDialog();
                        try {
                            if (Boolean.valueOf(response.getBoolean("success")) ) {
                                JSONArray dataRombel = new JSONArray();
                                dataRombel = response.getJSONArray("data");

                                final List<Integer> classIds = new ArrayList<>();
                                final List<String> academicYearIds = new ArrayList<>();
                                List<String> rombelName = new ArrayList<>();

                                // Builds three parallel lists, so spinner position i maps to
                                // classIds[i] and academicYearIds[i].
                                for (int i = 0; i < dataRombel.length() ; i++) {
                                    JSONObject jsonObject = dataRombel.getJSONObject(i);
                                    classIds.add(jsonObject.getInt("class_id"));
                                    rombelName.add(jsonObject.getString("class_name"));
                                    academicYearIds.add(jsonObject.getString("academic_year_id"));
                                }

                                // An empty class array shows code KS_APK_G_3, which getMessage has
                                // no case for, so the generic ks_apk_g_0 text appears.
                                if (dataRombel.length() > 0) {
                                    rombelSpinner.setItems(rombelName);
                                    if (classIds.size()>0) {
                                        mRombelID      = classIds.get(0);
                                        mAcademinYearID = academicYearIds.get(0);
                                    }

                                    // Selecting a class updates both ids from the parallel lists
                                    // and reloads the balances through refreshData.
                                    rombelSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                        @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                            mRombelID = classIds.get(position);
                                            mAcademinYearID = academicYearIds.get(position);
                                            refreshData();
                                        }
                                    });

                                    // Runs only after the first class's ids are set, so the first
                                    // balance request targets that class.
                                    loadFirstPage();
                                } else {
                                    showError("KS_APK_G_3");
                                }
                            } else {
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
                            // Any missing or mistyped key in the response surfaces as KS_APK_G_2.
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

    /**
     * Shows both the dialog and the inline progress bar, then fetches balances for the currently
     * selected class.
     */
    private void loadFirstPage() {
        showProgressDialog();
        showProgressBar();
        callStudentBalanceApi().enqueue(new Callback<Mutation>() {
            @Override
            public void onResponse(Call<Mutation> call, Response<Mutation> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // fetchData reads the same body twice; an empty list shows the not-found
                    // layout, but the adapter and total are still updated.
                    if (fetchData(response).size() == 0) {
                        showNoData();
                    }
                    stopProgressDialog();
                    stopProgressBar();
                    final List<MutationData> results = fetchData(response);
                    mAdapter.addAll(results);
                    // The header total is the sum of every row's balance string, e.g. rows "1000"
                    // and "2500" give 3500, shown as "Rp " plus the formatted "3500".
                    Integer balances = 0;
                    for (int i = 0; i < results.size(); i++) {
                        MutationData data = results.get(i);
                        balances = balances + Integer.parseInt(data.getBalance());
                    }
                    balance.setText("Rp " + Fin.getIndonesianCurrency(balances+""));

                } else {
                    // An unsuccessful response or an empty body shows the not-found layout.
                    showNoData();
                    stopProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<Mutation> call, Throwable t) {
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * The caller must ensure the body is non-null, since getData is called on it directly.
     */
    private List<MutationData> fetchData(Response<Mutation> response) {
        Mutation result = response.body();
        return result.getData();
    }


    /**
     * Order matters: paging fields and overlays are reset and the adapter is emptied before
     * loadFirstPage, so the new rows and total are not mixed with the previous class's data.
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

    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        // Besides revealing the no-internet layout, it also shows the KS_APK_G_1 toast.
        showError("KS_APK_G_1");
    }

    public void showSaveSuccessful(JSONObject response) {
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        Log.d("Hasil", response.toString());
    }

    /**
     * The toast is skipped when the fragment is detached, but the progress dialog is dismissed
     * either way.
     */
    public void showError(String err_code) {
        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), getMessage(err_code), Toast.LENGTH_LONG).show();
        }
        stopProgressDialog();
    }

    /**
     * Maps known error codes to string resources; any other code, e.g. "KS_SER_2", falls to the
     * default ks_apk_g_0 message.
     */
    public String getMessage(String err_code) {
        String msg = "";
        switch (err_code) {
            case "KS_APK_G_1" :
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2" :
                msg = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1" :
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4" :
                msg = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5" :
                msg = getString(R.string.ks_ser_5);
                break;
            default:
                msg = getString(R.string.ks_apk_g_0);
                break;
        }
        return msg;
    }

    /**
     * Sends the same identification fields as getRombelList plus class_id and academic_year_id,
     * encoded and wrapped as a text/plain body.
     */
    private Call<Mutation> callStudentBalanceApi() {
        JSONObject params = new JSONObject();
        try {
            params.put("account_id", mChooseData.getAccountId());
            params.put("email", mPreferencesHelper.getApkLoginEmail());
            params.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            params.put("source", mChooseData.getSource());
            params.put("source_id", mChooseData.getSourceId());
            params.put("class_id", mRombelID);
            params.put("academic_year_id", mAcademinYearID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = Fin.encodeData(params.toString());
        RequestBody send_data = RequestBody.create(MediaType.parse("text/plain"), data);
        Log.d("data student balance", data);
        return finService.getBalanceStudent(send_data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_activity_choose_teacher_saving, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The query listener is re-attached each time the menu is prepared; every text change
     * re-filters the adapter.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem mSearch = menu.findItem(R.id.action_search);
        SearchView mSearchView = (SearchView) mSearch.getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                mAdapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

}
