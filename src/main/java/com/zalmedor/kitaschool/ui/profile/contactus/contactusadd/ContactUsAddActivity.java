/*
 * Shows the form for adding a contact-us entry and reports how the save went. onCreate injects
 * ContactUsAddPresenter, initialises Nammu with this activity, attaches itself to the presenter,
 * and prepares a progress dialog and a PreferencesHelper. Pressing save reads the login id and
 * email from preferences and hands them to the presenter's doSave. The presenter then calls
 * showProgressDialog, followed by showSaveSuccessful, showSaveFailed or showError; each of these
 * dismisses the dialog, and success also sets RESULT_OK and finishes so the calling list screen
 * learns of it.
 */
package com.zalmedor.kitaschool.ui.profile.contactus.contactusadd;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

import org.json.JSONObject;

import pl.tajchert.nammu.Nammu;

public class ContactUsAddActivity extends BaseActivity implements ContactUsAddMvpView {
    public static String TITLE = "";
    private final static String TAG = ContactUsAddActivity.class.getSimpleName();

    @Inject
    ContactUsAddPresenter contactUsAddPresenter;
    private ActionBar actionBar;
    private Bundle mBundle;
    private ProgressDialog mProgressDialog;
    private PreferencesHelper mPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before attachView a few lines down; until it runs, contactUsAddPresenter is
        // null.
        activityComponent().inject(this);
        setContentView(R.layout.activity_profile_contact_us_add);
        ButterKnife.bind(this);
        Nammu.init(this);
        contactUsAddPresenter.attachView(this);
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(ContactUsAddActivity.this, getString(R.string.loading));
        // onOptionsItemSelected reads the login id and email through this helper, so it has to be
        // set here before the menu can be used.
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        initToolbar();
        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_profile_contact_us_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // The values come from stored preferences at the moment of the tap, not from form
                // fields; doSave checks validateSave before using them.
                Integer apk_login_id = mPreferencesHelper.getApkLoginId();
                String email = mPreferencesHelper.getApkLoginEmail();
                contactUsAddPresenter.doSave(apk_login_id, email);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.contact_us_add);
    }

    @Override
    public boolean validateSave() {
        return true;
    }

    @Override
    public void showProgressDialog() {
        // doSave shows this before sending the request, and every outcome callback below dismisses
        // it.
        mProgressDialog.show();
    }

    @Override
    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void showSaveSuccessful(JSONObject response) {
        Toast.makeText(this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        // RESULT_OK with no data lets the list screen's onActivityResult tell a finished save
        // apart from a back press, which gives RESULT_CANCELED.
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public void showSaveFailed(String message) {
        // message is the error_code string from the server reply, turned into readable text by
        // getMessage.
        Toast.makeText(this, getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String message) {
        // The presenter calls this with the local codes KS_APK_G_1 when the request fails and
        // KS_APK_G_2 when the reply can't be read.
        Toast.makeText(this, getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Translates an error code into a localized message.
     * @param string_code error code
     * @return localized message for the error code
     */
    @Override
    public String getMessage(String string_code) {
        String message = "";
        // A null code throws NullPointerException here, because a switch on a String dereferences
        // its argument.
        switch (string_code) {
            case "KS_APK_G_1":
                message = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                message = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                message = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                message = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                message = getString(R.string.ks_ser_5);
                break;
            // Any code not listed above, such as "KS_SER_2", falls back to the generic ks_apk_g_0
            // text.
            default:
                message = getString(R.string.ks_apk_g_0);
        }
        return message;
    }

}
