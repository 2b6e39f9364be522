/*
 * Shows a single leave entry: its permit type, date and description, plus an optional attached
 * photo that Glide loads with a spinner over it. The entry arrives as a serialized LeaveData in
 * the starting intent's extras. onCreate fills the fields in a fixed order. Injection comes first,
 * so the presenter exists before attachView. Next come the layout and view binding, so the views
 * exist. The progress dialog and toolbar follow, and the data is read last. The presenter can then
 * drive the progress dialog through the view interface.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.LeaveData;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail.NewsDetailActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;
import com.google.gson.Gson;

import javax.inject.Inject;

public class LeaveDetailActivity extends BaseActivity implements LeaveDetailMvpView {

    private static final String TAG = "LeaveDetailActivity";

    @Inject
    LeaveDetailPresenter presenter;

    public static String TITLE = "";

    private ActionBar actionBar;

    private static final String EXTRA_TRIGGER_SYNC_FLAG = "";

    public static Intent getStartIntent(Context context, boolean triggerDataSyncOnCreate) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerDataSyncOnCreate);
        return intent;
    }

    @BindView(R.id.photo) ImageView _photo;
    @BindView(R.id.date) TextView _date;
    @BindView(R.id.title) TextView _title;
    @BindView(R.id.detail) TextView _detail;
    @BindView(R.id.bottomButton) TextView _viewPhoto;

    @BindView(R.id.lyt_leave_photo) LinearLayout _lytLeavePhoto;
    @BindView(R.id.leave_photo) ImageView _imgLeavePhoto;

    private Bundle mBundle;
    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;
    private ProgressBar mProgress;

    private LeaveData mLeaveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before presenter.attachView below, because the presenter field is null until
        // injection fills it.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_parent_leave_detail);
        // Binding must follow setContentView, or the annotated views cannot be found in the
        // layout.
        ButterKnife.bind(this);

        presenter.attachView(this);

        DialogFactory dialogFactory = new DialogFactory();
        // The dialog is only created here, so showProgressDialog and stopProgressDialog work only
        // after onCreate has reached this line.
        mProgressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        initToolbar();

        mBundle = getIntent().getExtras();
        // The intent must carry a LeaveData under the "data" key. If it has no extras, the
        // getSerializable call has no bundle to read from.
        mLeaveData = (LeaveData) mBundle.getSerializable("data");

        mProgress = (ProgressBar) findViewById(R.id.leave_photo_progress);

        Log.d("Data Leave", new Gson().toJson(mLeaveData));

        String permitType = mLeaveData.getPermitType();
        // A midnight time part is appended to the stored date, then Fin.formatDate produces the
        // day, short month and year text shown in the date field.
        String date = Fin.formatDate(mLeaveData.getDate() + " 00:00:00", "dd MMM yyyy");
        String desc = mLeaveData.getDesc();
        String photo = mLeaveData.getPhoto();

        _title.setText(permitType);
        _date.setText(date);
        _detail.setText(desc);

        if (photo != null && !photo.isEmpty()) {
            // The photo name becomes a PNG path under the endpoint's file folder. For example, a
            // name of abc gives Fin.ENDPOINT followed by file/abc.png.
            String photoUrl = Fin.ENDPOINT + "file/" + photo + ".png";

            Glide.with(this)
                    .load(photoUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource,
                                                       String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide place the loaded drawable into the target
                            // with the cross-fade as usual.
                            mProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .crossFade()
                    .into(_imgLeavePhoto);
        }

        // A leave without a photo (no name) hides the image view and the spinner.
        if (photo == null || photo.isEmpty()) {
            _imgLeavePhoto.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
        } else {
            _imgLeavePhoto.setVisibility(View.VISIBLE);
        }

        setupUi();
    }

    private void setupUi() {
        Tools.systemBarLolipop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sends the toolbar's up arrow through onBackPressed, so it simply finishes this
                // screen like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must come first; getSupportActionBar only returns this toolbar's
        // action bar after it has been set.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.nav_leave));
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    @Override
    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }
}
