/*
 * Records incoming savings mutations for a chosen class: it loads the class list, then the
 * mutation rows for the selected class, and posts edited credits back to the server. getRombelList
 * fills the class spinner from the combo_class endpoint and sets mRombelID and mAcademinYearID,
 * which callMutationApi and saveMutasiMasuk both send, so the mutation list is requested only
 * after a class is known. Credits reach the server in one of two ways. Either each row's credit is
 * entered through the adapter and the save button is pressed, or the add menu item applies one
 * amount and one note to every row. Both paths serialize the adapter's list with Gson and call
 * saveMutasiMasuk, after which either the host SavingsActivity or this fragment refreshes.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.income;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
 * The views, progress dialog and request identity fields are set up once in initialize, then
 * shared by the menu handlers and every network callback below.
 */
public class MutasiMasukFragment extends Fragment {

    public RecyclerView recyclerView;
    private MutasiMasukAdapter mAdapter;
    private ProgressBar progressBar;
    /**
     * showNoData shows lyt_not_found when the mutation list is empty or missing, and
     * showNoInternet shows lyt_no_internet when the request fails. refreshData hides both again.
     */
    private LinearLayout lyt_not_found, lyt_no_internet;
    /**
     * Stays hidden until a row click finds a credit above zero; refreshData hides it again.
     */
    private Button btn_save;
    private ProgressDialog mProgressDialog;
    private FinService finService;

    /**
     * Paging state; refreshData resets isLoading, isLastPage, TOTAL_PAGES and currentPage to these
     * start values.
     */
    private static final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;

    /**
     * ATRIBUT
     */
    MaterialSpinner rombelSpinner;
    private TextView date;
    List<String> rombelNames = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Read from the activity intent extra "dataChoose"; its source, source id and account id go
     * into all three request payloads.
     */
    private ChooseData mChooseData;
    /**
     * Class id and academic year id of the selected class. They stay 0 and "0" until combo_class
     * answers, then follow the spinner selection, and both are sent with the mutation load and the
     * store request.
     */
    public Integer mRombelID = 0;
    public String mAcademinYearID = "0";

    /**
     * Null until onPrepareOptionsMenu runs, which is why refreshData checks it before clearing the
     * query.
     */
    private SearchView searchView;
    private SwipeRefreshLayout swipeRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment_choose_teacher_savings_mutasi_masuk, container, false);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment, which wires up the search and add actions.
        setHasOptionsMenu(true);

        initialize(view);

        return view;
    }

    private void initialize(View view) {
        recyclerView =  view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        lyt_not_found = view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = view.findViewById(R.id.lyt_no_internet);
        btn_save = view.findViewById(R.id.btn_save);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        date  = (TextView) view.findViewById(R.id.date);
        // Shows the current date in the header as day, short month and year, for example "05 Mar
        // 2024" style.
        date.setText(Fin.formatDate(Fin.getDateTimeNow(), "dd MMM yyyy"));

        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        rombelSpinner = (MaterialSpinner) view.findViewById(R.id.spinner_rombel);

        // The extra must be present before getRombelList runs, because every payload reads from
        // mChooseData.
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra("dataChoose");

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mAdapter = new MutasiMasukAdapter(getActivity());

        // Each row click rescans the whole list instead of checking only the clicked row, so the
        // save button reflects every credit entered so far.
        mAdapter.setOnItemClickListener(new MutasiMasukAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MutationData obj, int pos) {
                List<MutationData> incomeList = mAdapter.getIncomeList();

                boolean change = false;
                // Example: credits null, 0 and 5000 give change = true, because only the third is
                // non-null and above zero; the button is hidden only when no row has a positive
                // credit.
                for(int i = 0; i < incomeList.size(); i++){
                    if(incomeList.get(i).getKredit() != null) {
                        if(incomeList.get(i).getKredit() > 0){
                            change = true;
                        }
                    }
                }

                if(change){
                    btn_save.setVisibility(View.VISIBLE);
                } else {
                    btn_save.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        // FinService
        finService = FinService.Creator.newFinService();

        // Starts the load chain: classes first, then loadFirstPage from inside the combo_class
        // response.
        getRombelList();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sums only non-null credits; for rows with 5000, null and 2000 the dialog shows
                // the total of 7000 through Fin.getIndonesianCurrency.
                Integer total = 0;
                for(int i = 0; i < mAdapter.getIncomeList().size(); i++){
                    if(mAdapter.getIncomeList().get(i).getKredit() != null) {
                        total += mAdapter.getIncomeList().get(i).getKredit();
                    }
                }

                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(getActivity().getString(R.string.mutation_in))
                        .content("Total : Rp " + Fin.getIndonesianCurrency("" + total))
                        .positiveText(getActivity().getString(R.string.save))
                        .negativeText(getActivity().getString(R.string.cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    Gson gson = new Gson();
                                    // The whole list is serialized, including rows with no credit,
                                    // and becomes the data field of the store request.
                                    String dataIncome = gson.toJson(mAdapter.getIncomeList());
                                    Log.d("data mutasi", "" + dataIncome);
                                    // Parsing the Gson output back into a JSONArray makes the list
                                    // nest as an array inside dataRaw rather than as a quoted
                                    // string.
                                    saveMutasiMasuk(new JSONArray(dataIncome));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).
                                show();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is stopped at once; loading is shown by the progress dialog
                // and bar that loadFirstPage turns on.
                refreshData();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Fetches the class list for the chosen account and fills the spinner. A success with at least
     * one class selects the first class and loads its mutations; other outcomes end in showError
     * with the server's code or a local one.
     */
    private void getRombelList(){
        showProgressDialog();

        JSONObject dataRaw = new JSONObject();

        try {
            dataRaw.put("apk_login_id",     mPreferencesHelper.getApkLoginId());
            dataRaw.put("email",            mPreferencesHelper.getApkLoginEmail());
            dataRaw.put("source",     mChooseData.getSource());
            dataRaw.put("source_id",     mChooseData.getSourceId());
            dataRaw.put("account_id",       mChooseData.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON payload goes through Fin.encodeData and is posted as a raw string body, the
        // same way saveMutasiMasuk sends it.
        final String encodedData = Fin.encodeData(dataRaw.toString());
        Log.d("get Rombel", encodedData);
        AndroidNetworking.post(Fin.ENDPOINT_API + "combo_class")
                .addStringBody(encodedData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Returns before touching any view if the fragment's view is already gone
                        // when the answer arrives.
                        if (getView() == null) return;
                        stopProgressDialog();

                        try {
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                JSONArray data = new JSONArray();
                                data = response.getJSONArray("data");

                                // Three parallel lists filled in the same loop, so one index gives
                                // the id, name and academic year of the same class; spinner
                                // positions rely on this.
                                final List<Integer> classIds = new ArrayList<Integer>();
                                final List<String> academicYearIds = new ArrayList<String>();
                                List<String> classNames = new ArrayList<String>();
                                for (int i = 0; i < data.length(); i++){
                                    JSONObject obj = data.getJSONObject(i);
                                    classIds.add(obj.getInt("class_id"));
                                    classNames.add(obj.getString("class_name"));
                                    academicYearIds.add(obj.getString("academic_year_id"));
                                }

                                if(data.length()>0) {
                                    rombelSpinner.setItems(classNames);
                                    if(classIds.size() > 0){
                                        // Defaults to the first class, which matches the item the
                                        // spinner shows after setItems.
                                        mRombelID = classIds.get(0);
                                        mAcademinYearID = academicYearIds.get(0);
                                    }
                                    // Replaced on every successful class load. Picking position 2,
                                    // for example, takes classIds.get(2) and
                                    // academicYearIds.get(2) and then reloads the list through
                                    // refreshData.
                                    rombelSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

                                        @Override
                                        public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                            mRombelID = classIds.get(position);
                                            mAcademinYearID = academicYearIds.get(position);

                                            /**
                                             * load data again
                                             */
                                            refreshData();
                                        }
                                    });

                                    // Called only here, after mRombelID and mAcademinYearID hold a
                                    // real class, so the first mutation request carries valid ids.
                                    loadFirstPage();
                                } else {
                                    // KS_APK_G_3 has no case in getMessage, so the toast shows the
                                    // default ks_apk_g_0 text.
                                    showError("KS_APK_G_3");
                                }
                            } else {
                                // A failed response must carry error_code; if the key is missing,
                                // getString throws, and the catch below reports KS_APK_G_2
                                // instead.
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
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
     * Enqueues the mutation request for the current class and appends the returned rows to the
     * adapter. An empty list or missing body shows the not-found layout, and a transport failure
     * shows the no-internet layout.
     */
    private void loadFirstPage() {
        showProgressDialog();
        showProgressBar();

        Call<Mutation> call = callMutationApi();
        call.enqueue(new Callback<Mutation>() {
            @Override
            public void onResponse(Call<Mutation> call, Response<Mutation> response) {
                // A null body counts as no data. fetchData dereferences the body, so it is only
                // called inside this check.
                if(response != null && response.body() != null){
                    if(fetchData(response).size()==0){
                        showNoData();
                    }

                    stopProgressDialog();
                    stopProgressBar();

                    List<MutationData> results = fetchData(response);
                    // addAll appends to what the adapter already holds; refreshData clears it
                    // through refreshEvents before each reload.
                    mAdapter.addAll(results);
                } else {
                    stopProgressDialog();
                    showNoData();
                }

            }

            @Override
            public void onFailure(Call<Mutation> call, Throwable t) {
                // Returns before touching views once the fragment's view has been destroyed.
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Posts the edited rows to mutation_store together with the account identity and the selected
     * class and academic year. On success it shows a toast and triggers a refresh; server or parse
     * failures end in showError.
     */
    private void saveMutasiMasuk(JSONArray data) {
        showProgressDialog();

        JSONObject dataRaw = new JSONObject();

        try {
            dataRaw.put("apk_login_id",     mPreferencesHelper.getApkLoginId());
            dataRaw.put("email",            mPreferencesHelper.getApkLoginEmail());
            dataRaw.put("source",     mChooseData.getSource());
            dataRaw.put("source_id",     mChooseData.getSourceId());
            dataRaw.put("account_id",       mChooseData.getAccountId());
            dataRaw.put("class_id",       mRombelID);
            dataRaw.put("academic_year_id", mAcademinYearID);
            // Type 1 matches the type sent by callMutationApi, so rows are stored under the same
            // kind they were listed with.
            dataRaw.put("type", 1);
            dataRaw.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String encodedData = Fin.encodeData(dataRaw.toString());
        Log.d("save mutasi", encodedData);
        AndroidNetworking.post(Fin.ENDPOINT_API + "mutation_store")
                .addStringBody(encodedData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getView() == null) return;
                        stopProgressDialog();

                        try {
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                showSaveSuccessful(response);
                                // When the host is SavingsActivity, that activity's refreshData is
                                // used, so the whole savings screen reloads; in any other host
                                // only this fragment reloads.
                                FragmentActivity activity = getActivity();
                                if(activity instanceof SavingsActivity){
                                    ((SavingsActivity)activity).refreshData();
                                } else {
                                    refreshData();
                                }
                            } else {
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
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
     * Returns the body's data list. The caller must already have checked that the body is
     * non-null.
     */
    private List<MutationData> fetchData(Response<Mutation> response) {
        Mutation mutation = response.body();
        return mutation.getData();
    }

    /** refres data **/
    public void refreshData(){
        // Puts the paging state back to its start values before the first page is requested again.
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;

        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        // The save button is hidden because the reloaded rows start without the credits entered
        // before.
        btn_save.setVisibility(View.GONE);

        stopProgressDialog();
        stopProgressBar();

        // Clears the query without submitting it and drops keyboard focus, so the reloaded list is
        // not shown under an old search text.
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
        }
        // Empties the adapter first, because loadFirstPage appends rather than replaces.
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    public void showProgressDialog() { mProgressDialog.show(); }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    public void showProgressBar() { progressBar.setVisibility(View.VISIBLE); }

    public void stopProgressBar() { progressBar.setVisibility(View.GONE); }

    /**
     * Hides the progress bar before showing the not-found layout, so the two never show together.
     */
    private void showNoData(){
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    /**
     * Besides showing the layout, it also raises the KS_APK_G_1 toast through showError.
     */
    private void showNoInternet(){
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    public void showSaveSuccessful(JSONObject response){
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        Log.d("Hasil", (response).toString());
    }

    /**
     * Also dismisses the progress dialog, so any error path leaves no spinner open.
     */
    public void showError(String errorCode){
        Toast.makeText(getActivity().getApplicationContext(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps a known code to its string resource. Any code without a case, such as KS_APK_G_3 or an
     * unlisted server code, keeps the ks_apk_g_0 default.
     */
    public String getMessage(String error_code){
        String message = getString(R.string.ks_apk_g_0);
        switch(error_code) {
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

    /**
     * Builds the encoded filter for the selected class and type 1 and returns a Retrofit Call that
     * has not run yet; loadFirstPage enqueues it.
     */
    private Call<Mutation> callMutationApi() {
        JSONObject filter = new JSONObject();
        try {
            filter.put("account_id",          mChooseData.getAccountId());
            filter.put("email",          mPreferencesHelper.getApkLoginEmail());
            filter.put("apk_login_id",   mPreferencesHelper.getApkLoginId());
            filter.put("source",    mChooseData.getSource());
            filter.put("source_id",    mChooseData.getSourceId());
            filter.put("class_id",  mRombelID);
            filter.put("academic_year_id", mAcademinYearID);
            filter.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String encodedData = Fin.encodeData(filter.toString());

        // The encoded string is sent as a plain-text body, mirroring the string bodies used with
        // AndroidNetworking above.
        RequestBody fdata = RequestBody.create(MediaType.parse("text/plain"), encodedData);
        Log.d("data mutasi", encodedData);

        return finService.getMutation(fdata);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the action_search and action_add items read in the two
        // methods below.
        inflater.inflate(R.menu.menu_fragment_choose_teacher_savings_mutation_in, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so searchView always points to the current action
        // view.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke is passed to the adapter's filter; returning false leaves the
                // default SearchView handling in place.
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The add action opens the dialog that applies one amount to every row.
            case R.id.action_add:
                addMutasiMasuk();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a dialog for one amount and one note, then a confirmation with the total for all rows.
     * On confirmation it writes the amount and note into every row and saves them through
     * saveMutasiMasuk.
     */
    private void addMutasiMasuk(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mutasi_masuk, null);

        final EditText editTotal = view.findViewById(R.id.edit_total);
        final TextInputEditText inputNotes = view.findViewById(R.id.input_notes);
        final TextView txtCountMessage = view.findViewById(R.id.txt_count_message);

        editTotal.addTextChangedListener(new TextWatcher() {

            // Holds the last formatted string, so a change that equals it is not formatted again.
            private String current = "";

            @Override
            public void afterTextChanged(Editable s)
            {
                if(!s.toString().equals(current)){
                    // The watcher removes itself before setText and adds itself back after, so its
                    // own edit does not re-enter afterTextChanged.
                    editTotal.removeTextChangedListener(this);

                    Locale local = new Locale("id", "id");
                    // The format string has no specifier, so the symbol argument is not used and
                    // the pattern is the character class [Rp,.\s]. It removes R, p, commas, dots
                    // and whitespace, leaving the digits.
                    String replaceable = String.format("[Rp,.\\s]",NumberFormat.getCurrencyInstance().getCurrency().getSymbol(local));
                    String cleanString = s.toString().replaceAll(replaceable, "");

                    double parsed;
                    try {
                        // Text with no digits left, such as an empty field, parses as 0.
                        parsed = Double.parseDouble(cleanString);
                    } catch (NumberFormatException e) {
                        parsed = 0.00;
                    }


                    // Indonesian currency format with no fraction digits. Example: typing a 0
                    // after "15.000" gives "15.0000", which cleans to 150000 and formats with dot
                    // grouping; stripping R, p and spaces leaves "150.000" in the field.
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(local);
                    formatter.setMaximumFractionDigits(0);
                    formatter.setParseIntegerOnly(true);
                    String formatted = formatter.format((parsed));

                    String replace = String.format("[Rp\\s]",NumberFormat.getCurrencyInstance().getCurrency().getSymbol(local));
                    String clean = formatted.replaceAll(replace, "");

                    // current takes the full formatted string with its symbol, while the field
                    // takes the stripped form.
                    current = formatted;
                    editTotal.setText(clean);
                    // Keeps the caret at the end after the text is replaced, so typing continues
                    // to the right.
                    editTotal.setSelection(clean.length());

                    editTotal.addTextChangedListener(this);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        inputNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the note's current character count on every change.
                txtCountMessage.setText("" + inputNotes.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });

        Button btn100 = view.findViewById(R.id.btn_100);
        Button btn50 = view.findViewById(R.id.btn_50);
        Button btn20 = view.findViewById(R.id.btn_20);
        Button btn10 = view.findViewById(R.id.btn_10);
        Button btn5 = view.findViewById(R.id.btn_5);
        Button btn2 = view.findViewById(R.id.btn_2);
        Button btn1 = view.findViewById(R.id.btn_1);
        Button btn05 = view.findViewById(R.id.btn_05);

        // Each preset button writes a raw digit string; the amount watcher then regroups it, so
        // "100000" shows as "100.000".
        View.OnClickListener click = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.btn_100:
                        editTotal.setText("100000");
                        break;
                    case R.id.btn_50:
                        editTotal.setText("50000");
                        break;
                    case R.id.btn_20:
                        editTotal.setText("20000");
                        break;
                    case R.id.btn_10:
                        editTotal.setText("10000");
                        break;
                    case R.id.btn_5:
                        editTotal.setText("5000");
                        break;
                    case R.id.btn_2:
                        editTotal.setText("2000");
                        break;
                    case R.id.btn_1:
                        editTotal.setText("1000");
                        break;
                    case R.id.btn_05:
                        editTotal.setText("500");
                        break;
                }
            }};
        btn100.setOnClickListener(click);
        btn50.setOnClickListener(click);
        btn20.setOnClickListener(click);
        btn10.setOnClickListener(click);
        btn5.setOnClickListener(click);
        btn2.setOnClickListener(click);
        btn1.setOnClickListener(click);
        btn05.setOnClickListener(click);

        // input nominal
        MaterialDialog dialogInput = new MaterialDialog.Builder(getActivity())
            .title(getActivity().getString(R.string.mutation_in_collective))
            .customView(view, true)
            .positiveText(getActivity().getString(R.string.save))
            .negativeText(getActivity().getString(R.string.cancel))
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The dots inserted by the amount watcher are stripped back out so the text
                    // parses as an integer.
                    String totalText = editTotal.getText().toString().replace(".","");
                    // nothing entered yet
                    if (totalText.isEmpty()) {
                        return;
                    }
                    // Example: the field shows "100.000", totalText is "100000" and total is
                    // 100000.
                    final Integer total = Integer.parseInt(totalText);

                    final List<MutationData> incomeList = mAdapter.getIncomeList();

                    // Example: 100000 for each of 30 rows gives a confirmed total of 3000000.
                    Integer totalAll = total*incomeList.size();

                    // masukin tabungan
                    MaterialDialog dialog2 = new MaterialDialog.Builder(getActivity())
                            .title(getActivity().getString(R.string.mutation_in_collective))
                            .content("Total : Rp " + Fin.getIndonesianCurrency(""+totalAll))
                            .positiveText(getActivity().getString(R.string.save))
                            .negativeText(getActivity().getString(R.string.cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Overwrites every row's credit and note in the adapter's own
                                    // list, so those values stay in the rows after the dialog
                                    // closes.
                                    for (int i = 0; i < incomeList.size(); i++) {
                                        incomeList.get(i).setKredit(total);
                                        incomeList.get(i).setDesc(inputNotes.getText().toString());
                                    }
                                    try {
                                        Gson gson = new Gson();
                                        // The list changed here is what gets sent, including the
                                        // shared note.
                                        String dataIncome = gson.toJson(incomeList);
                                        Log.d("data mutasi", "" + dataIncome);
                                        saveMutasiMasuk(new JSONArray(dataIncome));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                }
            })
            .show();

    }
}
