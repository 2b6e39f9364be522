/*
 * Lets the user submit proof of a bank transfer for an invoice: a photo plus the payer's name and
 * account number. The activity reads the invoice JSON and bank data from its intent and lets
 * EasyImage pick or take photos. The first returned photo is turned into a scaled Base64 JPEG held
 * in mPhoto. clickConfirm checks the inputs and builds the request JSON, and doConfirmPayment
 * encodes it with Fin and posts it to the billing endpoint. On success the app restarts from
 * SplashActivity; otherwise it shows a message mapped from the error code, and picked files
 * survive recreation through the saved instance state.
 */
package com.zalmedor.kitaschool.ui.profile.bill.bill_confirm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.BankData;
import com.zalmedor.kitaschool.ui.profile.editprofile.ImagesAdapter;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.roger.catloadinglibrary.CatLoadingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class BillPaymentConfirmActivity extends AppCompatActivity {

    /**
     * Bundle key under which the list of picked photo files is saved and restored across
     * recreation.
     */
    private static final String PHOTOS_KEY = "easy_image_photos_list";
    private ActionBar actionBar;
    private ImagesAdapter imagesAdapter;
    Toolbar toolbar;
    RecyclerView recyclerView;
    Button deletePhotoButton;
    Button pickPhotoButton;
    TextInputEditText fullNameInput;
    TextInputEditText bankAccountInput;
    JSONObject invoiceData;
    BankData bankData;
    /**
     * imagesAdapter is given this same list object, so changes here need only a notify call to
     * show.
     */
    private ArrayList<File> photos = new ArrayList<>();
    /**
     * Base64 JPEG text sent as the photo field; clickConfirm refuses to send while it is empty.
     */
    public String mPhoto = "";
    /**
     * Set to 1 once a photo has been encoded and back to 0 when it is deleted.
     */
    public Integer flagPhoto = 0;
    private PreferencesHelper mPreferencesHelper;
    private CatLoadingView mcatLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_bill_payment_confirm);
        initToolbar();
        initialize();
        // Restoring runs after initialize, so the views and adapter that onPhotosReturned touches
        // already exist; the photo is encoded again from its file, not from saved text.
        if (savedInstanceState != null) {
            ArrayList<File> savedPhotos = (ArrayList<File>) savedInstanceState.getSerializable(PHOTOS_KEY);
            if (savedPhotos != null && !savedPhotos.isEmpty()) {
                onPhotosReturned(savedPhotos);
            }
        }
    }

    private void initialize() {
        try {
            // A missing or malformed dataInvoice extra throws JSONException, which is only
            // printed; the bank extra is then not read, leaving both fields null.
            invoiceData = new JSONObject(getIntent().getStringExtra("dataInvoice"));
            bankData = (BankData) getIntent().getSerializableExtra("dataBank");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        deletePhotoButton = (Button) findViewById(R.id.btn_delete_photo);
        pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
        fullNameInput = (TextInputEditText) findViewById(R.id.input_full_name);
        bankAccountInput = (TextInputEditText) findViewById(R.id.input_no_bank_acc);
        new DialogFactory();
        // Created once here and then shown and dismissed repeatedly by the progress methods.
        mcatLoadingView = DialogFactory.createCatLoadingView(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        imagesAdapter = new ImagesAdapter(this, photos);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(imagesAdapter);

        // Photos go to a folder named "leave", taken and picked images are also copied to a public
        // gallery folder, and several images can be picked from the gallery at once.
        EasyImage.configuration(this)
                .setImagesFolderName("leave")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true)
                .setAllowMultiplePickInGallery(true);

        deletePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeletePhoto();
            }
        });

        // The list and delete button start hidden; onPhotosReturned and onDeletePhoto swap them
        // with the pick button.
        recyclerView.setVisibility(View.GONE);
        deletePhotoButton.setVisibility(View.GONE);

        pickPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EasyImage.openChooserWithGallery(BillPaymentConfirmActivity.this, getString(R.string.take_photo), 0);
            }
        });

    }

    public void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.confirm_payment));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PHOTOS_KEY, photos);
    }

    /**
     * The ViewBinding class in this package wires the pick button to this method; it does the same
     * as the listener set in initialize.
     */
    @OnClick(R.id.btn_pick_photo)
    protected void onTakePhotoClicked() {
        EasyImage.openChooserWithGallery(BillPaymentConfirmActivity.this, getString(R.string.take_photo), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result arrives through one of the three callbacks below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> pickedFiles, EasyImage.ImageSource source, int type) {
                onPhotosReturned(pickedFiles);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // A cancelled camera shot can still leave a file behind, and it is deleted
                    // here.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(BillPaymentConfirmActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Appends the returned files, so picks accumulate until onDeletePhoto. Only the first file of
     * this batch is decoded and encoded, replacing any earlier mPhoto; with several gallery picks
     * the others are shown but not sent. The restore path in onCreate passes only a non-empty
     * list.
     */
    private void onPhotosReturned(List<File> returnedPhotos) {
        recyclerView.setVisibility(View.VISIBLE);
        deletePhotoButton.setVisibility(View.VISIBLE);
        pickPhotoButton.setVisibility(View.GONE);
        photos.addAll(returnedPhotos);
        imagesAdapter.notifyDataSetChanged();
        // Scrolls to the newest file at index size minus one.
        recyclerView.scrollToPosition(photos.size() - 1);
        String mPathFile = returnedPhotos.get(0).getPath();
        try {
            File mFile = new File(mPathFile);
            Uri uri = Uri.fromFile(mFile);
            // The stream is closed right after decoding; an IOException leaves mPhoto and
            // flagPhoto as they were.
            InputStream imageStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            mPhoto = encodeImage(bitmap);
            flagPhoto = 1;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void onDeletePhoto() {
        recyclerView.setVisibility(View.GONE);
        deletePhotoButton.setVisibility(View.GONE);
        pickPhotoButton.setVisibility(View.VISIBLE);
        // Deletes only the file EasyImage reports as taken but cancelled; the files in photos are
        // dropped from the list but stay in storage.
        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(this);
        if (photoFile != null) {
            photoFile.delete();
        }
        photos.clear();
        imagesAdapter.notifyDataSetChanged();
        flagPhoto = 0;
        mPhoto = "";
    }

    /**
     * Scales the bitmap so its longer side becomes 500 pixels, compresses it as JPEG at quality 50
     * and Base64-encodes the bytes without line breaks, so the result fits in one JSON string.
     */
    public String encodeImage(Bitmap bm) {
        Bitmap bmpScalledDown = scaleDown(bm, 500, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmpScalledDown.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.NO_WRAP);
        return encImage;
    }

    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                   boolean filter) {
        // The smaller ratio fits both sides inside the square while keeping the aspect ratio: a
        // 2000 by 1000 image gives ratios 0.25 and 0.5 and becomes 500 by 250, and a 200 by 100
        // image gets ratio 2.5 and is enlarged to 500 by 250.
        float ratio = Math.min(
                (float) maxImageSize / realImage.getWidth(),
                (float) maxImageSize / realImage.getHeight());
        int width = Math.round((float) ratio * realImage.getWidth());
        int height = Math.round((float) ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        Log.i("Image Size", String.valueOf(newBitmap.getByteCount()));
        return newBitmap;
    }

    /**
     * Gives the same JPEG quality and Base64 form as the bitmap version, but decodes the file at
     * full size with no scaling.
     */
    public String encodeImage(String path) {
        File imagefile = new File(path);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imagefile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bm = BitmapFactory.decodeStream(fis);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.NO_WRAP);
        return encImage;
    }

    /**
     * The JSON is built before validation, so a missing invoice_id ends in the JSONException catch
     * and nothing is sent. The blank check on the trimmed name and account number comes first,
     * then the photo check, and each failing check shows its own toast.
     */
    public void clickConfirm(View view) {
        try {
            String data = "";
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            mJSONObject.put("email", mPreferencesHelper.getApkLoginEmail());
            mJSONObject.put("invoice_id", invoiceData.getString("invoice_id"));
            mJSONObject.put("no_rek_payment", bankData.getNo_rek_payment());
            // Today's date, formatted by Fin with a year-month-day pattern.
            mJSONObject.put("date", Fin.formatDate(Fin.getDateTimeNow(),"yyyy-MM-dd"));
            mJSONObject.put("name", fullNameInput.getText().toString());
            mJSONObject.put("no_rek", bankAccountInput.getText().toString());
            mJSONObject.put("photo", mPhoto);

            data = mJSONObject.toString();
            Log.d("data", "length " + data.length());

            if (!fullNameInput.getText().toString().trim().isEmpty() && !bankAccountInput.getText().toString().trim().isEmpty()) {
                if (mPhoto.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.please_inser_transaction_proof, Toast.LENGTH_LONG).show();
                } else {
                    doConfirmPayment(mJSONObject);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.please_fill_all_field, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doConfirmPayment(JSONObject mJSONData) {
        showProgressDialog();
        Log.i("data", "length " + mJSONData.toString().length());
        // The request body is the string Fin.encodeData makes from the JSON text, not the JSON
        // itself; both lengths are logged.
        String data_encrypt = Fin.encodeData(mJSONData.toString());
        Log.i("data_encode", "length " + data_encrypt.length());

        AndroidNetworking.post(Fin.ENDPOINT_API + "billing/pay_invoice")
                .addStringBody(data_encrypt)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Data Response ", response.toString());
                        try {
                            // The loading view closes before the reply is read; a reply without a
                            // success flag throws JSONException, whose text matches no known code
                            // and so shows the general message.
                            stopProgressDialog();
                            Boolean result = response.getBoolean("success");
                            if (result == true) {
                                Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_LONG).show();
                                // finishAffinity closes this task's activities before
                                // SplashActivity is started fresh.
                                finishAffinity();
                                startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                            } else {
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }

                        } catch (JSONException e) {
                            showError(e.toString());
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        // A failure of the request itself is always reported under code
                        // KS_APK_G_1.
                        showError("KS_APK_G_1");
                    }
                });
    }

    public void showProgressDialog() {
        mcatLoadingView.show(getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        mcatLoadingView.dismissAllowingStateLoss();
    }

    /**
     * Also closes the loading view, so every error path ends with no dialog showing.
     */
    public void showError(String errorCode) {
        Toast.makeText(getApplicationContext(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps a known error code to its string resource; any other code, such as exception text,
     * falls back to the ks_apk_g_0 message. "KS_SER_4" gives ks_ser_4, while "KS_SER_2" gives
     * ks_apk_g_0.
     */
    public String getMessage(String errorCode) {
        String message = getString(R.string.ks_apk_g_0);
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
        }
        return message;
    }
}
