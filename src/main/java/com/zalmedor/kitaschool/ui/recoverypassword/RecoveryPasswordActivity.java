/*
 * Runs the screen where a user types a reset code and a new password twice to finish password
 * recovery. The save button gathers the three fields plus an email read from preferences and
 * passes them to the presenter. The presenter calls back into this activity to validate, to show
 * or hide progress, and to report the result. Injection must run before the presenter is used, and
 * view binding must follow setContentView. On success the activity shows a toast, returns
 * RESULT_OK and finishes; on failure it shows a message and re-enables save.
 */
package com.zalmedor.kitaschool.ui.recoverypassword;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

public class RecoveryPasswordActivity extends BaseActivity implements RecoveryPasswordMvpView {
    private static final String TAG = "RecoveryPasswordActivity";

    public static String TITLE = "";

    /**
     * Supplies the recovery email; created in onCreate before the click listener can read it.
     */
    private PreferencesHelper mPreferencesHelper;

    /**
     * Shown and dismissed together with disabling and enabling the save button.
     */
    ProgressDialog progressDialog;

    @BindView(R.id.input_code)
    EditText _codeText;
    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.input_repassword)
    EditText _rePasswordText;
    @BindView(R.id.btn_save)
    Button _saveButton;

    /**
     * Null until inject runs in onCreate.
     */
    @Inject
    RecoveryPasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before attachView below, or presenter would still be null.
        activityComponent().inject(this);
        setContentView(R.layout.activity_recovery_password);

        // Binds after setContentView so the ids resolve against the inflated layout.
        ButterKnife.bind(this);

        presenter.attachView(this);
        // Sets up the networking library that the presenter's POST request uses.
        AndroidNetworking.initialize(getApplicationContext());
        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.authenticating));

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        _saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = _codeText.getText().toString();
                // The email is read from preferences, not typed on this screen.
                String email = mPreferencesHelper.getEmailRecovery();
                String password = _passwordText.getText().toString();
                String repassword = _rePasswordText.getText().toString();

                // The presenter validates first and sends nothing when validateRecoveryPassword
                // returns false.
                presenter.doRecoveryPassword(code, email, password, repassword);
            }
        });

        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing dialog before the window is torn down, so it does not leak.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so no result is
        // returned to the caller.
        moveTaskToBack(true);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
        // Disabling save blocks a second submit while a request is in flight.
        _saveButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _saveButton.setEnabled(true);
    }

    @Override
    public void showRecoveryPasswordSuccessful() {
        Toast.makeText(this, getString(R.string.recovery_password_success), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        // RESULT_OK with no data intent is the only success signal the caller gets.
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public void showRecoveryPasswordFailed(String message) {
        // The message is an error code from the server response, turned into text by getMessage.
        Toast.makeText(this, getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Checks every field independently so all errors show at once. The code must be exactly 6
     * characters, so "12345" fails and "123456" passes. The password must be 4 to 10 characters.
     * The repeat must meet the same range and equal the password, so "abcd" against "abce" flags
     * only the repeat field.
     */
    @Override
    public boolean validateRecoveryPassword(String code, String email, String password, String repassword) {
        boolean valid = true;

        if (code.isEmpty() || code.length() < 6 || code.length() > 6) {
            _codeText.setError(getString(R.string.validation_10));
            valid = false;
        } else {
            _codeText.setError(null);
        }

        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError(getString(R.string.validation_2));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        if (repassword.isEmpty() || repassword.length() < 4  || repassword.length() > 10 || !repassword.equals(password)) {
            _rePasswordText.setError(getString(R.string.validation_6));
            valid = false;
        } else {
            _rePasswordText.setError(null);
        }

        return valid;
    }

    /**
     * Turns an error code into localized text. The presenter sends KS_APK_G_1 for a failed request
     * and KS_APK_G_2 for an unreadable response. Any code not listed, including other server
     * codes, falls back to ks_apk_g_0.
     */
    @Override
    public String getMessage(String error) {
        String message;

        switch (error) {
            case "KS_APK_G_1":
                message = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                message = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                message = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_2":
                message = getString(R.string.ks_ser_2);
                break;
            case "KS_SER_16":
                message = getString(R.string.ks_ser_16);
                break;
            default:
                message = getString(R.string.ks_apk_g_0);
                break;
        }

        return message;
    }
}
