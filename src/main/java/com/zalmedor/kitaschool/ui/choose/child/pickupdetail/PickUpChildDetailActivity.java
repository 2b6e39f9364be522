/*
 * Shows a screen where the user picks one of four pickup options for a child, types an optional
 * message and saves the choice to a remote endpoint, while a map shows the device's last known
 * location and markers for reported positions. onCreate reads the ChooseData and PickupData
 * extras, preselects the option matching the stored status, builds the location client and loads
 * the map asynchronously. Shared fields tie the flow together: option clicks set optionSelected,
 * which both the save request and the marker icon read, and location callbacks write latitude and
 * longitude, which the map callback may read first. The broadcast receiver is registered in
 * onResume and unregistered in onPause, so markers only update while the screen is in the
 * foreground.
 */
package com.zalmedor.kitaschool.ui.choose.child.pickupdetail;

import android.Manifest;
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
import android.support.v13.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.KitaSchoolApplication;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the location client callbacks itself, so the client built in initialize reports
 * connection events straight to this activity.
 */
public class PickUpChildDetailActivity extends BaseActivity
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  private static final String TAG = PickUpChildDetailActivity.class.getSimpleName();
  /**
   * Request code passed with every permission request made from this class.
   */
  private static final int REQUEST_TOKEN = 1;
  public static String TITLE = "";
  private ChooseData mChooseData;
  private PickupData mPickupData;
  private ProgressDialog mProgressDialog;
  private PreferencesHelper mPreferencesHelper;
  private LinearLayout lyt_pickup_option_1, lyt_pickup_option_2, lyt_pickup_option_3, lyt_pickup_option_4;
  private TextView pickupMessage, txt_count_message, name;
  private LinearLayout lyt_pickup;
  private ActionBar actionBar;
  private FinService finService;

  GoogleMap googleMap;
  MapView mapView;
  GoogleApiClient googleApiClient;
  Location lastLocation;
  Bundle savedState;

  /**
   * Start at 0.0, 0.0 and change only when a last known location is non-null; until then the map
   * centres on those zero coordinates.
   */
  Double latitude = 0.0, longitude = 0.0;
  final int requestCode = 1;
  /**
   * Requested as a whole whenever any check fails, so a missing location permission alone still
   * prompts for every entry in this list.
   */
  final String[] permissions = new String[]{
      android.Manifest.permission.INTERNET,
      android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
      android.Manifest.permission.WAKE_LOCK,
      android.Manifest.permission.VIBRATE,
      android.Manifest.permission.CAMERA,
      android.Manifest.permission.ACCESS_COARSE_LOCATION,
      android.Manifest.permission.ACCESS_FINE_LOCATION,
      android.Manifest.permission.RECORD_AUDIO,
  };
  /**
   * Status code sent to the server and used to choose the marker icon: option 1 maps to 0, option
   * 2 to 2, option 3 to 3 and option 4 to 1. It is a boxed Integer, so comparisons use equals.
   */
  private Integer optionSelected = 0;
  /**
   * Limits onResume to one permission prompt per activity instance, so a denial is not asked again
   * on every later resume.
   */
  private boolean locationPermissionRequested = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_child_pick_up_detail);
    // Kept because mapView.onCreate is called later, inside initialize, and needs the same bundle.
    savedState = savedInstanceState;
    initialize();
    initToolbar();
  }

  private void initialize() {
    mapView                 = findViewById(R.id.mapView);
    mProgressDialog         = DialogFactory.createProgressDialog(this, getString(R.string.loading));
    mPreferencesHelper      = new PreferencesHelper(getApplicationContext());
    // Both extras are read without a null check, so the caller must pass them under the keys
    // chooseData and data.
    mChooseData             = (ChooseData)getIntent().getSerializableExtra("chooseData");
    mPickupData             = (PickupData)getIntent().getSerializableExtra("data");
    finService              = FinService.Creator.newFinService();
    lyt_pickup              = findViewById(R.id.lyt_pickup);
    lyt_pickup_option_1     = findViewById(R.id.lyt_pickup_option_1);
    lyt_pickup_option_2     = findViewById(R.id.lyt_pickup_option_2);
    lyt_pickup_option_3     = findViewById(R.id.lyt_pickup_option_3);
    lyt_pickup_option_4     = findViewById(R.id.lyt_pickup_option_4);
    pickupMessage           = findViewById(R.id.pickup_message);
    txt_count_message       = findViewById(R.id.txt_count_message);
    name                    = findViewById(R.id.name);
    name.setText(mChooseData.getName());

      // Highlights the option whose code matches the stored status; note the fourth layout matches
      // status 1. A status outside 0 to 3 leaves every option white while optionSelected keeps its
      // initial 0.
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

    Toast.makeText(getApplicationContext(), getString(R.string.disclaimer_monitoring), Toast.LENGTH_LONG).show();

    // Each click handler paints its own layout with the highlight colour, resets the other three
    // to white and stores its status code, so exactly one option is highlighted after any click.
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

    // Below API 26 this only logs the SocketService singleton; the field initializer runs when the
    // activity is constructed, so the field is already set here.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      try {
        Log.d(TAG, "init socket service => " + socketService);
      } catch (Exception ex) {
        Log.d(TAG, "exception => " + ex.getMessage());
      }
    }


    // hasPermissions returns true below API 23, so the runtime request is made only on newer
    // releases with at least one permission missing.
    if (!hasPermissions(this, permissions)) {
      ActivityCompat.requestPermissions(this, permissions, REQUEST_TOKEN);
    }

    // Built once per instance; connect and disconnect are driven by onStart and onStop.
    if (googleApiClient == null) {
      googleApiClient = new GoogleApiClient.Builder(this)
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .addApi(LocationServices.API)
          .build();
    }


    // The MapView must receive onCreate before getMapAsync, and its other lifecycle calls are
    // forwarded from this activity's own callbacks.
    mapView.onCreate(savedState);
    mapView.getMapAsync(new OnMapReadyCallback() {
      // Stores the map for the location and broadcast handlers, enables the my-location layer only
      // when a location permission is granted, and centres at zoom 15 on the current coordinates,
      // which are still 0.0, 0.0 if no location has arrived yet.
      @Override public void onMapReady(GoogleMap googleMap) {
        PickUpChildDetailActivity.this.googleMap = googleMap;
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(PickUpChildDetailActivity.this, permissions,
                  REQUEST_TOKEN);
        } else {
          googleMap.setMyLocationEnabled(true);
        }

        LatLng coordinate = new LatLng(latitude, longitude);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));

        mapView.onResume();
      }
    });

    pickupMessage.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          // Shows the message length after every change; typing Hello, for example, shows 5.
          txt_count_message.setText(pickupMessage.getText().length()+"");
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
  }

  /**
   * Returns false at the first permission not granted; returns true without checking below API 23,
   * when context or permissions is null, or for an empty list.
   */
  public static boolean hasPermissions(Context context, String... permissions) {
    if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
      for (String permission : permissions) {
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Sets status 0 like the first option but, unlike its click handler, leaves every layout white;
   * clearing the message also drives the counter back to 0 through the text watcher.
   */
  public void resetPickupOption() {
    optionSelected = 0;
    lyt_pickup_option_1.setBackgroundResource(R.color.white);
    lyt_pickup_option_2.setBackgroundResource(R.color.white);
    lyt_pickup_option_3.setBackgroundResource(R.color.white);
    lyt_pickup_option_4.setBackgroundResource(R.color.white);
    pickupMessage.setText("");
  }

  /**
   * Must run after setContentView, since it looks up the toolbar in the inflated layout;
   * getSupportActionBar is non-null only after setSupportActionBar.
   */
  public void initToolbar() {
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setTitle(getString(R.string.nav_pickup));
  }

  public void showProgressDialog() {
    mProgressDialog.show();
  }

  public void stopProgressDialog() {
    mProgressDialog.dismiss();
  }

  /**
   * Maps an error code to a localized message and closes the progress dialog opened by
   * doSendStatus.
   */
  public void showError(String response) {
    Toast.makeText(getApplicationContext(), getMessage(response), Toast.LENGTH_LONG).show();
    stopProgressDialog();
  }

  /**
   * finish runs first, but the toast uses the application context and the dialog is still
   * dismissed within this same call.
   */
  public void showSaveSuccessful(JSONObject result) {
    finish();
    Toast.makeText(getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
    stopProgressDialog();
  }

  public void showSaveFailed(String error) {
    Toast.makeText(getApplicationContext(), getMessage(error), Toast.LENGTH_LONG).show();
    stopProgressDialog();
  }

  /**
   * Translates a known code into a string resource; any other code, including unfamiliar server
   * codes, falls back to ks_apk_g_0. Switching on a null string throws, so callers must pass a
   * non-null code.
   */
  public String getMessage(String response) {
    String returnMessage = "";
    switch (response) {
      case "KS_APK_G_1":
        returnMessage = getString(R.string.ks_apk_g_1);
        break;
      case "KS_APK_G_2":
        returnMessage = getString(R.string.ks_apk_g_2);
        break;
      case "KS_SER_1":
        returnMessage = getString(R.string.ks_ser_1);
        break;
      case "KS_SER_4":
        returnMessage = getString(R.string.ks_ser_4);
        break;
      case "KS_SER_5":
        returnMessage = getString(R.string.ks_ser_5);
        break;
      default:
        returnMessage = getString(R.string.ks_apk_g_0);
        break;
    }
    return returnMessage;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_activity_choose_parent_pickupdetail, menu);
    return true;
  }

  /**
   * Home behaves like back, the save action starts the upload, and any other item is left to the
   * base class.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case android.R.id.home:
        onBackPressed();
        return true;
      case R.id.action_save:
        doSendStatus();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Builds a JSON body from stored login values, the child's source fields, the message and
   * optionSelected, encodes it with Fin.encodeData and posts it as a string body. The progress
   * dialog shown here is dismissed by whichever result handler runs.
   */
  public void doSendStatus() {
    showProgressDialog();

    JSONObject params = new JSONObject();
    try {
      params.put("apk_login_id", mPreferencesHelper.getApkLoginId());
      params.put("email", mPreferencesHelper.getApkLoginEmail());
      params.put("source", mChooseData.getSource());
      params.put("child_id", mChooseData.getSourceId());
      params.put("person_type", "1");
      params.put("message", pickupMessage.getText().toString());
      params.put("status", optionSelected);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String data = Fin.encodeData(params.toString());
    Log.d("pickup", data);


    // Tagged with TAG so the networking library can identify requests from this screen together.
    AndroidNetworking.post(Fin.ENDPOINT_API + "child_pickup_store")
        .addStringBody(data)
        .setTag(TAG)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            Log.d("result pickup", response.toString());
            try {
              if (Boolean.valueOf(response.getBoolean("success"))) {
                showSaveSuccessful(response);
                if (optionSelected.equals(0)) {
                } else if (optionSelected.equals(2)) {
                } else if (optionSelected.equals(3)) {
                }
              } else {
                String error = response.getString("error_code");
                showSaveFailed(error);
              }
            } catch (JSONException e) {
              showError("KS_APK_G_2");
            }
          }

          @Override
          public void onError(ANError error) {
            showError("KS_APK_G_1");
          }
        });
  }


  /**
   * Reads the last known location once the client connects; getLastLocation can return null, in
   * which case latitude and longitude stay unchanged.
   */
  @Override public void onConnected(@Nullable Bundle bundle) {
    if (ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, permissions, REQUEST_TOKEN);
    } else {
      lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

      if (lastLocation != null) {
        latitude = lastLocation.getLatitude();
        longitude = lastLocation.getLongitude();
        LatLng coordinate = new LatLng(latitude, longitude);

        // The client may connect before the map is ready; onMapReady then uses the stored coordinates
        if (googleMap != null) {
          googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));
        }

        mapView.onResume();
      }
    }
  }

  /**
   * Connects the client each time the activity becomes visible; onStop disconnects it, so the
   * location is fetched again on every start.
   */
  @Override public void onStart() {
    googleApiClient.connect();
    mapView.onStart();

    super.onStart();
  }

  @Override public void onStop() {
    googleApiClient.disconnect();
    mapView.onStop();

    super.onStop();
  }

  /**
   * Suspension and connection failure are ignored, so the map keeps whatever position it last had.
   */
  @Override public void onConnectionSuspended(int i) {

  }

  @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  /**
   * Without either location permission, asks once per instance; with permission and a connected
   * client, recentres the camera on the last known location when one exists.
   */
  @Override public void onResume() {
    if (ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      if (!locationPermissionRequested) {
        locationPermissionRequested = true;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_TOKEN);
      }
    } else if (googleApiClient.isConnected()) {
      lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

      if (lastLocation != null) {
        latitude = lastLocation.getLatitude();
        longitude = lastLocation.getLongitude();
        LatLng coordinate = new LatLng(latitude, longitude);

        if (googleMap != null) {
          googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));
        }
      }
    }

    mapView.onResume();
    // Registered on the application context, so onPause must unregister from that same context,
    // which it does.
    KitaSchoolApplication.getInstance().registerReceiver(mMessageReceiver, new IntentFilter("kitaschool.LOCATION_PICKER"));
    super.onResume();
  }

  /**
   * Field initializer, so the singleton is fetched when the activity is constructed, before
   * onCreate runs.
   */
  SocketService socketService = SocketService.getInstance();
  /**
   * Expects a message extra holding JSON whose data object carries latitude and longitude.
   * Broadcasts arriving before the map is ready are dropped.
   */
  private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive (Context context, Intent intent) {
      Log.d("Dapet Lokasi", "Hu uh");
      if(googleMap!=null){
      try {
        JSONObject jsonObject =new JSONObject(intent.getStringExtra("message"));
        LatLng coordinate = new LatLng(
                jsonObject.getJSONObject("data").getDouble("latitude"),
                jsonObject.getJSONObject("data").getDouble("longitude"));
        // Clearing first keeps only the newest marker on the map.
        googleMap.clear();
        MarkerOptions markerOptions;

        // The icon follows the current selection, not the saved status: codes 0, 2 and 3 get their
        // own icons, while status 1 or any other value gets the generic pin.
        if (optionSelected.equals(0)) {
          markerOptions = new MarkerOptions().position(coordinate).title(mPickupData.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_1_marker));
        } else if (optionSelected.equals(2)) {
          markerOptions = new MarkerOptions().position(coordinate).title(mPickupData.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_2_marker));
        } else if (optionSelected.equals(3)) {
          markerOptions = new MarkerOptions().position(coordinate).title(mPickupData.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_3_marker));
        }else{
          markerOptions = new MarkerOptions().position(coordinate).title(mPickupData.getPickerName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin));
        }

        googleMap.addMarker(markerOptions);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));


      } catch (JSONException e) {
        // A malformed message is only logged, leaving the map cleared without a new marker.
        e.printStackTrace();
      }
      }
    }
  };

  @Override
  protected void onPause() {
    // Matches the registration in onResume, so each resume and pause pair registers and
    // unregisters the receiver exactly once.
    KitaSchoolApplication.getInstance().unregisterReceiver(mMessageReceiver);
    mapView.onPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Forwards destruction so the map view releases its resources along with the activity.
    mapView.onDestroy();
    super.onDestroy();
  }



}
