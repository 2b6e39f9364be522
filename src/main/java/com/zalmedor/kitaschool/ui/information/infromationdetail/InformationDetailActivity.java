/*
 * Shows one information message passed in the launching intent: onCreate and onNewIntent each read
 * an InformationData from the "data" extra. They fill in the sender name, date, title, text and
 * avatar, and load the picture from a {photo:...} tag in the text with Glide. Both entry points
 * repeat the same steps, so a change to one usually belongs in the other. The "click_from" extra,
 * kept in mBundle, picks which name getter is used and how toolbar Up navigation leaves the
 * screen. The presenter is injected and attached in onCreate; what it can call only shows or
 * dismisses the progress dialog, sets up the toolbar and handles exit and back.
 */
package com.zalmedor.kitaschool.ui.information.infromationdetail;

import android.app.ProgressDialog;
import android.content.ComponentName;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.InformationData;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class InformationDetailActivity extends BaseActivity implements InformationDetailMvpView {

    /**
     * Extra key written by getStartIntent; the value stored under it is a boolean.
     */
    private static final String EXTRA_TRIGGER_SYNC_FLAG =
            "com.zalmedor.kitaschool.ui.information.informationdetail.InformationDetailActivity.EXTRA_TRIGGER_SYNC_FLAG";
    private static final String TAG = InformationDetailActivity.class.getSimpleName();

    @Inject InformationDetailPresenter presenter;

    @BindView(R.id.photo)                           ImageView _photo;
    @BindView(R.id.information_name)                TextView _informationName;
    @BindView(R.id.information_date)                TextView _informationDate;
    @BindView(R.id.information_title)               TextView _informationTitle;
    @BindView(R.id.information_desc)                TextView _informationDesc;
    @BindView(R.id.bottomButton)                    TextView _viewPhoto;
    @BindView(R.id.view_information_photo)          View _viewInformationPhoto;
    @BindView(R.id.lyt_information_photo)           LinearLayout _lytInformationPhoto;
    @BindView(R.id.information_photo)               ImageView _imgInformationPhoto;

    /**
     * Created in onCreate, so showProgressDialog and stopProgressDialog assume onCreate has
     * already run.
     */
    private ProgressDialog mProgressDialog;
    private PreferencesHelper mPreferencesHelper;

    public static String TITLE = "";
    /**
     * Time of the last exit prompt in milliseconds; 0 means none yet, so the first doExitApp call
     * always shows the prompt.
     */
    private long exitTime = 0;
    /**
     * Extras of the current intent, replaced in onNewIntent; doClickBackToolbar reads "click_from"
     * and "version" from it.
     */
    private Bundle mBundle;

    private InformationData mInformationData;
    private ActionBar actionBar;
    /**
     * Looked up only when a photo tag is found; the Glide listener callbacks hide this bar when
     * the load ends.
     */
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before attachView uses presenter, and setContentView before
        // ButterKnife.bind and initToolbar look up views.
        activityComponent().inject(this);
        setContentView(R.layout.activity_information_detail);
        ButterKnife.bind(this);
        presenter.attachView(this);

        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        String name="",date="",title="",desc="",urlPhoto ="";
        Integer gender, source;

        initToolbar();

        // Requires "data" to hold a Serializable InformationData and "click_from" to be present;
        // without either the lookups below throw and onCreate fails, whereas onNewIntent catches
        // such errors.
        mBundle = getIntent().getExtras();
        mInformationData = (InformationData) mBundle.getSerializable("data");

        Log.d(TAG, "mInformationData => "+new Gson().toJson(mInformationData));

        // Notification launches read the name with getNames(), any other click_from value with
        // getName(); the first detail person is always used, so that list must not be empty.
        if (mBundle.get("click_from").toString().equals("notif")) {
            name        = mInformationData.getDetailPerson().get(0).getNames();
        } else {
            name        = mInformationData.getDetailPerson().get(0).getName();
        }

        date        = Fin.formatDate(mInformationData.getcreatedAt(), "dd MMM yyyy HH:mm");
        title       = mInformationData.getTitle();
        desc        = mInformationData.getDesc();
        urlPhoto    = mInformationData.getDetailPerson().get(0).getPhoto();
        gender      = mInformationData.getDetailPerson().get(0).getGender();
        source      = mInformationData.getSource();

        //getting link, to show the photo
        if (desc.contains("{photo:")) {
            String descWithoutPhoto = desc.replaceAll("\\{.*?\\}", "");

            String photo = "";
            photo = desc.substring( desc.lastIndexOf("{")+1, desc.lastIndexOf("}")).replace("photo:", "");

            // Only a non-empty link reveals the photo area and starts a load.
            if (photo != null && !photo.isEmpty()) {
                _viewInformationPhoto.setVisibility(View.VISIBLE);
                _lytInformationPhoto.setVisibility(View.VISIBLE);
                mProgress = (ProgressBar) this.findViewById(R.id.information_photo_progress);

                Log.d("URL", photo);

                // Both callbacks hide the progress bar, so it disappears on success and on
                // failure; returning false lets Glide still apply its own result or error
                // handling. Glide's ALL strategy caches both the original and the center-cropped
                // image on disk.
                Glide.with(this)
                        .load(photo)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                mProgress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mProgress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .crossFade()
                        .into(_imgInformationPhoto);
            }
            // The text shown never contains brace groups, whether or not a picture was loaded.
            desc = descWithoutPhoto;
        }

        _informationName.setText(name);
        _informationDate.setText(date);

        // A title containing one of three fixed phrases is replaced by a string resource; any
        // other title is shown as received. Checks run in order, so a title with several phrases
        // takes the first match.
        if (title.contains("Pengajuan Izin")) {
            _informationTitle.setText(getString(R.string.leave_information));
        } else if (title.contains("Anak Anda melakukan scan")) {
            _informationTitle.setText(getString(R.string.scan_information));
        } else if (title.contains("Laporan murid tidak masuk sekolah")) {
            _informationTitle.setText(getString(R.string.absent_information));
        } else {
            _informationTitle.setText(title);
        }

        _informationDesc.setText(desc);

        // With a photo file name, the base path is chosen by source (1, 2, or any other value) and
        // the name is appended; Picasso then scales the image to 130x130 and crops it to a circle.
        String urlPhotoForSource = "";
        //show profile image
        if (urlPhoto != null && !urlPhoto.isEmpty()) {
            // source and gender are Integers; equals(1) compares by value, and a null source
            // throws here.
            if (source.equals(1)) {
                urlPhotoForSource = "http://photos.example/assets/images/" + "student/110/";
            } else if (source.equals(2)) {
                urlPhotoForSource = "http://photos.example/assets/images/" + "teacher/110/";
            } else {
                urlPhotoForSource = "http://photos.example/assets/images/" + "staff/110/";
            }

            Picasso.with(getApplicationContext())
                    .load(urlPhotoForSource + urlPhoto)
                    .resize(130,130)
                    .transform(new CircleTransform())
                    .into(_photo);
        } else {
            // Without a photo, a bundled drawable is picked by whether source is 1 and gender is
            // 1. Example: source 3, gender 2 gives teacher_staff_female.
            if (source.equals(1)) {
                if (gender.equals(1)) { //male
                    _photo.setImageResource(R.drawable.student_male);
                } else { //female
                    _photo.setImageResource(R.drawable.student_female);
                }
            } else {
                if (gender.equals(1)) { //male
                    _photo.setImageResource(R.drawable.teacher_staff_male);
                } else { //female
                    _photo.setImageResource(R.drawable.teacher_staff_female);
                }
            }
        }

        Tools.systemBarLolipop(this);
    }

    /**
     * Runs when an open instance receives a new intent; setIntent makes getIntent return it, so
     * the steps below rebuild the screen for the new message. On any exception the trace is
     * printed, views updated before the failure keep their new values, and the rest keep the old
     * ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        try {
            String name="",date="",title="",desc="",urlPhoto ="";
            Integer gender, source;


            mBundle = getIntent().getExtras();
            mInformationData = (InformationData) mBundle.getSerializable("data");
            Log.d(TAG, "mInformationData => "+new Gson().toJson(mInformationData));
            if (mBundle.get("click_from").toString().equals("notif")) {
                name        = mInformationData.getDetailPerson().get(0).getNames();
            } else {
                name        = mInformationData.getDetailPerson().get(0).getName();
            }
            date        = Fin.formatDate(mInformationData.getcreatedAt(), "dd MMM yyyy HH:mm");
            title       = mInformationData.getTitle();
            desc        = mInformationData.getDesc();
            urlPhoto    = mInformationData.getDetailPerson().get(0).getPhoto();
            gender      = mInformationData.getDetailPerson().get(0).getGender();
            source      = mInformationData.getSource();

            // Hides the photo area first so a picture from the previous message does not stay
            // visible when the new text has no tag.
            _viewInformationPhoto.setVisibility(View.GONE);
            _lytInformationPhoto.setVisibility(View.GONE);

            //getting link, to show the photo
            if (desc.contains("{photo:")) {
                String descWithoutPhoto = desc.replaceAll("\\{.*?\\}", "");

                String photo = "";
                photo = desc.substring( desc.lastIndexOf("{")+1, desc.lastIndexOf("}")).replace("photo:", "");

                if (photo != null && !photo.isEmpty()) {
                    _viewInformationPhoto.setVisibility(View.VISIBLE);
                    _lytInformationPhoto.setVisibility(View.VISIBLE);
                    mProgress = (ProgressBar) this.findViewById(R.id.information_photo_progress);

                    Log.d("URL", photo);

                    Glide.with(this)
                            .load(photo)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    mProgress.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    mProgress.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .crossFade()
                            .into(_imgInformationPhoto);
                }
                desc = descWithoutPhoto;
            }

            _informationName.setText(name);
            _informationDate.setText(date);

            if (title.contains("Pengajuan Izin")) {
                _informationTitle.setText(getString(R.string.leave_information));
            } else if (title.contains("Anak Anda melakukan scan")) {
                _informationTitle.setText(getString(R.string.scan_information));
            } else if (title.contains("Laporan murid tidak masuk sekolah")) {
                _informationTitle.setText(getString(R.string.absent_information));
            } else {
                _informationTitle.setText(title);
            }

            _informationDesc.setText(desc);

            String urlPhotoForSource = "";

            if (urlPhoto != null && !urlPhoto.isEmpty()) {
                if (source.equals(1)) {
                    urlPhotoForSource = "http://photos.example/assets/images/" + "student/110/";
                } else if (source.equals(2)) {
                    urlPhotoForSource = "http://photos.example/assets/images/" + "teacher/110/";
                } else {
                    urlPhotoForSource = "http://photos.example/assets/images/" + "staff/110/";
                }
                Picasso.with(getApplicationContext())
                        .load(urlPhotoForSource + urlPhoto)
                        .resize(130,130)
                        .transform(new CircleTransform())
                        .into(_photo);
            } else {
                if (source.equals(1)) {

                    if (gender.equals(1)) { //male
                        _photo.setImageResource(R.drawable.student_male);
                    } else { //female
                        _photo.setImageResource(R.drawable.student_female);
                    }
                } else {
                    if (gender.equals(1)) { //male
                        _photo.setImageResource(R.drawable.teacher_staff_male);
                    } else { //female
                        _photo.setImageResource(R.drawable.teacher_staff_female);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an intent carrying only the sync flag; callers must still add the "data" and
     * "click_from" extras that onCreate reads.
     */
    public static Intent getStartIntent(Context context, boolean triggerSync) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSync);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar Up button goes through doClickBackToolbar; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                doClickBackToolbar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Needs a view with id toolbar in the content view, so it must run after setContentView.
     */
    @Override
    public void initToolbar() {
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("" + getString(R.string.information));
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    @Override
    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Exiting needs two calls within 2000 ms: a call after a longer gap shows a toast and records
     * the time, and a call inside that window finishes the activity. Example: calls at 10,000 and
     * 11,500 ms show the toast, then finish.
     */
    @Override
    public void doExitApp(){
        if(System.currentTimeMillis() - exitTime > 2000){
            Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Opened from a notification with "version" equal to "2", or opened from anywhere else, Up
     * acts like Back; a notification launch with any other version finishes this screen and
     * restarts the task at SplashActivity.
     */
    @Override
    public void doClickBackToolbar() {
        String click_from = mBundle.get("click_from").toString();
        Log.d(TAG, "click_from => "+click_from);
        Log.d(TAG, "version => "+"1");

        if (click_from.equals("notif")) {
            // Notification launches must carry "version", or toString on null throws.
            if (mBundle.get("version").toString().equals("2")) {
                super.onBackPressed();
            } else {
                finish();

                Intent mainIntent = new Intent(getApplicationContext(), SplashActivity.class);
                ComponentName cn = mainIntent.getComponent();
                // makeRestartActivityTask yields an intent that clears the existing task and
                // starts the splash screen as its new root.
                Intent restartIntent = Intent.makeRestartActivityTask(cn);
                startActivity(restartIntent);
            }
        } else {
            super.onBackPressed();
        }
    }
}
