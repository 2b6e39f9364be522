/*
 * Lists outgoing savings mutations (withdrawals) for the students of a chosen class and submits
 * withdrawals to the server. Startup runs onCreateView, then initialize, then getRombelList, which
 * loads the class list. It fills the spinner, stores the first class's ids in mRombelID and
 * mAcademinYearID, and then loadFirstPage fetches the rows with those ids. Choosing a class,
 * swiping, or a successful save goes through refreshData, which resets the screen and reloads.
 * Withdrawals are entered per row, or as one collective amount from the options menu. Either path
 * ends in saveMutasiKeluar, which posts the rows together with the current class and year ids.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.outcome;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.zalmedor.kitaschool.ui.choose.teacher.savings.SavingsActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that needs its host activity's intent to carry a ChooseData extra, because every
 * request body is built from it.
 */
public class MutasiKeluarFragment extends Fragment {
    /**
     * Paging flags and counters; refreshData resets all four to these starting values.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private static final int PAGE_START = 1;
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    private PreferencesHelper mPreferencesHelper;
    public RecyclerView recyclerView;
    private LinearLayout lyt_no_internet, lyt_not_found;
    private LinearLayoutManager mLayoutManager;
    private MutasiKeluarAdapter mAdapter;
    private ProgressBar progressBar;
    private Button btn_save;
    private TextView date;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressDialog mProgressDialog;
    private FinService finService;
    private ChooseData mChooseData;
    MaterialSpinner rombelSpinner;
    List<String> rombelNames = new ArrayList<>();
    /**
     * Class id and academic year id of the selected class. They stay 0 and "0" until getRombelList
     * picks a class, and both fetch and save send them as class_id and academic_year_id.
     */
    public Integer mRombelID = 0;
    public String mAcademinYearID = "0";
    /**
     * Set in onPrepareOptionsMenu, so it stays null until the options menu has been prepared;
     * refreshData checks for that.
     */
    private SearchView searchView;


    public MutasiKeluarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment_choose_teacher_savings_mutasi_keluar, container, false);
        // Without this the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not called, so the search and add actions would not work.
        setHasOptionsMenu(true);
        initialize(view);

        return view;
    }

    private void initialize(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) v.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) v.findViewById(R.id.lyt_no_internet);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        btn_save = (Button) v.findViewById(R.id.btn_save);
        date = (TextView) v.findViewById(R.id.date);
        // The date label shows today's date, formatted by Fin, for example "05 Mar 2021"-style
        // output from the pattern dd MMM yyyy.
        date.setText(Fin.formatDate(Fin.getDateTimeNow(), "dd MMM yyyy"));

        DialogFactory dpf = new DialogFactory();
        // A single progress dialog is shared by every request in this fragment; each show is
        // matched by a dismiss in the response, error or showError paths.
        mProgressDialog = DialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        rombelSpinner = (MaterialSpinner) v.findViewById(R.id.spinner_rombel);
        // Source, source id and account id from this object go into every request, so the activity
        // must be started with the "dataChoose" extra.
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra("dataChoose");

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        mAdapter = new MutasiKeluarAdapter(getActivity());
        mAdapter.setOnItemClickListener(new MutasiKeluarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MutationData obj, int pos) {
                // Scans every row of the adapter's outcome list after any item click. The save
                // button shows only if at least one row has a non-null kredit above 0. For
                // example, rows with kredit null, 0 and 5000 show it, while rows with only null
                // and 0 hide it.
                List<MutationData> mMutationDatas = mAdapter.getOutcomeList();
                boolean hasKredit = false;
                for (int i = 0; i < mMutationDatas.size(); i++) {
                    if(mMutationDatas.get(i).getKredit()!=null){
                        if(mMutationDatas.get(i).getKredit()>0){
                            hasKredit = true;
                        }
                    }
                }
                if(hasKredit==true){
                    btn_save.setVisibility(View.VISIBLE);
                }else{
                    btn_save.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.setAdapter(mAdapter);

        finService = FinService.Creator.newFinService();

        // Starts the loading chain: rows are fetched only after the class list arrives and a class
        // id is known.
        getRombelList();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds up the non-null kredit of every row for the confirmation dialog; for
                // example, 5000, null and 2000 give 7000, shown through Fin.getIndonesianCurrency
                // after "Total : Rp".
                Integer total = 0;
                for (int i=0;i<mAdapter.getOutcomeList().size();i++){
                    if(mAdapter.getOutcomeList().get(i).getKredit() != null){
                        total = total + mAdapter.getOutcomeList().get(i).getKredit();
                    }
                }
                new MaterialDialog.Builder(getActivity())
                        .title(getActivity().getString(R.string.mutation_out))
                        .content("Total : Rp " + Fin.getIndonesianCurrency(total+""))
                        .positiveText(getActivity().getString(R.string.save))
                        .negativeText(getActivity().getString(R.string.cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                try {
                                    Log.d("data mutasi", new Gson().toJson(mAdapter.getOutcomeList()));
                                    // The adapter's whole list is turned into JSON by Gson and
                                    // parsed back into a JSONArray for the request's "data" field.
                                    // If parsing fails, the exception is only logged and nothing
                                    // is sent.
                                    saveMutasiKeluar(new JSONArray(new Gson().toJson(mAdapter.getOutcomeList())));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
            }
        });

        // on swipe list
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // The swipe spinner is turned off at once, because the progress dialog and
                // progress bar shown by loadFirstPage already signal loading.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Posts the encoded login and context fields to the combo_class endpoint and builds the class
     * spinner from the reply. On success it continues into loadFirstPage; otherwise it shows an
     * error toast.
     */
    private void getRombelList() {
        showProgressDialog();
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            sendObj.put("email", mPreferencesHelper.getApkLoginEmail());
            sendObj.put("source", mChooseData.getSource());
            sendObj.put("source_id", mChooseData.getSourceId());
            sendObj.put("account_id", mChooseData.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is passed through Fin.encodeData and sent as a raw string body;
        // saveMutasiKeluar and callMutationApi prepare their bodies the same way.
        String sendData = Fin.encodeData(sendObj.toString());
        Log.d("get Rombel", sendData);

        AndroidNetworking.post(Fin.ENDPOINT_API + "combo_class")
                .addStringBody(sendData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If the fragment's view is already gone, the reply is dropped so no
                        // destroyed view or dialog is touched.
                        if (getView() == null) return;
                        stopProgressDialog();

                        try {
                            if (response.getBoolean("success")) {

                                JSONArray chapters = new JSONArray();
                                chapters = response.getJSONArray("data");
                                final ArrayList<Integer> classIds = new ArrayList<Integer>();
                                final ArrayList<String> academicYearIds = new ArrayList<String>();
                                final ArrayList<String> classNames = new ArrayList<String>();
                                // Builds three parallel lists in which index i belongs to the same
                                // class, so a spinner position can index all of them.
                                for (int i = 0; i < chapters.length(); i++) {
                                    JSONObject mainJSON = chapters.getJSONObject(i);
                                    classIds.add(mainJSON.getInt("class_id"));
                                    classNames.add(mainJSON.getString("class_name"));
                                    academicYearIds.add(mainJSON.getString("academic_year_id"));
                                }
                                // With at least one class, the spinner shows the names, and the
                                // ids of index 0 are stored to match the spinner's first item
                                // before any selection is made.
                                if (chapters.length() > 0) {
                                    rombelSpinner.setItems(classNames);
                                    if(classIds.size()>0){
                                        mRombelID = classIds.get(0);
                                        mAcademinYearID = academicYearIds.get(0);
                                    }
                                    rombelSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                        @Override
                                        public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                            // Maps the chosen spinner position back to its class
                                            // and year ids, then reloads the list for that class
                                            // through refreshData.
                                            mRombelID = classIds.get(position);
                                            mAcademinYearID = academicYearIds.get(position);
                                            refreshData();
                                        }
                                    });

                                    loadFirstPage();
                                } else {
                                    // KS_APK_G_3 has no case in getMessage, so the toast shows the
                                    // default ks_apk_g_0 message.
                                    showError("KS_APK_G_3");
                                }
                            } else {
                                // When success is false, the server's error_code string decides
                                // the toast text through getMessage.
                                String resError = response.getString("error_code");
                                showError(resError);
                            }

                        } catch (JSONException e) {
                            // A missing key or wrong type in the reply lands here and is reported
                            // as KS_APK_G_2.
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getView() == null) return;
                        error.printStackTrace();
                        // Network or HTTP failures of this request are reported as KS_APK_G_1.
                        showError("KS_APK_G_1");
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Shows both the dialog and the list's progress bar, then enqueues the Retrofit call built by
     * callMutationApi with the current mRombelID and mAcademinYearID.
     */
    private void loadFirstPage() {
        showProgressDialog();
        showProgressBar();

        Call<Mutation> call = callMutationApi();
        call.enqueue(new Callback<Mutation>() {
            @Override
            public void onResponse(Call<Mutation> call, Response<Mutation> response) {
                if (response != null && response.body() != null) {
                    // An empty list shows the not-found layout, but the code still continues and
                    // adds the empty result to the adapter.
                    if (fetchData(response).size() == 0) {
                        showNoData();
                    }

                    stopProgressDialog();
                    stopProgressBar();

                    List<MutationData> results = fetchData(response);
                    // Rows are appended to the adapter; refreshData calls mAdapter.refreshEvents
                    // before calling this again.
                    mAdapter.addAll(results);
                } else {
                    // A response without a body is shown the same way as an empty list.
                    showNoData();
                    stopProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<Mutation> call, Throwable t) {
                if (getView() == null) return;
                t.printStackTrace();
                // A failed call shows the no-internet layout and an error toast; showNoInternet
                // also hides the progress bar.
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Sends withdrawal rows to the mutation_store endpoint, tagged with the current class,
     * academic year and type 2. On success it reports the outcome and reloads; on failure it shows
     * an error toast.
     */
    private void saveMutasiKeluar(JSONArray data){
        showProgressDialog();
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            sendObj.put("email", mPreferencesHelper.getApkLoginEmail());
            sendObj.put("source", mChooseData.getSource());
            sendObj.put("source_id", mChooseData.getSourceId());
            sendObj.put("account_id", mChooseData.getAccountId());
            sendObj.put("class_id", mRombelID);
            sendObj.put("academic_year_id", mAcademinYearID);
            // The same type value 2 is sent by callMutationApi when fetching the rows.
            sendObj.put("type", 2);
            sendObj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendData = Fin.encodeData(sendObj.toString());
        // The log shows the JSON before encoding, while the request carries the encoded string.
        Log.d("save mutasi keluar", sendObj.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "mutation_store")
                .addStringBody(sendData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getView() == null) return;
                        stopProgressDialog();

                        try {

                            if (response.getBoolean("success")) {
                                // Reports any students whose save failed, then reloads. If the
                                // host is SavingsActivity, the activity's refreshData is used;
                                // otherwise this fragment reloads itself.
                                showSaveSuccessful(response);
                                FragmentActivity activity = getActivity();
                                if (activity instanceof SavingsActivity){
                                    ((SavingsActivity)activity).refreshData();
                                } else {
                                    refreshData();
                                }
                            } else {
                                String resError = response.getString("error_code");
                                showError(resError);
                            }

                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getView() == null) return;
                        error.printStackTrace();
                        showError("KS_APK_G_1");
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Reads the row list from the response body. The caller must make sure the body is not null
     * first, as loadFirstPage does.
     */
    private List<MutationData> fetchData(Response<Mutation> response) {
        Mutation timelineResponse = response.body();
        List<MutationData> results = timelineResponse.getData();
        return results;
    }

    /**
     * Resets paging state and hides the not-found layout, the no-internet layout and the save
     * button. It then dismisses any running indicators, clears the search, empties the adapter's
     * events and loads the first page again.
     */
    public void refreshData() {
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        // The save button stays hidden until an item click finds a row with a positive kredit
        // again.
        btn_save.setVisibility(View.GONE);

        // hidding dialog or progress bar if loadData was call
        stopProgressDialog();
        stopProgressBar();

        // clear the search view if it is open
        if (searchView != null) {
            // Passing false clears the query text without submitting it.
            searchView.setQuery("", false);
            searchView.clearFocus();
        }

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

    /**
     * Hides the progress bar and shows the not-found layout; the progress dialog is dismissed
     * separately by the callers.
     */
    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    /**
     * Besides showing the no-internet layout, this shows a KS_APK_G_1 toast, and through showError
     * it also dismisses the progress dialog.
     */
    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    /**
     * If the reply's data_failed array is not empty, a warning dialog lists the students, numbered
     * from 1, after the insufficient-balance text. For example, two failures give "text\n1. A\n2.
     * B", with no newline after the last name. Otherwise a success toast is shown. A missing
     * data_failed key only logs the exception, so no message appears.
     */
    public void showSaveSuccessful(JSONObject result){
        try {
            if(result.getJSONArray("data_failed").length()>0){
                String data = getActivity().getString(R.string.insufficient_savings_balance)+"\n";
                JSONArray jsonArray = result.getJSONArray("data_failed");
                for (int i=0;i<jsonArray.length();i++){
                    if(i==jsonArray.length()-1){
                        data = data + (i+1) +". "+ jsonArray.getJSONObject(i).getString("student_name");
                    }else{
                        data = data + (i+1) +". "+ jsonArray.getJSONObject(i).getString("student_name")+"\n";
                    }
                }
                new MaterialDialog.Builder(getActivity())
                        .title(getActivity().getString(R.string.warning))
                        .content(data)
                        .positiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }else{
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Hasil", result.toString());
    }

    /**
     * Shows the message for the code as a toast and also dismisses the shared progress dialog, so
     * callers' error paths close it through here.
     */
    public void showError(String errCode) {
        Toast.makeText(getActivity().getApplicationContext(), getMessage(errCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Turns a known error code into its string resource; any other code, including server codes
     * not listed here, falls through to ks_apk_g_0.
     */
    public String getMessage(String errCode) {
        String message = "";
        switch (errCode) {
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
     * Builds the fetch request with the context fields, the selected class and year, and type 2.
     * It encodes the result and wraps it as a text/plain body for FinService.getMutation.
     */
    private Call<Mutation> callMutationApi() {
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("account_id", mChooseData.getAccountId());
            sendObj.put("email", mPreferencesHelper.getApkLoginEmail());
            sendObj.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            sendObj.put("source", mChooseData.getSource());
            sendObj.put("source_id", mChooseData.getSourceId());
            sendObj.put("class_id", mRombelID);
            sendObj.put("academic_year_id", mAcademinYearID);
            sendObj.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strData = Fin.encodeData(sendObj.toString());
        RequestBody params = RequestBody.create(MediaType.parse("text/plain"), strData);
        Log.d("data mutasi", strData);
        Call<Mutation> callND = finService.getMutation(params);
        return callND;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu must contain action_search and action_add, which onPrepareOptionsMenu
        // and onOptionsItemSelected look up.
        inflater.inflate(R.menu.menu_fragment_choose_teacher_savings_mutation_in, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // The search view is kept in a field so refreshData can clear its query later.
        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change in the query filters the adapter's list through its Filter;
                // returning false leaves the default SearchView behaviour in place.
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than the add action go to the default handling.
        if (item.getItemId() != R.id.action_add) {
            return super.onOptionsItemSelected(item);
        }
        addMutasiKeluar();
        return true;
    }

    /**
     * Opens a dialog for a collective withdrawal, in which one amount and one note are applied to
     * every row in the adapter's list. The total is confirmed in a second dialog before saving.
     */
    private void addMutasiKeluar() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mutasi_masuk, null);
        EditText edit_total = (EditText) view.findViewById(R.id.edit_total);
        TextInputEditText input_notes = (TextInputEditText) view.findViewById(R.id.input_notes);
        TextView txt_count_message = (TextView) view.findViewById(R.id.txt_count_message);

        edit_total.addTextChangedListener(new TextWatcher() {
            private String current = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before calling setText and adds itself back
                // afterwards, so reformatting does not start it again. The current field also
                // skips text that already matches.
                if (!s.toString().equals(current)) {
                    edit_total.removeTextChangedListener(this);

                    Locale locale = new Locale("id", "id");
                    // The format string has no placeholder, so the symbol argument is ignored. The
                    // pattern is the character class that removes R, p, commas, dots and
                    // whitespace; for example, "Rp 12.500" becomes "12500".
                    String replaceable = String.format("[Rp,.\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol(locale));
                    String cleanString = s.toString().replaceAll(replaceable, "");

                    double parsed;
                    try {
                        parsed = Double.parseDouble(cleanString);
                    } catch (NumberFormatException e) {
                        // Text that does not parse, such as an empty field, is treated as 0.
                        parsed = 0.00;
                    }

                    NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
                    formatter.setMaximumFractionDigits(0);
                    formatter.setParseIntegerOnly(true);
                    // The Indonesian currency format with no fraction digits groups the number,
                    // and the next step strips R, p and whitespace. For example, 12500 is shown as
                    // "12.500".
                    String formatted = formatter.format((parsed));

                    String replace = String.format("[Rp\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol(locale));
                    String clean = formatted.replaceAll(replace, "");

                    current = formatted;
                    edit_total.setText(clean);
                    // Moves the cursor to the end, because setText would otherwise leave it at the
                    // start.
                    edit_total.setSelection(clean.length());

                    edit_total.addTextChangedListener(this);
                }
            }
        });

        input_notes.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the note's current character count as it is typed.
                txt_count_message.setText(input_notes.getText().length()+"");
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button btn_100 = (Button) view.findViewById(R.id.btn_100);
        Button btn_50 = (Button) view.findViewById(R.id.btn_50);
        Button btn_20 = (Button) view.findViewById(R.id.btn_20);
        Button btn_10 = (Button) view.findViewById(R.id.btn_10);
        Button btn_5 = (Button) view.findViewById(R.id.btn_5);
        Button btn_2 = (Button) view.findViewById(R.id.btn_2);
        Button btn_1 = (Button) view.findViewById(R.id.btn_1);
        Button btn_05 = (Button) view.findViewById(R.id.btn_05);

        // Each preset button writes a plain amount, which the formatting watcher then regroups;
        // for example, "100000" is displayed as "100.000".
        View.OnClickListener btn_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.btn_100:
                        edit_total.setText("100000");
                        break;
                    case R.id.btn_50:
                        edit_total.setText("50000");
                        break;
                    case R.id.btn_20:
                        edit_total.setText("20000");
                        break;
                    case R.id.btn_10:
                        edit_total.setText("10000");
                        break;
                    case R.id.btn_5:
                        edit_total.setText("5000");
                        break;
                    case R.id.btn_2:
                        edit_total.setText("2000");
                        break;
                    case R.id.btn_1:
                        edit_total.setText("1000");
                        break;
                    case R.id.btn_05:
                        edit_total.setText("500");
                        break;
                }
            }
        };

        btn_100.setOnClickListener(btn_listener);
        btn_50.setOnClickListener(btn_listener);
        btn_20.setOnClickListener(btn_listener);
        btn_10.setOnClickListener(btn_listener);
        btn_5.setOnClickListener(btn_listener);
        btn_2.setOnClickListener(btn_listener);
        btn_1.setOnClickListener(btn_listener);
        btn_05.setOnClickListener(btn_listener);

        new MaterialDialog.Builder(getActivity())
                .title(getActivity().getString(R.string.mutation_out_collective))
                .customView(view, true)
                .positiveText(getActivity().getString(R.string.save))
                .negativeText(getActivity().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        // Removes the grouping dots to get plain digits. If the field is empty,
                        // the method returns without saving.
                        String totalText = edit_total.getText().toString().replace(".","");
                        // nothing entered yet
                        if (totalText.isEmpty()) {
                            return;
                        }
                        Integer total = Integer.parseInt(totalText);

                        List<MutationData> mMutationDatas = mAdapter.getOutcomeList();

                        // The per-student amount times the number of rows is shown as the
                        // confirmation total; for example, 5.000 with 30 rows gives 150000.
                        Integer mTotal = total*mMutationDatas.size();
                        new MaterialDialog.Builder(getActivity())
                                .title(getActivity().getString(R.string.mutation_out_collective))
                                .content("Total : Rp " + Fin.getIndonesianCurrency(mTotal+""))
                                .positiveText(getActivity().getString(R.string.save))
                                .negativeText(getActivity().getString(R.string.cancel))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which) {
                                        // On confirmation, every row gets the same kredit and
                                        // note, replacing any values entered per row. The rows are
                                        // then sent through saveMutasiKeluar.
                                        for (int i=0;i<mMutationDatas.size();i++){
                                            mMutationDatas.get(i).setKredit(total);
                                            mMutationDatas.get(i).setDesc(input_notes.getText().toString());
                                        }
                                        try {
                                            Log.d("data mutasi", new Gson().toJson(mMutationDatas));
                                            saveMutasiKeluar(new JSONArray(new Gson().toJson(mMutationDatas)));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    }
                })
                .show();
    }
}
