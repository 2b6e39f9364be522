/*
 * Shows one news item in full. onCreate reads a serialized NewsData from the launching intent's
 * extras, builds a date or time-span string from it, and fills the title, date and detail text
 * views bound by ButterKnife. The activity injects and attaches NewsDetailPresenter and offers a
 * progress dialog and toolbar setup through NewsDetailMvpView. The toolbar's up arrow is routed to
 * the back action, so it simply leaves the screen.
 */
package com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.NewsData;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

public class NewsDetailActivity extends BaseActivity implements NewsDetailMvpView {

    private static final String TAG = NewsDetailActivity.class.getSimpleName();
    private static final String EXTRA_TRIGGER_SYNC_FLAG = "";

    @Inject
    NewsDetailPresenter presenter;
    @BindView(R.id.photo)
    ImageView _photo;
    @BindView(R.id.date)
    TextView _date;
    @BindView(R.id.title)
    TextView _title;
    @BindView(R.id.detail)
    TextView _detail;
    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    private PreferencesHelper mPreferencesHelper;

    private Bundle mBundle;
    private NewsData mNewsData;

    public static String TITLE = "";

    /**
     * Puts only the connection flag on the intent. onCreate also needs a serializable NewsData
     * under the key "data", which the caller must add; without it onCreate throws a
     * NullPointerException.
     */
    public static Intent getStartIntent(Context context, boolean isConnect) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, isConnect);
        return intent;
    }

    /**
     * Lifecycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come before attachView below, because presenter stays null until the
        // component fills it in.
        activityComponent().inject(this);

        setContentView(R.layout.activity_choose_parent_news_detail);
        // Binding must follow setContentView because the bound fields are looked up in the
        // inflated layout. The text setters further down depend on those fields.
        ButterKnife.bind(this);

        presenter.attachView(this);

        mProgressDialog = new DialogFactory().createProgressDialog(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        initToolbar();

        mBundle = getIntent().getExtras();
        mNewsData = (NewsData) mBundle.getSerializable("data");

        String title = mNewsData.getEventName();
        String time;

        String start_date = mNewsData.getStartTime();
        String end_date = mNewsData.getEndTime();
        String note = mNewsData.getNote();

        // When both start and end are midnight, the event has no set time and only the day is
        // shown. If just one of them is midnight, the range branch below is used.
        if (start_date.equals("00:00:00") && end_date.equals("00:00:00")) {
            time = Fin.formatDate(mNewsData.getDate() + " " + mNewsData.getStartTime(), "dd MMM yyyy");
        } else {
            // Keeps the hours and minutes of an HH:mm:ss end time, so "14:30:00" becomes "14:30"
            // after the formatted start. An end time shorter than five characters throws
            // StringIndexOutOfBoundsException.
            String endTime = end_date.substring(0, 5);
            time = Fin.formatDate(mNewsData.getDate() + " " + mNewsData.getStartTime(), "dd MMM yyyy HH:mm") + " - " + endTime;
        }

        _title.setText(title);
        _date.setText(time);
        _detail.setText(note);

        Tools.systemBarLolipop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Menu Item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Initialize Toolbar
     */
    @Override
    public void initToolbar() {
        // Finds the toolbar in the content view, so this must run after setContentView. The
        // home-as-up flags set here produce the android.R.id.home item that onOptionsItemSelected
        // turns into a back press.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.nav_news));
    }

    /* MvpView */
    @Override
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    @Override
    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }
}
