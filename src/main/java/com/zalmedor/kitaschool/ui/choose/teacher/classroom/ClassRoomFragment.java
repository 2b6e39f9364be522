/*
 * Shows a teacher's pickup lists for a classroom as five swipeable tabs, one page fragment per
 * pickup status. setupViewPager fixes the order of the five pages, and the tab icons, title
 * lookups and refreshData all depend on that order. Selecting a tab copies that page's title into
 * the hosting TeacherActivity's action bar. The refresh menu item, or a result for request code
 * 101, makes every page reload its first page. Error codes become localized text in a toast, which
 * also closes the loading dialog.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.arrived.ArrivedFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.late.LateFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.late_15.Late15Fragment;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.no_status.NoStatusFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.start_pick.StartPickFragment;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.roger.catloadinglibrary.CatLoadingView;

/**
 * Must be hosted by a TeacherActivity, since the action-bar title calls cast getActivity() to it.
 */
public class ClassRoomFragment extends Fragment {
    public static String TITLE = "";
    private static final String TAG = "ClassRoomFragment";
    private PreferencesHelper mPreferencesHelper;
    private ChooseData mChooseData;
    private FinService finService;
    private View view;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;
    /**
     * Created in setupViewPager during onCreateView and null before that, which refreshData checks
     * for.
     */
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_teacher_classroom, container, false);

        setHasOptionsMenu(true);

        mProgressDialog = (new DialogFactory()).createProgressDialog(getActivity(), getString(R.string.loading));
        mcatLoadingView = (new DialogFactory()).createCatLoadingView(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        viewPager = view.findViewById(R.id.viewpager);
        // With five pages, a limit of 4 keeps every page's fragment alive whichever tab is
        // showing, so refreshData can reach all of them.
        viewPager.setOffscreenPageLimit(4);
        // This has to run before setupWithViewPager, because the tabs come from the adapter's
        // pages and getTabAt(0..4) would return null otherwise.
        setupViewPager(viewPager);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Icon indexes follow the addFragment order: start pick, late, late 15 minutes, arrived,
        // no status.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_pickup_1_marker);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_pickup_2_marker);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_pickup_3_marker);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_pin);
        tabLayout.getTabAt(4).setIcon(R.mipmap.ic_pickup_no_status);

        mChooseData = (ChooseData) getActivity().getIntent()
                .getSerializableExtra("com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity");

        ((TeacherActivity) getActivity()).setActionBarTitle(adapter.getTitle(0));
        // Only later tab changes reach this listener, which is why the title for position 0 is set
        // just above.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TeacherActivity) getActivity()).setActionBarTitle(adapter.getTitle(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

    /**
     * Positions 0 to 4 are set here, and refreshData casts each position back to its page type.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        adapter.addFragment(new StartPickFragment(), getString(R.string.start_pick));
        adapter.addFragment(new LateFragment(), getString(R.string.late));
        adapter.addFragment(new Late15Fragment(), getString(R.string.late_15_minutes));
        adapter.addFragment(new ArrivedFragment(), getString(R.string.arrived));
        adapter.addFragment(new NoStatusFragment(), getString(R.string.no_status));

        viewPager.setAdapter(adapter);
    }

    public void showProgressBar() {
    }

    public void stopProgressBar() {
    }

    /**
     * Attached to the activity's fragment manager rather than this fragment's child manager.
     */
    public void showProgressDialog() {
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        // Allowing state loss lets the dialog close even after the activity has saved its state,
        // for example when a request finishes in the background.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    private void showNoInternet() {
        // KS_APK_G_1 is the code getMessage maps to the no-connection text.
        showError("KS_APK_G_1");
    }

    /**
     * Also closes the loading dialog, so callers that hit an error do not need to stop it
     * themselves.
     */
    public void showError(String errCode) {
        Toast.makeText(getActivity(), getMessage(errCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps a server or app error code to a string resource, and any other code falls back to
     * ks_apk_g_0. For example "KS_SER_2" has no case and shows the generic text. A null code
     * throws NullPointerException, because a switch on a String calls its hashCode.
     */
    public String getMessage(String code) {
        String message;

        switch (code) {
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_choose_teacher_classroom, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Consumes the event so the menu item is not passed on to other handlers.
                refreshData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code ArrivedExpandAdapter uses when it opens ClassroomDetailActivity,
        // so returning from that screen reloads every list.
        if (requestCode == 101) {
            refreshData();
            Log.d("bbb", "bbb");
        }
    }

    /**
     * Asks all five pages to reload from their first page. Each cast relies on the positions set
     * in setupViewPager, and reordering pages there would throw ClassCastException here. Before
     * onCreateView has built the adapter, this does nothing.
     */
    public void refreshData() {
        if (adapter != null) {
            Fragment frg1 = adapter.getItem(0);
            Fragment frg2 = adapter.getItem(1);
            Fragment frg3 = adapter.getItem(2);
            Fragment frg4 = adapter.getItem(3);
            Fragment frg5 = adapter.getItem(4);

            ((ArrivedFragment) frg4).loadFirstPage();
            ((LateFragment) frg2).loadFirstPage();
            ((Late15Fragment) frg3).loadFirstPage();
            ((NoStatusFragment) frg5).loadFirstPage();
            ((StartPickFragment) frg1).loadFirstPage();
        }
    }

}
