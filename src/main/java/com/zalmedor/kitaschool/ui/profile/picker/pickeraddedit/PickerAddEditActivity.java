/*
 * Runs the form for adding a new picker or editing an existing one, and hands the collected values
 * to the injected presenter when the save menu item is tapped. The "state" intent extra chooses
 * the mode: "edit" pre-fills and locks fields from a serialized PickerData, and any other value
 * starts a blank form. Photos come back from EasyImage through onActivityResult into
 * onPhotosReturned. That method uses mChooseImage, set by whichever button opened the chooser, to
 * pick the ID card slot or the personal slot, and stores the first file as a Base64 JPEG string.
 * The photo lists, photo strings and mChooseImage are written in onSaveInstanceState and read back
 * in onCreate before the photo adapters are built. The presenter reports results through the view
 * callbacks: the validate methods, the show methods and getMessage.
 */
package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import android.Manifest.permission;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChildrenPickup;
import com.zalmedor.kitaschool.data.model.PickerData;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Tools;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.roger.catloadinglibrary.CatLoadingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Acts as the view in the presenter pairing: onCreate attaches it to the presenter,
 * onOptionsItemSelected calls doSave or doUpdate, and the remaining interface methods are the
 * presenter's way back into the UI.
 */
public class PickerAddEditActivity extends BaseActivity implements PickerAddEditMvpView {
    private static final String TAG = "PickerAddEditActivity";
    /**
     * Bundle keys for instance state; each one is written in onSaveInstanceState and read under
     * the same name in onCreate, so changing one side alone loses that value on recreation.
     */
    private static final String PHOTOS_ID_CARD_KEY = "easy_image_photos_id_card_list";
    private static final String PHOTOS_PERSONAL_KEY = "easy_image_photos_personal_list";
    private static final String PHOTO_ID_CARD_STRING_KEY = "easy_image_photo_id_card_string";
    private static final String PHOTO_PERSONAL_STRING_KEY = "easy_image_photo_personal_string";
    private static final String CHOOSE_IMAGE_KEY = "easy_image_choose_image";
    public static String TITLE = "";
    private ActionBar actionBar;

    private Bundle mBundle;
    public String mTitle;
    public String mState;
    /**
     * Filled only in edit mode; the save branch for edit reads its apk login id and other-people
     * id again, so it must be set whenever mState is "edit".
     */
    public PickerData mPickerData;
    /**
     * Rebuilt from the stored login JSON both by the edit branch of onCreate and by getListData;
     * the adapter receives whichever list was built last.
     */
    private List<ChildrenPickup> mModelList;

    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;
    private ChildrenPickupAdapter childrenPickupAdapter;

    /**
     * 1 routes picker results and deletions to the ID card slot; any other value routes them to
     * the personal slot. It is saved and restored so a result that reaches a recreated activity
     * still lands in the right slot.
     */
    public Integer mChooseImage;
    /**
     * Holds an id from relationshipIds, not a spinner position, so it can be sent to the presenter
     * without translation.
     */
    public Integer mRelationhip;
    public Integer mIdCard;
    /**
     * Set to 1 or 2 by the two gender layouts and to 1, 2 or 3 by the three status layouts; edit
     * mode copies both values straight from PickerData.
     */
    public Integer genderSelected;
    public Integer statusSelected;
    /**
     * Base64 JPEG of the latest photo chosen for each slot, or "" when the slot has been cleared;
     * passed to the presenter exactly as stored.
     */
    public String mPhotoIdCard = "";
    public String mPhotoPersonal = "";
    @Inject
    PickerAddEditPresenter pickerPresenter;

    @BindView(R.id.recyclerViewIdCard)
    RecyclerView recyclerViewIdCard;
    @BindView(R.id.btn_pick_photo_id_card)
    Button _btnPickPhotoIdCard;
    @BindView(R.id.btn_delete_photo_id_card)
    Button _btnDeletePhotoIdCard;
    @BindView(R.id.recyclerViewPersonal)
    RecyclerView recyclerViewPersonal;
    @BindView(R.id.btn_pick_photo_personal)
    Button _btnPickPhotoPersonal;
    @BindView(R.id.btn_delete_photo_personal)
    Button _btnDeletePhotoPersonal;

    @BindView(R.id.recyclerViewChildrenPickup)
    RecyclerView recyclerViewChildredPickup;
    private IdCardPhotoAdapter idCardPhotoAdapter;
    /**
     * These lists are handed to the photo adapters at construction; the code later changes them in
     * place and calls notifyDataSetChanged instead of giving the adapters new lists.
     */
    private ArrayList<File> idCardPhotos = new ArrayList<>();
    private PersonalPhotoAdapter personalPhotoAdapter;
    private ArrayList<File> personalPhotos = new ArrayList<>();

    private LinearLayout lyt_nick_name, lyt_gender_male, lyt_gender_female, lyt_password, lyt_status_active,
            lyt_status_inactive, lyt_status_disabled, lyt_id_card_photo, lyt_personal_photo;

    @BindView(R.id.input_full_name)
    EditText _inputFullName;
    @BindView(R.id.input_nick_name)
    EditText _inputNickName;
    @BindView(R.id.input_email)
    EditText _inputEmail;
    @BindView(R.id.input_password)
    EditText _inputPassword;
    MaterialSpinner relationshipSpinner;
    MaterialSpinner idCardSpinner;
    @BindView(R.id.input_id_card_number)
    EditText _inputIdCardNumber;
    @BindView(R.id.input_phone)
    EditText _inputPhone;
    @BindView(R.id.txt_children_pickup)
    TextView _txtChildrenPickup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before attachView below, and ButterKnife.bind before any bound
        // view is used.
        activityComponent().inject(this);
        setContentView(R.layout.activity_profile_picker_addedit);
        ButterKnife.bind(this);

        // Nammu must be initialised before askForPermission further down, and its result hook is
        // fed from onRequestPermissionsResult.
        Nammu.init(this);

        pickerPresenter.attachView(this);

        // Two loading indicators are created; showProgressDialog and stopProgressDialog only touch
        // mcatLoadingView.
        DialogFactory diaFa = new DialogFactory();
        mProgressDialog = diaFa.createProgressDialog(PickerAddEditActivity.this, getString(R.string.loading));
        diaFa = new DialogFactory();
        mcatLoadingView = diaFa.createCatLoadingView(PickerAddEditActivity.this, getString(R.string.loading));
        // Supplies the login id and email sent on save, and the stored login JSON whose data.child
        // array fills the children list.
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        // inisialisasi widget
        lyt_nick_name = findViewById(R.id.lyt_nick_name);
        lyt_gender_male = findViewById(R.id.lyt_gender_male);
        lyt_gender_female = findViewById(R.id.lyt_gender_female);
        lyt_password = findViewById(R.id.lyt_password);
        lyt_status_active = findViewById(R.id.lyt_status_active);
        lyt_status_inactive = findViewById(R.id.lyt_status_inactive);
        lyt_status_disabled = findViewById(R.id.lyt_status_disabled);
        lyt_id_card_photo = findViewById(R.id.lyt_id_card_photo);
        lyt_personal_photo = findViewById(R.id.lyt_personal_photo);

        // kelamin
        lyt_gender_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyt_gender_male.setBackgroundResource(R.color.me_chat_bg);
                lyt_gender_female.setBackgroundResource(R.color.white);
                genderSelected = 1;
            }
        });
        lyt_gender_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyt_gender_male.setBackgroundResource(R.color.white);
                lyt_gender_female.setBackgroundResource(R.color.me_chat_bg);
                genderSelected = 2;
            }
        });

        // Hubungan
        relationshipSpinner = findViewById(R.id.spinner_relationship);
        // Parallel lists: the name at position i pairs with the id at position i, so choosing
        // position 2 sets mRelationhip to 6. Adding an entry to one list without the other breaks
        // that pairing.
        final ArrayList relationshipIds = new ArrayList<Integer>();
        ArrayList relationshipNames = new ArrayList<String>();
        relationshipIds.add(4);
        relationshipIds.add(5);
        relationshipIds.add(6);
        relationshipIds.add(7);
        relationshipIds.add(8);
        relationshipIds.add(9);
        relationshipIds.add(10);
        relationshipNames.add(getString(R.string.picker));
        relationshipNames.add(getString(R.string.tante));
        relationshipNames.add(getString(R.string.paman));
        relationshipNames.add(getString(R.string.kakak));
        relationshipNames.add(getString(R.string.nenek));
        relationshipNames.add(getString(R.string.asisten));
        relationshipNames.add(getString(R.string.kakek));
        relationshipSpinner.setItems(relationshipNames);
        relationshipSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                mRelationhip = (Integer) relationshipIds.get(position);
            }
        });
        // Defaults to the first id so the field is never null when the user saves without touching
        // the spinner.
        mRelationhip = (Integer) relationshipIds.get(0);

        // ID card
        idCardSpinner = findViewById(R.id.spinner_id_card);
        // Same parallel scheme as the relationship spinner; for example, choosing position 3 sets
        // mIdCard to 4.
        final ArrayList idCardIds = new ArrayList<Integer>();
        ArrayList idCardNames = new ArrayList<String>();
        idCardIds.add(1);
        idCardIds.add(2);
        idCardIds.add(3);
        idCardIds.add(4);
        idCardNames.add(getString(R.string.ktp));
        idCardNames.add(getString(R.string.sim));
        idCardNames.add(getString(R.string.paspor));
        idCardNames.add(getString(R.string.kitas));
        idCardSpinner.setItems(idCardNames);
        idCardSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                mIdCard = (Integer) idCardIds.get(position);
            }
        });
        // Defaults to the first id, 1, for the same reason as the relationship default.
        mIdCard = (Integer) idCardIds.get(0);

        // status
        lyt_status_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyt_status_active.setBackgroundResource(R.color.me_chat_bg);
                lyt_status_inactive.setBackgroundResource(R.color.white);
                lyt_status_disabled.setBackgroundResource(R.color.white);
                statusSelected = 1;
            }
        });
        lyt_status_inactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyt_status_active.setBackgroundResource(R.color.white);
                lyt_status_inactive.setBackgroundResource(R.color.me_chat_bg);
                lyt_status_disabled.setBackgroundResource(R.color.white);
                statusSelected = 2;
            }
        });
        lyt_status_disabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyt_status_active.setBackgroundResource(R.color.white);
                lyt_status_inactive.setBackgroundResource(R.color.white);
                lyt_status_disabled.setBackgroundResource(R.color.me_chat_bg);
                statusSelected = 3;
            }
        });

        // children pickup
        childrenPickupAdapter = new ChildrenPickupAdapter(PickerAddEditActivity.this);
        RecyclerView.LayoutManager childrenPickupLayoutManager = new LinearLayoutManager(this);
        recyclerViewChildredPickup.setHasFixedSize(true);
        recyclerViewChildredPickup.setLayoutManager(childrenPickupLayoutManager);
        recyclerViewChildredPickup.setAdapter(childrenPickupAdapter);
        recyclerViewChildredPickup.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // photo id card
        if (savedInstanceState != null) {
            idCardPhotos = (ArrayList<File>) savedInstanceState.getSerializable(PHOTOS_ID_CARD_KEY);
            mPhotoIdCard = savedInstanceState.getString(PHOTO_ID_CARD_STRING_KEY, "");
            mPhotoPersonal = savedInstanceState.getString(PHOTO_PERSONAL_STRING_KEY, "");
            mChooseImage = (Integer) savedInstanceState.getSerializable(CHOOSE_IMAGE_KEY);
        }
        idCardPhotoAdapter = new IdCardPhotoAdapter(this, idCardPhotos);
        recyclerViewIdCard.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewIdCard.setHasFixedSize(true);
        recyclerViewIdCard.setAdapter(idCardPhotoAdapter);

        // photo personal
        if (savedInstanceState != null) {
            personalPhotos = (ArrayList<File>) savedInstanceState.getSerializable(PHOTOS_PERSONAL_KEY);
        }
        // Built after the personal list is restored, for the same reason as the ID card adapter.
        personalPhotoAdapter = new PersonalPhotoAdapter(this, personalPhotos);
        recyclerViewPersonal.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPersonal.setHasFixedSize(true);
        recyclerViewPersonal.setAdapter(personalPhotoAdapter);

        // Storage access is asked for only when it is missing; refusing it closes the screen, and
        // granting it needs no further action.
        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                }

                @Override
                public void permissionRefused() {
                    finish();
                }
            });
        }

        // Multiple gallery selection is on, so onImagesPicked can deliver several files: all of
        // them go into the slot's list, but only the first is encoded.
        EasyImage.configuration(this)
                .setImagesFolderName("picker")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true)
                .setAllowMultiplePickInGallery(true);

        // photo id card
        _btnPickPhotoIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChooseImage = 1;
                openPhotoChooser();
            }
        });
        // Sets the slot first, because onDeletePhoto also branches on mChooseImage.
        _btnDeletePhotoIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChooseImage = 1;
                onDeletePhoto();
            }
        });

        // photo personal
        _btnPickPhotoPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChooseImage = 2;
                openPhotoChooser();
            }
        });
        _btnDeletePhotoPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChooseImage = 2;
                onDeletePhoto();
            }
        });

        // Visibility follows the list contents: an empty slot shows only its pick button, and a
        // filled slot shows its list and delete button. After a rotation with one ID card photo,
        // for example, the list and delete button stay visible.
        recyclerViewIdCard.setVisibility(idCardPhotos.isEmpty() ? View.GONE : View.VISIBLE);
        _btnDeletePhotoIdCard.setVisibility(idCardPhotos.isEmpty() ? View.GONE : View.VISIBLE);
        _btnPickPhotoIdCard.setVisibility(idCardPhotos.isEmpty() ? View.VISIBLE : View.GONE);

        recyclerViewPersonal.setVisibility(personalPhotos.isEmpty() ? View.GONE : View.VISIBLE);
        _btnDeletePhotoPersonal.setVisibility(personalPhotos.isEmpty() ? View.GONE : View.VISIBLE);
        _btnPickPhotoPersonal.setVisibility(personalPhotos.isEmpty() ? View.VISIBLE : View.GONE);

        // Any "state" value other than "edit" runs the add branch.
        mBundle = getIntent().getExtras();
        mState = mBundle.get("state").toString();
        if (mState.equals("edit")) {
            // Edit mode pre-fills from the serialized PickerData and disables or hides the
            // nickname, email, password, ID card type and ID card number; validateUpdate
            // accordingly checks none of them.
            mPickerData = (PickerData) getIntent().getSerializableExtra("data");
            _inputFullName.setText(mPickerData.getFullName());
            lyt_nick_name.setVisibility(View.GONE);
            _inputNickName.setVisibility(View.GONE);
            _inputNickName.setEnabled(false);
            _inputEmail.setText(mPickerData.getEmail());
            _inputEmail.setEnabled(false);
            lyt_password.setVisibility(View.GONE);
            _inputPassword.setEnabled(false);
            _inputPassword.setVisibility(View.GONE);
            idCardSpinner.setEnabled(false);
            _inputIdCardNumber.setText(mPickerData.getNik());
            _inputIdCardNumber.setEnabled(false);
            _inputPhone.setText(mPickerData.getTelp());
            genderSelected = mPickerData.getGender();
            // indexOf turns a stored id back into a spinner position; a relationship of 6, for
            // example, selects position 2.
            relationshipSpinner.setSelectedIndex(relationshipIds.indexOf(mPickerData.getRelationship()));
            idCardSpinner.setSelectedIndex(idCardIds.indexOf(mPickerData.getIdentity_type()));
            mRelationhip = mPickerData.getRelationship();
            mIdCard = mPickerData.getIdentity_type();
            // A stored gender of 2 highlights the female layout and any other value highlights
            // male. Status works the same way: 3 highlights disabled, 2 highlights inactive, and
            // anything else highlights active.
            if (genderSelected.equals(2)) {
                lyt_gender_female.setBackgroundResource(R.color.me_chat_bg);
            } else {
                lyt_gender_male.setBackgroundResource(R.color.me_chat_bg);
            }
            statusSelected = mPickerData.getStatus();
            if (statusSelected.equals(3)) {
                lyt_status_disabled.setBackgroundResource(R.color.me_chat_bg);
            } else if (statusSelected.equals(2)) {
                lyt_status_inactive.setBackgroundResource(R.color.me_chat_bg);
            } else {
                lyt_status_active.setBackgroundResource(R.color.me_chat_bg);
            }

            // The stored id lists look like JSON arrays of strings. Removing the brackets and
            // quotes and then splitting on commas with optional spaces turns ["12", "15"] into
            // "12" and "15". An empty "[]" becomes "", which splits into one empty string that the
            // isEmpty checks below skip.
            String asPickerArr = mPickerData.getAsPickerArr();
            String asPickerChildArr = mPickerData.getAsPickerChildArr();
            asPickerArr = asPickerArr.replace("[", "").replace("]", "").replace("\"", "");
            asPickerChildArr = asPickerChildArr.replace("[", "").replace("]", "").replace("\"", "");
            final List<String> myListAsPicker = Arrays.asList(asPickerArr.split("\\s*,\\s*"));
            final List<String> myListAsPickerChild = Arrays.asList(asPickerChildArr.split("\\s*,\\s*"));

            mModelList = new ArrayList<>();
            try {
                // Both lists are read from the login JSON saved in preferences, under data.child.
                JSONObject objSetting = new JSONObject(mPreferencesHelper.getApkLoginInfo());
                JSONArray arrSiswa = objSetting.getJSONObject("data").getJSONArray("child");
                // filter data anak sekolah yang duplikat
                JSONArray arrSiswa2 = new JSONArray();
                for (int i = 0; i < arrSiswa.length(); i++) {
                    JSONObject json_data = arrSiswa.getJSONObject(i);
                    boolean flag = false;
                    for (int j = 0; j < arrSiswa2.length(); j++) {
                        JSONObject arrJson_data = arrSiswa2.getJSONObject(j);
                        Log.d("data_child", json_data.getString("student_id") + " = "
                                + arrJson_data.getString("student_id"));
                        if (json_data.getString("student_id").equals(arrJson_data.getString("student_id")))
                            flag = true;
                    }
                    if (!flag)
                        arrSiswa2.put(json_data);
                }
                Log.d("data arr anak ", arrSiswa2.toString());
                for (int i = 0; i < arrSiswa2.length(); i++) {
                    JSONObject json_data = arrSiswa2.getJSONObject(i);
                    ChildrenPickup model = new ChildrenPickup();
                    model.setId(json_data.getInt("student_id"));
                    model.setName(json_data.getString("student_name"));
                    model.setPhoto(json_data.getString("photo"));
                    model.setGender(json_data.getInt("gender"));
                    // A child whose JSON has a school_name key gets type 1 and every other child
                    // gets type 2; on save, this type decides which of the two id strings the
                    // child's id goes into.
                    if (json_data.has("school_name")) {
                        model.setType(1);
                    } else {
                        model.setType(2);
                    }

                    // A child is marked selected if its id appears in either stored list. A
                    // non-numeric entry throws NumberFormatException, which leaves the loop;
                    // children added before that point stay in mModelList.
                    for (int j = 0; j < myListAsPicker.size(); j++) {
                        if(!myListAsPicker.get(j).isEmpty()) {
                            int id = Integer.parseInt(myListAsPicker.get(j));
                            if(model.getId().equals(id)) {
                                model.setSelected(true);
                            }
                        }
                    }
                    for (int j = 0; j < myListAsPickerChild.size(); j++) {
                        if(!myListAsPickerChild.get(j).isEmpty()) {
                            int id = Integer.parseInt(myListAsPickerChild.get(j));
                            if(model.getId().equals(id)) {
                                model.setSelected(true);
                            }
                        }
                    }

                    mModelList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Runs after the try block in every case, so the adapter receives whatever part of the
            // list was built before any exception.
            childrenPickupAdapter.addAll(mModelList);

            // Edit mode hides the ID card photo section and shows only the personal photo section.
            lyt_id_card_photo.setVisibility(View.GONE);
            lyt_personal_photo.setVisibility(View.VISIBLE);

            mTitle = getString(R.string.picker_edit);
        } else {
            mTitle = getString(R.string.picker_add);

            // Add mode starts with male and active highlighted, and the matching values recorded,
            // so both fields already hold a value before the user touches them.
            lyt_gender_male.setBackgroundResource(R.color.me_chat_bg);
            genderSelected = 1;

            lyt_status_active.setBackgroundResource(R.color.me_chat_bg);
            statusSelected = 1;

            childrenPickupAdapter.addAll(getListData());
        }

        // Has to run after both branches above, because initToolbar reads mTitle.
        initToolbar();

        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the EasyImage settings made in onCreate when the activity is destroyed.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_profile_picker_addedit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                // Values common to both modes are read here; the branches below differ in which
                // ids they pass and whether email and password are sent.
                Integer apkLoginId = mPreferencesHelper.getApkLoginId();
                String apkLoginEmail = mPreferencesHelper.getApkLoginEmail();
                String fullName = _inputFullName.getText().toString();
                String nickName = _inputNickName.getText().toString();
                String email = _inputEmail.getText().toString();
                String password = _inputPassword.getText().toString();
                Integer idCard = mIdCard;
                String idCardNumber = _inputIdCardNumber.getText().toString();
                String phone = _inputPhone.getText().toString();

                if (mState.equals("edit")) {
                    Integer apkId = mPickerData.getApkLoginId();
                    Integer id = mPickerData.getOtherPeopleId();

                    // Selected children are split by type into two id lists and each list is
                    // joined with commas. For example, selected 12 (type 1), 15 (type 2) and 18
                    // (type 1) give "12,18" and "15", with childCount 3.
                    List<Integer> asPicker = new ArrayList<>();
                    List<Integer> asPickerChild = new ArrayList<>();

                    List<ChildrenPickup> childrenData = childrenPickupAdapter.getList();
                    for (int i = 0; i < childrenData.size(); i++) {
                        if (childrenData.get(i).isSelected() && childrenData.get(i).getType() == 1)
                            asPicker.add(childrenData.get(i).getId());
                    }
                    for (int i = 0; i < childrenData.size(); i++) {
                        if (childrenData.get(i).isSelected() && childrenData.get(i).getType() == 2)
                            asPickerChild.add(childrenData.get(i).getId());
                    }
                    String asPickerString = TextUtils.join(",", asPicker);
                    String asPickerChildString = TextUtils.join(",", asPickerChild);

                    Integer childCount = asPicker.size() + asPickerChild.size();

                    // Update sends the apk login id and other-people id taken from PickerData in
                    // place of email and password.
                    pickerPresenter.doUpdate(apkLoginId, apkLoginEmail, apkId, id, asPickerString, asPickerChildString,
                            fullName, nickName, mRelationhip, idCard, idCardNumber, phone, statusSelected, childCount,
                            mPhotoIdCard, mPhotoPersonal, genderSelected);
                } else {
                    List<Integer> asPicker = new ArrayList<>();
                    List<Integer> asPickerChild = new ArrayList<>();

                    List<ChildrenPickup> childrenData = childrenPickupAdapter.getList();
                    for (int i = 0; i < childrenData.size(); i++) {
                        if (childrenData.get(i).isSelected() && childrenData.get(i).getType() == 1)
                            asPicker.add(childrenData.get(i).getId());
                    }
                    for (int i = 0; i < childrenData.size(); i++) {
                        if (childrenData.get(i).isSelected() && childrenData.get(i).getType() == 2)
                            asPickerChild.add(childrenData.get(i).getId());
                    }
                    String asPickerString = TextUtils.join(",", asPicker);
                    String asPickerChildString = TextUtils.join(",", asPickerChild);

                    Integer childCount = asPicker.size() + asPickerChild.size();

                    // Save sends email and password, which edit mode leaves out.
                    pickerPresenter.doSave(apkLoginId, apkLoginEmail, asPickerString, asPickerChildString,
                            fullName, nickName, email, password, mRelationhip, idCard, idCardNumber, phone,
                            statusSelected, childCount, mPhotoIdCard, mPhotoPersonal, genderSelected);
                }

                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        // Reached only for the home and save items; every other item is passed to the superclass
        // above.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores both file lists, both encoded strings and the current slot, so onCreate can
        // rebuild the photo sections and keep routing later results correctly.
        outState.putSerializable(PHOTOS_ID_CARD_KEY, idCardPhotos);
        outState.putSerializable(PHOTOS_PERSONAL_KEY, personalPhotos);
        outState.putString(PHOTO_ID_CARD_STRING_KEY, mPhotoIdCard);
        outState.putString(PHOTO_PERSONAL_STRING_KEY, mPhotoPersonal);
        outState.putSerializable(CHOOSE_IMAGE_KEY, mChooseImage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the platform result to Nammu so the PermissionCallback given in onCreate runs.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void openPhotoChooser() {
        // Opens EasyImage's chooser covering camera and gallery; the result comes back through
        // onActivityResult below.
        EasyImage.openChooserWithGallery(this, getString(R.string.take_photo), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage decodes the result and calls back into one of the three handlers; picker
        // errors are only printed.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                //Handle the images
                onPhotosReturned(imageFiles);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // remove the taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(PickerAddEditActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Uses mChooseImage to choose the slot: it shows that slot's list and delete button and hides
     * its pick button, appends every returned file, scrolls to the newest, and re-encodes the
     * first returned file into the slot's string. A missing file is printed and leaves the
     * previous string unchanged.
     */
    private void onPhotosReturned(List<File> returnedPhotos1) {

        if (mChooseImage.equals(1)) {
            recyclerViewIdCard.setVisibility(View.VISIBLE);
            _btnDeletePhotoIdCard.setVisibility(View.VISIBLE);
            _btnPickPhotoIdCard.setVisibility(View.GONE);
            idCardPhotos.addAll(returnedPhotos1);
            idCardPhotoAdapter.notifyDataSetChanged();
            recyclerViewIdCard.scrollToPosition(idCardPhotos.size() - 1);
            try {
                // The file path is wrapped as a file Uri and opened through the content resolver;
                // decodeAndClose closes that stream, and encodeImage scales the image before
                // compressing it.
                Uri imgUri1 = Uri.fromFile(new File(returnedPhotos1.get(0).getPath()));
                mPhotoIdCard = encodeImage(decodeAndClose(getContentResolver().openInputStream(imgUri1)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            recyclerViewPersonal.setVisibility(View.VISIBLE);
            _btnDeletePhotoPersonal.setVisibility(View.VISIBLE);
            _btnPickPhotoPersonal.setVisibility(View.GONE);
            personalPhotos.addAll(returnedPhotos1);
            personalPhotoAdapter.notifyDataSetChanged();
            recyclerViewPersonal.scrollToPosition(personalPhotos.size() - 1);
            try {
                Uri imgUri2 = Uri.fromFile(new File(returnedPhotos1.get(0).getPath()));
                mPhotoPersonal = encodeImage(decodeAndClose(getContentResolver().openInputStream(imgUri2)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes any camera file EasyImage still reports as cancelled, then empties the chosen slot's
     * list and clears its string to "", which is the value the presenter receives for "no photo".
     */
    private void onDeletePhoto() {
        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(PickerAddEditActivity.this);
        if (photoFile != null) photoFile.delete();

        if (mChooseImage.equals(1)) {
            recyclerViewIdCard.setVisibility(View.GONE);
            _btnDeletePhotoIdCard.setVisibility(View.GONE);
            _btnPickPhotoIdCard.setVisibility(View.VISIBLE);
            idCardPhotos.clear();
            idCardPhotoAdapter.notifyDataSetChanged();
            mPhotoIdCard = "";
        } else {
            recyclerViewPersonal.setVisibility(View.GONE);
            _btnDeletePhotoPersonal.setVisibility(View.GONE);
            _btnPickPhotoPersonal.setVisibility(View.VISIBLE);
            personalPhotos.clear();
            personalPhotoAdapter.notifyDataSetChanged();
            mPhotoPersonal = "";
        }
    }

    /**
     * Scales the image so its longer side is 500 px, compresses it as JPEG at quality 50, and
     * Base64-encodes the bytes with NO_WRAP so the text has no line breaks. A 2000×1500 image, for
     * example, becomes 500×375 before compression.
     */
    public String encodeImage(Bitmap bm) {

        Bitmap resize = scaleDown(bm, 500, true);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resize.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.NO_WRAP);

        return encImage;
    }

    /**
     * Uses the smaller of the two ratios so the longer side ends at maxImageSize and the aspect
     * ratio is kept. Smaller images are enlarged as well: 250×200 gives ratio min(2, 2.5) = 2 and
     * ends at 500×400. The filter flag is passed on to createScaledBitmap.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                   boolean filter) {
        float ratio = Math.min(
                (float) maxImageSize / realImage.getWidth(),
                (float) maxImageSize / realImage.getHeight());
        int width = Math.round((float) ratio * realImage.getWidth());
        int height = Math.round((float) ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        // Logs the scaled bitmap's byte count.
        Log.i("Image Size", String.valueOf(newBitmap.getByteCount()));
        return newBitmap;
    }

    /**
     * Encodes from a path without scaling, at the same quality 50 and NO_WRAP settings; it returns
     * "" when the file cannot be opened.
     */
    public String encodeImage(String path) {
        File imagefile = new File(path);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imagefile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        Bitmap bm = decodeAndClose(fis);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.NO_WRAP);

        return encImage;
    }

    /**
     * The finally block closes the stream whether or not decoding succeeds; BitmapFactory returns
     * null for data it cannot decode, and that null is returned to the caller.
     */
    private static Bitmap decodeAndClose(InputStream in) {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the add-mode list with the same student_id de-duplication and type rule as the edit
     * branch, but marks nothing selected; on a JSONException it returns the children parsed up to
     * that point.
     */
    private List<ChildrenPickup> getListData() {

        mModelList = new ArrayList<>();
        try {
            JSONObject objSetting = new JSONObject(mPreferencesHelper.getApkLoginInfo());
            JSONArray arrSiswa = objSetting.getJSONObject("data").getJSONArray("child");

            // filter data anak sekolah yang duplikat
            JSONArray arrSiswa2 = new JSONArray();
            Log.d("data arr ", arrSiswa.toString());
            for (int i = 0; i < arrSiswa.length(); i++) {
                JSONObject json_data = arrSiswa.getJSONObject(i);
                boolean flag = false;
                for (int j = 0; j < arrSiswa2.length(); j++) {
                    JSONObject arrJson_data = arrSiswa2.getJSONObject(j);
                    Log.d("data_child", json_data.getString("student_id") + " = "
                            + arrJson_data.getString("student_id"));
                    if (json_data.getString("student_id").equals(arrJson_data.getString("student_id")))
                        flag = true;
                }
                if (!flag)
                    arrSiswa2.put(json_data);
            }
            for (int i = 0; i < arrSiswa2.length(); i++) {
                JSONObject json_data = arrSiswa2.getJSONObject(i);
                ChildrenPickup model = new ChildrenPickup();
                model.setId(json_data.getInt("student_id"));
                model.setName(json_data.getString("student_name"));
                model.setPhoto(json_data.getString("photo"));
                model.setGender(json_data.getInt("gender"));
                if (json_data.has("school_name")) {
                    model.setType(1);
                } else {
                    model.setType(2);
                }
                mModelList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mModelList;
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(mTitle);
    }

    /*
     *
     * this section used method from present view
     *
     * */

    @Override
    public void showProgressDialog() {
        // Shows the cat loading view through the fragment manager.
        mcatLoadingView.show(getSupportFragmentManager(), "");
    }

    @Override
    public void stopProgressDialog() {
        // Dismisses allowing state loss, so stopping the indicator does not fail when the result
        // arrives after the activity's state has been saved.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    @Override
    public void showSaveSuccessful(JSONObject response) {
        try {
            String successCode = response.getString("success_code");
            Toast.makeText(this, getMessage(successCode), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        stopProgressDialog();
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public void showSaveFailed(String ex) {
        Toast.makeText(this, getMessage(ex), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public boolean validateSave(String _fullName, String _nickName, String _email, String _password,
                                Integer _gender, Integer _status, String _idCardNumber, String _phone, Integer _cntChild) {
        boolean valid = true;

        // fullname
        if (_fullName.isEmpty() || _fullName.length() < 3) {
            _inputFullName.setError(getString(R.string.validation_4));
            valid = false;
        } else {
            _inputFullName.setError(null);
        }

        // nickname
        if (_nickName.isEmpty() || _nickName.length() < 3) {
            _inputNickName.setError(getString(R.string.validation_4));
            valid = false;
        } else {
            _inputNickName.setError(null);
        }

        // email
        if (_email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(_email).matches()) {
            _inputEmail.setError(getString(R.string.validation_1));
            valid = false;
        } else {
            _inputEmail.setError(null);
        }

        // password
        if (_password.isEmpty() || _password.length() < 4 || _password.length() > 10) {
            _inputPassword.setError(getString(R.string.validation_2));
            valid = false;
        } else {
            _inputPassword.setError(null);
        }

        // ID card
        if (mIdCard.equals(0)) {
            idCardSpinner.setError(getString(R.string.validation_9));
            valid = false;
        } else {
            idCardSpinner.setError(null);
        }

        // ID card number
        if (_idCardNumber.isEmpty()) {
            _inputIdCardNumber.setError(getString(R.string.validation_9));
            valid = false;
        } else {
            _inputIdCardNumber.setError(null);
        }

        // telp
        if (_phone.isEmpty() || _phone.length() < 10) {
            _inputPhone.setError(getString(R.string.validation_5));
            valid = false;
        } else {
            _inputPhone.setError(null);
        }

        // children comes pickup
        if (_cntChild.equals(0)) {
            _txtChildrenPickup.setError(getString(R.string.validation_9));
            valid = false;
        } else {
            _txtChildrenPickup.setError(null);
        }

        return valid;
    }

    @Override
    public boolean validateUpdate(String _fullName,  String _email, Integer _gender,
                                  Integer _status, String _idCardNumber, String _phone, Integer _cntChild) {
        boolean valid = true;

        // fullname
        if (_fullName.isEmpty() || _fullName.length() < 3) {
            _inputFullName.setError(getString(R.string.validation_4));
            valid = false;
        } else {
            _inputFullName.setError(null);
        }

        // relationship
        if (mRelationhip.equals(0)) {
            relationshipSpinner.setError(getString(R.string.validation_9));
            valid = false;
        } else {
            relationshipSpinner.setError(null);
        }

        // telp
        if (_phone.isEmpty() || _phone.length() < 10) {
            _inputPhone.setError(getString(R.string.validation_5));
            valid = false;
        } else {
            _inputPhone.setError(null);
        }

        // children comes pickup
        if (_cntChild.equals(0)) {
            _txtChildrenPickup.setError(getString(R.string.validation_9));
            valid = false;
        } else {
            _txtChildrenPickup.setError(null);
        }

        return valid;
    }

    @Override
    public String getMessage(String errorCode) {
        String msg = getString(R.string.ks_apk_g_0);
        switch (errorCode) {
            case "KS_SER_4": msg = getString(R.string.ks_ser_4);break;
            case "KS_SER_5": msg = getString(R.string.ks_ser_5);break;
            case "KS_SER_10": msg = getString(R.string.ks_ser_10);break;
            case "KS_SER_1" : msg = getString(R.string.ks_ser_1);break;
            case "KS_APK_G_1" : msg = getString(R.string.ks_apk_g_1);break;
            case "KS_APK_G_2" : msg = getString(R.string.ks_apk_g_2);break;
            case "KS_SUC_1" : msg = idCardSpinner.getText().toString() + " " + getString(R.string.ks_suc_1);break;
            case "KS_SUC_2": msg = getString(R.string.ks_suc_2);break;
        }
        return msg;
    }
}
