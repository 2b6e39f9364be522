/*
 * Shows the contact-us list screen. onCreate injects the presenter, inflates the layout, looks up
 * the list, progress, not-found and no-internet views, attaches itself to the presenter and sets
 * up a vertical RecyclerView with dividers, then builds the toolbar. The options menu's add item
 * opens ContactUsAddActivity for a result under REQUEST_TOKEN, and the home item goes through
 * onBackPressed. Injection has to happen before attachView, and initToolbar needs the inflated
 * layout, so both depend on the order of steps in onCreate.
 */
package com.zalmedor.kitaschool.ui.profile.contactus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.profile.contactus.contactusadd.ContactUsAddActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

public class ContactUsListActivity extends BaseActivity implements ContactUsListMvpView {
    /**
     * Intent extra key, prefixed with the full class name so it can't collide with extras that
     * other screens put on an intent.
     */
    private static final String EXTRA_TRIGGER_SYNC_FLAG =
            "com.zalmedor.kitaschool.ui.profile.contactus.ContactUsListActivity.EXTRA_TRIGGER_SYNC_FLAG";

    /**
     * Request code sent with startActivityForResult when the add screen opens; onActivityResult
     * gets it back as requestCode.
     */
    private static final int REQUEST_TOKEN = 1;
    public static String TITLE = "";
    private final static String TAG = ContactUsListActivity.class.getSimpleName();

    /**
     * Set by the activity component in onCreate through the members injector, and null until
     * activityComponent().inject(this) has run.
     */
    @Inject
    ContactUsListPresenter contactUsListPresenter;
    public ContactUsListAdapter mAdapter;
    private ProgressBar progressBar;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_not_found;
    private RecyclerView recyclerView;
    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    private PreferencesHelper mPreferencesHelper;
    public String student_id;
    private FinService finService;

    /**
     * Builds the intent that opens this screen with triggerSyncOnCreate stored under
     * EXTRA_TRIGGER_SYNC_FLAG; for example, getStartIntent(ctx, true) returns an intent whose
     * boolean extra is true.
     */
    public static Intent getStartIntent(Context context, boolean triggerSyncOnCreate) {
        Intent intent = new Intent(context, ContactUsListActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSyncOnCreate);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before attachView below, or contactUsListPresenter would still be null at that
        // call.
        activityComponent().inject(this);
        setContentView(R.layout.activity_profile_contact_us_list);
        ButterKnife.bind(this);
        // The views are looked up only after setContentView, because findViewById searches the
        // inflated layout and returns null before it exists.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);

        contactUsListPresenter.attachView(this);
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(ContactUsListActivity.this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells the RecyclerView that adapter changes won't change its own size,
        // so it can skip a full relayout on updates.
        recyclerView.setHasFixedSize(true);
        // Draws dividers between rows, in the same vertical orientation as the layout manager.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // initToolbar looks up R.id.toolbar in the inflated layout, so it must run after
        // setContentView.
        initToolbar();
        Tools.systemBarLolipop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_activity_profile_picker_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                // Started for a result: when a save succeeds, the add screen calls
                // setResult(RESULT_OK) and finishes, so onActivityResult here receives
                // REQUEST_TOKEN with RESULT_OK.
                Intent intent = new Intent(this, ContactUsAddActivity.class);
                intent.putExtra("state", "add");
                startActivityForResult(intent, REQUEST_TOKEN);
                return true;
            // Returning true marks the refresh item as handled, so it never reaches the
            // superclass.
            case R.id.action_refresh:
                return true;
            // The toolbar's up arrow has the id android.R.id.home; routing it through
            // onBackPressed makes it behave like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Items not matched above get the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initToolbar() {
        // getSupportActionBar returns non-null only after setSupportActionBar, so these two calls
        // have to stay in this order.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.contact_us_list));
    }

}
