/*
 * Hosts the parent home screen: a bottom tab bar swaps one of five fragments into the content
 * frame, and a floating boom menu opens one of three other activities. The ChooseData read from
 * the launching intent is the one value both paths share; fragments get it in their arguments
 * under "mData", and the opened activities get it as an extra under "dataChoose". onCreate must
 * run initToolbar before the tab listener is set, because selectMenu writes the action bar title.
 * A static reference to the live activity is kept from onCreate until onDestroy, and below API 26
 * the socket service is given this activity as its context.
 */
package com.zalmedor.kitaschool.ui.choose.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.parent.leave.LeaveFragment;
import com.zalmedor.kitaschool.ui.choose.parent.news.NewsFragment;
import com.zalmedor.kitaschool.ui.choose.parent.pickup.PickupFragment;
import com.zalmedor.kitaschool.ui.choose.parent.report.ReportFragment;
import com.zalmedor.kitaschool.ui.choose.parent.rincian_absensi.RincianAbsensiActivity;
import com.zalmedor.kitaschool.ui.choose.parent.savings.SavingsActivity;
import com.zalmedor.kitaschool.ui.choose.parent.spp.SPPActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.TeacherFragment;
import com.zalmedor.kitaschool.util.Tools;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import javax.inject.Inject;

/**
 * Implements the socket callback as well as the MVP view; initToolbar and selectMenu are called
 * from this class itself, from onCreate and the tab listener.
 */
public class ParentActivity extends BaseActivity implements SocketService.oneventlitsener,ParentMvpView{

    private final static String TAG = ParentActivity.class.getSimpleName();
    /**
     * Serves both as the intent extra key for ChooseData and as the shared-element transition name
     * in navigate.
     */
    public static String KEY_DATA = "com.zalmedor.kitaschool.ui.choose.parent.ParentActivity";
    private static final String EXTRA_TRIGGER_SYNC_FLAG =
            "com.zalmedor.kitaschool.ui.choose.parent.ParentActivity.EXTRA_TRIGGER_SYNC_FLAG";

    @Inject ParentPresenter parentPresenter;

    /**
     * Returns the activity created most recently, or null before any onCreate has run and after
     * onDestroy has cleared it.
     */
    public static ParentActivity instance(){ return inst;}
    private static ParentActivity inst;

    /**
     * Fetched once when the activity object is constructed, before onCreate runs.
     */
    SocketService socketService = SocketService.getInstance();
    private ChooseData mChooseData;

    /**
     * Each of these holds the fragment built most recently for its tab; a new one replaces it
     * every time that tab is selected.
     */
    private TeacherFragment f_teacher;
    private PickupFragment f_pickup;
    private LeaveFragment f_leave;
    private NewsFragment f_news;
    private ReportFragment f_report;
    /**
     * Assigned in initBoomMenu and read again in the click handler to close the menu.
     */
    private BoomMenuButton bmb;

    /**
     * Puts only the sync flag into the intent. An activity started this way gets no KEY_DATA, so
     * mChooseData stays null.
     */
    public static Intent getStartIntent(Context context,boolean triggerSync){
        Intent intent = new Intent(context,ParentActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG,triggerSync);
        return intent;
    }

    /**
     * Starts this activity with chooseData under KEY_DATA and a scene transition that pairs view
     * with the view whose transition name is KEY_DATA in the new layout. ActivityCompat starts it
     * without the transition where the platform lacks support for it.
     */
    public static void navigate(AppCompatActivity activity, View view, ChooseData chooseData) {
        Intent i = new Intent(activity,ParentActivity.class);
        i.putExtra(KEY_DATA,chooseData);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, KEY_DATA);

        ActivityCompat.startActivity(activity, i, options.toBundle());
    }

    /**
     * Set in initToolbar and dereferenced in selectMenu, so it must be assigned before any tab is
     * selected.
     */
    private ActionBar actionBar;
    private PreferencesHelper mPreferencesHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published at the start so that instance() returns this activity from here on.
        inst = this;
        // Fills parentPresenter through the activity component, right after super.onCreate, so the
        // field is set before the later steps of this method.
        activityComponent().inject(this);

        setContentView(R.layout.activity_choose_parent);
        ButterKnife.bind(this);
        // Must come before setOnTabSelectListener. The first tab selection calls selectMenu, which
        // sets the title on actionBar and would fail while it is still null.
        initToolbar();
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // Read before the tab listener is set, because setting it builds the first tab's fragment.
        // Null when the intent lacks KEY_DATA. That null is then passed on in every bundle and
        // extra below.
        mChooseData = (ChooseData) getIntent().getSerializableExtra(KEY_DATA);
        BottomBar bottomNavigationMain = findViewById(R.id.bottomBarNavigationMain);

        // Each tab change builds a fresh fragment; this listener always passes false as
        // initialSelection.
        bottomNavigationMain.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int menuItemId) {
                selectMenu(menuItemId,false);
            }
        });

        // Reselecting the tab already shown does nothing, so the current fragment and its state
        // are kept rather than rebuilt.
        bottomNavigationMain.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int menuItemId) {}
        });

        // Only below API 26 does the socket service get this activity as its context. Any
        // exception there is logged, and onCreate carries on.
        if(Build.VERSION.SDK_INT < 26) {
            try{
                Log.d(TAG,"init socket service => " + socketService);
                socketService.setContext(this);
            }catch (Exception e){
                Log.d(TAG,"exception => "+e.getMessage());
            }
        }
        initBoomMenu();
        Tools.systemBarLolipop(this);
    }

    /**
     * The order of the addBuilder calls fixes the positions handled in onClicked: 0 opens
     * SPPActivity, 1 SavingsActivity and 2 RincianAbsensiActivity.
     */
    public void initBoomMenu(){
        bmb = findViewById(R.id.bmb);
        assert bmb != null;

        TextOutsideCircleButton.Builder builder1 =
                new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.ic_money)
                        .normalColorRes(R.color.ic_money)
                        .normalText(getString(R.string.pembayaran));

        TextOutsideCircleButton.Builder builder2 =
                new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.ic_savings)
                        .normalColorRes(R.color.ic_savings)
                        .normalText(getString(R.string.savings));

        TextOutsideCircleButton.Builder builder3 =
                new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.ic_clock)
                        .normalColorRes(R.color.ic_clock)
                        .normalText(getString(R.string.rincian_absensi));

        bmb.addBuilder(builder1);
        bmb.addBuilder(builder2);
        bmb.addBuilder(builder3);
        bmb.setDraggable(true);
        bmb.setUse3DTransformAnimation(true);

        bmb.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int position, BoomButton boomButton) {
                // position is the index in addBuilder order, and any other value does nothing.
                // reboom closes the menu before the next activity starts. The key "dataChoose"
                // differs from the "mData" key used for fragments.
                switch (position){
                    case 0:
                        Intent intent = new Intent(getApplicationContext(), SPPActivity.class);
                        intent.putExtra("dataChoose", mChooseData);
                        bmb.reboom();
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getApplicationContext(), SavingsActivity.class);
                        intent1.putExtra("dataChoose", mChooseData);
                        bmb.reboom();
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getApplicationContext(), RincianAbsensiActivity.class);
                        intent2.putExtra("dataChoose", mChooseData);
                        bmb.reboom();
                        startActivity(intent2);
                        break;
                }
            }

            // The remaining callbacks are left empty; only button clicks act.
            @Override
            public void onBackgroundClick() {

            }

            @Override
            public void onBoomWillShow() {

            }

            @Override
            public void onBoomWillHide() {

            }

            @Override
            public void onBoomDidShow() {

            }

            @Override
            public void onBoomDidHide() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so that instance() returns null once this activity is
        // destroyed.
        inst = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow enabled in initToolbar arrives as android.R.id.home and is handled as a
        // Back press. Since no fragment is put on the back stack, this leaves the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Default title, replaced by the first tab selection.
        actionBar.setTitle(getString(R.string.app_name));
    }

    @Override
    public void setData(String s, String changeFragment) {
        Log.d("Data from Service",s);
    }

    @Override
    public void selectMenu(int id, boolean initialSelection) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.nav_teacher:
                f_teacher = new TeacherFragment();
                fragment = f_teacher;
                bundle.putString(ReportFragment.TITLE,getString(R.string.nav_teacher));
                bundle.putSerializable("mData",mChooseData);
                actionBar.setTitle(getString(R.string.nav_teacher));
                break;
            case R.id.nav_pickup:
                f_pickup = new PickupFragment();
                fragment = f_pickup;
                bundle.putString(ReportFragment.TITLE,getString(R.string.nav_pickup));
                bundle.putSerializable("mData",mChooseData);
                actionBar.setTitle(getString(R.string.nav_pickup));
                break;
            case R.id.nav_news:
                f_news = new NewsFragment();
                fragment = f_news;
                bundle.putString(ReportFragment.TITLE,getString(R.string.nav_news));
                bundle.putSerializable("mData",mChooseData);
                actionBar.setTitle(getString(R.string.nav_news));
                break;
            case R.id.nav_leave:
                f_leave = new LeaveFragment();
                fragment = f_leave;
                bundle.putString(ReportFragment.TITLE,getString(R.string.nav_leave));
                bundle.putSerializable("mData",mChooseData);
                actionBar.setTitle(getString(R.string.nav_leave));
                break;
            case R.id.nav_report:
                f_report = new ReportFragment();
                fragment = f_report;
                bundle.putString(ReportFragment.TITLE,getString(R.string.nav_report));
                bundle.putSerializable("mData",mChooseData);
                actionBar.setTitle(getString(R.string.nav_report));
                break;
        }

        if (fragment != null) {
            fragment.setArguments(bundle);
            // replace removes the previous tab's fragment, and no back-stack entry is added, so
            // Back does not return to the prior tab. commit runs the change on the main thread
            // after this method returns.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_content, fragment);
            ft.commit();
        }

    }
}
