/*
 * Shows a grid of entries fetched from a remote choose endpoint, sends each tap to one of three
 * detail screens, and lets the user add a child through a dialog that asks for names, a gender and
 * one photo. onCreateView sets up the views and adapter and starts loadFirstPage. The Retrofit
 * callback of loadFirstPage fills ChooseGridAdapter, then rewrites two JSON strings held in
 * PreferencesHelper with the entries whose source is 1 or 4. The add dialog shares its photo state
 * with onActivityResult: onPhotosReturned stores a scaled, JPEG-compressed Base64 copy of the
 * first picked file in mPhotoPersonal, and the OK button requires that value before saveAddStudent
 * posts to child_store. A successful save calls refreshData, which refreshes the adapter and loads
 * the first page again.
 */
package com.zalmedor.kitaschool.ui.choose;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.Choose;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.child.ChildActivity;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;
import com.zalmedor.kitaschool.ui.information.InformationFragment;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit.PersonalPhotoAdapter;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most view and helper fields are null until onCreateView runs. The photo dialog fields stay null
 * until addStudent has built a dialog, so onPhotosReturned and onDeletePhoto depend on that order.
 */
public class ChooseFragment extends Fragment {
    private static final String TAG = InformationFragment.class.getSimpleName();
    public static String TITLE = "";
    private View view;
    RecyclerView recyclerView;

    /**
     * Set to 1 or 2 by the gender rows of the add dialog, and sent as the gender value when the
     * user confirms with OK.
     */
    Integer gender = 1;

    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_not_found;

    // Preference
    private PreferencesHelper mPreferencesHelper;

    private FinService finService;

    /**
     * Receives entries through addAll in loadFirstPage, and is refreshed through refreshEvents in
     * refreshData before each reload.
     */
    public ChooseGridAdapter mAdapter;


    //Personal
    private static final String PHOTOS_PERSONAL_KEY = "easy_image_photos_personal_list";
    private Button btn_pick_photo_personal;
    private Button btn_delete_photo_personal;
    private RecyclerView recyclerViewPersonal;
    private PersonalPhotoAdapter personalPhotoAdapter;
    /**
     * Only onPhotosReturned adds to this list and only onDeletePhoto clears it.
     * onSaveInstanceState also writes it into the saved state.
     */
    private ArrayList<File> personalPhotos = new ArrayList<File>();
    /**
     * Base64 JPEG text of the first file from the latest pick. An empty value means no photo, and
     * that fails the OK validation. onDeletePhoto and refreshData reset it.
     */
    public String mPhotoPersonal = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose, container, false);
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected, so the refresh and add actions would not appear.
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) view.findViewById(R.id.lyt_no_internet);
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        // A single progress dialog is created here and reused by showProgressDialog and
        // stopProgressDialog for every save.
        mProgressDialog = new DialogFactory().createProgressDialog(getActivity(), getString(R.string.loading));

        //set layout manager
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), Tools.getGridSpanCount(getActivity()));
        // The span count comes from Tools.getGridSpanCount, so the number of columns depends on
        // the host activity.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        mAdapter = new ChooseGridAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);

        // This must be set before loadFirstPage, because callChooseApi builds its call from
        // finService.
        finService = FinService.Creator.newFinService();

        // on first time load
        loadFirstPage();

        Log.d("pref",mPreferencesHelper.getApkLoginInfo());

        return view;
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        // The request runs asynchronously. On Android, Retrofit delivers these callbacks on the
        // main thread, so they can change views directly.
        callChooseApi().enqueue(new Callback<Choose>() {
            @Override
            public void onResponse(Call<Choose> call, Response<Choose> response) {
                // A response with no body, for example after an error status, goes through the
                // failure path with a message such as "HTTP 500", so it also shows the no-internet
                // layout.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                List<ChooseData> data = fetchData(response);
                List<ChooseData> data_child = new ArrayList<>();

                progressBar.setVisibility(View.GONE);
                mAdapter.addAll(data);

                // A tap is routed by the entry's source. Source 1 opens ParentActivity, source 4
                // starts ChildActivity with the entry as the "data" extra, and any other value
                // opens TeacherActivity. The cast to MainActivity requires this fragment to be
                // hosted by MainActivity.
                mAdapter.setOnItemClickListener(new ChooseGridAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, ChooseData obj, int pos) {
                        if (obj.getSource().equals(1)) {
                            ParentActivity.navigate((MainActivity) getActivity(), view.findViewById(R.id.lyt_parent), obj);
                        } else if(obj.getSource().equals(4)) {
                            Intent mIntent = new Intent(getActivity().getApplicationContext(), ChildActivity.class);
                            mIntent.putExtra("data", obj);
                            startActivity(mIntent);
                        } else {
                            TeacherActivity.navigate((MainActivity) getActivity(), view.findViewById(R.id.lyt_parent), obj);
                        }
                    }
                });

                // An empty list shows the not-found layout, but the steps below still run and
                // store an empty child list.
                if (data.size() < 1) {
                    showNoData();
                }

                // Keeps the entries with source 1 or 4, in the order the response gives them. Only
                // these entries are written to the preferences.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getSource().equals(1) || data.get(i).getSource().equals(4)) {
                        data_child.add(data.get(i));
                    }
                }

                // Any JSONException here, for example when the stored login info is not an object
                // with a "data" object, stops the rest of the preference update and is only
                // printed.
                try {
                    JSONObject obj_anak = new JSONObject();
                    obj_anak.put("last_notif", "");

                    // Add List Child to Subscription
                    String listanak = new Gson().toJson(data_child);
                    // list_anak is stored as Gson text inside a JSON string, not as a nested
                    // array, so anything reading it must parse it a second time.
                    obj_anak.put("list_anak", listanak);
                    // When the stored value equals "DEFAULT", a new object with an empty
                    // last_notif is saved. Otherwise the stored object is parsed and only
                    // list_anak is replaced, so last_notif and any other keys stay as they were.
                    if (mPreferencesHelper.getKeySubscription().equals("DEFAULT")) {
                        mPreferencesHelper.setKeySubscription(obj_anak.toString());
                    } else {
                        JSONObject subs = new JSONObject(mPreferencesHelper.getKeySubscription());
                        subs.put("list_anak", listanak);
                        mPreferencesHelper.setKeySubscription(subs.toString());
                    }

                    // Add List Child To APK Login Info
                    Log.d("data login info", mPreferencesHelper.getApkLoginInfo());

                    JSONObject apk_obj = new JSONObject(mPreferencesHelper.getApkLoginInfo());
                    JSONArray child_array = new JSONArray();
                    // Each value is turned into text with "" + value. A getter that returns null
                    // is therefore stored as the four-letter text "null", not as a JSON null.
                    for (int i = 0; i < data_child.size(); i++) {
                        JSONObject detail = new JSONObject();
                        detail.put("student_id", "" + data_child.get(i).getSourceId());
                        detail.put("student_name", "" + data_child.get(i).getName());
                        detail.put("gender", "" + data_child.get(i).getGender());
                        detail.put("photo", "" + data_child.get(i).getPhoto());
                        // Entries with source 1 also carry school and identity fields. Entries
                        // with source 4 get only id, name, gender and photo.
                        if (data_child.get(i).getSource().equals(1)) {
                            detail.put("nis", "" + data_child.get(i).getNis());
                            detail.put("nisn", "" + data_child.get(i).getNisn());
                            detail.put("address", "" + data_child.get(i).getAddress());
                            detail.put("nationality", "" + data_child.get(i).getNationality());
                            detail.put("account_id", "" + data_child.get(i).getAccountId());
                            detail.put("school_name", "" + data_child.get(i).getSchoolName());
                            detail.put("school_address", "" + data_child.get(i).getSchoolAddress());
                            detail.put("school_city", "" + data_child.get(i).getSchoolCity());
                            detail.put("school_telp", "" + data_child.get(i).getSchoolPhone());
                            detail.put("school_email", "" + data_child.get(i).getSchoolEmail());
                            detail.put("logo", "" + data_child.get(i).getLogo());
                        }
                        child_array.put(detail);
                    }

                    // Replaces data.child completely on every load, so children missing from the
                    // latest response are dropped from the stored login info.
                    apk_obj.getJSONObject("data").put("child", child_array);
                    mPreferencesHelper.setApkLoginInfo(apk_obj.toString());

                    Log.d("Data APK Info Berubah", mPreferencesHelper.getApkLoginInfo());
                    Log.d("list anak", mPreferencesHelper.getKeySubscription());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Choose> call, Throwable t) {
                // Every failure, including the empty-body case above, shows the same no-internet
                // layout whatever the cause.
                t.printStackTrace();
                showNoInternet();
            }
        });
    }

    /**
     * Assumes response.body() is non-null. loadFirstPage checks this before calling it.
     */
    private List<ChooseData> fetchData(Response<Choose> response) {
        Choose choose = response.body();
        List<ChooseData> data = choose.getData();

        return data;
    }
    
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    private void showNoData() {
        progressBar.setVisibility(View.GONE);
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    private void showNoInternet() {
        progressBar.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.VISIBLE);
    }
    
    /**
     * Called after saveAddStudent has stopped the progress dialog. The refresh reloads the grid so
     * that the new child can appear.
     */
    public void showSaveSuccessful(JSONObject response) {
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        refreshData();

        Log.d("Hasil", response.toString());
    }
    
    /**
     * The error path in saveAddStudent calls stopProgressDialog again after this method returns.
     */
    public void showError(String message) {
        Toast.makeText(getActivity().getApplicationContext(), getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Known codes map to their own string resources, and any other code falls back to ks_apk_g_0.
     * For example, "KS_SER_2" gives ks_apk_g_0. A null message throws NullPointerException when
     * the switch runs on it.
     */
    public String getMessage(String message) {
        String msg = "";
        switch (message) {
            case "KS_SER_1":
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                msg = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                msg = getString(R.string.ks_ser_5);
                break;
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;
            default:
                msg = getString(R.string.ks_apk_g_0);
                break;
        }

        return msg;
    }

    /**
     * Hides both empty-state layouts and shows the spinner again before the reload, so the screen
     * looks the way it does on first load.
     */
    private void refreshData() {
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Only the encoded photo is cleared here. personalPhotos keeps its files.
        mPhotoPersonal = "";
        // The adapter is refreshed before reloading, because loadFirstPage adds the fetched
        // entries with addAll.
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    /**
     * Builds a JSON body with the stored email and apk_login_id, passes its text through
     * Fin.encodeData, and sends the result as a text/plain body. The Call is returned without
     * being run, and the caller enqueues it.
     */
    private Call<Choose> callChooseApi() {
        JSONObject body_obj = new JSONObject();
        try {
            body_obj.put("email", mPreferencesHelper.getApkLoginEmail());
            body_obj.put("apk_login_id", mPreferencesHelper.getApkLoginId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body_data = Fin.encodeData(body_obj.toString());
        Log.d("data =====> ", body_data);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), body_data);

        return finService.getChoose(body);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_choose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Refresh consumes the event by returning true. Add opens the dialog and then falls
        // through to the superclass, so its result is whatever the superclass returns.
        switch (menuItem.getItemId()) {
            case R.id.action_refresh:
                refreshData();
                return true;
            case R.id.action_add:
                addStudent();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Each call inflates a new dialog and points the photo fields at its views. The personalPhotos
     * list is shared across dialogs; each dialog starts at gender 1.
     */
    private void addStudent() {
        // Inflated with no parent, because MaterialDialog attaches it later through customView.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_student_add, null);

        final TextInputEditText input_full_name = dialogView.findViewById(R.id.input_full_name);
        final TextInputEditText input_nick_name = dialogView.findViewById(R.id.input_nick_name);
        final LinearLayout lyt_male = dialogView.findViewById(R.id.lyt_gender_male);
        final LinearLayout lyt_female = dialogView.findViewById(R.id.lyt_gender_female);


        //init personal
        LinearLayout lyt_personal_photo = (LinearLayout) dialogView.findViewById(R.id.lyt_personal_photo);
        // These assignments overwrite the fields, so onPhotosReturned and onDeletePhoto always act
        // on the views of the newest dialog.
        recyclerViewPersonal = (RecyclerView) dialogView.findViewById(R.id.recyclerViewPersonal);

        btn_pick_photo_personal = (Button) dialogView.findViewById(R.id.btn_pick_photo_personal);
        btn_delete_photo_personal = (Button) dialogView.findViewById(R.id.btn_delete_photo_personal);


        lyt_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt_male.setBackgroundResource(R.color.me_chat_bg);
                lyt_female.setBackgroundResource(R.color.white);

                gender = 1; //Laki-laki
            }
        });

        lyt_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt_male.setBackgroundResource(R.color.white);
                lyt_female.setBackgroundResource(R.color.me_chat_bg);
                gender = 2; //Perempuan
            }
        });


        // Highlights the male row so that the look of the dialog matches the gender value it
        // starts with.
        lyt_male.setBackgroundResource(R.color.me_chat_bg);
        lyt_female.setBackgroundResource(R.color.white);
        gender = 1;

        //Personal Photo
        personalPhotoAdapter = new PersonalPhotoAdapter(getActivity(), personalPhotos);
        recyclerViewPersonal.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewPersonal.setHasFixedSize(true);
        recyclerViewPersonal.setAdapter(personalPhotoAdapter);

        // Asks for storage write permission only when it has not been granted. Both callbacks are
        // empty, so the dialog continues whatever the user answers.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {

                }

                @Override
                public void permissionRefused() {

                }
            });
        }

        // Allows picking several gallery images and copies taken or picked images into a public
        // "picker" folder. All picked files are listed, but only the first one is encoded.
        EasyImage.configuration(getActivity())
                .setImagesFolderName("picker")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true)
                .setAllowMultiplePickInGallery(true);

        btn_pick_photo_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhotoChooser();
            }
        });
        btn_delete_photo_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeletePhoto();
            }
        });
        // The dialog starts with the pick button visible and the list and delete button hidden.
        // onPhotosReturned and onDeletePhoto switch these between the two states.
        recyclerViewPersonal.setVisibility(View.GONE);
        btn_delete_photo_personal.setVisibility(View.GONE);

        // With autoDismiss(false), the dialog stays open after OK so that validation errors can be
        // shown. OK and Cancel each dismiss it themselves.
        MaterialDialog mDialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.add_child))
                .customView(dialogView, true)
                .positiveText("OK")
                .negativeText(getString(R.string.cancel))
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String full_name = input_full_name.getText().toString();
                        String nick_name = input_nick_name.getText().toString();
                        boolean validated = true;

                        // All three checks run before the decision, so every empty field shows its
                        // error at the same time.
                        if (full_name.isEmpty()) {
                            input_full_name.setError(getString(R.string.validation_9));
                            validated = false;
                        } else {
                            input_full_name.setError(null);
                        }

                        if (nick_name.isEmpty()) {
                            input_nick_name.setError(getString(R.string.validation_9));
                            validated = false;
                        } else {
                            input_nick_name.setError(null);
                        }

                        if (mPhotoPersonal.isEmpty()) {
                            btn_pick_photo_personal.setError(getString(R.string.validation_9));
                            validated = false;
                        } else {
                            btn_pick_photo_personal.setError(null);
                        }

                        if (validated) {

                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("full_name", full_name);
                                obj.put("nick_name", nick_name);
                                // gender is stored as a number. saveAddStudent reads it back with
                                // getString, which converts it to text, so 2 is sent as "2".
                                obj.put("gender", gender);
                                obj.put("photo", mPhotoPersonal);

                                saveAddStudent(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The dialog closes as soon as the request has been started, even when
                            // building the JSON failed. The result of the save is reported through
                            // toasts instead.
                            dialog.dismiss();
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //Personal Photo Add Edit

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both ArrayList and File are Serializable, so the list can be stored under
        // PHOTOS_PERSONAL_KEY.
        outState.putSerializable(PHOTOS_PERSONAL_KEY, personalPhotos);
    }

    protected void openPhotoChooser() {
        // The last argument, 0, comes back as the type value in the EasyImage callbacks.
        EasyImage.openChooserWithGallery(this, getString(R.string.take_photo), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage checks whether the result belongs to its chooser and calls at most the
        // matching callback below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                //Some error handling
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                //Handle the images
                onPhotosReturned(imageFiles);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // A camera shot the user cancels still leaves a file behind, so that file is
                    // deleted here.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Uses the dialog views set in addStudent. It switches the dialog to show the list and the
     * delete button, and hides the pick button.
     */
    private void onPhotosReturned(List<File> returnedPhotos) {
        recyclerViewPersonal.setVisibility(View.VISIBLE);
        btn_delete_photo_personal.setVisibility(View.VISIBLE);
        btn_pick_photo_personal.setVisibility(View.GONE);

        personalPhotos.addAll(returnedPhotos);
        personalPhotoAdapter.notifyDataSetChanged();
        // Scrolls to the last item. After appending two files to an empty list, that is position
        // 1.
        recyclerViewPersonal.scrollToPosition(personalPhotos.size() - 1);

        try {
            String photo_path = returnedPhotos.get(0).getPath();
            // Opens the file through a file URI with the content resolver. If opening it fails,
            // the IOException is only printed and mPhotoPersonal keeps its old value.
            Uri image = Uri.fromFile(new File(photo_path));
            InputStream imageStream = getActivity().getContentResolver().openInputStream(image);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            mPhotoPersonal = encodeImage(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onDeletePhoto() {
        // Deletes only the file EasyImage records as taken but cancelled, if there is one. The
        // picked files stay on disk, and only the list and the encoded photo are cleared.
        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
        if (photoFile != null) photoFile.delete();

        recyclerViewPersonal.setVisibility(View.GONE);
        btn_delete_photo_personal.setVisibility(View.GONE);
        btn_pick_photo_personal.setVisibility(View.VISIBLE);

        personalPhotos.clear();
        personalPhotoAdapter.notifyDataSetChanged();

        mPhotoPersonal = "";
    }

    public String encodeImage(Bitmap bm) {
         // The longest side is scaled to 500 pixels, then the image is compressed as JPEG at
         // quality 50. NO_WRAP keeps the Base64 text on a single line with no line breaks, ready
         // for the JSON body.
         Bitmap scaledBitmap = scaleDown(bm, 500, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();

        String encImage = Base64.encodeToString(b, Base64.NO_WRAP);

        return encImage;
    }

    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                            boolean filter) {
        // The ratio fits both sides within maxImageSize while keeping the aspect ratio. A
        // 2000x1500 image gives min(0.25, 0.333) = 0.25, so the result is 500x375. Smaller images
        // are enlarged: 250x200 gives a ratio of 2 and a result of 500x400.
        float ratio = Math.min((float) maxImageSize / realImage.getWidth(),
                (float) maxImageSize / realImage.getHeight());

        int width = Math.round((float) ratio * realImage.getWidth());
        int height = Math.round((float) ratio * realImage.getHeight());

        // With filter set to true, Android uses bilinear filtering, which gives a smoother result
        // when scaling.
        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);

        Log.i("Image Size", String.valueOf(newBitmap.getByteCount()));
        return newBitmap;
    }

    private void saveAddStudent(JSONObject jsonObject) {
        // The progress dialog is shown before the request, and each response path below stops it
        // again.
        showProgressDialog();
        JSONObject body_obj = new JSONObject();
        try {
            body_obj.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            body_obj.put("email", mPreferencesHelper.getApkLoginEmail());
            body_obj.put("full_name", jsonObject.getString("full_name"));
            body_obj.put("nick_name", jsonObject.getString("nick_name"));
            body_obj.put("gender", jsonObject.getString("gender"));
            body_obj.put("photo", jsonObject.getString("photo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body combines the stored login id and email with the dialog values, and its text
        // goes through Fin.encodeData before being posted.
        String body_data = Fin.encodeData(body_obj.toString());

        Log.d("save add Student", body_data);
        // Posts the encoded text as a string body to Fin.ENDPOINT_API followed by "child_store".
        // The response is parsed as a JSON object.
        AndroidNetworking.post(Fin.ENDPOINT_API + "child_store")
                .addStringBody(body_data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Returns early if the fragment's view is gone, because the toast and the
                        // refresh both need the fragment's activity and views.
                        if (getView() == null) return;
                        stopProgressDialog();
                        try {
                            // The response must contain a boolean "success". If it is missing, or
                            // if a failed response has no "error_code", the JSONException shows
                            // the KS_APK_G_2 message.
                            boolean success = Boolean.valueOf(response.getBoolean("success"));
                            if (success) {
                                showSaveSuccessful(response);
                            } else {
                                // The server's error code is mapped to a string resource by
                                // getMessage. An unknown code shows the ks_apk_g_0 message.
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }
                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getView() == null) return;
                        anError.printStackTrace();
                        // A network or HTTP error from the library shows the KS_APK_G_1 message.
                        showError("KS_APK_G_1");
                        stopProgressDialog();
                    }
                });
    }
}
