/*
 * Sign-in screen acting as the view for LoginPresenter. The presenter is injected and attached in
 * onCreate and detached in onDestroy. A login click first refreshes the device id, then hands the
 * trimmed email, raw password, that id and the stored FCM token to the presenter, which calls back
 * into the view methods here. The progress dialog and the disabled login button mark a request in
 * flight. READ_PHONE_STATE is requested at start, and the device id is only read once it is
 * granted.
 */
package com.zalmedor.kitaschool.ui.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.forgotpassword.ForgotPasswordActivity;
import com.zalmedor.kitaschool.ui.register.RegisterActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with email and password. On success it stores the login as CreateAccountActivity does
 * and restarts at the splash screen; it also leads to registration and password recovery.
 */
public class LoginActivity extends BaseActivity implements LoginMvpView {

    /**
     * Request code sent with the READ_PHONE_STATE permission request.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;

    @Inject
    LoginPresenter presenter;

    private EditText _emailText;
    private EditText _passwordText;
    private Button _loginButton;

    private ProgressDialog progressDialog;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Filled by getDeviceImei before each login and saved on success; it stays null while the
     * phone-state permission is missing.
     */
    private String deviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before attachView, since presenter is null until then.
        activityComponent().inject(this);
        setContentView(R.layout.activity_login);
        presenter.attachView(this);

        _emailText = (EditText) findViewById(R.id.input_email);
        _passwordText = (EditText) findViewById(R.id.input_password);
        _loginButton = (Button) findViewById(R.id.btn_login);
        TextView _registerLink = (TextView) findViewById(R.id.link_register);
        TextView _forgotLink = (TextView) findViewById(R.id.link_forgot_password);

        progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.authenticating));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshed on every click, so a permission granted after start is picked up. The
                // email is trimmed but the password is sent exactly as typed.
                getDeviceImei();
                presenter.doLogin(
                        _emailText.getText().toString().trim(),
                        _passwordText.getText().toString(),
                        deviceid,
                        mPreferencesHelper.getFcmToken());
            }
        });
        _registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                // Registration replaces this screen, while the recovery link below keeps it on the
                // back stack to return to.
                finish();
            }
        });
        _forgotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgotPasswordActivity.class));
            }
        });

        Tools.systemBarLolipop(this);

        // Asked on each creation while not granted; clicks still send a login, just with a null
        // device id.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive its window if the screen is destroyed
        // mid-request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showProgressDialog() {
        // Disabling the button stops a second login from being sent while one is running.
        progressDialog.show();
        _loginButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _loginButton.setEnabled(true);
    }

    @Override
    public void showLoginSuccessful(JSONObject data) {
        // Both fields are read before anything is stored, so a reply missing email or apk_login_id
        // stores nothing and only shows the KS_APK_G_2 message.
        try {
            String email = data.getString("email");
            Integer loginId = data.getInt("apk_login_id");
            mPreferencesHelper.setLogin(true);
            mPreferencesHelper.setApkLoginEmail(email);
            mPreferencesHelper.setApkLoginId(loginId);
            mPreferencesHelper.setApkLoginImei(deviceid);
            mPreferencesHelper.setApkLoginInfo(data.toString());
            stopProgressDialog();
            // The splash screen starts with this screen finished, so back does not return to
            // login.
            finish();
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
        } catch (JSONException e) {
            showError("KS_APK_G_2");
        }
    }

    @Override
    public void showLoginFailed(String ks_code) {
        // Behaves like showError: a long toast with the mapped message, then the dialog closes and
        // the button is enabled again.
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String ks_code) {
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public boolean validateLogin(String email, String password) {
        // Both fields are always checked, so each shows its own error at once. Example: a valid
        // email with password "abc" (3 characters) fails, "abcd" and any 10-character password
        // pass, and 11 characters fail.
        boolean valid = true;
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(getString(R.string.validation_1));
            valid = false;
        } else {
            _emailText.setError(null);
        }
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError(getString(R.string.validation_2));
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        return valid;
    }

    @Override
    public String getMessage(String ks_code) {
        // Any code not listed falls back to ks_apk_g_0; for example "KS_SER_3" is not a case, so
        // it gets that default message.
        switch (ks_code) {
            case "KS_APK_G_1":
                return getString(R.string.ks_apk_g_1);
            case "KS_APK_G_2":
                return getString(R.string.ks_apk_g_2);
            case "KS_SER_1":
                return getString(R.string.ks_ser_1);
            case "KS_SER_2":
                return getString(R.string.ks_ser_2);
            case "KS_SER_4":
                return getString(R.string.ks_ser_4);
            default:
                return getString(R.string.ks_apk_g_0);
        }
    }

    /**
     * The device id as CreateAccountActivity reads it: none without READ_PHONE_STATE, the Android
     * ID from Q on, else the IMEI or device id, falling back to the Android ID.
     */
    private void getDeviceImei() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the previous value is kept, which is null before the first
            // successful read.
            return;
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceid = Tools.getAndroidID(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceid = mTelephonyManager.getImei();
        } else {
            deviceid = mTelephonyManager.getDeviceId();
        }
        // TelephonyManager can return null, for example on a device without telephony, so the
        // Android ID is used then.
        if (deviceid == null) {
            deviceid = Tools.getAndroidID(this);
        }
    }
}
