/*
 * Lets the logged-in user change the password. onCreate wires the save button to the presenter,
 * passing the stored login id and email along with the three typed fields. The presenter calls
 * back into this activity in order: first to validate, then to show the spinner, and last to
 * report success, a server error code or a local one. Each result path hides the spinner and
 * re-enables the button, and success also closes the screen. Error codes become text through
 * getMessage.
 */
package com.zalmedor.kitaschool.ui.profile.changepassword;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

/**
 * Changes the password of the logged-in account: the old password, then the new one twice.
 */
public class ChangePasswordActivity extends BaseActivity implements ChangePasswordMvpView {

    /**
     * Package-private so the injector in the same package can set it; it stays null until inject
     * runs.
     */
    @Inject
    ChangePasswordPresenter presenter;

    private EditText _oldPasswordText;
    private EditText _passwordText;
    private EditText _rePasswordText;
    private Button _saveButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before attachView, because presenter is null until injection has run.
        activityComponent().inject(this);
        setContentView(R.layout.activity_change_password);
        presenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.change_password));

        _oldPasswordText = (EditText) findViewById(R.id.input_old_password);
        _passwordText = (EditText) findViewById(R.id.input_password);
        _rePasswordText = (EditText) findViewById(R.id.input_repassword);
        _saveButton = (Button) findViewById(R.id.btn_save);
        progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        final PreferencesHelper mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        _saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login id and email are read from preferences at click time, not when the
                // screen opens. The password fields are sent untrimmed, so spaces count toward the
                // length check.
                presenter.doChangePassword(
                        mPreferencesHelper.getApkLoginId(),
                        mPreferencesHelper.getApkLoginEmail(),
                        _oldPasswordText.getText().toString(),
                        _passwordText.getText().toString(),
                        _rePasswordText.getText().toString());
            }
        });

        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // finished activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
        // Disabling the button stops a second tap from sending a second request while the first is
        // still running.
        _saveButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _saveButton.setEnabled(true);
    }

    @Override
    public void showChangePasswordSuccessful() {
        Toast.makeText(this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        finish();
    }

    @Override
    public void showChangePasswordFailed(String ks_code) {
        // On failure the screen stays open with the typed values kept, so the user can correct
        // them and retry.
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String ks_code) {
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public boolean validateChangePassword(String oldPassword, String password, String repassword) {
        // All three checks run even after one fails, so every bad field shows its error at the
        // same time.
        boolean valid = true;
        if (oldPassword.isEmpty()) {
            _oldPasswordText.setError(getString(R.string.validation_2));
            valid = false;
        } else {
            _oldPasswordText.setError(null);
        }
        // Length must be 4 to 10 inclusive. "abc" (3) fails, "abcd" (4) passes, and 11 characters
        // fail; an empty string is also caught by the length check.
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError(getString(R.string.validation_2));
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        // Exact, case-sensitive comparison. A repeat that matches an invalid password still clears
        // its own error.
        if (!repassword.equals(password)) {
            _rePasswordText.setError(getString(R.string.validation_6));
            valid = false;
        } else {
            _rePasswordText.setError(null);
        }
        return valid;
    }

    @Override
    public String getMessage(String ks_code) {
        // Each known code has its own string, and any other code falls to ks_apk_g_0. For example,
        // "KS_SER_2" is shown as ks_apk_g_0.
        switch (ks_code) {
            case "KS_APK_G_1":
                return getString(R.string.ks_apk_g_1);
            case "KS_APK_G_2":
                return getString(R.string.ks_apk_g_2);
            case "KS_SER_1":
                return getString(R.string.ks_ser_1);
            case "KS_SER_4":
                return getString(R.string.ks_ser_4);
            case "KS_SER_5":
                return getString(R.string.ks_ser_5);
            default:
                return getString(R.string.ks_apk_g_0);
        }
    }
}
