/*
 * Shows one SPP payment record, passed in as the "data" intent extra, and lets the parent confirm
 * that payment with the server. onCreate runs initialize and then initToolbar. initialize fills
 * the views from the record, chooses the status text, colour and button visibility, and looks up
 * the student's photo in the subscription JSON held by PreferencesHelper. clickConfirm builds a
 * JSON payload, and doConfirmPayment encodes and posts it behind a loading dialog. The response
 * either closes the screen or is turned into a toast through getMessage. The fields sppData,
 * mPreferencesHelper and mcatLoadingView are all set in initialize, so they must exist before
 * clickConfirm can run.
 */
package com.zalmedor.kitaschool.ui.choose.parent.spp.spp_detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.SPPData;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.roger.catloadinglibrary.CatLoadingView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPPDetailActivity extends AppCompatActivity {
    private ActionBar actionBar;
    TextView sppName;
    TextView sppNominal;
    TextView sppStatus;
    TextView sppDesc;
    Button paymentButton;
    ImageView studentPhoto;

    /**
     * Read once in initialize and reused by clickConfirm for the student, payment and class ids;
     * initialize dereferences it without a null check.
     */
    private SPPData sppData;

    /**
     * A single loading dialog shared by showProgressDialog, stopProgressDialog and showError.
     */
    private CatLoadingView mcatLoadingView;

    private PreferencesHelper mPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_parent_spp_detail);

        // initialize looks up views, so it must run after setContentView.
        initialize();
        initToolbar();
    }

    private void initialize() {


        // If the extra is missing this is null, and the first getter call below throws.
        sppData = (SPPData) getIntent().getSerializableExtra("data");

        // A "click_from" extra marks an opening from a notification, whose payload arrives as a
        // JSON string in "data_notif". A parse failure or a missing string is only printed, and
        // the screen carries on.
        if (getIntent().hasExtra("click_from")) {
            try {
                JSONObject json = new JSONObject(getIntent().getStringExtra("data_notif"));
                // A missing "show_detail" key and a false one are treated the same way: a toast,
                // then a return to SplashActivity.
                if (!json.has("show_detail")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    // These flags start SplashActivity as the root of a fresh task and clear the
                    // existing back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (!json.getBoolean("show_detail")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        mcatLoadingView = new DialogFactory().createCatLoadingView(SPPDetailActivity.this,
                getString(R.string.loading));

       studentPhoto =(ImageView)findViewById(R.id.photo);
        paymentButton = (Button)findViewById(R.id.btn_payment);
        sppName = (TextView) findViewById(R.id.spp_name);
        sppNominal = (TextView) findViewById(R.id.spp_nominal);
        sppStatus = (TextView) findViewById(R.id.spp_status);
        sppDesc = (TextView) findViewById(R.id.spp_desc);

        sppName.setText(sppData.getPayment_name());
        sppNominal.setText("Rp. " + Fin.getIndonesianCurrency(sppData.getPayment_nominal()));
        // Example: status "0" with confirm_by null shows unpaid in pink with the payment button
        // visible. Status "0" with confirm_by set is overwritten as confirmed in white with the
        // button hidden. Any other status shows paid in green with the button hidden.
        if (sppData.getStatus().equals("0")) {
            sppStatus.setText(getString(R.string.unpaid) + ", "+Fin.toDateString(sppData.getPayment_due_date()));
            sppStatus.setTextColor(Color.parseColor("#EA1E63"));
            paymentButton.setVisibility(View.VISIBLE);
            if(sppData.getConfirm_by() != null){
                sppStatus.setText(getString(R.string.confirmed)+", "+Fin.toDateString(sppData.getPayment_due_date()));
                sppStatus.setTextColor(Color.parseColor("#FFFFFF"));
                paymentButton.setVisibility(View.GONE);
            }
        } else {
            sppStatus.setText(getString(R.string.paid)+", "+Fin.toDateString(sppData.getPayment_due_date()));
            sppStatus.setTextColor(Color.parseColor("#10ce23"));
            paymentButton.setVisibility(View.GONE);
        }
        sppDesc.setText(sppData.getPayment_desc());

        // These defaults apply when no child matches or parsing fails, which leads to the male
        // placeholder drawable.
        String photo = "";
        Integer gender = 1;
        try {
            // The subscription JSON stores "list_anak" as a string, so it is parsed a second time
            // as an array.
            JSONObject obj = new JSONObject(mPreferencesHelper.getKeySubscription());
            JSONArray listAnak = new JSONArray(obj.getString("list_anak"));
            Log.d("data anak", listAnak.toString());
            // The loop does not break, so when several entries share a student_id the last one
            // decides the photo and gender.
            for (int i = 0; i < listAnak.length(); i++) {
                if(sppData.getStudent_id().equals(listAnak.getJSONObject(i).getString("student_id"))) {
                    photo = listAnak.getJSONObject(i).getString("photo");
                    gender = listAnak.getJSONObject(i).getInt("gender");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A non-empty file name is loaded with Picasso, resized to 130x130 and passed through
        // CircleTransform; otherwise a placeholder is chosen by gender.
        if (photo != null && !photo.isEmpty()) {
            Picasso.with(getApplicationContext()) //konteks
                    .load("http://school-app.example/assets/images/student/110/" + photo)
                    .resize(130, 130)
                    .transform(new CircleTransform())
                    .into(studentPhoto);
        }else{
            // Only gender 1 picks the male drawable; any other value, for example 2, picks the
            // female one.
            if(gender.equals(1))
                studentPhoto.setImageResource(R.drawable.student_male);
            else
                studentPhoto.setImageResource(R.drawable.student_female);
        }


    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected, which simply finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.spp_detail));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returning true consumes the home event so it is not also passed to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * source is fixed at "1" and source_id carries the student id. If a JSONException occurs, it
     * is printed and no request is sent.
     */
    public void clickConfirm(View v){

        try {
            JSONObject postData = new JSONObject();
            postData.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            postData.put("email", mPreferencesHelper.getApkLoginEmail());
            postData.put("source", "1");
            postData.put("source_id", sppData.getStudent_id());
            postData.put("payment_id", sppData.getPayment_id());
            postData.put("class_id",sppData.getClass_id());
            Log.d("data", postData.toString());
            doConfirmPayment(postData);

        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * The dialog is shown first, then the JSON text is encoded with Fin.encodeData and posted as a
     * raw string body to the payment_notify_confirm endpoint.
     */
    private void doConfirmPayment(JSONObject postData) {
        showProgressDialog();
        Log.i("data", postData.toString());
        String encodeData = Fin.encodeData(postData.toString());
        Log.i("data_encode", encodeData);

        AndroidNetworking.post(Fin.ENDPOINT_API + "payment_notify_confirm")
                .addStringBody(encodeData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Data Response ", response.toString());
                        try {
                            // The dialog is dismissed before the body is read. On the error paths
                            // showError dismisses it again, which dismissAllowingStateLoss
                            // tolerates.
                            stopProgressDialog();
                            if (response.getBoolean("success")) {

                                Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_LONG).show();

                                // On success the activity closes and returns to the screen that
                                // opened it.
                                finish();

                            } else {
                                // A missing "error_code" throws, and the catch below passes the
                                // exception text to showError. getMessage does not recognise that
                                // text, so it falls back to the default message.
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
                        // Any network or parsing failure in the library is reported with one fixed
                        // code.
                        showError("KS_APK_G_1");
                    }
                });
    }

    public void showProgressDialog() {
        // The isAdded check keeps a second call from adding the same dialog fragment again while
        // it is still showing.
        if (mcatLoadingView.isAdded()) {
            return;
        }
        mcatLoadingView.show(getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showError(String error_code) {
        Toast.makeText(getApplicationContext(), getMessage(error_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Only the five listed codes map to specific strings. Any other key, including exception text,
     * gets the ks_apk_g_0 message.
     */
    public String getMessage(String key) {
        String msg;
        switch (key) {
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_5":
                msg = getString(R.string.ks_ser_5);
                break;
            case "KS_SER_4":
                msg = getString(R.string.ks_ser_4);
                break;
            default:
                msg = getString(R.string.ks_apk_g_0);
        }
        return msg;
    }
}
