/*
 * Hosts the teacher savings screen: a ViewPager of four fragments (incoming and outgoing mutation
 * lists, a student balance page and a rombel balance page) linked to a TabLayout, with the toolbar
 * title following the selected tab. onCreate builds the pager and its adapter first and only then
 * the toolbar, because the toolbar reads the first tab's title from the adapter. refreshData lets
 * other code ask all four pages to reload, relying on the fragment order fixed in setupViewPager.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.ViewPagerAdapter;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.income.MutasiMasukFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.outcome.MutasiKeluarFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.rombelbalance.RombelBalanceFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.student.StudentBalanceFragment;

public class SavingsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ActionBar actionBar;
    private ChooseData mChooseData;
    private PreferencesHelper mPreferencesHelper;
    private FinService finService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_teacher_savings);
        // intialize must run before initToolbar because it creates the adapter that initToolbar
        // reads for the first title; swapping the calls would throw a NullPointerException.
        intialize();
        initToolbar();
    }

    private void intialize() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 keeps all four pages alive (the visible one plus three others), so no
        // fragment is destroyed while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Indexes 0 to 3 exist because setupViewPager added four fragments and setupWithViewPager
        // made one tab per page; the icons follow that same order.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_mutasi_masuk);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_mutasi_keluar);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_saldo_siswa);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_saldo_rombel);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // actionBar stays null until initToolbar runs, so a selection event fired before
                // then is ignored.
                if (actionBar != null) {
                    actionBar.setTitle(adapter.getTitle(tab.getPosition()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The pager starts on page 0, so the initial title is that page's title.
        actionBar.setTitle(adapter.getTitle(0));
    }

    /**
     * Adding fragments to ViewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // The order of these four calls fixes the tab indexes that intialize and refreshData
        // depend on.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MutasiMasukFragment(), getString(R.string.mutation_in));
        adapter.addFragment(new MutasiKeluarFragment(), getString(R.string.mutation_out));
        adapter.addFragment(new StudentBalanceFragment(), getString(R.string.saldo_siswa));
        adapter.addFragment(new RombelBalanceFragment(), getString(R.string.saldo_rombel));
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshData() {
        // Does nothing if called before onCreate has built the adapter.
        if (adapter == null) {
            return;
        }

        // The casts assume the fragment at each index is the one added at that index in
        // setupViewPager.
        MutasiMasukFragment fragmentMutasiMasuk = (MutasiMasukFragment) adapter.getItem(0);
        MutasiKeluarFragment fragmentMutasiKeluar = (MutasiKeluarFragment) adapter.getItem(1);
        StudentBalanceFragment studentBalanceFragment = (StudentBalanceFragment) adapter.getItem(2);
        RombelBalanceFragment rombelBalanceFragment = (RombelBalanceFragment) adapter.getItem(3);
        fragmentMutasiMasuk.refreshData();
        fragmentMutasiKeluar.refreshData();
        studentBalanceFragment.refreshData();
        rombelBalanceFragment.refreshData();
    }
}
