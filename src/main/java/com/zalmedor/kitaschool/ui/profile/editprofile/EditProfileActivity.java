package com.zalmedor.kitaschool.ui.profile.editprofile;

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
 * Edits the account's full name and phone number, starting from the values the profile tab
 * stored last. The profile tab reloads the profile when it shows again.
 */
public class EditProfileActivity extends BaseActivity implements EditProfileMvpView {

    @Inject
    EditProfilePresenter presenter;

    private EditText _fullNameText;
    private EditText _phoneText;
    private Button _saveButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_edit_profile);
        presenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_profile));

        final PreferencesHelper mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        _fullNameText = (EditText) findViewById(R.id.input_full_name);
        _phoneText = (EditText) findViewById(R.id.input_phone);
        _saveButton = (Button) findViewById(R.id.btn_save);
        progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        // "DEFAULT" is the preferences' value for never stored.
        if (!mPreferencesHelper.getApkLoginFullName().equals("DEFAULT")) {
            _fullNameText.setText(mPreferencesHelper.getApkLoginFullName());
        }
        if (!mPreferencesHelper.getApkLoginPhone().equals("DEFAULT")) {
            _phoneText.setText(mPreferencesHelper.getApkLoginPhone());
        }

        _saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.doEditProfile(
                        mPreferencesHelper.getApkLoginId(),
                        mPreferencesHelper.getApkLoginEmail(),
                        _fullNameText.getText().toString().trim(),
                        _phoneText.getText().toString().trim(),
                        "");
            }
        });

        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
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
        _saveButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _saveButton.setEnabled(true);
    }

    @Override
    public void showEditProfileSuccessful() {
        Toast.makeText(this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        finish();
    }

    @Override
    public void showEditProfileFailed(String ks_code) {
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String ks_code) {
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public boolean validateEditProfile(String fullName, String phone) {
        boolean valid = true;
        if (fullName.isEmpty()) {
            _fullNameText.setError(getString(R.string.validation_9));
            valid = false;
        } else {
            _fullNameText.setError(null);
        }
        if (phone.isEmpty()) {
            _phoneText.setError(getString(R.string.validation_9));
            valid = false;
        } else {
            _phoneText.setError(null);
        }
        return valid;
    }

    @Override
    public String getMessage(String ks_code) {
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
