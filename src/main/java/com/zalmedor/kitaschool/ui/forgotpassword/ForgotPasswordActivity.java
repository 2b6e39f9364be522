/*
 * Collects an email and passes it, trimmed, to ForgotPasswordPresenter on each Send tap. The
 * presenter answers through the ForgotPasswordMvpView callbacks. On success the email is saved to
 * preferences and RecoveryPasswordActivity is started for a result, and a RESULT_OK from it closes
 * this screen as well. Error codes become toast messages through getMessage.
 */
package com.zalmedor.kitaschool.ui.forgotpassword;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.recoverypassword.RecoveryPasswordActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

/**
 * First step of password recovery: the email to send a code to. The code and the new password
 * are entered in RecoveryPasswordActivity, which reads the email from preferences.
 */
public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordMvpView {

    /**
     * onActivityResult matches this code, so the launch and the check must use the same value.
     */
    private static final int REQUEST_RECOVERY = 1;

    @Inject
    ForgotPasswordPresenter presenter;

    private EditText _emailText;
    private Button _sendButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before attachView; until then presenter is null.
        activityComponent().inject(this);
        setContentView(R.layout.activity_forgot_password);
        presenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.forgot_password_title));

        _emailText = (EditText) findViewById(R.id.input_email);
        _sendButton = (Button) findViewById(R.id.btn_send);
        progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        _sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed first, so spaces around it do not fail the format check.
                presenter.doForgotPassword(_emailText.getText().toString().trim());
            }
        });

        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the window is destroyed; otherwise
        // Android reports a leaked window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen with finish instead of going to a parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password was reset: back to the login screen.
        if (requestCode == REQUEST_RECOVERY && resultCode == RESULT_OK) {
            // Any other result, such as backing out of recovery, keeps this screen open so the
            // email can be sent again.
            finish();
        }
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
        // Send stays disabled while the dialog shows, so a second tap cannot start another
        // request; stopProgressDialog enables it again.
        _sendButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _sendButton.setEnabled(true);
    }

    @Override
    public void showForgotPasswordSuccessful(String email) {
        // Stopping first re-enables Send before the recovery screen opens.
        stopProgressDialog();
        // The email is saved before the next screen starts, because that screen reads it on
        // launch.
        new PreferencesHelper(getApplicationContext()).setEmailRecovery(email);
        startActivityForResult(new Intent(this, RecoveryPasswordActivity.class), REQUEST_RECOVERY);
    }

    @Override
    public void showForgotPasswordFailed(String ks_code) {
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String ks_code) {
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public boolean validateForgotPassword(String email) {
        // An empty or malformed address marks the field with validation_1 and returns false; a
        // valid address clears any earlier error mark.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(getString(R.string.validation_1));
            return false;
        }
        _emailText.setError(null);
        return true;
    }

    @Override
    public String getMessage(String ks_code) {
        // Unlisted codes fall back to ks_apk_g_0. Unlike the report tab's mapping, this one
        // handles KS_SER_2 but not KS_SER_4 or KS_SER_5.
        switch (ks_code) {
            case "KS_APK_G_1":
                return getString(R.string.ks_apk_g_1);
            case "KS_APK_G_2":
                return getString(R.string.ks_apk_g_2);
            case "KS_SER_1":
                return getString(R.string.ks_ser_1);
            case "KS_SER_2":
                return getString(R.string.ks_ser_2);
            default:
                return getString(R.string.ks_apk_g_0);
        }
    }
}
