/*
 * Loads one invoice's details from the billing service and shows them, with a list of the people
 * the invoice covers. onCreate binds the views, builds the adapter and starts loadFirstPage, which
 * sends the encoded request from callBillChooseApi. Its callback fills the text fields and picks
 * layouts by payment method and status, then parses the note JSON through fetchData into the
 * adapter. Row selection events keep selectedBill in step, and clickPay packs that selection into
 * the payload for the payment screen. The confirm button, clickPay and get_bank each open
 * BillPaymentActivity with JSON extras, and error codes become toast text through getMessage.
 */
package com.zalmedor.kitaschool.ui.profile.bill.bill_detail;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.BillData;
import com.zalmedor.kitaschool.data.model.BillDetail;
import com.zalmedor.kitaschool.data.model.BillDetailInvoice;
import com.zalmedor.kitaschool.data.model.BillDetailInvoiceChild;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.profile.bill.bill_payment.BillPaymentActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.roger.catloadinglibrary.CatLoadingView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillDetailActivity extends AppCompatActivity {

    /**
     * Paging state; refreshData puts all four back to their start values before reloading.
     */
    private static final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    private PreferencesHelper mPreferencesHelper;
    private FinService finService;
    /**
     * Held so onDestroy can cancel a detail request that is still in flight.
     */
    private Call<BillDetail> mBillDetailCall;

    private BillDetailChildAdapter mAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    Toolbar toolbar;
    private ActionBar actionBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout layout_detail_invoice;
    private LinearLayout layout_payment_method;
    private LinearLayout layout_no_bank_account;
    private LinearLayout layout_bank_account;
    private CatLoadingView mcatLoadingView;

    TextView invoiceNumber;
    TextView note;
    TextView tenor;
    TextView dueDate;
    TextView paymentDate;
    TextView accountNo;
    TextView paymentMethod;
    TextView accountName;
    TextView totalPay;
    TextView status;
    TextView titleDate;

    private Button btn_confirm_payment;

    /**
     * Invoice passed in as the serializable "data" extra; callBillChooseApi and clickPay read its
     * invoice id, so the activity must be started with it.
     */
    private BillData dataBill;
    /**
     * Rows the user has ticked in the adapter, kept free of duplicates by the click listener
     * below; clickPay serializes this list.
     */
    private List<BillDetailInvoiceChild> selectedBill = new ArrayList<>();

    private MaterialSpinner spinner_tenor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_bill_detail);
        initialize();
        initToolbar();
    }


    private void initialize() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        layout_detail_invoice = (LinearLayout) findViewById(R.id.layout_detail_invoice);
        layout_payment_method = (LinearLayout) findViewById(R.id.layout_payment_method);
        layout_no_bank_account = (LinearLayout) findViewById(R.id.layout_no_bank_account);
        layout_bank_account = (LinearLayout) findViewById(R.id.layout_bank_account);

        invoiceNumber = (TextView) findViewById(R.id.name);
        note = (TextView) findViewById(R.id.note);
        tenor = (TextView) findViewById(R.id.tenor);
        dueDate = (TextView) findViewById(R.id.due_date);
        status = (TextView) findViewById(R.id.status);
        paymentDate = (TextView) findViewById(R.id.tgl_payment);
        accountNo = (TextView) findViewById(R.id.no_rekening);
        paymentMethod = (TextView) findViewById(R.id.payment_method);
        accountName = (TextView) findViewById(R.id.nama_rekening);
        titleDate = (TextView) findViewById(R.id.title_date);

        totalPay = (TextView) findViewById(R.id.total_pay);
        btn_confirm_payment = (Button) findViewById(R.id.btn_confirm_payment);
        spinner_tenor = (MaterialSpinner) findViewById(R.id.spinner_tenor);

        dataBill = (BillData) getIntent().getSerializableExtra("data");

        new DialogFactory();
        mcatLoadingView = DialogFactory.createCatLoadingView(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        finService = FinService.Creator.newFinService();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        mAdapter = new BillDetailChildAdapter(this);
        recyclerView.setAdapter(mAdapter);

        // Selecting adds obj only if no equal element is already present, and deselecting removes
        // the first equal one. For example, select A, select A again, then deselect A leaves the
        // list with size 0.
        mAdapter.setOnItemClickListener(new BillDetailChildAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BillDetailInvoiceChild obj, int position, boolean isSelected) {

                if (isSelected) {
                    if (!selectedBill.contains(obj)) {
                        selectedBill.add(obj);
                    }
                } else {
                    selectedBill.remove(obj);
                }

                Log.d("List Selected",""+selectedBill.size());
            }
        });

        // Started last, after the adapter and loading view exist, because the callback writes into
        // both.
        loadFirstPage();
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.bill_detail));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key;
        // other items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit report the call through onFailure with isCanceled true, which
        // returns early, so no view is touched after destroy.
        if (mBillDetailCall != null) {
            mBillDetailCall.cancel();
        }
        super.onDestroy();
    }

    private void loadFirstPage() {
        showProgressDialog();
        showProgressBar();



        // A new Call is stored on each load so onDestroy always cancels the latest request.
        mBillDetailCall = callBillChooseApi();
        mBillDetailCall.enqueue(new Callback<BillDetail>() {
            @Override
            public void onResponse(Call<BillDetail> call, final Response<BillDetail> response) {
                // A null body, which Retrofit gives for non-2xx replies, stops the spinners and
                // shows a toast. KS_APK_G_0 is not a case in getMessage, so the user sees the
                // default message.
                if (response.body() == null) {
                    stopProgressBar();
                    showError("KS_APK_G_0");
                    return;
                }
                final BillDetailInvoice data = response.body().getData();

                invoiceNumber.setText(getString(R.string.invoice_number) + " " + data.getInvoice_id());

                // The raw note also feeds fetchData; when it contains "Rincian", a fixed localized
                // text is shown in place of it.
                if (data.getNote().contains("Rincian")) {
                    note.setText(getString(R.string.rincian_invoice));
                } else {
                    note.setText(data.getNote());
                }

                totalPay.setText("Rp " + Fin.getIndonesianCurrency(data.getTotal_bill()));
                dueDate.setText(data.getCurrent_due_date());
                tenor.setText(data.getTenor() + " " + getString(R.string.months_subscription));
                paymentDate.setText(data.getPayment_date());
                accountName.setText(data.getNo_rek_customer_name());
                accountNo.setText(data.getNo_rek_customer());



                // Method "3" shows the voucher label, replaces the amount with "-" and hides both
                // bank-account sections. Any other code is shown as transfer with the formatted
                // total, overwriting the amount set above.
                if (data.getMethod_payment().equals("3")) {
                    paymentMethod.setText(getString(R.string.voucher));
                    totalPay.setText("-");
                    layout_bank_account.setVisibility(View.GONE);
                    layout_no_bank_account.setVisibility(View.GONE);
                } else {
                    paymentMethod.setText(getString(R.string.transfer));
                    totalPay.setText("Rp " + Fin.getIndonesianCurrency(data.getTotal_bill()));
                    layout_bank_account.setVisibility(View.VISIBLE);
                    layout_no_bank_account.setVisibility(View.VISIBLE);
                }

                // Only status "0" (unpaid) shows the confirm button, and "1" shows processing.
                // Every other value counts as paid, which reveals the invoice detail block and
                // relabels the date row to show the payment date instead of the due date.
                if (data.getPayment_status().equals("0")) {
                    status.setText(getString(R.string.unpaid));
                    status.setTextColor(Color.parseColor("#c60f12"));
                    layout_detail_invoice.setVisibility(View.GONE);
                    btn_confirm_payment.setVisibility(View.VISIBLE);
                    titleDate.setText(getText(R.string.due_date));
                    dueDate.setText(data.getCurrent_due_date());
                } else if (data.getPayment_status().equals("1")) {
                    status.setText(getString(R.string.process));
                    status.setTextColor(Color.parseColor("#FFDC8112"));
                    layout_detail_invoice.setVisibility(View.GONE);
                    btn_confirm_payment.setVisibility(View.GONE);
                    titleDate.setText(getText(R.string.due_date));
                    dueDate.setText(data.getCurrent_due_date());
                } else {
                    status.setText(getString(R.string.paid));
                    status.setTextColor(Color.parseColor("#0fc624"));
                    layout_detail_invoice.setVisibility(View.VISIBLE);
                    btn_confirm_payment.setVisibility(View.GONE);
                    titleDate.setText(getText(R.string.payment_date));
                    dueDate.setText(data.getPayment_date());
                }


                stopProgressDialog();
                stopProgressBar();

                // Rows come only from the note JSON; a note that fails to parse adds no rows.
                List<BillDetailInvoiceChild> results = fetchData(response);
                mAdapter.addAll(results);

                // Installed only after a successful load, capturing this response; the extras
                // carry the price list and the invoice as Gson JSON, with the invoice under both
                // "dataInvoice" and "data".
                btn_confirm_payment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        intent = new Intent(getApplicationContext(), BillPaymentActivity.class);
                        intent.putExtra("dataPrice", new Gson().toJson(response.body().getPrice_list()));
                        intent.putExtra("dataInvoice", new Gson().toJson(data));
                        intent.putExtra("data", new Gson().toJson(data));
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onFailure(Call<BillDetail> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                Log.d("Error", "Choose");
                t.printStackTrace();
                // showNoInternet reveals the offline layout and toasts the KS_APK_G_1 message
                // before the dialog and bar are stopped.
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });


    }

    /**
     * Builds rows from three arrays in the note JSON, in this order: "kids" deserialized directly
     * by Gson, "kids2" mapped by hand with a fixed child label as school name, and "picker" whose
     * phone number goes into school_name. All three arrays must exist. If any is missing or the
     * note is not JSON, the JSONException drops the rows already built and an empty list is
     * returned; for example, 2 kids, 1 kids2 and no picker key yields an empty list.
     */
    private List<BillDetailInvoiceChild> fetchData(Response<BillDetail> response) {
        BillDetail data = response.body();
        try {

            JSONObject notes = new JSONObject(data.getData().getNote());
            List<BillDetailInvoiceChild> result = new ArrayList<>();

            for (int i = 0; i < notes.getJSONArray("kids").length(); i++) {

                BillDetailInvoiceChild obj = new Gson().fromJson(notes.getJSONArray("kids").getJSONObject(i).toString(), BillDetailInvoiceChild.class);
                result.add(obj);

            }

            for (int i = 0; i < notes.getJSONArray("kids2").length(); i++) {

                BillDetailInvoiceChild obj = new BillDetailInvoiceChild();

                JSONObject kids2 = notes.getJSONArray("kids2").getJSONObject(i);
                obj.setStudent_id(kids2.getString("child_id"));
                obj.setName(kids2.getString("full_name"));
                obj.setSchool_name(getString(R.string.child));
                obj.setPhoto("123");
                obj.setGender(Integer.parseInt(kids2.getString("gender")));
                result.add(obj);

            }

            for (int i = 0; i < notes.getJSONArray("picker").length(); i++) {
                BillDetailInvoiceChild obj = new BillDetailInvoiceChild();
                JSONObject picker = notes.getJSONArray("picker").getJSONObject(i);
                obj.setStudent_id(picker.getString("id"));
                obj.setName(picker.getString("name"));
                obj.setSchool_name(picker.getString("telp"));
                obj.setPhoto(picker.getString("photo"));
                result.add(obj);
            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void showProgressDialog() {
        mcatLoadingView.show(getSupportFragmentManager(), "");
    }

    /**
     * dismissAllowingStateLoss lets the network callbacks close the dialog even after the activity
     * state has been saved, where a plain dismiss would throw IllegalStateException.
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

    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    /**
     * Shows the toast and also closes the loading dialog, so callers only need to stop the
     * progress bar themselves.
     */
    public void showError(String code) {
        Toast.makeText(getApplicationContext(), getMessage(code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }


    /**
     * Maps five known error codes to localized strings; any other value falls to the ks_apk_g_0
     * text. For example, "KS_SER_4" gives ks_ser_4, while "KS_SER_3" or an exception message gives
     * the default.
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
                break;

        }

        return message;


    }

    /**
     * Resets paging, hides the empty and offline layouts, and clears the adapter before reloading,
     * so addAll does not stack the new rows onto the old ones.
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
     * The body is JSON with email, login id and invoice id, passed through Fin.encodeData and sent
     * as a text/plain string. A JSONException from put is only logged, so the request still goes
     * out with whatever keys were added before it.
     */
    private Call<BillDetail> callBillChooseApi() {
        JSONObject data = new JSONObject();

        try {

            data.put("email", mPreferencesHelper.getApkLoginEmail());
            data.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            data.put("invoice_id", dataBill.getInvoice_id());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = Fin.encodeData(data.toString());
        Log.d("Data Detail", json);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), json);
        return finService.getBillDetail(body);
    }

    /**
     * student_id holds the selection as a Gson JSON string nested inside this object, not as a
     * JSON array. The payload is passed unencoded as the "data" extra.
     */
    public void clickPay(View v) {
        try {


            JSONObject data = new JSONObject();
            data.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            data.put("invoice_id", dataBill.getInvoice_id());
            data.put("student_id", new Gson().toJson(selectedBill));
            data.put("email", mPreferencesHelper.getApkLoginEmail());
            Log.d("total_bill",""+selectedBill.size());
            Log.d("data_bill",""+new Gson().toJson(selectedBill));

            Intent intent;
            intent = new Intent(getApplicationContext(), BillPaymentActivity.class);
            intent.putExtra("data", data.toString());

            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the encoded payload to the billing make-payment endpoint. On success the returned
     * "data" array is added to the payload as "bank", then the payment screen opens and this one
     * finishes.
     */
    public void get_bank(final JSONObject payload) {
        showProgressDialog();

        Log.i("data", payload.toString());
        String json = Fin.encodeData(payload.toString());
        Log.i("data_encode", json);

        AndroidNetworking.post(Fin.ENDPOINT_API + "billing/getMakePayment")
                .addStringBody(json)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Data Response ", response.toString());

                        try {

                            stopProgressDialog();
                            Boolean status = response.getBoolean("success");
                            if (status) {
                                payload.put("bank", response.getJSONArray("data"));
                                Intent intent;
                                intent = new Intent(getApplicationContext(), BillPaymentActivity.class);
                                intent.putExtra("data", payload.toString());
                                startActivity(intent);
                                finish();
                            } else {

                                // A false success flag comes with a server error code, which
                                // getMessage turns into text.
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }

                        } catch (JSONException e) {
                            // The exception text matches no known code, so the user sees the
                            // default message.
                            showError(e.toString());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        // Network failures map to KS_APK_G_1, the same code the Retrofit failure
                        // path shows.
                        showError("KS_APK_G_1", false);
                    }
                });
    }

    /**
     * Same as showError(String) except the toast uses the activity as its context.
     */
    public void showError(String code, Boolean load) {
        Toast.makeText(this, getMessage(code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }


}
