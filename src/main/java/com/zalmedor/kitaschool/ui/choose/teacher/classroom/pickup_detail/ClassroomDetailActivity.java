/*
 * Shows a teacher one person who will pick up a student: the name, the identity document, the
 * phone number, a photo, a status panel and a map marker at the pickup's position. It also lets
 * the teacher save a message for that pickup. onCreate reads the pickup and the choice data from
 * the launching intent, fills the views, and turns the pickup status into optionSelected. That
 * value picks the marker icon both in the first map callback and in the location receiver. While
 * the activity is resumed, a receiver on the application context moves the marker to each position
 * reported for the same student. Saving hands the gathered fields to the injected presenter, and
 * the ClassroomDetailMvpView methods implemented here show the outcome as toasts.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmedor.kitaschool.KitaSchoolApplication;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.ClassroomCategory;
import com.zalmedor.kitaschool.data.model.ClassroomPickup;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomDetailActivity extends BaseActivity implements SocketService.oneventlitsener, ClassroomDetailMvpView {
    public static String TITLE = "";
    private static final String TAG = ClassroomDetailActivity.class.getSimpleName();
    @BindView(R.id.photo)
    ImageView _photo;
    @BindView(R.id.name)
    TextView _pickupName;
    @BindView(R.id.nik)
    TextView nik;
    @BindView(R.id.telp)
    TextView telp;

    private LinearLayout lyt_pickup_option_1,lyt_pickup_option_2,lyt_pickup_option_3,lyt_pickup_option_4;
    private TextView pickupMessage;
    /**
     * The most recently created instance, returned by instance(). onDestroy resets it to null only
     * when it still points at the activity being destroyed.
     */
    private static ClassroomDetailActivity inst;
    private ActionBar actionBar;
    private PreferencesHelper mPreferencesHelper;
    private Bundle mBundle;
    private ChooseData mChooseData;
    private ClassroomCategory classroomCategory;
    private ClassroomPickup classroomPickup;
    private static final String EXTRA_TRIGGER_SYNC_FLAG = "";
    @Inject
    ClassroomDetailPresenter classroomDetailPresenter;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the pickup status value (0, 1, 2 or 3) set in onCreate. It stays 0 when the status
     * matches none of them, so the first marker icon is used.
     */
    private Integer optionSelected = 0;
    GoogleMap googleMap ;
    @BindView(R.id.mapView)
    MapView mapView;
    Double latitude =0.0, longitude= 0.0;
    public BitmapDescriptor icon;
    public static ClassroomDetailActivity instance() {
        return inst;
    }

    public static Intent getStartIntent(Context context, boolean triggerDataSyncOnCreate) {
        Intent intent = new Intent(context, ClassroomDetailActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerDataSyncOnCreate);
        return intent;
    }

    /**
     * Shared socket singleton. sendSocket emits through it, but it is given this activity as
     * context only below Android 8.0.
     */
    SocketService socketService = SocketService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before attachView below, because the presenter field is null until it
        // is injected.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_teacher_classroom_pick_up_detail);
        // Binding must follow setContentView, since the @BindView fields stay null until it runs
        // and are used immediately after.
        ButterKnife.bind(this);
        inst = this;

        classroomDetailPresenter.attachView(this);

        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        initToolbar();

        mBundle = getIntent().getExtras();
        classroomCategory = (ClassroomCategory) getIntent().getSerializableExtra("category");
        // The "pickup" extra is required: it is dereferenced unconditionally below, so a missing
        // extra ends in a NullPointerException. "mChooseData" is read only when saving.
        classroomPickup = (ClassroomPickup) getIntent().getSerializableExtra("pickup");
        mChooseData = (ChooseData) getIntent().getSerializableExtra("mChooseData");

        Log.d(TAG,"classroomPickup"+ new Gson().toJson(classroomPickup));

        _pickupName.setText(classroomPickup.getPickerName().toUpperCase());

        if(classroomPickup.getNik()==null){
            nik.setText("-");
        }else{
            // This label is the default when the identity type is none of "1" to "4". A switch on
            // a null String throws, so identity_type must be set whenever nik is non-null.
            String identity_type = this.getString(R.string.ktp);
            switch (classroomPickup.getIdentity_type()) {
                case "1":
                    identity_type = this.getString(R.string.ktp);
                    break;
                case "2":
                    identity_type = this.getString(R.string.sim);
                    break;
                case "3":
                    identity_type = this.getString(R.string.paspor);
                    break;
                case "4":
                    identity_type = this.getString(R.string.kitas);
                    break;
            }
            // For example, identity type "2" and nik "b123" show the SIM label followed by " :
            // B123".
            nik.setText(identity_type+ " : " + classroomPickup.getNik().toUpperCase());
        }

        // An empty nik first produces "<label> : " above and is then replaced here by "-", so only
        // a null or empty nik shows the dash.
        if(classroomPickup.getNik() != null && classroomPickup.getNik().isEmpty())
        {
            nik.setText("-");
        }
        // The phone number must be non-null, because toUpperCase is called before the empty check.
        // An empty number shows "-".
        telp.setText(classroomPickup.getHp().toUpperCase());
        if(classroomPickup.getHp().isEmpty()){
            telp.setText("-");
        }


        lyt_pickup_option_1 = (LinearLayout) findViewById(R.id.lyt_pickup_option_1);
        lyt_pickup_option_2 = (LinearLayout) findViewById(R.id.lyt_pickup_option_2);
        lyt_pickup_option_3 = (LinearLayout) findViewById(R.id.lyt_pickup_option_3);
        lyt_pickup_option_4 = (LinearLayout) findViewById(R.id.lyt_pickup_option_4);
        pickupMessage = (TextView) findViewById(R.id.pickup_message);

        // Only the panel that matches the status is shown and highlighted. Status 0 maps to panel
        // 1, 2 to panel 2, 3 to panel 3, and 1 to panel 4. Any other status leaves the panels as
        // the layout defines them and optionSelected at 0.
        if (classroomPickup.getStatus().equals(0)){
            lyt_pickup_option_1.setBackgroundResource(R.color.me_chat_bg);
            optionSelected = 0;
            lyt_pickup_option_1.setVisibility(View.VISIBLE);
            lyt_pickup_option_2.setVisibility(View.GONE);
            lyt_pickup_option_3.setVisibility(View.GONE);
            lyt_pickup_option_4.setVisibility(View.GONE);
        }else if (classroomPickup.getStatus().equals(2)){
            lyt_pickup_option_2.setBackgroundResource(R.color.me_chat_bg);
            optionSelected = 2;
            lyt_pickup_option_1.setVisibility(View.GONE);
            lyt_pickup_option_2.setVisibility(View.VISIBLE);
            lyt_pickup_option_3.setVisibility(View.GONE);
            lyt_pickup_option_4.setVisibility(View.GONE);
        }else if (classroomPickup.getStatus().equals(3)){
            lyt_pickup_option_3.setBackgroundResource(R.color.me_chat_bg);
            optionSelected = 3;
            lyt_pickup_option_1.setVisibility(View.GONE);
            lyt_pickup_option_2.setVisibility(View.GONE);
            lyt_pickup_option_3.setVisibility(View.VISIBLE);
            lyt_pickup_option_4.setVisibility(View.GONE);
        }else if (classroomPickup.getStatus().equals(1)){
            lyt_pickup_option_4.setBackgroundResource(R.color.me_chat_bg);
            optionSelected = 1;
            lyt_pickup_option_1.setVisibility(View.GONE);
            lyt_pickup_option_2.setVisibility(View.GONE);
            lyt_pickup_option_3.setVisibility(View.GONE);
            lyt_pickup_option_4.setVisibility(View.VISIBLE);
        }



        String url = classroomPickup.getPickerPhoto();
        // The photo is loaded only for a non-empty file name. Its path is a fixed media folder
        // plus the name, resized to 100x100 and cropped to a circle. Otherwise the view keeps
        // whatever the layout sets.
        if (url!=null && !url.isEmpty()){
            String pathImg = "http://media.example/assets/images/";
            String pathImgOri = "other_people/origin/";

            Picasso.with(this)
                    .load(pathImg + pathImgOri + url)
                    .resize(100, 100)
                    .transform(new CircleTransform()).into(_photo);

        }

        // The socket context is set only below API 26. Any exception there is logged and otherwise
        // ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Log.d(TAG, "init socket service => " + socketService);
                socketService.setContext(this);
            } catch (Exception e) {
                Log.d(TAG, "exception => " + e.getMessage());
            }
        }

        Tools.systemBarLolipop(this);
        // All listed permissions are requested together under request code 1. The same array is
        // reused inside the map callback.
        final String[] PERMISSIONS = {

                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.VIBRATE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
        };
        // hasPermissions reports true before Android 6.0, so a request is made only on Android 6.0
        // and later.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        // A MapView needs its host's lifecycle forwarded to it: onCreate here, and onResume,
        // onPause and onDestroy in the matching methods below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap mMap) {

                googleMap = mMap;

                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);


                // The my-location layer needs fine or coarse location. If neither is granted, the
                // whole permission list is asked for again and the layer stays off for this map.
                if (ActivityCompat.checkSelfPermission(ClassroomDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ClassroomDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(ClassroomDetailActivity.this, PERMISSIONS, 1);
                }else{
                    googleMap.setMyLocationEnabled(true);
                }
                LatLng latlng = new LatLng(0,0);
                try {
                    // A null latitude yields (0,0). A set latitude with a null longitude throws
                    // while unboxing, the exception is caught, and latlng keeps (0,0).
                    if (classroomPickup.getLatitude()==null){
                        latlng = new LatLng(0,0);

                    }else{
                        double dlatitude = classroomPickup.getLatitude();
                        double dlongitude =classroomPickup.getLongitude();
                        latlng = new LatLng(dlatitude,dlongitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The icon follows optionSelected: 0 gives pickup marker 1, 2 gives marker 2, 3
                // gives marker 3, and anything else (status 1) gives ic_pin. The receiver below
                // repeats the same chain, so the two must be kept in step.
                MarkerOptions mo = optionSelected.equals(0) ? new MarkerOptions().position(latlng).title(classroomPickup.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_1_marker)) : optionSelected.equals(2) ? new MarkerOptions().position(latlng).title(classroomPickup.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_2_marker)) : optionSelected.equals(3) ? new MarkerOptions().position(latlng).title(classroomPickup.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_3_marker)) : new MarkerOptions().position(latlng).title(classroomPickup.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin));
                // A coordinate exactly 0 on either axis counts as no position. For example, (0,
                // 106.8) adds no marker and leaves the camera where it was. Otherwise the camera
                // centres on the pickup at zoom 15.
                if (latlng.latitude!=0 && latlng.longitude!=0){
                    googleMap.addMarker(mo);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));

                }
                // The MapView is resumed here as well as in onResume.
                mapView.onResume();
            }
        });
    }

    /**
     * Returns true below API 23, or when context or permissions is null. Otherwise it returns
     * false at the first permission not granted, so an empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_choose_parent_pickupdetail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }else if (id == R.id.action_save) {
            // Save gathers the login id and email from preferences, the source ids from
            // mChooseData, the student and person ids from the pickup, and the typed message.
            // isReadonly is fixed at 1, and mChooseData must be non-null here.
            Integer userId = mPreferencesHelper.getApkLoginId();
            String email = mPreferencesHelper.getApkLoginEmail();
            Integer source = mChooseData.getSource();
            Integer sourceId = mChooseData.getSourceId();
            Integer accountId = mChooseData.getAccountId();
            Integer studentId = classroomPickup.getStudentId();
            String message = pickupMessage.getText().toString();
            Integer isReadonly = 1;
            Integer pickerId = classroomPickup.getPersonId();
            classroomDetailPresenter.doSave(userId,email,source,sourceId,accountId,studentId,message, isReadonly,pickerId);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.nav_pickup));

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
    public void showSaveSuccessful(JSONObject jsonObject) {
        // Success finishes with RESULT_OK and no data, so a caller that started this screen for a
        // result sees OK.
        Toast.makeText(ClassroomDetailActivity.this,getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    @Override
    public void showSaveFailed(String code) {
        // Failure only shows the text and closes the dialog, leaving the screen open so the save
        // can be tried again.
        Toast.makeText(ClassroomDetailActivity.this, getMessage(code), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String code) {
        Toast.makeText(ClassroomDetailActivity.this, getMessage(code),Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public String getMessage(String code) {
        String message = "";
        // code must be non-null, because a switch on a null String throws. Unknown codes fall back
        // to the same text as KS_APK_G_0.
        switch (code){
            case "KS_SER_1":
                message = this.getString(R.string.ks_ser_1);
                break;
            case "KS_APK_G_0":
                message = this.getString(R.string.ks_apk_g_0);
                break;
            case "KS_SER_4":
                message = this.getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                message = this.getString(R.string.ks_ser_5);
                break;
            case "KS_APK_G_1":
                message = this.getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                message = this.getString(R.string.ks_apk_g_2);
                break;
            default:
                message = this.getString(R.string.ks_apk_g_0);

        }
        return message;
    }

    @Override
    public boolean validateSave(Integer pickerId, String message) {

        return true;
    }

    //..start send socket
    @Override
    public void sendSocket() {

        // The message envelope is addressed to TEACHER with to_id "0" and cmd_type "position", and
        // carries an empty data object. trans_id joins "TRANS", the login id and a number, for
        // example "TRANS-7-<n>" for login 7.
        JSONObject objticker= new JSONObject();
        String from="ORTU";

        try {
            Integer from_id = mPreferencesHelper.getApkLoginId();
            Integer trans_id = Integer.parseInt(Fin.generateDateTimeNotif());
            String str_trans_id = "TRANS-"+from_id+"-"+trans_id;

            JSONObject value_data = new JSONObject();

            objticker.put("trans_id",str_trans_id);
            objticker.put("from",from);
            objticker.put("from_id",from_id.toString());
            objticker.put("from_imei",mPreferencesHelper.getApkLoginImei());
            objticker.put("to","TEACHER");
            objticker.put("to_id","0");
            objticker.put("to_imei","-");
            objticker.put("cmd_type","position");
            objticker.put("data",value_data);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // The object is sent even after a JSONException, carrying whatever keys were set before
        // the failure.
        String data = objticker.toString();
        // The serialized JSON passes through Fin.encodeData before it is emitted on the
        // BROADCAST_NOTIFY event.
        String encodeData = Fin.encodeData(data);
        socketService.emit("BROADCAST_NOTIFY", encodeData);

    }
    //..end send socket
    @Override
    public void setData(String message_data, String tag_event) {

        // This socket listener callback only logs the incoming data.
        Log.d("Data from Service",message_data);

    }
    //..start broadcast receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Dapet Lokasi", "Hu uh");

            // Position updates are dropped until onMapReady has stored the map.
            if (googleMap!=null){
                try {
                    // The "message" extra must hold JSON with a "data" object carrying student_id,
                    // latitude and longitude. A missing key throws a JSONException, which is
                    // caught below, and the update is skipped. student_id is compared as text, so
                    // "42" matches student 42 but "042" does not.
                    JSONObject data = new JSONObject(intent.getStringExtra("message"));
                    // Positions of other students' pickers are not this pickup's.
                    if (!data.getJSONObject("data").getString("student_id").equals("" + classroomPickup.getStudentId())) return;
                    LatLng latlng = new LatLng(data.getJSONObject("data").getDouble("latitude"),data.getJSONObject("data").getDouble("longitude"));
                    // Clearing removes the previous marker so that only the latest position shows.
                    // Unlike onMapReady, there is no zero-coordinate check here, and the camera
                    // recentres at zoom 15 on every update.
                    googleMap.clear();
                    googleMap.addMarker(optionSelected.equals(0) ? new MarkerOptions().position(latlng).title(classroomPickup.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_1_marker)) : optionSelected.equals(2) ? new MarkerOptions().position(latlng).title(classroomPickup.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_2_marker)) : optionSelected.equals(3) ? new MarkerOptions().position(latlng).title(classroomPickup.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_3_marker)) : new MarkerOptions().position(latlng).title(classroomPickup.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin)));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    //..end broadcast receiver
    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on the application context here and unregistered in onPause,
        // so positions arrive only while the screen is in front. The two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        KitaSchoolApplication.getInstance().registerReceiver(mMessageReceiver,new IntentFilter("kitaschool.LOCATION_PICKER"));
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        // The receiver is unregistered before super.onPause, matching the registration after
        // super.onResume.
        KitaSchoolApplication.getInstance().unregisterReceiver(mMessageReceiver);
        mapView.onPause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // A newer instance may already have replaced inst, so inst is cleared only when it still
        // refers to this activity.
        if (inst == this) {
            inst = null;
        }
        super.onDestroy();
    }

}
