/*
 * Final sign-up step: the user enters a password twice, and a save click passes both to
 * presenter.doCreateAccount together with the unverified email and register token read from
 * PreferencesHelper, a device id and the FCM token. getDeviceImei fills the device id, either
 * directly in onCreate or after the READ_PHONE_STATE permission answer.
 * showCreateAccountSuccessful writes the returned account data to preferences and starts
 * SplashActivity. Failures show a toast whose text comes from getMessage.
 */
package com.zalmedor.kitaschool.ui.register.createaccount;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountActivity extends BaseActivity implements CreateAccountMvpView {

    /**
     * Request code that onRequestPermissionsResult matches.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
    private static final String EXTRA_TRIGGER_SYNC_FLAG =
            "com.zalmedor.kitaschool.ui.register.createaccount.CreateAccountActivity.EXTRA_TRIGGER_SYNC_FLAG";

    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.input_repassword)
    EditText _rePasswordText;
    @BindView(R.id.btn_save)
    Button _saveButton;

    ProgressDialog progressDialog;
    @Inject
    CreateAccountPresenter presenter;

    private TelephonyManager mTelephonyManager;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Stays null until getDeviceImei runs with READ_PHONE_STATE granted; if the permission is
     * denied, a save click passes null.
     */
    private String deviceid;

    public static Intent getStartIntent(Context context, boolean triggerSync) {
        Intent intent = new Intent(context, CreateAccountActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSync);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before attachView below, because presenter is null until it runs.
        activityComponent().inject(this);
        setContentView(R.layout.activity_create_account);
        ButterKnife.bind(this);
        presenter.attachView(this);
        /*progress dialog*/
        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.authenticating));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        _saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = _passwordText.getText().toString();
                String repassword = _rePasswordText.getText().toString();
                // Preferences are read at click time, so an email or token stored after onCreate
                // is still picked up.
                String fcmToken = mPreferencesHelper.getFcmToken();
                // The email and token come from preferences rather than from this screen, and
                // deviceid is whatever getDeviceImei last set.
                presenter.doCreateAccount(
                        mPreferencesHelper.getEmailUnverified(),
                        mPreferencesHelper.getTokenRegister(),
                        password,
                        repassword,
                        deviceid,
                        fcmToken
                );
            }
        });
        //STATUS BAR LOLIPOP
        Tools.systemBarLolipop(this);
        // From API 23 on, the permission is requested at runtime. When it is already granted the
        // id is read at once; otherwise reading waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
            } else {
                getDeviceImei();
            }
        } else {
            // Below API 23 the permission is granted at install time, so this check normally
            // passes and the id is read directly.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSIONS_REQUEST_READ_PHONE_STATE);
            } else {
                getDeviceImei();
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getDeviceImei is called whatever grantResults holds; it checks the permission again
        // itself and leaves deviceid unset when the permission was denied.
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            getDeviceImei();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing this screen.
        moveTaskToBack(true);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
        // Disabled during the request so a second tap cannot send a duplicate; stopProgressDialog
        // re-enables it.
        _saveButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _saveButton.setEnabled(true);
    }

    @Override
    public void showCreateAccountSuccessful(JSONObject data) {
        // Both fields are read before anything is stored, so a response lacking email or
        // apk_login_id throws JSONException, writes nothing to preferences and is reported as
        // KS_APK_G_2.
        try {
            String email = data.getString("email");
            Integer loginId = data.getInt("apk_login_id");
            // Marks the user as logged in and keeps the email, login id, device id and the full
            // response text.
            mPreferencesHelper.setLogin(true);
            mPreferencesHelper.setApkLoginEmail(email);
            mPreferencesHelper.setApkLoginId(loginId);
            mPreferencesHelper.setApkLoginImei(deviceid);
            mPreferencesHelper.setApkLoginInfo(data.toString());
            Toast.makeText(this, getString(R.string.create_account_success), Toast.LENGTH_LONG).show();
            stopProgressDialog();
            // This screen is closed and SplashActivity is started in its place.
            finish();
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
        } catch (JSONException e) {
            showError("KS_APK_G_2");
        }
    }

    @Override
    public void showCreateAccountFailed(String ks_code) {
        //Show Error Msg
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        // Receives an error code that getMessage maps to text.
        stopProgressDialog();
    }

    @Override
    public void showError(String ks_code) {
        //Show Error Msg
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        // Receives a local code, such as KS_APK_G_2 from showCreateAccountSuccessful.
        stopProgressDialog();
    }

    @Override
    public boolean validateCreateAccount(String password, String repassword) {
        boolean valid = true;
        // The password must be 4 to 10 characters inclusive: abc fails, abcd passes, and an
        // 11-character password fails.
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError(getString(R.string.validation_2));
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        // The repeat must meet the same length range and equal the password; with abcd and abce
        // only this field is flagged. The two fields are checked independently, so both errors can
        // show at once.
        if (repassword.isEmpty() || repassword.length() < 4 || repassword.length() > 10 || !repassword.equals(password)) {
            _rePasswordText.setError(getString(R.string.validation_6));
            valid = false;
        } else {
            _rePasswordText.setError(null);
        }
        return valid;
    }

    @Override
    public String getMessage(String ks_code) {
        String message = null;
        // Unlike the register screen, KS_SER_3 has its own text here, while KS_SER_2 and KS_SER_17
        // fall to the default ks_apk_g_0. ks_code must not be null.
        switch (ks_code) {
            case "KS_APK_G_1":
                message = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                message = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                message = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_3":
                message = getString(R.string.ks_ser_3);
                break;
            case "KS_SER_4":
                message = getString(R.string.ks_ser_4);
                break;
            default:
                message = getString(R.string.ks_apk_g_0);
                break;
        }
        return message;
    }

    @Override
    public void getDeviceImei(){
        // The telephony service is fetched before the permission check; without READ_PHONE_STATE
        // the method returns and deviceid keeps its previous value.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Android 10 and later use Tools.getAndroidID, because ordinary apps can no longer read
        // the IMEI there; API 26 to 28 use getImei, and older versions use getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceid = Tools.getAndroidID(this);
            } else {
                //for older than Q
                deviceid = mTelephonyManager.getImei();
            }
        } else {
            deviceid = mTelephonyManager.getDeviceId();
        }
        // Any null from the telephony calls falls back to Tools.getAndroidID.
        if (deviceid == null){
            deviceid = Tools.getAndroidID(this);
        }
        Log.d("msg", "DeviceImei " + deviceid);
    }
}
