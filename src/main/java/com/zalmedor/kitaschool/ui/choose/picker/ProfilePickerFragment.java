/*
 * Shows the signed-in user's name, phone, email and photo, loaded from the get_profile endpoint,
 * and routes taps on the profile menu rows. getProfile runs when the view is created and again on
 * every resume. Each time, it shows the progress dialog, posts the stored login id and email,
 * fills the widgets and caches the returned values in preferences. Errors go through showError,
 * which maps a code to a string resource in getMessage, shows it as a toast and dismisses the
 * dialog. onCreateView must run before getProfile, because it creates the dialog and finds the
 * widgets.
 */
package com.zalmedor.kitaschool.ui.choose.picker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.profile.changepassword.ChangePasswordActivity;
import com.zalmedor.kitaschool.ui.profile.contactus.ContactUsListActivity;
import com.zalmedor.kitaschool.ui.profile.messagesettings.MessageSettingsActivity;
import com.zalmedor.kitaschool.ui.profile.notificationsandsounds.NotificationsAndSoundsActivity;
import com.zalmedor.kitaschool.ui.profile.picker.PickerListActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePickerFragment extends Fragment {
    private static final String TAG = ProfilePickerFragment.class.getSimpleName();

    /**
     * Source of the login id, email and stored login JSON, and the cache for the returned profile
     * fields.
     */
    private PreferencesHelper mPreferencesHelper; // Shared Preference Helper
    /**
     * Created in onCreateView and reused for every profile request.
     */
    private ProgressDialog mProgressDialog;
    private ImageView mPhoto;
    private TextView mFullName;
    private TextView mPhone;
    private TextView mEmail;
    View rootView;
    public static String TITLE = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_fragment_profile_picker, container, false);

        // Shared Preference Helper
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        // Intialize Progress Dialog
        new DialogFactory();
        // The dialog must exist before getProfile below, which shows it at once.
        mProgressDialog = DialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));

        // Widget
        mPhoto = (ImageView) rootView.findViewById(R.id.photo);
        mFullName = (TextView) rootView.findViewById(R.id.profile_full_name);
        mPhone = (TextView) rootView.findViewById(R.id.profile_phone);
        mEmail = (TextView) rootView.findViewById(R.id.profile_email);

        // Get Information Profile
        getProfile();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume; on first display this follows the request started in
        // onCreateView, so two requests go out.
        getProfile();
    }

    /**
     * Picks the action by the clicked view's id; rows that open a screen start the matching
     * activity with no extras.
     */
    public void actionPickerClick(View v) {
        if (v.getId() == R.id.lyt_profile) {
            String title = getString(R.string.nav_profile);
        } else if (v.getId() == R.id.lyt_profile_change_password) {
            String title = getString(R.string.change_password);
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        } else if (v.getId() == R.id.lyt_profile_1) {
            String title = getString(R.string.profile_1);
            try {
                // The picker list opens only when the stored login JSON has at least one entry in
                // data.child; otherwise a short Snackbar appears, since -1 is
                // Snackbar.LENGTH_SHORT. Unreadable stored JSON is only logged, and nothing opens.
                JSONObject jsonApkLogin = new JSONObject(mPreferencesHelper.getApkLoginInfo());
                JSONArray jsonChild = jsonApkLogin.getJSONObject("data").getJSONArray("child");
                if(jsonChild.length() > 0)
                    startActivity(new Intent(getActivity(), PickerListActivity.class));
                else
                    Snackbar.make(rootView, getString(R.string.picker_no_child), -1).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.lyt_profile_reminder) {
            String title = getString(R.string.profile_2);
        } else if (v.getId() == R.id.lyt_profile_3) {
            String title = getString(R.string.profile_3);
            startActivity(new Intent(getActivity(), NotificationsAndSoundsActivity.class));
        } else if (v.getId() == R.id.lyt_profile_4) {
            String title = getString(R.string.profile_4);
        } else if (v.getId() == R.id.lyt_profile_5) {
            String title = getString(R.string.profile_5);
            startActivity(new Intent(getActivity(), MessageSettingsActivity.class));
        } else if (v.getId() == R.id.lyt_profile_6) {
            String title = getString(R.string.profile_6);
        } else if (v.getId() == R.id.lyt_profile_7) {
            String title = getString(R.string.profile_7);
            startActivity(new Intent(getActivity(), ContactUsListActivity.class));
        } else if (v.getId() == R.id.lyt_profile_8) {
            String title = getString(R.string.profile_8);
            /*Clear Data*/
            mPreferencesHelper.clear();
            // After preferences are cleared, the activity finishes and SplashActivity starts as a
            // fresh task, because makeRestartActivityTask sets FLAG_ACTIVITY_NEW_TASK and
            // FLAG_ACTIVITY_CLEAR_TASK, so Back cannot return to earlier screens.
            getActivity().finish();
            Intent mStartActivity = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
            startActivity(Intent.makeRestartActivityTask(mStartActivity.getComponent()));
        }
    }

    // Get the information profile
    public void getProfile() {
        // The dialog is shown before the request. Both the success and error callbacks dismiss it
        // while the screen is shown.
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            // A JSONException here is only logged, and the request is still sent with whatever
            // keys were set.
            json.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            json.put("email", mPreferencesHelper.getApkLoginEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The encoded string, not the raw JSON, is the POST body.
        String data = Fin.encodeData(json.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "get_profile")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Replies that arrive after the view is destroyed are dropped before any
                        // widget or dialog is touched.
                        if (getView() == null) return;
                        stopProgressDialog();
                        try {
                            Boolean result = response.getBoolean("success");
                            if (result) {
                                JSONObject profile = new JSONObject();

                                // All four strings are read before any widget is set, so a missing
                                // key leaves the screen unchanged and shows KS_APK_G_2.
                                profile = response.getJSONObject("data");
                                String photo = profile.getString("photo");
                                String fullName = profile.getString("full_name");
                                String email = profile.getString("email");
                                String phone = profile.getString("telp");
                                mFullName.setText(fullName);
                                mEmail.setText(email);
                                mPhone.setText(phone);

                                // An empty photo name keeps the current image; otherwise the file
                                // name is appended to a fixed base path and drawn as a 100 by 100
                                // circle.
                                if (photo != null && !photo.isEmpty()) {
                                    String new_path = "http://school-app.example/assets/images/";
                                    new_path += "other_people/origin/";

                                    Picasso.with(getActivity().getBaseContext())
                                            .load(new_path + photo)
                                            .resize(100, 100)
                                            .transform(new CircleTransform())
                                            .into(mPhoto);
                                }

                                // Caching the returned email means the next getProfile sends it as
                                // the login email.
                                mPreferencesHelper.setApkLoginFullName(fullName);
                                mPreferencesHelper.setApkLoginPhone(phone);
                                mPreferencesHelper.setApkLoginEmail(email);
                            } else {
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }
                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Same destroyed-view guard as onResponse; a live view gets KS_APK_G_1.
                        if (getView() == null) return;
                        stopProgressDialog();
                        showError("KS_APK_G_1");
                    }
                });
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Also dismisses the dialog, so any error path can call it without a separate stop.
     */
    public void showError(String errorCode) {
        Toast.makeText(getActivity(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    public String getMessage(String errorCode) {
        String message = "";

        // Codes with no case, such as KS_SER_2, fall back to ks_apk_g_0; a null code throws
        // NullPointerException, because a switch on a String dereferences it.
        switch (errorCode) {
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

            default:
                message = getString(R.string.ks_apk_g_0);
                break;
        }

        return message;
    }
}
