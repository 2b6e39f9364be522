package com.zalmedor.kitaschool.ui.profile.bill.bill_payment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.zalmedor.kitaschool.data.model.Bank;
import com.zalmedor.kitaschool.data.model.BankData;
import com.zalmedor.kitaschool.data.model.BillData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.profile.bill.bill_confirm.BillPaymentConfirmActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.google.gson.Gson;
import com.roger.catloadinglibrary.CatLoadingView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//BillPaymentActivity
//This class contains ui and function to setup ui for bill payment
//bill payment is used as one of choice to complete payment process
public class BillPaymentActivity extends AppCompatActivity {
    private PreferencesHelper mPreferencesHelper; //initialize for sharepreferences
    private CatLoadingView mcatLoadingView; //loading view custom
    private ActionBar actionBar; //Initialize for actionbar
    private TextView name; //title for name of bill
    private TextView note; //title for type of bill
    private TextView jml_anak; //title for total of child
    private TextView tenor; //title for tenor of bill
    private TextView due_date; //title for price to do payment
    private TextView total; //title for total of price
    private TextView txt_warning; //title for alert and information of bill
    private TextView jml_penjemput; //title for total picker
    private TextView price_picker; //title for price of picker
    private LinearLayout layout_child; //layout for total of child
    private LinearLayout layout_picker; //layout for total of picker
    private LinearLayout lyt_not_found; //layout shown when no data is found
    private FinService finService; //service to insert all fin service
    private boolean isLoading = false; //set value of loading be false
    private int TOTAL_PAGES = 0; //setting total pages be zero
    private boolean isLastPage = false; //set value last page be false
    private int currentPage = PAGE_START; //set value current page be first page
    private BillPaymentAdapter mAdapter; //adapter for list of bank
    private RecyclerView recyclerView; //create share recycler view
    private ProgressBar progressBar; //new variable of progress bar
    private LinearLayout lyt_no_internet; //variable for linear layout no internet
    JSONObject paymentData; //initialize data of payment data
    JSONObject invoiceData; //initialize data of invoice
    JSONArray priceData; //initialize data of price
    Toolbar toolbar; //initialize toolbar

    private static final int PAGE_START = 1; //value of first page

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_bill_payment);


        // The three extras are parsed in this order, so a parse failure leaves the later fields
        // null. The exception is only logged, and the screen still builds from whatever was
        // parsed.
        try {
            //this fuction is called for accepting intent with the destination intent is get data of dataInvoice
            invoiceData = new JSONObject(getIntent().getStringExtra("dataInvoice"));
            //this fuction is called for accepting intent with the destination intent is get data of data
            paymentData = new JSONObject(getIntent().getStringExtra("data"));
            //this fuction is called for accepting intent with the destination intent is get data of dataPrice
            priceData = new JSONArray(getIntent().getStringExtra("dataPrice"));

            Log.d("data",""+invoiceData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //this function is called for initialize data
        initialize();
        //this function is called for initialize tool bar
        initToolbar();
    }

    //this function is called for initialize data
    private void initialize() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView); //initialize recyclerview
        progressBar = (ProgressBar) findViewById(R.id.progressBar); //initialize progressbar
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found); //initialize lyt_not_found
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet); //initialize lyt_no_internet
        layout_child = (LinearLayout) findViewById(R.id.layout_child); //initialize layout_child
        layout_picker = (LinearLayout) findViewById(R.id.layout_picker); //initialize layout_picker
        name = (TextView) findViewById(R.id.name); //initialize name
        note = (TextView) findViewById(R.id.note); //initialize note
        tenor = (TextView) findViewById(R.id.tenor); //initialize tenor
        jml_anak = (TextView) findViewById(R.id.jml_anak); //initialize jml_anak
        due_date = (TextView) findViewById(R.id.due_date); //initialize duedate
        total = (TextView) findViewById(R.id.total); //initialize total
        txt_warning = (TextView) findViewById(R.id.txt_warning); //initialize txt_warning
        jml_penjemput = (TextView) findViewById(R.id.jml_penjemput); //initialize jml_penjemput
        price_picker = (TextView) findViewById(R.id.price_picker); //initialize price_picker

        try {

            // The invoice's note is itself a JSON string holding "title" and the arrays "kids",
            // "kids2" and "picker". A missing key throws, and control jumps to the catch below.
            BillData data = new Gson().fromJson(invoiceData.toString(),BillData.class); //set data
            JSONObject note2 = new JSONObject(data.getNote()); //set JSON Note

            //this is phrase for set property of name
            name.setText(getString(R.string.invoice_number) + " " +data.getInvoice_id());
            //check rincian or not
            if(note2.getString("title").contains("Rincian")){
                //this is phrase for set property of note
                note.setText(getString(R.string.rincian_invoice));
            }else{
                //this is phrase for set property of note
                note.setText(note2.getString("title"));
            }

            //check data kid1 from note2
            if (note2.getJSONArray("kids").length()>0){
                //this is phrase for set property of jml_anuk
                jml_anak.setText(""+note2.getJSONArray("kids").length());
                //check data kid2 from note2
            }else if (note2.getJSONArray("kids2").length()>0){
                //this is phrase for set property of jml_anuk
                jml_anak.setText(""+note2.getJSONArray("kids2").length());
            }
            //this is phrase for set property of jml_penjemput
            jml_penjemput.setText(""+note2.getJSONArray("picker").length());
            //this is phrase for set property of tenor
            tenor.setText(paymentData.getString("tenor") +" " + getString(R.string.months));

            //this is phrase for check jml_anak
            if(note2.getJSONArray("kids").length()==0 && note2.getJSONArray("kids2").length()==0){
                //this is phrase for set property of layout_jml_child
                layout_child.setVisibility(View.GONE);
            }else{
                //this is phrase for set property of layout_jml_child
                layout_child.setVisibility(View.VISIBLE);
            }
            //this is phrase for check jml_penjemput
            if(note2.getJSONArray("picker").length()==0){
                //this is phrase for set property of layout_jml_penjemput
                layout_picker.setVisibility(View.GONE);
            }else{
                //this is phrase for set property of layout_jml_penjemput
                layout_picker.setVisibility(View.VISIBLE);
            }
            // A non-numeric tenor throws NumberFormatException, which is caught below. The price
            // and total views then keep their layout defaults.
            Integer range = Integer.parseInt(paymentData.getString("tenor"));
            //Check range bulan
            if(range == 12){
                //a tenor of 12 months is charged as 10 months
                range = 10;
            }
            //cek price of kid1 and kid2 multiplication of range
            Integer priceChild = Integer.parseInt(priceData.getJSONObject(0).getString("price"))*range;
            //cek price of picker and multiplication of range
            Integer pricePenjemput = Integer.parseInt(priceData.getJSONObject(1).getString("price"))*range;
            //this is phrase set due_date child
            due_date.setText("Rp " + Fin.getIndonesianCurrency(String.valueOf(priceChild)) +"/"+getString(R.string.child));
            //this is phrase set price of picker
            price_picker.setText("Rp " + Fin.getIndonesianCurrency(String.valueOf(pricePenjemput)) +"/"+getString(R.string.picker));
            //this is phrase set price of child
            Integer totalChild = 0;
            //check data note2 kid1
            if(note2.getJSONArray("kids").length()>0){
                //multiplication of price with total of kid
                totalChild =  Integer.parseInt(priceData.getJSONObject(0).getString("price")) * range *note2.getJSONArray("kids").length();
            }else{
                //multiplication of price with total of kid2
                totalChild =  Integer.parseInt(priceData.getJSONObject(0).getString("price")) * range *note2.getJSONArray("kids2").length();
            }
            //multiplication of price of picker
            Integer totalPicker =  Integer.parseInt(priceData.getJSONObject(1).getString("price")) * range *note2.getJSONArray("picker").length();
            //total from price
            total.setText("Rp " + Fin.getIndonesianCurrency(""+(totalChild + totalPicker)));
            //this is phrase for create information for user
            String bill_payment =  getString(R.string.bill_transfer_1);
            // The highlighted amount comes from the invoice's total_bill, not from the locally
            // computed total above. The two can differ.
            String total1 = "Rp " + Fin.getIndonesianCurrency(data.getTotal_bill());
            String bill_payment_last =  getString(R.string.bill_transfer_2);
            //set warna dari tulisan
            String fulltext = bill_payment + " " +total1 + bill_payment_last;
            Spannable wordtoSpan = new SpannableString(fulltext);
            //this is phrase for set warna dari tulisan
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#EA1E63")), bill_payment.length(),bill_payment.length()+total1.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //this is phrase for set size dari tulisan
            wordtoSpan.setSpan(new RelativeSizeSpan(1.5f), bill_payment.length(),bill_payment.length()+total1.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //set type of style dari tulisan
            wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), bill_payment.length(),bill_payment.length()+total1.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_warning.setText(wordtoSpan, TextView.BufferType.SPANNABLE);

        }catch (Exception e){
            e.printStackTrace();
        }
        // create loading view
        DialogFactory dialogFactory = new DialogFactory();
        // The loading view, preferences and service must exist before loadFirstPage() at the end
        // of this method. loadFirstPage() shows the loading view, and callBankApi() reads the
        // preferences and service.
        mcatLoadingView = DialogFactory.createCatLoadingView(this, getString(R.string.loading));
        //initialize preference user
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        //initialize fin service
        finService = FinService.Creator.newFinService();


        //creating linearlayout manager for recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //setting has fixed size to recycler view
        recyclerView.setHasFixedSize(true);
        //initialize adapter event
        mAdapter = new BillPaymentAdapter(BillPaymentActivity.this);
        mAdapter.setOnItemClickListener(new BillPaymentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BankData obj, int position, boolean selected) {
                //retrieve data using intent
                Intent intent = new Intent(getApplicationContext(),BillPaymentConfirmActivity.class);
                //putting data to destination class
                intent.putExtra("dataInvoice", invoiceData.toString());
                // This putExtra overload requires BankData to be Parcelable or Serializable. The
                // confirm screen receives the bank object under "dataBank".
                intent.putExtra("dataBank", obj);
                //calling for starting activity with next class
                startActivity(intent);
            }
        });
        //set adapter to recycler view
        recyclerView.setAdapter(mAdapter);
        //load list of bank
        loadFirstPage();
    }
    //this function is called for create tool bar
    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed first, or getSupportActionBar() has no toolbar-backed bar
        // to return.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.bill_payment));
    }

    //this function is called when an option item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // home button was selected
            case android.R.id.home:
                // The up arrow behaves exactly like the back button.
                onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    //this function is called for creating first page
    private void loadFirstPage() {
        // Both the dialog and the inline progress bar are shown. Each callback stops both.
        showProgressDialog();
        showProgressBar();
        //calling request to server
        Call<Bank> call = callBankApi();
        //get response from server
        call.enqueue(new Callback<Bank>() {
            @Override
            public void onResponse(Call<Bank> call, Response<Bank> response) {
                // Got data. Send it to adapter
                if (response.body() == null) {
                    //unsuccessful status carries no body, so show the generic error
                    stopProgressBar();
                    showError(String.valueOf(response.code()));
                    return;
                }
                //check data of response
                if (response.body().getData().size() == 0) {
                    //Show no data because response size is zero
                    showNoData();
                }
                //stop progress
                stopProgressDialog();
                stopProgressBar();

                //Init page TOTAL COLLECTION
                TOTAL_PAGES = response.body().getData().size();

                // Results are appended, so a repeat load without refreshEvents() duplicates rows.
                List<BankData> results = fetchData(response);
                mAdapter.addAll(results);

            }

            @Override
            public void onFailure(Call<Bank> call, Throwable t) {
                Log.d("Error","Choose");
                t.printStackTrace();
                // A request failure shows the no-internet layout plus the KS_APK_G_1 toast.
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();

            }
        });

    }
    //this is phrase for getting list of bank from response
    private List<BankData> fetchData(Response<Bank> response) {
        Bank list = response.body();
        return list.getData();
    }
    //next page from first page
    private void loadNextPage() {

        Call<Bank> call = callBankApi();
        call.enqueue(new Callback<Bank>() {
            @Override
            public void onResponse(Call<Bank> call, Response<Bank> response) {

                TOTAL_PAGES = response.body().getData().size();
                isLoading = false;

                List<BankData> results = fetchData(response);
                mAdapter.addAll(results);

            }


            @Override
            public void onFailure(Call<Bank> call, Throwable t) {
                t.printStackTrace();
                //Show no internet
                Toast.makeText(getApplicationContext(), getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
            }
        });

    }
    //this is phrase for show progress dialog
    public void showProgressDialog(){
        mcatLoadingView.show(getSupportFragmentManager(), "");

    }
    //this is phrase for stop progress dialog
    public void stopProgressDialog(){
        mcatLoadingView.dismissAllowingStateLoss();

    }

    //this is phrase for show progress bar

    public void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
    }

    //this is phrase for stop progress bar
    public void stopProgressBar(){
        progressBar.setVisibility(View.GONE);
    }
    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }


    //this is phrase for check no internet
    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        // showError() also dismisses the loading dialog.
        showError("KS_APK_G_1");
    }


    //this is phrase for show error from others class
    public void showError(String error) {
        Toast.makeText(getApplicationContext(), getMessage(error),Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    //this is phrase for return message from others class
    public String getMessage(String key) {
        // Maps error codes to localized text. Unknown keys, including raw exception text passed
        // from payInvoive, fall back to ks_apk_g_0.
        String output = "";
        switch (key) {
            case "KS_APK_G_1":
                output = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                output = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                output = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                output = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                output = getString(R.string.ks_ser_5);
                break;
            default:
                output = getString(R.string.ks_apk_g_0);
                break;
        }

        return output;
    }


    //this is phrase for refresh data
    private void refreshData() {
        // Paging state and both status layouts are reset, and the adapter is cleared before
        // reloading, so new results don't stack on old rows.
        isLoading = false;
        isLastPage = false;

        //Init Page Total Data
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;

        //layout no internet and not found
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);

        //set progress bar visible
        progressBar.setVisibility(View.VISIBLE);

        //clear adapter
        mAdapter.refreshEvents();

        loadFirstPage();
    }

    //this is phrase for request bank api
    private Call<Bank> callBankApi() {
        // The request carries the login email and id from preferences and the invoice id. If
        // invoice_id is missing, the exception is logged and the request is sent without it.
        JSONObject data = new JSONObject();
        try {
            data.put("email", mPreferencesHelper.getApkLoginEmail());
            data.put("apk_login_id",mPreferencesHelper.getApkLoginId());
            data.put("invoice_id",invoiceData.getString("invoice_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //encode data for server
        String data_request = Fin.encodeData(data.toString());
        Log.d("data call bank", data_request);
        // convert to RequestBody instance
        RequestBody req = RequestBody.create(MediaType.parse("text/plain"), data_request);
        //call to server
        return finService.getBank(req);
    }

    //This is listener for building confirm data of invoice
    public void clickConfirm(View view){
        try{
            JSONObject data = new JSONObject();
            data.put("apk_login_id",invoiceData.getString("apk_login_id"));
            data.put("invoice_id",invoiceData.getString("invoice_id"));
            data.put("student_id",invoiceData.getString("student_id"));
            data.put("email",invoiceData.getString("email"));
        }catch (JSONException e){
            e.printStackTrace();

        }
    }

    //This is phrase for paying invoice
    public void payInvoive(JSONObject data){
        //show progress
        showProgressDialog();
        Log.i("data",data.toString());

        String data_encode = Fin.encodeData(data.toString());
        Log.i("data_encode",data_encode);

        // The request body is the encoded form of the given JSON. The reply must contain a boolean
        // "success", plus "error_code" when success is false.
        AndroidNetworking.post(Fin.ENDPOINT_API+"billing/pay_invoice")
                .addStringBody(data_encode)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //response from server
                        Log.i("Data Response ",response.toString());
                        try {
                            //stop progress
                            stopProgressDialog();

                            //get response from server
                            Boolean success = (Boolean) response.getBoolean("success");
                            //check response
                            if (success) {
                                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                                // On success this screen closes and control returns to the
                                // previous activity.
                                finish();

                            } else {
                                //get error code from server
                                String code = response.getString("error_code");
                                //show error
                                showError(code);

                            }
                        } catch (JSONException e) {
                            //this is phrase for show error pay invoice
                            showError(e.toString());
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        //show error
                        showError("KS_APK_G_1");

                    }
                });


    }
}
