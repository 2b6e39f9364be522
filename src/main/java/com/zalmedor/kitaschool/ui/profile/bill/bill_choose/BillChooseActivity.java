/*
 * Loads the items a signed-in user can pay for (kids, second-kind kids and pickers), lets the user
 * tick them and pick a payment tenor, then requests an invoice and opens BillPaymentActivity.
 * getMakePayment fills the adapter and preselects every item into selectedBill. The adapter's
 * click listener then keeps selectedBill in step with the checkboxes. clickPay groups selectedBill
 * by type into comma-joined id strings and hands them to doPaymentDetail. A voucher entered on one
 * item goes through sendVoucher, which reloads the list via getMakePayment once the server
 * answers.
 */
package com.zalmedor.kitaschool.ui.profile.bill.bill_choose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.BillChoose;
import com.zalmedor.kitaschool.data.model.BillChooseDataChild;
import com.zalmedor.kitaschool.data.model.BillData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.profile.bill.bill_payment.BillPaymentActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.roger.catloadinglibrary.CatLoadingView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BillChooseActivity extends AppCompatActivity {


    /**
     * Paging state for the Retrofit load path (loadFirstPage, loadNextPage, refreshData);
     * refreshData puts every one of these back to its starting value before loading again.
     */
    private static final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Set by both Retrofit callbacks to the number of child items in the latest response.
     */
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    /**
     * Months value sent as "tenor" by clickPay; starts at 0 and is replaced from the server's
     * tenor array after each list load and on each spinner choice past the hint.
     */
    private int tenor = 0;

    private RecyclerView recyclerView;
    private BillChooseAdapter mAdapter;
    private MaterialSpinner spinner_tenor;
    private ProgressBar progressBar;
    private CatLoadingView mcatLoadingView;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private PreferencesHelper mPreferencesHelper;
    private FinService finService;
    private ActionBar actionBar;
    private BillData dataBill;
    private Button btn_payment;
    /**
     * Items that go into the next payment request; getMakePayment refills it with every loaded
     * item, and adapter clicks then add or remove single items.
     */
    private List<BillChooseDataChild> selectedBill = new ArrayList<>();
    /**
     * Copy of the last price_list from make_payment, forwarded unchanged as the dataPrice extra;
     * it stays an empty array until a load returns items and a price_list.
     */
    private JSONArray dataPrice = new JSONArray();
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_bill_choose);

        // initialize binds the views and at once starts the make_payment request, so the loading
        // dialog is already showing when the toolbar is set up.
        initialize();
        initToolbar();

    }

    private void initialize() {

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        btn_payment = findViewById(R.id.btn_payment);
        spinner_tenor = findViewById(R.id.spinner_tenor);

        new DialogFactory();
        // One loading dialog is shared by every show and stop call in this activity.
        mcatLoadingView = DialogFactory.createCatLoadingView(BillChooseActivity.this, getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        finService = FinService.Creator.newFinService();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        mAdapter = new BillChooseAdapter(this);
        recyclerView.setAdapter(mAdapter);

        // Each checkbox click adds the item (the contains check keeps duplicates out) or removes
        // it, then shows the pay button only while something is selected; e.g. unchecking the last
        // of two items drops the size to 0 and hides it. The tenor spinner listener also sets this
        // button's visibility, so whichever fires last decides.
        mAdapter.setOnItemClickListener(new BillChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, BillChooseDataChild obj, int position, boolean isSelected) {
                if (isSelected) {
                    if (!selectedBill.contains(obj)) {
                        selectedBill.add(obj);
                    }
                } else {
                    selectedBill.remove(obj);
                }
                Log.d("List Selected", selectedBill.size() + "");

                if (selectedBill.size() > 0) {
                    btn_payment.setVisibility(View.VISIBLE);
                } else {
                    btn_payment.setVisibility(View.GONE);
                }

            }
        });

        // Builds the pay_with_voucher body for a single item: a picker sends its id under picker
        // with kids "0", any other item sends its id under kids with picker "0".
        mAdapter.setVoucherAction(new BillChooseAdapter.OnVoucherSendListener() {
            @Override
            public void sendVoucherCode(BillChooseDataChild obj, String voucherCode) {

                JSONObject object = new JSONObject();

                try {
                    object.put("email", mPreferencesHelper.getApkLoginEmail());
                    object.put("apk_login_id", mPreferencesHelper.getApkLoginId());
                    object.put("voucher_code", voucherCode);

                    // gender "23" marks a picker entry
                    if (obj.getGender().equals("23")) {
                        object.put("picker", obj.getStudent_id());
                        object.put("kids", "0");
                    } else {
                        object.put("picker", "0");
                        object.put("kids", obj.getStudent_id());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // sendVoucher shows the loaders itself and reloads the full list after any server
                // reply.
                sendVoucher(object);
            }
        });

        // The list shown on create comes from this request, not from the Retrofit loadFirstPage
        // path.
        getMakePayment();
    }

    /**
     * The home-up arrow set here is handled in onOptionsItemSelected as a back press.
     */
    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.choose));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Retrofit variant of the list load: shows both loaders, sends the bill-choose call, shows the
     * not-found layout when the child list is empty and appends whatever came back.
     */
    private void loadFirstPage() {
        showProgressDialog();
        showProgressBar();

        callBillChooseApi().enqueue(new retrofit2.Callback<BillChoose>() {
            @Override
            public void onResponse(Call<BillChoose> call, Response<BillChoose> response) {

                if (response.body().getDataDetail().getChild().size() == 0) {
                    showNoData();
                }

                stopProgressDialog();
                stopProgressBar();

                // TOTAL_PAGES holds the count of items in this response.
                TOTAL_PAGES = response.body().getDataDetail().getChild().size();

                List<BillChooseDataChild> results = fetchData(response);
                mAdapter.addAll(results);

            }

            @Override
            public void onFailure(Call<BillChoose> call, Throwable t) {
                Log.d("Error", "Choose");
                t.printStackTrace();
                // A failed call shows the no-internet layout and, through showError, a KS_APK_G_1
                // toast.
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });


    }

    /**
     * Returns the body's child list as is; callers pass it straight to the adapter.
     */
    private List<BillChooseDataChild> fetchData(Response<BillChoose> response) {
        BillChoose billMain = response.body();
        return billMain.getDataDetail().getChild();
    }

    /**
     * Sends the same request as the first page, because callBillChooseApi adds no page field. On
     * success it clears isLoading and appends the results. On failure it only shows a toast.
     */
    private void loadNextPage() {

        callBillChooseApi().enqueue(new retrofit2.Callback<BillChoose>() {
            @Override
            public void onResponse(Call<BillChoose> call, Response<BillChoose> response) {
                TOTAL_PAGES = response.body().getDataDetail().getChild().size();
                isLoading = false;

                List<BillChooseDataChild> results = fetchData(response);
                mAdapter.addAll(results);
            }

            @Override
            public void onFailure(Call<BillChoose> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showProgressDialog() {
        // Shown with an empty tag through the support fragment manager; dismissAllowingStateLoss
        // lets network callbacks close it even after the activity state has been saved.
        mcatLoadingView.show(getSupportFragmentManager(), "");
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

    /**
     * Only refreshData hides the not-found and no-internet layouts again.
     */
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
     * Every error path that reaches here also closes the loading dialog, so callers need not stop
     * it themselves.
     */
    public void showError(String message) {
        Toast.makeText(getApplicationContext(), getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Turns a server or app error code into a localized message. Unknown codes fall back to
     * ks_apk_g_0, including the exception text that the JSON catch blocks pass in. For example,
     * "KS_SER_4" gives ks_ser_4, while "org.json.JSONException: ..." gives ks_apk_g_0.
     */
    public String getMessage(String code) {
        String messages = "";
        switch (code) {
            case "KS_SER_1":
                messages = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                messages = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                messages = getString(R.string.ks_ser_5);
                break;
            case "KS_SER_15":
                messages = getString(R.string.ks_ser_15);
                break;
            case "KS_SER_14":
                messages = getString(R.string.ks_ser_14);
                break;
            case "KS_SER_13":
                messages = getString(R.string.ks_ser_13);
                break;
            case "KS_APK_G_1":
                messages = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                messages = getString(R.string.ks_apk_g_2);
                break;
            default:
                messages = getString(R.string.ks_apk_g_0);
                break;
        }
        return messages;
    }

    /**
     * Resets paging and layouts and clears the adapter via refreshEvents before loadFirstPage, so
     * a reload starts from an empty list.
     */
    private void refreshData() {
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    /**
     * Builds a Call that has not been started; callers enqueue it. The body is the credentials
     * plus the invoice id from dataBill, encoded by Fin.encodeData and sent as text/plain.
     */
    private Call<BillChoose> callBillChooseApi() {

        JSONObject object = new JSONObject();

        try {
            object.put("email", mPreferencesHelper.getApkLoginEmail());
            object.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            object.put("invoice_id", dataBill.getInvoice_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every request in this activity sends Fin.encodeData of the JSON text rather than the
        // JSON itself.
        String data = Fin.encodeData(object.toString());

        RequestBody reqFile = RequestBody.create(MediaType.parse("text/plain"), data);
        Log.d("data choose", data);
        return finService.getBillChoose(reqFile);
    }

    /**
     * Splits selectedBill by type into three comma-joined id strings and sends them with the
     * tenor. For example, kids with ids 5 and 9 plus one picker with id 3 give kids "5,9", kids2
     * "" and picker "3".
     */
    public void clickPay(View view) {

        try {

            StringBuilder kids = new StringBuilder("");
            StringBuilder kids2 = new StringBuilder("");
            StringBuilder picker = new StringBuilder("");

            JSONObject object = new JSONObject();
            object.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            object.put("email", mPreferencesHelper.getApkLoginEmail());
            object.put("tenor", tenor);

            List<BillChooseDataChild> listKids = new ArrayList<>();
            List<BillChooseDataChild> listKids2 = new ArrayList<>();
            List<BillChooseDataChild> listPickers = new ArrayList<>();

            // type null = kid, 2 = picker, otherwise kid2
            for (int i = 0; i < selectedBill.size(); i++) {
                // The null check must come first: getType is compared with null, so testing == 2
                // on a null value would unbox it and throw.
                if (selectedBill.get(i).getType() == null) {
                    listKids.add(selectedBill.get(i));
                } else if (selectedBill.get(i).getType() == 2) {
                    listPickers.add(selectedBill.get(i));
                } else {
                    listKids2.add(selectedBill.get(i));
                }
            }

            // A comma follows every id but the last, so there is no trailing comma, and an empty
            // group yields an empty string; the two loops below join the same way.
            for (int i = 0; i < listKids.size(); i++) {

                if (i != (listKids.size() - 1)) {
                    kids.append(listKids.get(i).getStudent_id());
                    kids.append(",");
                } else {
                    kids.append(listKids.get(i).getStudent_id());
                }
            }

            for (int i = 0; i < listKids2.size(); i++) {

                if (i != (listKids2.size() - 1)) {
                    kids2.append(listKids2.get(i).getStudent_id());
                    kids2.append(",");
                } else {
                    kids2.append(listKids2.get(i).getStudent_id());
                }
            }

            for (int i = 0; i < listPickers.size(); i++) {

                if (i != (listPickers.size() - 1)) {
                    picker.append(listPickers.get(i).getStudent_id());
                    picker.append(",");
                } else {
                    picker.append(listPickers.get(i).getStudent_id());
                }

            }

            // All three keys are always sent, as empty strings for groups with no selected item.
            object.put("kids", kids.toString());
            object.put("kids2", kids2.toString());
            object.put("picker", picker.toString());

            Log.d("total_bill", selectedBill.size() + "");
            Log.d("data_bill", new Gson().toJson(selectedBill) + "");

            Log.d("data", object.toString());
            doPaymentDetail(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the credentials with page "1". The expected reply holds data.item_to_pay with kid,
     * kid2 and picker arrays, plus top-level tenor and price_list arrays.
     */
    public void getMakePayment() {

        showProgressDialog();
        showProgressBar();

        JSONObject object = new JSONObject();

        try {
            object.put("email", mPreferencesHelper.getApkLoginEmail());
            object.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            object.put("page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("data", object.toString());
        String data = Fin.encodeData(object.toString());
        Log.i("data_encode", data);

        AndroidNetworking.post(Fin.ENDPOINT_API + "billing/make_payment")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Data Response ", response.toString());
                        try {

                            stopProgressDialog();
                            stopProgressBar();

                            Boolean success = response.getBoolean("success");
                            if (success) {


                                // If any of the three arrays is missing, getJSONArray throws, and
                                // the outer catch turns that into the default error toast.
                                int kids_length = response.getJSONObject("data").getJSONObject("item_to_pay").getJSONArray("kid").length();
                                int kids2_length = response.getJSONObject("data").getJSONObject("item_to_pay").getJSONArray("kid2").length();
                                int picker_length = response.getJSONObject("data").getJSONObject("item_to_pay").getJSONArray("picker").length();

                                // With nothing to pay, the not-found layout is shown and both the
                                // tenor spinner and the pay button are hidden.
                                if (kids_length == 0 && picker_length == 0 && kids2_length == 0) {

                                    showNoData();
                                    spinner_tenor.setVisibility(View.GONE);
                                    btn_payment.setVisibility(View.GONE);

                                } else {
                                    spinner_tenor.setVisibility(View.VISIBLE);

                                    // Kid entries are mapped by Gson from the JSON, while picker
                                    // and kid2 entries below are built by hand into the same
                                    // model.
                                    List<BillChooseDataChild> childs = new Gson().fromJson(response.getJSONObject("data").getJSONObject("item_to_pay").getJSONArray("kid").toString(), new TypeToken<List<BillChooseDataChild>>() {
                                    }.getType());

                                    JSONArray pickers = response.getJSONObject("data").getJSONObject("item_to_pay").getJSONArray("picker");
                                    JSONArray kids2 = response.getJSONObject("data").getJSONObject("item_to_pay").getJSONArray("kid2");

                                    // Pickers reuse the card fields: telp goes into school_name,
                                    // gender gets the marker value the voucher listener tests, and
                                    // type 2 routes them to picker in clickPay.
                                    for (int i = 0; i < pickers.length(); i++) {
                                        BillChooseDataChild dataChild = new BillChooseDataChild();
                                        dataChild.setStudent_id(pickers.getJSONObject(i).getString("id"));
                                        dataChild.setStudent_name(pickers.getJSONObject(i).getString("name"));
                                        dataChild.setName(pickers.getJSONObject(i).getString("name"));
                                        dataChild.setSchool_name(pickers.getJSONObject(i).getString("telp"));
                                        dataChild.setPhoto(pickers.getJSONObject(i).getString("photo"));
                                        dataChild.setGender("23");
                                        dataChild.setVoucher_method(pickers.getJSONObject(i).getString("voucher_method"));
                                        dataChild.setType(2);
                                        childs.add(dataChild);
                                    }

                                    // kid2 entries take their id from child_id and a fixed label,
                                    // photo and voucher_method, and type 3 routes them to kids2 in
                                    // clickPay.
                                    for (int i = 0; i < kids2.length(); i++) {
                                        BillChooseDataChild dataChild = new BillChooseDataChild();
                                        dataChild.setStudent_id(kids2.getJSONObject(i).getString("child_id"));
                                        dataChild.setStudent_name(kids2.getJSONObject(i).getString("full_name"));
                                        dataChild.setName(kids2.getJSONObject(i).getString("full_name"));
                                        dataChild.setSchool_name(getString(R.string.child));
                                        dataChild.setPhoto("123");
                                        dataChild.setGender(kids2.getJSONObject(i).getString("gender"));
                                        dataChild.setVoucher_method("0");
                                        dataChild.setType(3);
                                        childs.add(dataChild);
                                    }

                                    // Clearing and then adding all items leaves every loaded item
                                    // both checked and in selectedBill, matching the adapter's
                                    // boxes.
                                    selectedBill.clear();
                                    for (BillChooseDataChild c : childs) {
                                        c.setChecked(true);
                                    }
                                    selectedBill.addAll(childs);
                                    Log.d("Total Selected", selectedBill.size() + "");

                                    mAdapter.addAll(childs);

                                    // Index 0 is a hint and each tenor follows it. For example,
                                    // tenor [3,6] gives the hint, "3 …" and "6 …", and index 1
                                    // (tenor 3) is preselected whenever the array is non-empty.
                                    List<String> category = new ArrayList<>();
                                    category.add(getString(R.string.choose_tenor));
                                    final JSONArray tenor_array = response.getJSONArray("tenor");
                                    for (int i = 0; i < tenor_array.length(); i++) {
                                        category.add(tenor_array.getString(i) + " " + getString(R.string.months_subscription));
                                    }

                                    spinner_tenor.setItems(category);
                                    spinner_tenor.setGravity(4);
                                    if (tenor_array.length() > 0) {
                                        spinner_tenor.setSelectedIndex(1);
                                    }

                                    // Choosing the hint hides the pay button. Choosing index 2
                                    // with tenor [3,6] reads getInt(1), so tenor becomes 6.
                                    spinner_tenor.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

                                        @Override
                                        public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                            if (position == 0) {
                                                btn_payment.setVisibility(View.GONE);
                                            } else {
                                                btn_payment.setVisibility(View.VISIBLE);
                                            }

                                            // index 0 is the "choose tenor" hint
                                            try {
                                                tenor = tenor_array.getInt(position - 1);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    });

                                    try {
                                        // If price_list is missing, the JSONException skips the
                                        // tenor line too, so dataPrice and tenor keep their
                                        // earlier values.
                                        dataPrice = new JSONArray(response.getJSONArray("price_list").toString());
                                        // Subtracts 1 because index 0 is the hint. With an empty
                                        // tenor array the index is 0, getInt(-1) throws and the
                                        // catch leaves tenor at its earlier value.
                                        tenor = tenor_array.getInt(spinner_tenor.getSelectedIndex() - 1);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            } else {
                                // A reply with success false carries an error_code, which
                                // getMessage turns into the toast text.
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError(e.toString());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        // Network errors show the KS_APK_G_1 message and stop both loaders.
                        showError("KS_APK_G_1", false);
                        stopProgressBar();
                    }
                });
    }

    /**
     * Posts a single item's voucher to pay_with_voucher. Any parsed reply (success, error code or
     * bad JSON) reloads the list. A network error only shows a toast and leaves the list
     * unchanged.
     */
    public void sendVoucher(JSONObject object) {

        showProgressDialog();
        showProgressBar();
        Log.i("data", object.toString());
        String data = Fin.encodeData(object.toString());
        Log.i("data_encode", data);

        AndroidNetworking.post(Fin.ENDPOINT_API + "billing/pay_with_voucher")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Data Response ", response.toString());
                        try {

                            stopProgressDialog();
                            stopProgressBar();

                            Boolean success = response.getBoolean("success");
                            if (success) {
                                Toast.makeText(getApplicationContext(), R.string.success_send_voucher, Toast.LENGTH_LONG).show();
                            } else {
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }

                        } catch (JSONException e) {
                            showError(e.toString());
                        }

                        // The reload runs after both the success and error branches, so a voucher
                        // that was accepted or refused is reflected by fresh server data.
                        getMakePayment();

                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        showError("KS_APK_G_1", false);
                    }
                });
    }


    /**
     * Asks make_payment_get_nominal for the invoice amounts; only the loading dialog is shown
     * here, not the progress bar.
     */
    public void doPaymentDetail(JSONObject object) {
        showProgressDialog();
        Log.i("data", object.toString());
        String data = Fin.encodeData(object.toString());
        Log.i("data_encode", data);

        AndroidNetworking.post(Fin.ENDPOINT_API + "billing/make_payment_get_nominal")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Data Response ", response.toString());
                        try {

                            stopProgressDialog();

                            Boolean success = response.getBoolean("success");
                            if (success) {

                                Intent i = new Intent(getApplicationContext(), BillPaymentActivity.class);
                                // The request object sent here is forwarded as the data extra,
                                // with the price list and the reply's data object, so
                                // BillPaymentActivity gets three JSON strings.
                                i.putExtra("data", object.toString());
                                i.putExtra("dataPrice", dataPrice.toString());
                                i.putExtra("dataInvoice", response.getJSONObject("data").toString());
                                startActivity(i);

                                Toast.makeText(getApplicationContext(), R.string.invoice_was_created, Toast.LENGTH_LONG).show();
                            } else {
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }

                        } catch (JSONException e) {
                            showError(e.toString());
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        showError("KS_APK_G_1", false);
                    }
                });
    }

    /**
     * Shows the mapped message with the activity as the Toast context, then closes the loading
     * dialog.
     */
    public void showError(String message, Boolean filter) {
        Toast.makeText(this, getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

}
