/*
 * Lets the logged-in user edit full name and phone and optionally pick one new photo. onCreate
 * prefills the fields from preferences and wires two buttons. One opens the image chooser; its
 * result comes back through onActivityResult, which replaces the one-item photo list shown by the
 * adapter and stores the photo as Base64 in mPhoto. The other sends the login id, email, trimmed
 * fields and mPhoto to the presenter. The presenter calls back to validate, show and hide
 * progress, and report the outcome; success closes the screen.
 */
package com.zalmedor.kitaschool.ui.profile.editprofile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.ChooseFragment;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Edits the account's full name and phone number, starting from the values the profile tab
 * stored last, and optionally sets a new photo. The profile tab reloads the profile when it shows
 * again.
 */
public class EditProfileActivity extends BaseActivity implements EditProfileMvpView {

    /**
     * Package-private so the injector in the same package can set it.
     */
    @Inject
    EditProfilePresenter presenter;

    private EditText _fullNameText;
    private EditText _phoneText;
    private Button _saveButton;
    private ProgressDialog progressDialog;

    /**
     * This is the same list object the adapter displays, so edits here appear after
     * notifyDataSetChanged. It holds at most one file.
     */
    private ArrayList<File> photos = new ArrayList<File>();
    private ImagesAdapter imagesAdapter;
    /**
     * Base64 JPEG of the picked photo; empty keeps the current one.
     */
    private String mPhoto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before attachView, because presenter is null until injection has run.
        activityComponent().inject(this);
        setContentView(R.layout.activity_edit_profile);
        presenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_profile));

        final PreferencesHelper mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        _fullNameText = (EditText) findViewById(R.id.input_full_name);
        _phoneText = (EditText) findViewById(R.id.input_phone);
        _saveButton = (Button) findViewById(R.id.btn_save);
        progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        // "DEFAULT" is the preferences' value for never stored.
        if (!mPreferencesHelper.getApkLoginFullName().equals("DEFAULT")) {
            // Only stored values prefill the fields. An unset field starts empty and fails
            // validation if saved as it is.
            _fullNameText.setText(mPreferencesHelper.getApkLoginFullName());
        }
        if (!mPreferencesHelper.getApkLoginPhone().equals("DEFAULT")) {
            _phoneText.setText(mPreferencesHelper.getApkLoginPhone());
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        imagesAdapter = new ImagesAdapter(this, photos);
        recyclerView.setAdapter(imagesAdapter);
        findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's result returns through onActivityResult below.
                EasyImage.openChooserWithGallery(EditProfileActivity.this, getString(R.string.take_photo), 0);
            }
        });

        _saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a name of only spaces becomes "" and fails validation. mPhoto
                // stays "" unless a photo was picked on this screen, so saving without picking
                // keeps the current photo.
                presenter.doEditProfile(
                        mPreferencesHelper.getApkLoginId(),
                        mPreferencesHelper.getApkLoginEmail(),
                        _fullNameText.getText().toString().trim(),
                        _phoneText.getText().toString().trim(),
                        mPhoto);
            }
        });

        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // finished activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked images reach onImagesPicked. A cancel leaves the previously picked photo and
        // mPhoto unchanged.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // Clearing before adding keeps only the first picked file, so a new pick replaces
                // the earlier one in both the list and mPhoto.
                photos.clear();
                photos.add(imageFiles.get(0));
                imagesAdapter.notifyDataSetChanged();
                // The file is decoded to a bitmap and re-encoded; this Base64 string is exactly
                // what the save button sends as photo.
                mPhoto = encodeImage(BitmapFactory.decodeFile(imageFiles.get(0).getPath()));
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
            }
        });
    }

    /**
     * The photo as child_store sends one: longest side 500 px, JPEG quality 50, Base64 NO_WRAP.
     */
    private String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ChooseFragment.scaleDown(bitmap, 500, true).compress(Bitmap.CompressFormat.JPEG, 50, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
        // Disabling the button stops a second tap from sending a duplicate request while one is
        // running.
        _saveButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _saveButton.setEnabled(true);
    }

    @Override
    public void showEditProfileSuccessful() {
        Toast.makeText(this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        // Finishing only on success keeps the typed values on screen after a failure.
        finish();
    }

    @Override
    public void showEditProfileFailed(String ks_code) {
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String ks_code) {
        Toast.makeText(this, getMessage(ks_code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public boolean validateEditProfile(String fullName, String phone) {
        // Both checks always run, so both empty fields show their errors together.
        boolean valid = true;
        if (fullName.isEmpty()) {
            _fullNameText.setError(getString(R.string.validation_9));
            valid = false;
        } else {
            _fullNameText.setError(null);
        }
        // The phone is only checked for being non-empty; there is no format check, so "abc"
        // passes.
        if (phone.isEmpty()) {
            _phoneText.setError(getString(R.string.validation_9));
            valid = false;
        } else {
            _phoneText.setError(null);
        }
        return valid;
    }

    @Override
    public String getMessage(String ks_code) {
        // Each known code has its own string, and any other code falls to ks_apk_g_0.
        switch (ks_code) {
            case "KS_APK_G_1":
                return getString(R.string.ks_apk_g_1);
            case "KS_APK_G_2":
                return getString(R.string.ks_apk_g_2);
            case "KS_SER_1":
                return getString(R.string.ks_ser_1);
            case "KS_SER_4":
                return getString(R.string.ks_ser_4);
            case "KS_SER_5":
                return getString(R.string.ks_ser_5);
            default:
                return getString(R.string.ks_apk_g_0);
        }
    }
}
