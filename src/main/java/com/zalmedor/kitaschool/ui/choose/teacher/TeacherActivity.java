/*
 * Hosts the teacher screen: a bottom tab bar swaps one of five fragments into the content frame,
 * and a floating boom menu offers a single savings entry that first checks class access with the
 * server. The ChooseData read from the launching intent is the shared state. selectMenu passes it
 * to each fragment as the "mData" argument, and getRombelList sends its source, source id and
 * account id in the request. The toolbar must exist before the tab listener is set, because
 * selecting a tab writes the action bar title. Server and network failures become toast messages
 * through showError and getMessage.
 */
package com.zalmedor.kitaschool.ui.choose.teacher;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.parent.ParentPresenter;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.ClassRoomFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.leave.LeaveFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.news.NewsFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.ParentFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.report.ReportFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.SavingsActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the socket service's event callback through setData and the TeacherMvpView contract
 * through initToolbar and selectMenu.
 */
public class TeacherActivity extends BaseActivity implements SocketService.oneventlitsener, TeacherMvpView {

    private static final String TAG = TeacherActivity.class.getSimpleName();
    /**
     * Key under which getStartIntent stores its boolean flag.
     */
    private static final String EXTRA_TRIGGER_SYNC_FLAG = "com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity.EXTRA_TRIGGER_SYNC_FLAG";
    /**
     * Serves both as the extra key for the ChooseData and as the shared-element transition name in
     * navigate; onCreate reads the extra back under the same key.
     */
    public static String KEY_DATA = "com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity";

    private ActionBar actionBar;
    private BoomMenuButton bmb;

    private ChooseData mChooseData;

    /**
     * Package-private rather than private so that TeacherActivity_MembersInjector, in the same
     * package, can assign it during activityComponent().inject(this).
     */
    @Inject
    ParentPresenter parentPresenter;

    /**
     * Each of these holds the most recent instance created for its tab; selectMenu overwrites it
     * with a fresh fragment on every selection.
     */
    private LeaveFragment f_leave;
    private ClassRoomFragment f_classroom;
    private NewsFragment f_news;
    private ParentFragment f_parent;
    private ReportFragment f_report;
    private PreferencesHelper mPreferencesHelper;

    ProgressDialog progressDialog;


    /**
     * Builds a plain launch intent that carries only the boolean flag, without the KEY_DATA extra
     * that navigate adds.
     */
    public static Intent getStartIntent(Context context, boolean triggerSyncOnCreate) {
        Intent intent = new Intent(context, TeacherActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSyncOnCreate);
        return intent;
    }

    /**
     * Starts the activity with the chosen ChooseData and a shared-element animation: the
     * transitionImage view is paired with the view in the new layout whose transition name equals
     * KEY_DATA.
     */
    public static void navigate(AppCompatActivity activity, View transitionImage, ChooseData key) {
        Intent intent = new Intent(activity, TeacherActivity.class);
        intent.putExtra(TeacherActivity.KEY_DATA, key);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionImage, TeacherActivity.KEY_DATA);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs first so that parentPresenter is set before any other setup.
        activityComponent().inject(this);

        setContentView(R.layout.activity_choose_teacher);

        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);

        // Must run before the tab listener is registered: selectMenu calls actionBar.setTitle, and
        // actionBar is assigned only here.
        initToolbar();

        DialogFactory dialogFactory = new DialogFactory();
        // Created once here and reused by showProgressDialog and stopProgressDialog around the
        // savings request.
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(this.getApplicationContext());

        // Read before the tab listener is set, because setting it builds the first tab's fragment.
        // Null when the intent came from getStartIntent.
        mChooseData = (ChooseData) getIntent().getSerializableExtra(KEY_DATA);

        BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBarNavigationMain);
        // Every tab selection, including the first one delivered when the listener is attached,
        // rebuilds that tab's fragment and swaps it in.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                selectMenu(tabId, false);
            }
        });
        // Reselecting the current tab does nothing, so the fragment on screen keeps its state.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
            }
        });

        initBoomMenu();
        Tools.systemBarLolipop(this);

    }

    /**
     * Adds a single savings button, so index 0 in onClicked is its only position; tapping it
     * starts the class-access request in getRombelList.
     */
    public void initBoomMenu() {
        bmb = (BoomMenuButton) findViewById(R.id.bmb);
        assert bmb != null;

        //for item savings
        TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                .normalImageRes(R.drawable.ic_savings)
                .normalColorRes(R.color.ic_savings)
                .normalText(getString(R.string.savings));

        bmb.addBuilder(builder);

        bmb.setDraggable(true);
        bmb.setUse3DTransformAnimation(true);

        // Only onClicked acts; the show, hide and background callbacks are required by
        // OnBoomListener and left empty.
        bmb.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {
                switch (index) {
                    case 0:
                        getRombelList();
                        break;
                }
            }

            @Override
            public void onBackgroundClick() {

            }

            @Override
            public void onBoomWillHide() {

            }

            @Override
            public void onBoomDidHide() {

            }

            @Override
            public void onBoomWillShow() {

            }

            @Override
            public void onBoomDidShow() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in initToolbar, behaves like the system back button.
        if (id == android.R.id.home) {
            this.onBackPressed();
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
        // Generic title until the first tab selection replaces it with that tab's name.
        actionBar.setTitle(getString(R.string.app_name));

    }

    /**
     * Builds a new fragment for the tab id, gives it the tab title and mChooseData as arguments,
     * sets the matching action bar title and replaces whatever sits in R.id.frame_content. For
     * example, nav_news creates a NewsFragment titled with R.string.nav_news. An id outside the
     * five cases leaves frag null, so nothing is committed and the title stays as it was.
     */
    @Override
    public void selectMenu(int id, boolean isRestoring) {
        Fragment frag = null;
        Bundle bundle = new Bundle();

        switch (id) {
            case R.id.nav_parent:
                f_parent = new ParentFragment();
                frag = f_parent;
                // All five tabs use ReportFragment.TITLE as the title key, whichever fragment
                // class is built.
                bundle.putString(ReportFragment.TITLE, getString(R.string.nav_parent));
                bundle.putSerializable("mData", mChooseData);
                actionBar.setTitle(getString(R.string.nav_parent));
                break;
            case R.id.nav_news:
                f_news = new NewsFragment();
                frag = f_news;
                bundle.putString(ReportFragment.TITLE, getString(R.string.nav_news));
                bundle.putSerializable("mData", mChooseData);
                actionBar.setTitle(getString(R.string.nav_news));
                break;
            case R.id.nav_report:
                f_report = new ReportFragment();
                frag = f_report;
                bundle.putString(ReportFragment.TITLE, getString(R.string.nav_report));
                bundle.putSerializable("mData", mChooseData);
                actionBar.setTitle(getString(R.string.nav_report));
                break;
            case R.id.nav_classroom:
                f_classroom = new ClassRoomFragment();
                frag = f_classroom;
                bundle.putString(ReportFragment.TITLE, getString(R.string.nav_classroom));
                bundle.putSerializable("mData", mChooseData);
                actionBar.setTitle(getString(R.string.nav_classroom));
                break;
            case R.id.nav_leave:
                f_leave = new LeaveFragment();
                frag = f_leave;
                bundle.putString(ReportFragment.TITLE, getString(R.string.nav_leave));
                bundle.putSerializable("mData", mChooseData);
                actionBar.setTitle(getString(R.string.nav_leave));
                break;
        }

        if (frag != null) {
            frag.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_content, frag);
            ft.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that reach the activity are passed on to every fragment the support
        // FragmentManager currently holds, so fragments that start activities themselves still
        // receive the reply.
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lets fragments change the title; the null check covers calls made before initToolbar has
     * run.
     */
    public void setActionBarTitle(String title) {
        if (actionBar != null)
            actionBar.setTitle(title);
    }


    /**
     * Socket event callback that logs only the key and ignores the data string.
     */
    @Override
    public void setData(String key, String data) {
        Log.d("Data from Service", key);

    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    public void stopProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Resolves the code to a message, shows it as a long toast and closes the progress dialog, so
     * callers need not dismiss it themselves.
     */
    public void showError(String code) {
        String msg = getMessage(code);
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps known error codes to their string resources. For example, "KS_SER_4" gives
     * R.string.ks_ser_4, while an unrecognised code such as "KS_SER_2" falls to the default
     * R.string.ks_apk_g_0. A null code throws NullPointerException, as any switch on a null String
     * does.
     */
    public String getMessage(String code) {
        String msg;
        switch (code) {
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                msg = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                msg = getString(R.string.ks_ser_5);
                break;
            default:
                msg = getString(R.string.ks_apk_g_0);
                break;
        }
        return msg;

    }

    /**
     * Asks the server for the current account's class list before opening savings. The login id
     * and email come from PreferencesHelper, and the source, source id and account id come from
     * mChooseData. The JSON is stringified, passed through Fin.encodeData and posted as the raw
     * body to the combo_class endpoint. The progress dialog stays up until a response or an error
     * arrives.
     */
    private void getRombelList() {
        showProgressDialog();
        JSONObject data = new JSONObject();
        try {
            data.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            data.put("email", mPreferencesHelper.getApkLoginEmail());
            data.put("source", mChooseData.getSource());
            data.put("source_id", mChooseData.getSourceId());
            data.put("account_id", mChooseData.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dt = data.toString();
        String encodeData = Fin.encodeData(dt);

        Log.d("get Rombel", encodeData);
        AndroidNetworking.post(Fin.ENDPOINT_API + "combo_class")
                .addStringBody(encodeData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so every outcome below, including the catch
                        // branch, starts with the dialog closed.
                        stopProgressDialog();
                        try {
                            Boolean success = response.getBoolean("success");
                            // If success is true and the data array is non-empty, SavingsActivity
                            // opens with mChooseData passed as "dataChoose". If success is true
                            // and the array is empty, only the no-access toast appears. If success
                            // is false, the server's error_code goes to showError.
                            if (success) {
                                JSONArray jsonArray = new JSONArray();
                                int length = response.getJSONArray("data").length();
                                if (length > 0) {
                                    Intent intent = new Intent(getApplicationContext(), SavingsActivity.class);
                                    intent.putExtra("dataChoose", mChooseData);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.dont_have_access_rombel), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                String error = response.getString("error_code");
                                showError(error);
                            }

                        } catch (JSONException e) {
                            // A missing success, data or error_code key lands here and is reported
                            // with the app-side code KS_APK_G_2.
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        // Request failures of any kind are reported with the app-side code
                        // KS_APK_G_1.
                        showError("KS_APK_G_1");
                        stopProgressDialog();
                    }
                });
    }

}
