/*
 * Registration screen: the user types an email address and the injected RegisterPresenter drives
 * the flow by calling back through the RegisterMvpView methods. A click stores the typed email in
 * a field; the presenter then validates it through validateRegister, shows the progress dialog,
 * posts the email, and answers with showRegisterSuccessful, showRegisterFailed or showError. On
 * success the email is saved in preferences and VerifyEmailActivity is started for a result. Only
 * an OK result from that screen moves the user on to CreateAccountActivity.
 */
package com.zalmedor.kitaschool.ui.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.login.LoginActivity;
import com.zalmedor.kitaschool.ui.register.createaccount.CreateAccountActivity;
import com.zalmedor.kitaschool.ui.register.verifyemail.VerifyEmailActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

public class RegisterActivity extends BaseActivity implements RegisterMvpView {
    /**
     * Request code for the VerifyEmailActivity launch in showRegisterSuccessful; onActivityResult
     * ignores results carrying any other code.
     */
    private static final int REQUEST_TOKEN = 1;
    private static final String EXTRA_TRIGGER_SYNC_FLAG =
            "com.zalmedor.kitaschool.ui.register.RegisterActivity.EXTRA_TRIGGER_SYNC_FLAG";

    @BindView(R.id.input_email) EditText _emailText;
    @BindView(R.id.btn_register) Button _signupButton;
    @BindView(R.id.link_login) TextView _loginLink;

    /**
     * Email captured at the latest button click; showRegisterSuccessful saves this value rather
     * than the current field text, so edits made while the request runs are not stored.
     */
    String email;
    /**
     * Built once in onCreate and reused for every request; showProgressDialog and
     * stopProgressDialog show and hide this same instance.
     */
    ProgressDialog progressDialog;
    @Inject
    RegisterPresenter presenter;

    private PreferencesHelper mPreferencesHelper;

    /**
     * Returns an intent that opens this screen and carries triggerSync under
     * EXTRA_TRIGGER_SYNC_FLAG.
     */
    public static Intent getStartIntent(Context context, boolean triggerSync) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSync);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before attachView below, because presenter stays null until
        // activityComponent fills it.
        activityComponent().inject(this);
        setContentView(R.layout.activity_register);
        // Binding has to precede the listener setup, since the @BindView fields are null until
        // ButterKnife.bind runs.
        ButterKnife.bind(this);
        // The view is attached here, and AndroidNetworking is initialised right after it, so both
        // are ready before any click can reach doRegister and its AndroidNetworking.post call.
        presenter.attachView(this);
        /*Android Networking Library Initialization*/
        AndroidNetworking.initialize(getApplicationContext());
        /*progress dialog*/
        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.authenticating));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = _emailText.getText().toString();
                // The presenter validates first; on invalid input it returns before the dialog is
                // shown or any request is sent.
                presenter.doRegister(email);
            }
        });
        _loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finish the registration screen and return to the Login activity
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                // This call has to follow startActivity and finish directly, so that the
                // slide-left animations replace the default transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //STATUS BAR LOLIPOP
        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before super.onDestroy, so it does not
        // outlive the activity's window; when it is not showing, dismiss is skipped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Detaching ends the presenter's link to this view; the presenter also releases its
        // subscription at this point.
        presenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the VerifyEmailActivity launched with REQUEST_TOKEN continues the
        // flow; a cancel or any other result leaves the user on this screen.
        if (requestCode == REQUEST_TOKEN) {
            if (resultCode == RESULT_OK) {
                // Passes success back to whatever started this activity for a result, then
                // replaces this screen with CreateAccountActivity.
                setResult(RESULT_OK, null);
                finish();
                startActivity(new Intent(getApplicationContext(), CreateAccountActivity.class));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen, so
        // pressing back never returns to an earlier screen from here.
        moveTaskToBack(true);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
        // The button stays disabled while the request is in flight, so a second tap cannot start a
        // duplicate registration; each outcome callback re-enables it through stopProgressDialog.
        _signupButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _signupButton.setEnabled(true);
    }

    @Override
    public void showRegisterSuccessful() {
        // Persists the email captured at click time before moving on to verification.
        mPreferencesHelper.setEmailRegister(email);
        // Register Success
        Toast.makeText(this, getString(R.string.register_success), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        // The result arrives in onActivityResult under REQUEST_TOKEN.
        startActivityForResult(new Intent(getApplicationContext(), VerifyEmailActivity.class), REQUEST_TOKEN);
    }

    @Override
    public void showRegisterFailed(String ks_code) {
        //Show Error Msg
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        // Receives the error_code field from the server response; getMessage turns it into text.
        stopProgressDialog();
    }

    @Override
    public void showError(String ks_code) {
        //Show Error Msg
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        // Used for client-side failures: the presenter sends KS_APK_G_1 for network errors and
        // KS_APK_G_2 for unreadable responses.
        stopProgressDialog();
    }

    @Override
    public boolean validateRegister(String email) {
        boolean valid = true;
        //RegEx to validate the email address.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(getString(R.string.validation_1));
            valid = false;
        } else {
            _emailText.setError(null);
        }
        return valid;
    }

    /**
     * Maps an error code to a localized string, and codes not listed here, such as KS_SER_3, fall
     * to the default ks_apk_g_0 text. ks_code must not be null, because switching on a null String
     * throws NullPointerException.
     */
    @Override
    public String getMessage(String ks_code) {
        String message = null;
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
            case "KS_SER_2":
                message = getString(R.string.ks_ser_2);
                break;
            case "KS_SER_4":
                message = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_17":
                message = getString(R.string.ks_ser_17);
                break;
            default:
                message = getString(R.string.ks_apk_g_0);
                break;
        }
        return message;
    }
}
