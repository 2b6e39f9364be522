/*
 * Shows one pickup person's record (photo, name, identity document, phone) from the PickupData
 * passed in the intent, lets the parent choose one of four pickup statuses and type a message, and
 * hands those to the presenter together with the device position. The position comes from the
 * GoogleApiClient fused last location, which onConnected writes into the latitude and longitude
 * fields that the save and sendSocket paths later read. A MapView, driven through the activity
 * lifecycle, shows a marker for the record whose icon follows the selected status. While resumed,
 * a receiver for "kitaschool.LOCATION_PICKER" broadcasts redraws that marker. The presenter
 * reports back through the view callbacks: success finishes with RESULT_OK, failures show a
 * localized toast, and sendSocket emits an encoded position notice through the shared
 * SocketService.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.zalmedor.kitaschool.KitaSchoolApplication;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PickupDetailActivity extends BaseActivity implements SocketService.oneventlitsener, PickupDetailMvpView,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static String TITLE = "";
    private static final String TAG = "PickupDetailActivity";
    /**
     * Static handle to the most recently created activity, set in onCreate and returned by
     * instance(); it is never cleared here.
     */
    private static PickupDetailActivity inst;
    private static final String EXTRA_TRIGGER_SYNC_FLAG = "";
    GoogleMap googleMap;
    GoogleApiClient googleApiClient;
    Location lastLocation;
    Double latitude = 0.0;
    Double longitude = 0.0;
    @Inject
    PickupDetailPresenter presenter;
    @Inject
    DataManager dataManager;
    /**
     * Request code shared by every permission request made by this activity.
     */
    final int permissionRequestCode = 1;
    /**
     * Requested together as one batch whenever hasPermissions finds any of them missing.
     */
    final String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };
    @BindView(R.id.photo)
    ImageView _photo;
    @BindView(R.id.nik)
    TextView nik;
    @BindView(R.id.name)
    TextView _pickupName;
    @BindView(R.id.telp)
    TextView telp;
    @BindView(R.id.txt_count_message)
    TextView txt_count_message;
    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    private PickupData mPickupData;
    private ChooseData mChooseData;
    private Bundle mBundle;
    private PreferencesHelper mPreferencesHelper;
    private LinearLayout lyt_pickup_option_1, lyt_pickup_option_2, lyt_pickup_option_3, lyt_pickup_option_4;
    private MenuItem menuItemSave;
    private TextView pickupMessage;
    /**
     * Holds the status code sent on save, not the layout index: 0, 2 and 3 match layouts one to
     * three, and 1 matches the fourth layout.
     */
    private Integer optionSelected = 0;
    @BindView(R.id.mapView)
    MapView mapView;
    /**
     * Process-wide socket singleton, also used by sendSocket to emit notices.
     */
    SocketService socketService = SocketService.getInstance();

    public PickupDetailActivity() {
    }

    public static PickupDetailActivity instance() {
        return inst;
    }

    /**
     * Callers must also add the serializable "data" PickupData and "chooseData" ChooseData extras,
     * because onCreate reads both.
     */
    public static Intent getStartIntent(Context context, boolean triggerDataSyncOnCreate) {
        Intent intent = new Intent(context, PickupDetailActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerDataSyncOnCreate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inst = this;
        // Injection has to run before presenter.attachView, since the presenter field is only
        // filled by it.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_parent_pickup_detail);
        // Binds the @BindView fields, so it must come after setContentView; any bound view used
        // earlier would still be null.
        ButterKnife.bind(this);

        presenter.attachView(this);

        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        //init
        initToolbar();

        // The extras bundle and the "data" entry are required; a missing bundle throws on the next
        // lines, and name, phone and status are dereferenced below without null checks.
        mBundle = getIntent().getExtras();
        mChooseData = (ChooseData) getIntent().getSerializableExtra("chooseData");
        mPickupData = (PickupData) mBundle.getSerializable("data");
        String pickerPhoto = mPickupData.getPickerPhoto();

        // The photo is loaded only for a non-empty file name, scaled to 100x100 and cropped to a
        // circle; otherwise the layout's default image stays.
        if (pickerPhoto != null && !pickerPhoto.isEmpty()) {
            String IMG_URL = "http://app-host.example/assets/images/" + "other_people/origin/";
            Picasso.with(this).load(IMG_URL + pickerPhoto)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(_photo);
        }

        _pickupName.setText(mPickupData.getPickerName().toUpperCase());

        // A null NIK shows "-". Otherwise the label comes from the identity type code, falling
        // back to the KTP label for unknown codes; for example, type "3" with NIK "ab12" shows the
        // passport label followed by " : AB12". The type must be non-null here, since a switch on
        // a null String throws.
        if (mPickupData.getNik() == null) {
            nik.setText("-");
        } else {
            String identityType = getString(R.string.ktp);

            switch (mPickupData.getIdentity_type()) {
                case "1":
                    identityType = getString(R.string.ktp);
                    break;
                case "2":
                    identityType = getString(R.string.sim);
                    break;
                case "3":
                    identityType = getString(R.string.paspor);
                    break;
                case "4":
                    identityType = getString(R.string.kitas);
                    break;
            }

            nik.setText(identityType + " : " + mPickupData.getNik().toUpperCase());
        }

        // An empty NIK overrides the labelled text from above with "-".
        if (mPickupData.getNik() != null && mPickupData.getNik().isEmpty()) {
            nik.setText("-");
        }

        telp.setText(mPickupData.getHp().toUpperCase());

        // An empty phone number replaces the upper-cased text with "-".
        if (mPickupData.getHp().isEmpty()) {
            telp.setText("-");
        }

        lyt_pickup_option_1 = (LinearLayout) findViewById(R.id.lyt_pickup_option_1);
        lyt_pickup_option_2 = (LinearLayout) findViewById(R.id.lyt_pickup_option_2);
        lyt_pickup_option_3 = (LinearLayout) findViewById(R.id.lyt_pickup_option_3);
        lyt_pickup_option_4 = (LinearLayout) findViewById(R.id.lyt_pickup_option_4);

        pickupMessage = (TextView) findViewById(R.id.pickup_message);

        // Highlights the layout that matches the stored status and seeds optionSelected. For
        // example, status 1 highlights the fourth layout and sets optionSelected to 1; a status
        // outside 0 to 3 highlights nothing and leaves it at 0.
        if (mPickupData.getStatus().equals(0)) {
            lyt_pickup_option_1.setBackgroundResource(R.color.me_chat_bg);
            optionSelected = 0;
        } else if (mPickupData.getStatus().equals(2)) {
            lyt_pickup_option_2.setBackgroundResource(R.color.me_chat_bg);
            optionSelected = 2;
        } else if (mPickupData.getStatus().equals(3)) {
            lyt_pickup_option_3.setBackgroundResource(R.color.me_chat_bg);
            optionSelected = 3;
        } else if (mPickupData.getStatus().equals(1)) {
            lyt_pickup_option_4.setBackgroundResource(R.color.me_chat_bg);
            optionSelected = 1;
        }

        // Each of the four listeners highlights its own layout, resets the other three to white
        // and stores that layout's status code, so exactly one option looks selected after any
        // tap.
        lyt_pickup_option_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyt_pickup_option_1.setBackgroundResource(R.color.me_chat_bg);
                lyt_pickup_option_2.setBackgroundResource(R.color.white);
                lyt_pickup_option_3.setBackgroundResource(R.color.white);
                lyt_pickup_option_4.setBackgroundResource(R.color.white);
                optionSelected = 0;
            }
        });

        lyt_pickup_option_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyt_pickup_option_1.setBackgroundResource(R.color.white);
                lyt_pickup_option_2.setBackgroundResource(R.color.me_chat_bg);
                lyt_pickup_option_3.setBackgroundResource(R.color.white);
                lyt_pickup_option_4.setBackgroundResource(R.color.white);
                optionSelected = 2;
            }
        });

        lyt_pickup_option_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyt_pickup_option_1.setBackgroundResource(R.color.white);
                lyt_pickup_option_2.setBackgroundResource(R.color.white);
                lyt_pickup_option_3.setBackgroundResource(R.color.me_chat_bg);
                lyt_pickup_option_4.setBackgroundResource(R.color.white);
                optionSelected = 3;
            }
        });

        lyt_pickup_option_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyt_pickup_option_1.setBackgroundResource(R.color.white);
                lyt_pickup_option_2.setBackgroundResource(R.color.white);
                lyt_pickup_option_3.setBackgroundResource(R.color.white);
                lyt_pickup_option_4.setBackgroundResource(R.color.me_chat_bg);
                optionSelected = 1;
            }
        });

        // The socket service gets this activity as its context only below API 26; any exception is
        // logged and the screen carries on.
        if (Build.VERSION.SDK_INT < 26) {
            try {
                Log.d(TAG, "init socket service => " + socketService);
                socketService.setContext(this);
            } catch (Exception e) {
                Log.d(TAG, "exception => " + e.getMessage());
            }
        }

        Tools.systemBarLolipop(this);
        // Asks for the whole permission batch at once if even one is missing; the screen keeps
        // loading without waiting for the answer.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }

        // Built once. Connecting and disconnecting happen in onStart and onStop, and the location
        // read happens in onConnected.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // MapView needs its lifecycle calls forwarded by hand, starting with onCreate and the
        // saved state, before getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                PickupDetailActivity.this.googleMap = googleMap;
                PickupDetailActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                PickupDetailActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                PickupDetailActivity.this.googleMap.getUiSettings().setCompassEnabled(true);
                // The my-location layer is turned on only when fine or coarse location is granted;
                // otherwise permissions are asked for again and the map works without it.
                if (ActivityCompat.checkSelfPermission(PickupDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(PickupDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PickupDetailActivity.this, permissions, permissionRequestCode);
                } else {
                    PickupDetailActivity.this.googleMap.setMyLocationEnabled(true);
                }

                // Starts from the latitude and longitude fields (0.0 unless onConnected has
                // already run), then takes the record's own coordinates unless reading them
                // throws.
                LatLng latLng = new LatLng(latitude, longitude);

                try {
                    latLng = new LatLng(mPickupData.getLatitude(), mPickupData.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The icon follows optionSelected at the moment the map becomes ready: 0, 2 and 3
                // have their own markers, while 1 or any other value gets the generic pin.
                MarkerOptions marker;
                if(optionSelected.equals(0)) {
                    marker = new MarkerOptions().position(latLng).title(mPickupData.getPickerName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_1_marker));
                } else if(optionSelected.equals(2)) {
                    marker = new MarkerOptions().position(latLng).title(mPickupData.getPickerName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_2_marker));
                } else if(optionSelected.equals(3)) {
                    marker = new MarkerOptions().position(latLng).title(mPickupData.getPickerName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_3_marker));
                }else {
                    marker = new MarkerOptions().position(latLng).title(mPickupData.getPickerName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin));
                }
                // No marker or camera move if either coordinate is exactly 0.0; for example, (0.0,
                // 106.8) leaves the map at its default view.
                if(latLng.latitude != 0.0 && latLng.longitude != 0.0){
                    PickupDetailActivity.this.googleMap.addMarker(marker);
                    PickupDetailActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                }
                mapView.onResume();
            }
        });

        // Keeps the counter equal to the current message length after every edit, for example 12
        // after typing twelve characters.
        pickupMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txt_count_message.setText(pickupMessage.getText().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Returns true below Android M, or when context or permissions is null, without checking
     * anything; otherwise it returns false at the first permission not granted.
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
        // Kept so the save action can be reached after the menu is inflated.
        menuItemSave = menu.findItem(R.id.action_save);
        mPickupData.getPersonId().equals(mPreferencesHelper.getApkLoginId());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:
                // Collects the save arguments: login id and email from preferences, ids from the
                // ChooseData extra, the typed message and the selected status code.
                Integer apkLoginId = mPreferencesHelper.getApkLoginId();
                String apkLoginName = mPreferencesHelper.getApkLoginEmail();

                Integer chooseSourceId = mChooseData.getSource();
                Integer chooseDestinationId = mChooseData.getSourceId();
                Integer accountId = mChooseData.getAccountId();
                Integer choosePickupId = mChooseData.getSourceId();
                String choosePickUpMessage = pickupMessage.getText().toString();
                Integer choosePickupStatus = optionSelected;

                Log.d("Location", "Latitude" + latitude + ", Longitude" + longitude);
                // Saves only when both coordinates are non-zero, which needs onConnected to have
                // found a last location. With the defaults 0.0 and 0.0, an error dialog is shown
                // instead and nothing is sent.
                if (latitude != 0 && longitude != 0) {
                    presenter.doSave(apkLoginId, apkLoginName, chooseSourceId, chooseDestinationId, accountId, choosePickupId, choosePickUpMessage, choosePickupStatus, latitude, longitude);
                } else {
                    DialogFactory.createGenericErrorDialog(PickupDetailActivity.this, getString(R.string.your_location_not_valid)).show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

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
     * Accepts every input; it never blocks a save.
     */
    @Override
    public boolean validateSave(Integer id, String code) {
        return true;
    }

    /**
     * The progress dialog is dismissed before finish(), and the caller gets RESULT_OK with no
     * result data.
     */
    @Override
    public void showSaveSuccessful(JSONObject data) {
        Toast.makeText(this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    @Override
    public void showSaveFailed(String message) {
        Toast.makeText(this, getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, getMessage(message), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps server result codes to localized strings, and any unlisted code falls back to the
     * generic ks_apk_g_0 text. The message must be non-null, since a switch on a null String
     * throws NullPointerException.
     */
    @Override
    public String getMessage(String message) {
        String result;
        switch (message) {
            case "KS_APK_G_1":
                result = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                result = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                result = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                result = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                result = getString(R.string.ks_ser_5);
                break;
            case "KS_SER_11":
                result = getString(R.string.ks_ser_12);
                break;
            default:
                result = getString(R.string.ks_apk_g_0);
                break;
        }
        return result;
    }

    /**
     * Builds a "position" envelope addressed from the parent side ("ORTU") to the homeroom teacher
     * named in the saved record, carrying the current latitude, longitude and student id.
     */
    @Override
    public void sendSocket(JSONObject dataPickup) {
        JSONObject socket = new JSONObject();

        try {
            Integer apkLoginId = mPreferencesHelper.getApkLoginId();
            // Fin.generateDateTimeNotif must return a decimal string that fits in an int.
            // Otherwise parseInt throws NumberFormatException, which the JSONException handler
            // below does not catch.
            Integer random = Integer.parseInt(Fin.generateDateTimeNotif());
            String transNotifSend = "TRANS-" + apkLoginId + "-" + random;
            JSONObject data = new JSONObject();
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            // Requires a "data" object with "student_id" and "homeroom_teacher". If either is
            // missing, the JSONException is only logged and the partly filled envelope is still
            // encoded and emitted.
            data.put("student_id", dataPickup.getJSONObject("data").getString("student_id"));

            socket.put("trans_id", transNotifSend);
            socket.put("from", "ORTU");
            socket.put("from_id", apkLoginId.toString());
            socket.put("from_imei", mPreferencesHelper.getApkLoginImei());
            socket.put("to", "TEACHER");
            socket.put("to_id", dataPickup.getJSONObject("data").getString("homeroom_teacher"));
            socket.put("to_imei", "-");
            socket.put("cmd_type", "position");
            socket.put("data", data);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // The JSON text is passed through Fin.encodeData before it goes out on the
        // "BROADCAST_NOTIFY" event.
        String socketEncode = Fin.encodeData(socket.toString());

        Log.d("Send Socket", socket.toString());
        // send
        socketService.emit("BROADCAST_NOTIFY", socketEncode);
    }

    /**
     * Socket listener callback; it only logs the first argument.
     */
    @Override
    public void setData(String s, String s1) {
        Log.d("Data from Service", s);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without location permission it asks again and leaves the coordinates unchanged, so
        // saving keeps showing the invalid-location dialog until a later connection succeeds.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        } else {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // A null last location, for example when the device has no recent fix, also leaves
            // latitude and longitude at their previous values.
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                LatLng initLocation = new LatLng(latitude, longitude);
                mapView.onResume();
            }
        }
    }

    /**
     * Connection failures and suspensions are ignored, so the coordinates simply keep their last
     * values.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onStart() {
        // connect() here is paired with disconnect() in onStop, so a location read is attempted on
        // each return to the foreground.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Ignores broadcasts until the map is ready. It parses the "message" extra as JSON, clears the
     * map and draws a single marker. A JSONException thrown before clear() leaves the existing
     * marker untouched.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Dapet Lokasi", "Hu uh");
            if (googleMap != null) {
                try {
                    JSONObject laka = new JSONObject(intent.getStringExtra("message"));
                    LatLng latLng = new LatLng(laka.getJSONObject("data").getDouble("latitude"), laka.getJSONObject("data").getDouble("longitude"));
                    googleMap.clear();

                    MarkerOptions marker;
                    try {
                        // The broadcast coordinates are used only if reading the record's own
                        // latitude and longitude throws; otherwise the record's position wins.
                        latLng = new LatLng(mPickupData.getLatitude(), mPickupData.getLongitude());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(optionSelected.equals(0)) {
                        marker = new MarkerOptions().position(latLng).title(mPickupData.getPickerName())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_1_marker));
                    } else if(optionSelected.equals(2)) {
                        marker = new MarkerOptions().position(latLng).title(mPickupData.getPickerName())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_2_marker));
                    } else if(optionSelected.equals(3)) {
                        marker = new MarkerOptions().position(latLng).title(mPickupData.getPickerName())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_3_marker));
                    } else {
                        marker = new MarkerOptions().position(latLng).title(mPickupData.getPickerName())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin));
                    }

                    googleMap.addMarker(marker);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the application context in onResume and unregistered in onPause. The two
        // must stay paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        KitaSchoolApplication.getInstance().registerReceiver(mMessageReceiver, new IntentFilter("kitaschool.LOCATION_PICKER"));
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        KitaSchoolApplication.getInstance().unregisterReceiver(mMessageReceiver);
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Forwards destruction to the map before the activity itself is torn down.
        mapView.onDestroy();
        super.onDestroy();
    }
}
