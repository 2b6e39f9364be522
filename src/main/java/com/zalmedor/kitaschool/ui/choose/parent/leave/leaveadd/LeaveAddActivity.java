/*
 * Builds and submits a leave request for one child through a Dagger-injected LeaveAddPresenter.
 * onCreate injects the presenter, attaches this view and wires three buttons: the date picker
 * updates mCalendar, the photo button starts EasyImage, and save builds the JSON and passes it to
 * presenter.doSave. The presenter then calls back validateSave, the progress dialog methods and
 * one of the result methods, each of which dismisses the dialog. A picked photo is scaled,
 * JPEG-compressed and stored as Base64 in mPhotoData until save reads it. attachView in onCreate
 * is paired with detachView in onDestroy.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.ChooseFragment;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * A parent's leave request for the chosen child: type (sick or leave), date, description and an
 * optional photo, sent to permit_add. A successful save reports RESULT_OK to the leave list, which
 * then reloads.
 */
public class LeaveAddActivity extends BaseActivity implements LeaveAddMvpView {
    private static final String TAG = LeaveAddActivity.class.getSimpleName();

    @Inject
    LeaveAddPresenter presenter;

    /**
     * This comes from the intent extra "data" and supplies source, source_id and account_id for
     * the request.
     */
    private ChooseData mChooseData;
    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;

    private RadioGroup mPermitType;
    private TextView mDate;
    private EditText mDesc;
    private ImageView mPhoto;

    /**
     * This holds the chosen date. It starts at the current moment, and the date picker changes
     * only its year, month and day.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    // Base64 JPEG of the picked photo; empty while none is picked.
    private String mPhotoData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected presenter field is null until this call, so injection must come before
        // attachView.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_parent_leave_add);
        // The view is attached before any click listener exists, so doSave always finds a view to
        // call back.
        presenter.attachView(this);

        mChooseData = (ChooseData) getIntent().getSerializableExtra("data");
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        mPermitType = (RadioGroup) findViewById(R.id.permit_type);
        mDate = (TextView) findViewById(R.id.date);
        mDesc = (EditText) findViewById(R.id.desc);
        mPhoto = (ImageView) findViewById(R.id.photo);

        // The date field is filled at once in yyyy-MM-dd form, so a request never goes out with an
        // empty date.
        showDate();
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(LeaveAddActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker reports a zero-based month, and Calendar.set expects the
                        // same, so the value passes through unchanged.
                        mCalendar.set(year, month, day);
                        showDate();
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ((Button) findViewById(R.id.btn_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument, 0, is the type value EasyImage hands back to the callbacks in
                // onActivityResult.
                EasyImage.openChooserWithGallery(LeaveAddActivity.this, getString(R.string.take_photo), 0);
            }
        });
        ((Button) findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // buildRequest runs before the presenter validates, so the JSON is built even for
                // a form that is then rejected.
                presenter.doSave(buildRequest());
            }
        });

        initToolbar();
        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with attachView in onCreate.
        presenter.detachView();
    }

    private void showDate() {
        // Locale.US keeps ASCII digits whatever the device locale, so the text can be sent as the
        // date unchanged.
        mDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mCalendar.getTime()));
    }

    private JSONObject buildRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            json.put("email", mPreferencesHelper.getApkLoginEmail());
            json.put("source", mChooseData.getSource());
            json.put("source_id", mChooseData.getSourceId());
            json.put("account_id", mChooseData.getAccountId());
            // The list shows permit_type as given, so the chosen type's label is sent.
            json.put("permit_type", getString(mPermitType.getCheckedRadioButtonId() == R.id.permit_sick ? R.string.sick : R.string.leave));
            // The date is read from the shown text, so it is exactly what showDate last wrote.
            json.put("date", mDate.getText().toString());
            // This uses the same trim as validateSave, so a description of only spaces never
            // passes validation.
            json.put("desc", mDesc.getText().toString().trim());
            // With no photo picked, this field is sent as the empty string.
            json.put("photo", mPhotoData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result arrives here, and EasyImage turns it into one of the three callbacks
        // below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // Only the first picked file is used. If decoding gives null, the previous photo
                // and mPhotoData stay as they were.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFiles.get(0).getPath());
                if (bitmap == null) return;
                // Fitted in 500 px and sent as JPEG quality 50, as the other photo uploads do.
                Bitmap scaled = ChooseFragment.scaleDown(bitmap, 500, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                // NO_WRAP leaves out line breaks, so the Base64 text sits in the JSON as a single
                // string.
                mPhotoData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                // The preview shows the same scaled bitmap that was encoded, so it matches what
                // will be sent.
                mPhoto.setImageBitmap(scaled);
                mPhoto.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // Only a cancelled camera capture can leave a file behind, so only that case
                // deletes one.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(LeaveAddActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.leave_add);
    }

    @Override
    public boolean validateSave() {
        // Only the description is checked. The date always has a value, and with no type checked
        // getCheckedRadioButtonId returns -1, so buildRequest sends the leave label.
        if (mDesc.getText().toString().trim().isEmpty()) {
            mDesc.setError(getString(R.string.please_fill_all_field));
            return false;
        }
        return true;
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    @Override
    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void showSaveSuccessful(JSONObject response) {
        Toast.makeText(this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        // The result must be set before finish for the calling screen to receive it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showSaveFailed(String errorCode) {
        Toast.makeText(this, getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String errorCode) {
        Toast.makeText(this, getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public String getMessage(String errorCode) {
        String message;
        // Any code not listed here, including an unknown server code, falls to the generic
        // ks_apk_g_0 message.
        switch (errorCode) {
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
