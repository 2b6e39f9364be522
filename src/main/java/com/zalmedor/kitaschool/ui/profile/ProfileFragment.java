/*
 * Shows the signed-in user's profile and acts as a menu of account actions. On creation and on
 * every resume it posts the stored login id and email, encoded by Fin.encodeData, to the
 * "get_profile" endpoint. On success it fills the name, phone, email and photo views and writes
 * those values back into PreferencesHelper. actionClick routes taps by view id to other screens or
 * to logout. Logout posts to the "logout" endpoint, and on success clears the stored preferences
 * and restarts the app at SplashActivity. Both requests share one progress dialog, and their
 * failures are turned into localized messages through an error-code table.
 */
package com.zalmedor.kitaschool.ui.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.ui.profile.bill.BillActivity;
import com.zalmedor.kitaschool.ui.profile.changepassword.ChangePasswordActivity;
import com.zalmedor.kitaschool.ui.profile.contactus.ContactUsListActivity;
import com.zalmedor.kitaschool.ui.profile.editprofile.EditProfileActivity;
import com.zalmedor.kitaschool.ui.profile.messagesettings.MessageSettingsActivity;
import com.zalmedor.kitaschool.ui.profile.notificationsandsounds.NotificationsAndSoundsActivity;
import com.zalmedor.kitaschool.ui.profile.picker.PickerListActivity;
import com.zalmedor.kitaschool.ui.profile.reminder.ReminderActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its preferences helper, progress dialog and profile views are created in onCreateView and are
 * used later by the asynchronous network callbacks.
 */
public class ProfileFragment extends Fragment {

    View rootView;

    private static final String TAG = "ProfileFragment";

    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;
    private TextView mFullName;
    private TextView mPhone;
    private TextView mEmail;
    public static String TITLE = "";
    private ImageView mPhoto;

    public ProfileFragment() {
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_fragment_profile, container, false);

        // Prepare preferences and dialog
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        mProgressDialog = new DialogFactory().createProgressDialog(getActivity(), getString(R.string.loading));
        mPhoto = (ImageView) rootView.findViewById(R.id.photo);
        mFullName = (TextView) rootView.findViewById(R.id.profile_full_name);
        mPhone = (TextView) rootView.findViewById(R.id.profile_phone);
        mEmail = (TextView) rootView.findViewById(R.id.profile_email);

        getProfile();
        return rootView;
    }

    /**
     * onResume calls getProfile again, so a first display sends two profile requests: one from
     * onCreateView and one from here. Returning from EditProfileActivity refreshes the data.
     */
    @Override
    public void onResume() {
        super.onResume();
        getProfile();
    }

    /**
     * Dispatches a tap by the clicked view's id. Each matched id opens its screen or starts
     * logout, and ids that match no branch are ignored.
     */
    public void actionClick(View v){
        if(v.getId() == R.id.lyt_profile){
            getString(R.string.nav_profile);
            Intent i = new Intent(getActivity(), EditProfileActivity.class);
            startActivity(i);
        }else if(v.getId() == R.id.lyt_profile_change_password){
            getString(R.string.change_password);
            Intent i = new Intent(getActivity(), ChangePasswordActivity.class);
            startActivity(i);
        }else if(v.getId() == R.id.lyt_profile_1){
            getString(R.string.profile_1);
            // The picker list opens only when the cached login info contains at least one entry in
            // its data.child array; otherwise a snackbar is shown. If the cached JSON cannot be
            // parsed, the error is only logged and nothing opens.
            try {
                JSONObject jsonObject = new JSONObject(mPreferencesHelper.getApkLoginInfo());
                JSONObject jsonData = jsonObject.getJSONObject("data");
                JSONArray jsonArrayChild = jsonData.getJSONArray("child");
                Log.d("Data APK Login Info", mPreferencesHelper.getApkLoginInfo());
                if (jsonArrayChild.length() > 0) {
                    Intent i = new Intent(getActivity(), PickerListActivity.class);
                    startActivity(i);
                } else {
                    Snackbar.make(rootView, getString(R.string.picker_no_child), Snackbar.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(v.getId() == R.id.lyt_profile_3){
            getString(R.string.profile_3);
            Intent i = new Intent(getActivity(), NotificationsAndSoundsActivity.class);
            startActivity(i);
        }else if(v.getId() == R.id.lyt_profile_4){
            getString(R.string.profile_4);
        }else if(v.getId() == R.id.lyt_profile_5){
            getString(R.string.profile_5);
            Intent i = new Intent(getActivity(), MessageSettingsActivity.class);
            startActivity(i);
        }else if(v.getId() == R.id.lyt_profile_6){
            getString(R.string.profile_6);
        }else if(v.getId() == R.id.lyt_profile_7){
            getString(R.string.profile_7);
            Intent i = new Intent(getActivity(), ContactUsListActivity.class);
            startActivity(i);
        }else if(v.getId() == R.id.lyt_profile_8){
            getString(R.string.profile_8);
            actionLogout();
        } else if (v.getId() == R.id.lyt_bill) {
            getString(R.string.bill);
            Intent i = new Intent(getActivity(), BillActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.lyt_profile_reminder) {
            Intent i = new Intent(getActivity(), ReminderActivity.class);
            startActivity(i);
        }
    }

    /**
     * Sends the stored login id and email as an encoded JSON body. On a response whose "success"
     * is true, it updates the views and saves full name, phone and email into preferences, so
     * later requests that read the stored email use the updated value.
     */
    public void getProfile() {

        showProgressDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonObject.put("email", mPreferencesHelper.getApkLoginEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String param = jsonObject.toString();
        String encryptParam = Fin.encodeData(param);
        AndroidNetworking.post(Fin.ENDPOINT_API + "get_profile")
                .addStringBody(encryptParam)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment's view has been destroyed. In
                        // that case all UI work is skipped, including dismissing the dialog.
                        if (getView() == null) return;

                        stopProgressDialog();

                        try {
                            // A "success" of false shows the message for the server's
                            // "error_code"; codes that getMessage does not list fall back to the
                            // generic message.
                            if (Boolean.valueOf(response.getBoolean("success"))) {

                                JSONObject data = new JSONObject();
                                data = response.getJSONObject("data");

                                String photo = data.getString("photo");
                                String full_name = data.getString("full_name");
                                String email = data.getString("email");
                                String telp = data.getString("telp");

                                mFullName.setText(full_name);
                                mEmail.setText(email);
                                mPhone.setText(telp);

                                // The photo is loaded only when the server returns a non-empty
                                // file name. The name is appended to a fixed directory URL, the
                                // image is resized to 100 by 100, passed through CircleTransform
                                // and placed into mPhoto.
                                if (photo != null && !photo.isEmpty()) {
                                    String dir_profile = "http://photos.example/assets/images/other_people/origin/";
                                    Picasso.with(getActivity().getBaseContext())
                                            .load(dir_profile + photo)
                                            .resize(100, 100)
                                            .transform(new CircleTransform())
                                            .into(mPhoto);
                                }

                                mPreferencesHelper.setApkLoginFullName(full_name);
                                mPreferencesHelper.setApkLoginPhone(telp);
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
                        if (getView() == null) return;

                        stopProgressDialog();
                        showError("KS_APK_G_1");
                    }
                });
    }

    /**
     * Posts the login id, email and stored IMEI to the "logout" endpoint, using the same encoding
     * and response handling as getProfile.
     */
    private void actionLogout() {
        showProgressDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonObject.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonObject.put("imei", mPreferencesHelper.getApkLoginImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String param = jsonObject.toString();
        String encryptParam = Fin.encodeData(param);
        AndroidNetworking.post(Fin.ENDPOINT_API + "logout")
                .addStringBody(encryptParam)
                .setTag("logout")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        stopProgressDialog();

                        try {
                            if (Boolean.valueOf(response.getBoolean("success"))) {

                                // The order matters: preferences are cleared first so the
                                // restarted SplashActivity finds no stored login. The host
                                // activity then finishes, and makeRestartActivityTask starts
                                // SplashActivity as the root of a cleared task.
                                mPreferencesHelper.clear();
                                getActivity().finish();
                                Intent mStartActivity = Intent.makeRestartActivityTask(new Intent(getActivity().getApplicationContext(), SplashActivity.class).getComponent());
                                startActivity(mStartActivity);
                                // The socket is disconnected only on SDK levels below O. Any
                                // exception it throws is logged and ignored, so logout still
                                // completes.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                                    try{
                                        SocketService.getInstance().disconnectSocket();
                                    }catch (Exception e){
                                        Log.d(TAG,"exception => " + e.getMessage());
                                    }
                                }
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

                        stopProgressDialog();
                        showError("KS_APK_G_1");
                    }
                });
    }

    /**
     * One dialog is shared by getProfile and actionLogout; it is created in onCreateView, so this
     * must not be called before that.
     */
    public void showProgressDialog() {
        mProgressDialog.show();

    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Also dismisses the progress dialog, so every error path closes it even when the caller did
     * not.
     */
    public void showError(String kode_error) {
        Toast.makeText(getActivity(), getMessage(kode_error), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps an error code to a localized string; for example "KS_SER_4" gives R.string.ks_ser_4,
     * and any code not listed gives R.string.ks_apk_g_0.
     */
    public String getMessage(String kode_error) {
        String message = null;
        switch (kode_error) {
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
        }
        return message;
    }
}
