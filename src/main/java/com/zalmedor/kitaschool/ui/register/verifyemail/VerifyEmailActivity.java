/*
 * Screen where a user enters the token sent to their unverified email. The verify button hands
 * that email, read from PreferencesHelper, and the typed token to VerifyEmailPresenter, which
 * validates, submits and calls back through VerifyEmailMvpView. The resend link posts the email to
 * the register endpoint directly from this class. Both paths share one progress dialog that also
 * disables the verify button, and getMessage turns every error code into text. On success the
 * token is stored, RESULT_OK is set and the screen closes.
 */
package com.zalmedor.kitaschool.ui.register.verifyemail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEmailActivity extends BaseActivity implements VerifyEmailMvpView {

    private static final String EXTRA_TRIGGER_SYNC_FLAG = "com.zalmedor.kitaschool.ui.register.verifyemail.VerifyEmailActivity.EXTRA_TRIGGER_SYNC_FLAG";
    /**
     * Request code matched in onActivityResult; a result carrying this code together with
     * RESULT_OK closes the screen.
     */
    private static final int REQUEST_TOKEN = 1;

    @Inject
    VerifyEmailPresenter presenter;

    @BindView(R.id.input_token)
    EditText _tokenText;
    @BindView(R.id.btn_verify)
    Button _verifyButton;
    @BindView(R.id.link_resend)
    TextView _resendLink;
    ProgressDialog progressDialog;
    /**
     * Token captured at the last verify click; showVerifyEmailSuccessful saves this value, so it
     * must be set before the presenter reports success.
     */
    String token;
    private PreferencesHelper mPreferencesHelper;

    public static Intent getStartIntent(Context context, boolean triggerSync) {
        Intent intent = new Intent(context, VerifyEmailActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSync);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before attachView below, because the presenter field stays null until
        // then; ButterKnife.bind must likewise come before any use of the bound views.
        activityComponent().inject(this);
        setContentView(R.layout.activity_verify_email);
        ButterKnife.bind(this);

        presenter.attachView(this);

        //Dialog Progress
        new DialogFactory();
        // Created once here and reused by show and stop; the click listeners below rely on it
        // being non-null.
        progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.authenticating));

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        _verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is kept in the field so the success callback saves exactly what was
                // submitted, even if the text box changes meanwhile.
                token = _tokenText.getText().toString();
                presenter.doVerifyEmail(mPreferencesHelper.getEmailUnverified(), token);
            }
        });

        _resendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog and disables verify before the resend request; each reply path
                // below dismisses it, either directly or through showError.
                showProgressDialog();

                JSONObject postDataGroupsObj = new JSONObject();
                try {
                    postDataGroupsObj.put("email", mPreferencesHelper.getEmailUnverified());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String postData = Fin.encodeData(postDataGroupsObj.toString());
                AndroidNetworking.post(Fin.ENDPOINT_API + "register")
                        .addStringBody(postData)
                        .setTag("register")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    boolean success = Boolean.valueOf(response.getBoolean("success"));
                                    // Only a true success shows the resend confirmation.
                                    // Otherwise error_code selects the message shown.
                                    if (success) {
                                        stopProgressDialog();
                                        resendMsg();
                                    } else {
                                        // Unlike the presenter's getString, optString does not
                                        // throw when error_code is missing, so such a reply gets
                                        // getMessage's default text instead of KS_APK_G_2.
                                        showError(response.optString("error_code", ""));
                                    }

                                } catch (JSONException e) {
                                    showError("KS_APK_G_2");
                                }

                            }

                            @Override
                            public void onError(ANError error) {
                                showError("KS_APK_G_1");
                            }
                        });
            }
        });
        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match; any other result leaves the screen open.
        if (requestCode == REQUEST_TOKEN && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so Back never closes this
        // screen or returns to the one below it.
        moveTaskToBack(true);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
        // Disabling verify blocks a second submission while a request is pending;
        // stopProgressDialog re-enables it.
        _verifyButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _verifyButton.setEnabled(true);
    }

    @Override
    public void showVerifyEmailSuccessful() {
        // Saves the token kept from the last click, then reports RESULT_OK to the caller before
        // finishing.
        mPreferencesHelper.setTokenRegister(token);
        Toast.makeText(VerifyEmailActivity.this, getString(R.string.verify_email_success), Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_OK, null);
        stopProgressDialog();
        finish();
    }

    @Override
    public void showVerifyEmailFailed(String errorCode) {
        // Failure and error both toast the mapped message and re-enable the button, so the user
        // can try again.
        Toast.makeText(this, getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String errorCode) {
        Toast.makeText(this, getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public boolean validateVerify(String token) {
        boolean valid = true;


        // A four-character token such as "1234" fails and marks the field with an error; "12345"
        // passes and clears any earlier error.
        if (token.isEmpty() || token.length() < 5) {
            _tokenText.setError(getString(R.string.validation_3));
            valid = false;
        } else {
            _tokenText.setError(null);
        }

        return valid;
    }

    @Override
    public String getMessage(String errorCode) {
        String msg = "";

        // Codes match exactly and case-sensitively; any code not among these four, including
        // unknown server codes, falls to the default message.
        switch (errorCode) {

            case "KS_SER_1":
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_3":
                msg = getString(R.string.ks_ser_3);
                break;
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;
            default:
                msg = getString(R.string.ks_apk_g_0);
                break;
        }

        return msg;
    }

    /**
     * Called by the resend success path after the dialog has been dismissed.
     */
    public void resendMsg() {
        Toast.makeText(VerifyEmailActivity.this, getString(R.string.verify_resend_success), Toast.LENGTH_LONG).show();
    }
}
