/*
 * Shows the pickup detail screen for one student entry passed in by intent. The user picks one of
 * four pickup options, types a message, and saves it together with the device's last known
 * location. onCreate fills the header from the ChoosePickupData extra, highlights the option that
 * matches the first pickup's status, and starts a GoogleApiClient and a MapView. onConnected later
 * fills latitude and longitude, which the save action, the pickup update and both socket messages
 * read. The remaining public methods implement PickerDetailMvpView and socket-listener callbacks,
 * and the lifecycle methods pass map and location-client events on.
 */
package com.zalmedor.kitaschool.ui.choose.picker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChoosePickupData;
import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PickerDetailActivity extends BaseActivity implements SocketService.oneventlitsener, PickerDetailMvpView, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = PickerDetailActivity.class.getSimpleName();
    private static final String EXTRA_TRIGGER_SYNC_FLAG = "";
    public static String TITLE = "";

    // Variable Declaration
    private Bundle mBundle;
    private ProgressDialog mProgressDialog;
    /**
     * Set in onCreate from the "chooseData" serializable extra and read for the header, the
     * preselected option and the ids sent on save.
     */
    private ChoosePickupData mChooseData;
    private PreferencesHelper mPreferencesHelper;

    private TextView pickupMessage;
    @Inject
    PickerDetailPresenter presenter;
    @Inject
    DataManager dataManager;

    @BindView(R.id.photo)
    ImageView _photo;
    @BindView(R.id.name)
    TextView _pickupName;
    @BindView(R.id.txt_count_message)
    TextView txt_count_message;

    private ActionBar actionBar;

    GoogleMap googleMap;
    GoogleApiClient googleApiClient;
    Location lastLocation;
    /**
     * Device coordinates, 0.0 until onConnected finds a last location. The save action treats a
     * zero in either value as no location yet.
     */
    Double latitude = 0.0, longitude = 0.0;

    @BindView(R.id.mapView)
    MapView mapView;

    private static PickerDetailActivity inst;

    public static PickerDetailActivity instance() {
        return inst;
    }

    /**
     * Request code used with the permission array below. The array is requested as one batch in
     * onCreate and again when the map or the location client lacks location permission.
     */
    final int requestCode = 1;
    final String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
    };

    private LinearLayout lyt_pickup_option_1;
    private LinearLayout lyt_pickup_option_2;
    private LinearLayout lyt_pickup_option_3;
    private LinearLayout lyt_pickup_option_4;
    /**
     * Holds the wire value of the chosen option, not its position: option 1 is 0, option 2 is 2,
     * option 3 is 3 and option 4 is 1. It starts at 0 and is passed unchanged to the presenter on
     * save.
     */
    private Integer optionSelected = 0;

    /**
     * Builds the intent that opens this screen. Before starting it, callers must also add a
     * ChoosePickupData under "chooseData", because onCreate reads that extra and uses it right
     * away.
     */
    public static Intent getStartIntent(Context context, boolean triggerSyncOnCreate) {
        Intent intent = new Intent(context, PickerDetailActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSyncOnCreate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before attachView so that presenter is non-null, and
        // ButterKnife.bind must come after setContentView so the bound views exist.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_picker_pickup_detail);
        ButterKnife.bind(this);

        presenter.attachView(this);

        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(PickerDetailActivity.this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        initToolbar();

        mBundle = getIntent().getExtras();
        // Precondition: the extra must be present, since getPhoto is called on it right after.
        mChooseData = (ChoosePickupData) getIntent().getSerializableExtra("chooseData");

        String photo = mChooseData.getPhoto();
        Integer studentGender = mChooseData.getGender();

        // A non-empty photo name is appended to a fixed base path and folder and loaded from the
        // network. Otherwise a bundled avatar is used: gender 1 gives the male image and any other
        // value the female one, both cropped to a 100x100 circle.
        if (photo != null && !photo.isEmpty()) {
            String path = "http://app.example/assets/images/";
            String folder = "student/110/";

            photo = path + folder + photo;
            Picasso.with(this)
                    .load(photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(_photo);
        } else {
            if (studentGender.equals(1)) {
                Picasso.with(this)
                        .load(R.drawable.student_male)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(_photo);
            } else {
                Picasso.with(this)
                        .load(R.drawable.student_female)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(_photo);
            }
        }

        _pickupName.setText(mChooseData.getName());

        lyt_pickup_option_1 = (LinearLayout) findViewById(R.id.lyt_pickup_option_1);
        lyt_pickup_option_2 = (LinearLayout) findViewById(R.id.lyt_pickup_option_2);
        lyt_pickup_option_3 = (LinearLayout) findViewById(R.id.lyt_pickup_option_3);
        lyt_pickup_option_4 = (LinearLayout) findViewById(R.id.lyt_pickup_option_4);
        pickupMessage = (TextView) findViewById(R.id.pickup_message);

        // Only the first pickup's status drives the preselection: status 0 highlights option 1, 2
        // highlights option 2, 3 highlights option 3 and 1 highlights option 4. An empty list or
        // any other status highlights nothing and leaves optionSelected at 0.
        if (mChooseData.getPickup().size() > 0) {
            if (mChooseData.getPickup().get(0).getStatus().equals(0)) {
                lyt_pickup_option_1.setBackgroundResource(R.color.me_chat_bg);
                optionSelected = 0;
            } else if (mChooseData.getPickup().get(0).getStatus().equals(2)) {
                lyt_pickup_option_2.setBackgroundResource(R.color.me_chat_bg);
                optionSelected = 2;
            } else if (mChooseData.getPickup().get(0).getStatus().equals(3)) {
                lyt_pickup_option_3.setBackgroundResource(R.color.me_chat_bg);
                optionSelected = 3;
            } else if (mChooseData.getPickup().get(0).getStatus().equals(1)) {
                lyt_pickup_option_4.setBackgroundResource(R.color.me_chat_bg);
                optionSelected = 1;
            }
        }

        // Each of the four click handlers colours its own layout, resets the other three to white
        // and stores its wire value, so exactly one option looks selected after any tap.
        lyt_pickup_option_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt_pickup_option_1.setBackgroundResource(R.color.me_chat_bg);
                lyt_pickup_option_2.setBackgroundResource(R.color.white);
                lyt_pickup_option_3.setBackgroundResource(R.color.white);
                lyt_pickup_option_4.setBackgroundResource(R.color.white);
                optionSelected = 0;
            }
        });
        lyt_pickup_option_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt_pickup_option_1.setBackgroundResource(R.color.white);
                lyt_pickup_option_2.setBackgroundResource(R.color.me_chat_bg);
                lyt_pickup_option_3.setBackgroundResource(R.color.white);
                lyt_pickup_option_4.setBackgroundResource(R.color.white);
                optionSelected = 2;
            }
        });
        lyt_pickup_option_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt_pickup_option_1.setBackgroundResource(R.color.white);
                lyt_pickup_option_2.setBackgroundResource(R.color.white);
                lyt_pickup_option_3.setBackgroundResource(R.color.me_chat_bg);
                lyt_pickup_option_4.setBackgroundResource(R.color.white);
                optionSelected = 3;
            }
        });
        lyt_pickup_option_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt_pickup_option_1.setBackgroundResource(R.color.white);
                lyt_pickup_option_2.setBackgroundResource(R.color.white);
                lyt_pickup_option_3.setBackgroundResource(R.color.white);
                lyt_pickup_option_4.setBackgroundResource(R.color.me_chat_bg);
                optionSelected = 1;
            }
        });

        // initialize for socket
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                // The socket service gets this activity as its context only below Android O (API
                // 26); any exception is only logged and does not stop onCreate.
                Log.d(TAG, "init socket service => " + socketService);
                socketService.setContext(PickerDetailActivity.this);
            } catch (Exception e) {
                Log.d(TAG, "exception => " + e.getMessage());
            }
        }

        Tools.systemBarLolipop(this);

        // On Android M and later, this asks for the whole permission array if any entry is still
        // missing.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }

        // The client is built once with this activity as both connection listener and failure
        // listener. It connects in onStart, and onConnected reads the location.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // MapView needs the saved state forwarded before the map is requested. The map is resumed
        // from onResume, and also from onMapReady and onConnected.
        mapView.onCreate(savedInstanceState);
        // Runs once the map is ready. This can be before or after onConnected, so the marker uses
        // whatever coordinates are set at that moment, 0.0 if none yet.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                PickerDetailActivity.this.googleMap = googleMap;
                PickerDetailActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                PickerDetailActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                PickerDetailActivity.this.googleMap.getUiSettings().setCompassEnabled(true);

                // My-location display is turned on only if fine or coarse location is granted; if
                // neither is, the full permission array is requested instead.
                if (ActivityCompat.checkSelfPermission(PickerDetailActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PickerDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PickerDetailActivity.this, PickerDetailActivity.this.permissions, 1);
                } else {
                    PickerDetailActivity.this.googleMap.setMyLocationEnabled(true);
                }

                // The marker is placed once here; onConnected later moves only the camera, to zoom
                // level 15, around the real location.
                LatLng latLng = new LatLng(latitude, longitude);
                PickerDetailActivity.this.googleMap.addMarker(new MarkerOptions().position(latLng)
                        .title(PickerDetailActivity.this.mChooseData.getName()));
                PickerDetailActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                mapView.onResume();
            }
        });

        pickupMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the message length in characters after every edit; for example, typing
                // "late" shows 4.
                txt_count_message.setText("" + pickupMessage.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Returns true below Android M, or when context or permissions is null, without checking
     * anything. Otherwise it returns false at the first permission that is not granted; for
     * example, a granted INTERNET followed by a denied CAMERA gives false.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_choose_parent_pickupdetail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Builds the save request from the login id and email in preferences, ids from
            // mChooseData, the typed message and the selected option's wire value.
            case R.id.action_save:
                Integer akunId = mPreferencesHelper.getApkLoginId();
                String tokenAkun = mPreferencesHelper.getApkLoginEmail();
                Integer source = mChooseData.getSource();
                Integer instructorId = mChooseData.getSourceId();
                Integer schoolId = mChooseData.getAccountId();
                Integer studentId = mChooseData.getSourceId();
                String pickupMessage = this.pickupMessage.getText().toString();
                Integer optionSelected = this.optionSelected;
                // Both coordinates must be non-zero. For example, -6.2 and 106.8 pass, source 1
                // calls doSave with a trailing 4, and any other source calls doSaveChild. If
                // either coordinate is 0, for example before onConnected has run, an error dialog
                // appears instead. The first else belongs to the source check and the second to
                // the coordinate check.
                if (latitude != 0 && longitude != 0)
                    if (source == 1) {
                        presenter.doSave(akunId, tokenAkun, source, instructorId, schoolId, studentId, pickupMessage, optionSelected, latitude, longitude, 4);
                    } else {
                        presenter.doSaveChild(akunId, tokenAkun, source, instructorId, schoolId, studentId, pickupMessage, optionSelected, latitude, longitude);
                    }
                else
                    DialogFactory.createGenericErrorDialog(this, getString(R.string.your_location_not_valid)).show();
                // The save item always reports itself as handled, whichever branch ran.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the toolbar as the action bar with an up arrow. The up arrow is handled as
     * android.R.id.home in onOptionsItemSelected and calls onBackPressed.
     */
    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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

    /**
     * Returns RESULT_OK to the caller and closes the screen after the success toast.
     */
    @Override
    public void showSaveSuccessful(JSONObject data) {
        Toast.makeText(PickerDetailActivity.this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        setResult(RESULT_OK, null);
        PickerDetailActivity.this.finish();
    }

    @Override
    public void showSaveFailed(String error) {
        Toast.makeText(PickerDetailActivity.this, getMessage(error), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(PickerDetailActivity.this, getMessage(error), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps a server or app error code to its string resource; any unknown code falls back to
     * ks_apk_g_0. A null key makes the string switch throw NullPointerException.
     */
    @Override
    public String getMessage(String key) {
        String msg;
        switch (key) {
            case "KS_APK_G_1":
                msg = PickerDetailActivity.this.getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                msg = PickerDetailActivity.this.getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                msg = PickerDetailActivity.this.getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                msg = PickerDetailActivity.this.getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                msg = PickerDetailActivity.this.getString(R.string.ks_ser_5);
                break;
            case "KS_SER_12":
                msg = PickerDetailActivity.this.getString(R.string.ks_ser_12);
                break;
            default:
                msg = PickerDetailActivity.this.getString(R.string.ks_apk_g_0);
                break;
        }
        return msg;
    }

    /**
     * Builds one position message and a copy that differs only in to_id, so each of the two
     * homeroom teachers from the response gets its own notification. Both carry the same trans_id,
     * made as "TRANS-" + login id + "-" + the parsed value of Fin.generateDateTimeNotif(), and the
     * current coordinates with data.student_id.
     */
    @Override
    public void sendSocket(JSONObject response) {
        JSONObject mainObj = new JSONObject();
        JSONObject mainObj2 = new JSONObject();
        try {
            Integer fromId = mPreferencesHelper.getApkLoginId();
            Integer id = Integer.parseInt(Fin.generateDateTimeNotif());
            String transId = "TRANS-" + fromId + "-" + id;
            JSONObject tempObj = new JSONObject();
            tempObj.put("latitude", latitude);
            tempObj.put("longitude", longitude);
            tempObj.put("student_id", response.getJSONObject("data").getString("student_id"));
            mainObj.put("trans_id", transId);
            mainObj.put("from", "ORTU");
            mainObj.put("from_id", fromId.toString());
            mainObj.put("from_imei", mPreferencesHelper.getApkLoginImei());
            mainObj.put("to", "TEACHER");
            mainObj.put("to_id", response.getJSONObject("data").getString("homeroom_teacher"));
            mainObj.put("to_imei", "-");
            mainObj.put("cmd_type", "position");
            mainObj.put("data", tempObj);
            // copy so the first message keeps the first homeroom teacher
            mainObj2 = new JSONObject(mainObj.toString());
            mainObj2.put("to_id", response.getJSONObject("data").getString("homeroom_teacher2"));
        } catch (JSONException e) {
            e.printStackTrace();
            // If any JSON step fails, the method returns before emitting, so neither message is
            // sent.
            return;
        }
        // Both messages go through Fin.encodeData and are emitted on the same BROADCAST_NOTIFY
        // event, first teacher first.
        String dataSend = Fin.encodeData(mainObj.toString());
        String dataSend2 = Fin.encodeData(mainObj2.toString());

        Log.d("Send Socket", mainObj.toString());
        Log.d("Send Socket 2", mainObj2.toString());

        socketService.emit("BROADCAST_NOTIFY", dataSend);
        socketService.emit("BROADCAST_NOTIFY", dataSend2);
    }

    @Override
    public void sendSocketChild(JSONObject response) {
        JSONObject mainObj = new JSONObject();
        JSONObject mainObj2 = new JSONObject();
        try {
            Integer fromId = mPreferencesHelper.getApkLoginId();
            Integer id = Integer.parseInt(Fin.generateDateTimeNotif());
            String transId = "TRANS-" + fromId + "-" + id;
            JSONObject tempObj = new JSONObject();
            tempObj.put("latitude", latitude);
            tempObj.put("longitude", longitude);
            tempObj.put("student_id", response.getJSONObject("data").getJSONArray("pickup").getJSONObject(0).getString("child_id"));
            mainObj.put("trans_id", transId);
            mainObj.put("from", "ORTU");
            mainObj.put("from_id", fromId.toString());
            mainObj.put("from_imei", mPreferencesHelper.getApkLoginImei());
            mainObj.put("to", "TEACHER");
            mainObj.put("to_id", response.getJSONObject("data").getString("homeroom_teacher"));
            mainObj.put("to_imei", "-");
            mainObj.put("cmd_type", "position");
            mainObj.put("data", tempObj);
            // copy so the first message keeps the first homeroom teacher
            mainObj2 = new JSONObject(mainObj.toString());
            mainObj2.put("to_id", response.getJSONObject("data").getString("homeroom_teacher2"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String dataSend = Fin.encodeData(mainObj.toString());
        String dataSend2 = Fin.encodeData(mainObj2.toString());

        Log.d("Send Socket", mainObj.toString());
        Log.d("Send Socket 2", mainObj2.toString());

        socketService.emit("BROADCAST_NOTIFY", dataSend);
        socketService.emit("BROADCAST_NOTIFY", dataSend2);
    }

    @Override
    public void updatePickup(PickupData pickupData) {
        // A new start time is stamped only for statuses 0, 2 and 3; status 1, and any other value,
        // keeps its stored start time. The duration is always reset to "1", and the current
        // coordinates are recorded before the data manager stores the record.
        if (pickupData.getStatus().intValue() == 0 || pickupData.getStatus().intValue() == 2 || pickupData.getStatus().intValue() == 3)
            pickupData.setStartPickTime(Fin.getDateTimeNow());
        pickupData.setDurationPicking("1");
        pickupData.setLastLatitude(latitude);
        pickupData.setLastLongitude(longitude);
        dataManager.addPickup(pickupData);
        Log.d("Data Pickup Update", new Gson().toJson(pickupData));
    }

    @Override
    public void updateListSendLocation(String listSend) {
        // Stores the given list string in preferences as it is received.
        mPreferencesHelper.setKeyListSendLocation(listSend);
    }

    @Override
    public boolean validateSave(Integer studentId, String message) {
        // Returns true for every student id and message.
        return true;
    }

    @Override
    public void setData(String EVENT, String data) {
        // Incoming socket events are only logged; their data is ignored.
        Log.d("Data from Service", EVENT);
    }

    /**
     * Set when the activity object is constructed, so it already exists when onCreate hands it the
     * context and when the send methods emit.
     */
    SocketService socketService = SocketService.getInstance();

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * If neither fine nor coarse location is granted, this asks for the permission array and
     * returns without a location. A null last location leaves the coordinates unchanged, 0.0 at
     * first. The camera moves only if onMapReady has already set googleMap.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, this.permissions, 1);
            return;
        } else {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    googleApiClient);

            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                if (googleMap != null)
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                mapView.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        // Connecting on every start lets onConnected run again and refresh the coordinates; onStop
        // disconnects to match.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onResume() {
        // MapView must receive the activity's lifecycle events. Here it resumes after
        // super.onResume, pauses before super.onPause and is destroyed before super.onDestroy.
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes low-memory events on to the MapView so the map can release its caches.
        mapView.onLowMemory();
    }
}
