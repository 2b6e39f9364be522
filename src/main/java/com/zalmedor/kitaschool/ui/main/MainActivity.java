/*
 * Runs the main screen, where a bottom tab bar swaps one fragment at a time into frame_content. It
 * picks one of two tab sets based on whether the stored login info lists any pickers. On creation
 * it asks for runtime permissions and binds the presenter to this view. Below Android O it also
 * hands itself to the shared socket service and sends a ping. On a fresh start it opens the help
 * screen, asks the server for the latest version code, and opens a detail screen when launched
 * with notification extras. A static reference to the live instance is kept for outside callers.
 */
package com.zalmedor.kitaschool.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.InformationData;
import com.zalmedor.kitaschool.data.model.InformationDataDetailPerson;
import com.zalmedor.kitaschool.data.model.Ribot;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.ChooseFragment;
import com.zalmedor.kitaschool.ui.choose.ChoosePickerFragment;
import com.zalmedor.kitaschool.ui.choose.picker.ProfilePickerFragment;
import com.zalmedor.kitaschool.ui.help.HelpActivity;
import com.zalmedor.kitaschool.ui.information.InformationFragment;
import com.zalmedor.kitaschool.ui.information.infromationdetail.InformationDetailActivity;
import com.zalmedor.kitaschool.ui.profile.ProfileFragment;
import com.zalmedor.kitaschool.ui.quickguide.QuickGuidePDFActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the presenter's view and as the socket service's event listener; socket events
 * arrive through setData.
 */
public class MainActivity extends BaseActivity implements SocketService.oneventlitsener, MainMvpView {

    private static final String TAG = "MainActivity";

    /**
     * Key under which getStartIntent stores the triggerSync flag; the package-qualified name keeps
     * it apart from extras used by other apps.
     */
    private static final String EXTRA_TRIGGER_SYNC_FLAG =
            "com.zalmedor.kitaschool.ui.main.MainActivity.EXTRA_TRIGGER_SYNC_FLAG";


    /**
     * Injected by activityComponent().inject in onCreate; showRibots and showRibotsEmpty replace
     * its contents.
     */
    @Inject
    RibotsAdapter ribotsAdapter;

    @Inject
    MainPresenter presenter;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ActionBar actionbar;

    private PreferencesHelper mPreferencesHelper;

    /**
     * The fragment fields hold the most recent instance that selectMenu created for each tab.
     * actionClick and actionPickerClick forward to them, so they are set only after that tab has
     * been chosen through the tab listener.
     */
    private InformationFragment f_information;
    private ChooseFragment f_choose;
    private ProfileFragment f_profile;

    private ChoosePickerFragment f_pciker_choose;
    private ProfilePickerFragment f_pickup_profile;

    private LinearLayout layout_guide;

    /**
     * Time of the last back press that showed the exit toast, in milliseconds. Starting at 0 makes
     * the first press always fall outside the 2-second window.
     */
    private long exitTime = 0;

    /**
     * Set in onCreate; onDestroy clears it only while it still points at the activity being
     * destroyed, so a newer instance is not wiped by an older one.
     */
    private static MainActivity currentInstance;
    public static MainActivity instance(){
        return currentInstance;
    }

    /**
     * Extras of the launching intent, kept for checkNotification.
     */
    private Bundle mBundle;

    public static Intent getStartIntent(Context context, boolean triggerSync) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSync);
        return intent;
    }

    /**
     * Request code passed with the permission request.
     */
    final int permissionRequestCode = 1;
    /**
     * The whole list is requested at once whenever any one of these permissions is missing.
     */
    final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.VIBRATE,

            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };

    SocketService socketService = SocketService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentInstance = this;

        // Injection must come before presenter.attachView and any use of ribotsAdapter, since both
        // fields are filled here.
        activityComponent().inject(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // If we don't have the needed permissions, ask for them
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        // Once the toolbar is the support action bar, getSupportActionBar returns it; selectMenu
        // and the initial title both rely on actionbar.
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);

        layout_guide = (LinearLayout) findViewById(R.id.layout_guide);

        // The view is attached before the tab and socket calls below, which may run through the
        // presenter's view methods.
        presenter.attachView(this);

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // Stored so that checkNotification, called at the end of onCreate, can read the
        // notification extras.
        mBundle = getIntent().getExtras();

        // init service
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            // The socket service is given a context only below Android O, and pingSocket uses the
            // same check. On O and later, no socket setup or ping happens.
            try {
                Log.d(TAG, "init socket service => " + socketService);
                socketService.setContext(this);
            }catch (Exception e){
                Log.d(TAG, "exception => " + e.getMessage());
            }
        }

        BottomBar bottomBarNavigation = (BottomBar) findViewById(R.id.bottomBarNavigationMain);
        // Each tab choice passes through selectMenu with last set to false.
        bottomBarNavigation.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                selectMenu(tabId, false);
            }
        });

        // Reselecting the current tab does nothing, so the shown fragment is not rebuilt.
        bottomBarNavigation.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {

            }
        });

        // The help screen is started on a fresh onCreate and opens on top of this activity.
        if (savedInstanceState == null) {
            startActivity(new Intent(this, HelpActivity.class));
        }

        Tools.systemBarLolipop(this);

        checkDb();

        // setItems selects the first tab without calling the listener; both tab sets open on choose.
        actionbar.setTitle(getString(R.string.nav_choose));
        // Needs stored login JSON with a data.picker array. For example, {"data":{"picker":[{}]}}
        // gives the picker tabs and ChoosePickerFragment, while an empty picker array gives the
        // standard tabs and ChooseFragment. If a key is missing or the JSON is malformed, the
        // catch logs it and neither tabs nor a fragment are set.
        try {
            JSONObject apk_info = new JSONObject(mPreferencesHelper.getApkLoginInfo());
            JSONArray data_picker = apk_info.getJSONObject("data").getJSONArray("picker");
            if(data_picker.length() > 0){
                bottomBarNavigation.setItems(R.xml.main_bottombar_tabs_pickup);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, new ChoosePickerFragment());
                fragmentTransaction.commit();
            }else{
                bottomBarNavigation.setItems(R.xml.main_bottombar_tabs);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, new ChooseFragment());
                fragmentTransaction.commit();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        pingSocket();

        // Only on a fresh start, so a recreation such as a rotation does not repeat the version
        // check or reopen the notification screen.
        if (savedInstanceState == null) {
            checkVersion();
            checkNotification();
        }
    }

    /**
     * Returns true below Android M, where permissions are granted at install time, and also when
     * context or permissions is null. Otherwise it stops at the first permission not granted and
     * returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // check if app is outdated
    private void checkVersion(){
        Log.d(TAG, "checkVersion");
        try {
            // The installed versionCode is compared with the server's in the response callback.
            final Integer versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("version_code", versionCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "data checkVersion => " + jsonObject.toString());
            // The JSON payload is passed through Fin.encodeData and sent as a raw string body.
            String encode_data = Fin.encodeData(jsonObject.toString());
            Log.d(TAG, "data encode checkVersion => "+ encode_data);

            AndroidNetworking.post(Fin.ENDPOINT_API + "check_version_code")
                    .addStringBody(encode_data)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "data response checkVersion => " + response.toString());
                            try {
                                // Acts only when success is true. For example, installed 12 and
                                // server version_code 13 opens CheckVersionActivity, while 13
                                // against 13 does nothing. Parse and network errors are only
                                // printed.
                                if (response.getBoolean("success")) {
                                    int new_version = response.getJSONObject("data").getInt("version_code");
                                    if (versionCode < new_version) {
                                        startActivity(new Intent(getApplicationContext(), CheckVersionActivity.class));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            anError.printStackTrace();
                        }
                    });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    public void checkDb() {
        // Only logs whether the local database file exists; nothing else depends on the result.
        File database = getApplicationContext().getDatabasePath("kitaschool.db");

        if(!database.exists()) {
            Log.i("Database", "Not Found");
        } else {
            Log.i("Database", "Found");
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go through the double-press exit check instead of closing at once.
        doExitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into this destroyed activity.
        presenter.detachView();
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    @Override
    public void showRibots(List<Ribot> ribots) {
        ribotsAdapter.setRibots(ribots);
        ribotsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        DialogFactory.createGenericErrorDialog(this, getString(R.string.error_loading_ribots))
                .show();
    }

    @Override
    public void showRibotsEmpty() {
        // Clears the list shown, then tells the user with a toast.
        ribotsAdapter.setRibots(Collections.<Ribot>emptyList());
        ribotsAdapter.notifyDataSetChanged();
        Toast.makeText(this, R.string.empty_ribots, Toast.LENGTH_LONG).show();
    }

    @Override
    public void doExitApp() {
        // At exitTime 10000, a press at 11500 (gap 1500) finishes the activity. A press at 12500
        // (gap 2500) shows the toast again and resets exitTime to 12500.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void selectMenu(int id, boolean last) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        switch (id) {

            case R.id.main_nav_information:
                f_information = new InformationFragment();
                fragment = f_information;
                bundle.putString(InformationFragment.TITLE, getString(R.string.nav_information));
                actionbar.setTitle(getString(R.string.nav_information));
                break;

            case R.id.main_nav_choose:
                f_choose = new ChooseFragment();
                fragment = f_choose;
                bundle.putString(ChooseFragment.TITLE, getString(R.string.nav_choose));
                actionbar.setTitle(getString(R.string.nav_choose));
                break;

            // The picker choose tab shares the nav_choose title with the standard choose tab.
            case R.id.main_nav_picker_choose:
                f_pciker_choose = new ChoosePickerFragment();
                fragment = f_pciker_choose;
                bundle.putString(ChoosePickerFragment.TITLE, getString(R.string.nav_choose));
                actionbar.setTitle(getString(R.string.nav_choose));
                break;

            case R.id.main_nav_profile_picker:
                f_pickup_profile = new ProfilePickerFragment();
                fragment = f_pickup_profile;
                bundle.putString(ProfilePickerFragment.TITLE, getString(R.string.nav_profile));
                actionbar.setTitle(getString(R.string.nav_profile));
                break;

            case R.id.main_nav_profile:
                f_profile = new ProfileFragment();
                fragment = f_profile;
                bundle.putString(ProfileFragment.TITLE, getString(R.string.nav_profile));
                actionbar.setTitle(getString(R.string.nav_profile));
                break;
        }


        // An unknown id leaves fragment null, so the current content and title stay as they are.
        if (fragment != null) {
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_content, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void pingSocket() {
        Log.d(TAG, "pingSocket");
        JSONObject data_ping = new JSONObject();
        try {

            Integer apk_login_id = mPreferencesHelper.getApkLoginId();
            Integer date_time = Integer.parseInt(Fin.generateDateTimeNotif());
            String trans_id = "TRANS-" + apk_login_id + "-" + date_time;

            JSONObject data = new JSONObject();
            data_ping.put("trans_id", trans_id);
            data_ping.put("from", "ORTU");
            data_ping.put("from_id", apk_login_id.toString());
            data_ping.put("from_imei", mPreferencesHelper.getApkLoginImei());
            data_ping.put("to", "SYS");
            data_ping.put("to_id", "0");
            data_ping.put("to_imei", "-");
            data_ping.put("cmd_type", "C0");
            // The payload of this command is an empty object.
            data_ping.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String encode_data = Fin.encodeData(data_ping.toString());
            // Same pre-O guard as the socket setup in onCreate.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if(socketService != null) {
                    Log.d(TAG, "PING SOCKET START");
                    // Sent on the BROADCAST_NOTIFY event as the encoded string.
                    socketService.emit("BROADCAST_NOTIFY", encode_data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Click handlers bound from layout XML are forwarded to the profile fragment created when the
     * profile tab was last selected.
     */
    public void actionClick(View v) {
        f_profile.actionClick(v);
    }

    public void actionPickerClick(View v) {
        f_pickup_profile.actionPickerClick(v);
    }

    @Override
    public void setData(String cmd, String msg) {
        Log.d("Data from Service", cmd);
    }

    /**
     * Layout click handler that opens the quick-guide PDF screen.
     */
    public void clickQuickGuidePDF(View v) {
        startActivity(new Intent(getApplicationContext(), QuickGuidePDFActivity.class));
    }

    public void clickPlaylistYoutube(View v) {
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://www.youtube.com/watch?v=biQc8uvKsfI&list=PLGMiT6t_cGDotHLRO8mPsNBYgZzPxvpEi"));
            // The intent is bound to one app package by setPackage. If that app is missing,
            // startActivity throws ActivityNotFoundException, which the catch turns into a toast.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.google.android.youtube");
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.ks_apk_g_0), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only when the extras hold version, code and body, and only for code "C1". The body is
     * decoded with Fin.decodeData, parsed as JSON and mapped to an InformationData with a single
     * detail person. That data then goes to InformationDetailActivity. Any missing key throws
     * inside the try, and no screen is opened.
     */
    public void checkNotification(){
        Bundle mBundle = this.mBundle;
        if (mBundle != null) {
            if (mBundle.size() > 0) {
                String m_version = mBundle.getString("version");
                String m_code = mBundle.getString("code");
                String m_body = mBundle.getString("body");

                Log.d(TAG, "bundle code => " + m_code);
                Log.d(TAG, "bundle body => " + m_body);

                if(m_version != null && m_code != null && m_body != null){
                    try {
                        JSONObject r = new JSONObject(Fin.decodeData(m_body));
                        Log.d(TAG, "checkNotification decodeData => " + r);
                        if (m_code.equals("C1")) {
                            JSONObject jd = r.getJSONObject("detail_person");

                            InformationDataDetailPerson id = new InformationDataDetailPerson();
                            id.setSchoolStudentId(jd.getString("school_student_id"));
                            id.setNationalStudentId(jd.getString("national_student_id"));
                            id.setNames(jd.getString("name"));
                            id.setGender(jd.getInt("gender"));
                            id.setPhoto(jd.getString("photo"));
                            List<InformationDataDetailPerson> data_id = new ArrayList<>();
                            data_id.add(id);

                            InformationData info_data = new InformationData();
                            info_data.setApkLoginId(r.getInt("apk_login_id"));
                            info_data.setSource(r.getInt("source"));
                            info_data.setSourceId(r.getInt("source_id"));
                            info_data.setTitle(r.getString("title"));
                            info_data.setDesc(r.getString("desc"));
                            info_data.setCreatedAt(r.getString("created_at"));
                            info_data.setDetailPerson(data_id);

                            Intent intent = new Intent(this, InformationDetailActivity.class);
                            // If InformationDetailActivity is already in the task, activities
                            // above it are cleared and that instance gets the intent through
                            // onNewIntent instead of a new one being created.
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("version", m_version);
                            intent.putExtra("click_from", "notif");
                            // The message extra repeats the desc value also stored in the data
                            // object.
                            intent.putExtra("message", r.getString("desc"));
                            intent.putExtra("data", info_data);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
