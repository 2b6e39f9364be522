/*
 * Shows a child's pickup records for the ChooseData passed in the launching intent and, when there
 * are none, a form to send a pickup status with a message and the device's last known position.
 * onCreate wires the views and listeners, starts the first load through callPickupApi and
 * loadFirstPage, and sets up a GoogleApiClient and a MapView. onConnected and onResume copy the
 * last location into latitude and longitude, which doSendStatus later posts. Returning from
 * PickUpChildDetailActivity, the refresh menu action and a successful send all go through
 * refreshData, which resets the form and reloads the list.
 */
package com.zalmedor.kitaschool.ui.choose.child;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Pickup;
import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.child.pickupdetail.PickUpChildDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.pickup.PickupListAdapter;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.roger.catloadinglibrary.CatLoadingView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the GoogleApiClient callbacks so onConnected can read the last location once the
 * client connects in onStart; the failure and suspension callbacks do nothing.
 */
public class ChildActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "ChildActivity";

    /**
     * Request code for PickUpChildDetailActivity; onActivityResult reloads the list whenever a
     * result arrives with it, whatever the result code.
     */
    private static final int REQUEST_TOKEN = 1;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Read from the "data" intent extra in initialize; every request and the detail intent read
     * from it, so the activity expects that extra to be present.
     */
    private ChooseData mChooseData;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    public static String TITLE = "";
    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;

    GoogleMap googleMap;
    MapView mapView;


    private LinearLayout lyt_pickup;
    private LinearLayout lyt_pickup_option_1;
    private LinearLayout lyt_pickup_option_2;
    private LinearLayout lyt_pickup_option_3;
    private LinearLayout lyt_pickup_option_4;

    private Button bottomButton;
    private TextView pickupMessage;
    private TextView txt_count_message;

    public RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayoutManager mLayoutManager;

    private PickupListAdapter mAdapter;
    private FinService finService;

    /**
     * Stay at 0.0 until onConnected or onResume reads a last known location, so before that the
     * map centres on 0,0 and doSendStatus posts 0,0.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;

    GoogleApiClient googleApiClient;
    Location lastLocation;
    /**
     * Set on the first request from onResume so later resumes do not prompt again; the permission
     * dialog itself pauses and resumes the activity, which would otherwise repeat the request.
     */
    private boolean locationPermissionRequested = false;

    /**
     * Kept so mapView.onCreate in initialize receives the same saved bundle.
     */
    Bundle savedState;
    final int requestCode = 1;
    /**
     * Requested together whenever any entry is missing; hasPermissions reports false if even one
     * is not granted.
     */
    final String permissions[] = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Status code sent by doSendStatus: option 1 maps to 0, option 2 to 2, option 3 to 3 and
     * option 4 to 1. resetPickupOption also sets 0, so a send with no option tapped carries option
     * 1's code.
     */
    private Integer optionSelected = 0;

    /**
     * Obtained when the activity is constructed; sendSocket emits through this shared instance.
     */
    SocketService socketService = SocketService.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_child);
        savedState = savedInstanceState;
        // initialize looks up views from the inflated layout, so it must follow setContentView.
        initialize();
        initToolbar();
    }

    private void initialize() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);

        mapView = findViewById(R.id.mapView);

        // Both dialogs are built up front; only mProgressDialog is shown and dismissed by the show
        // and stop helpers.
        mProgressDialog = new DialogFactory().createProgressDialog(this, getString(R.string.loading));
        mcatLoadingView = new DialogFactory().createCatLoadingView(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        mChooseData = (ChooseData) getIntent().getSerializableExtra("data");


        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        mAdapter = new PickupListAdapter(this);
        recyclerView.setAdapter(mAdapter);

        finService = FinService.Creator.newFinService();
        // The load starts before lyt_pickup and bottomButton are assigned further down; Retrofit
        // delivers the callback on the main thread after this method returns, so they are set by
        // the time the response handler uses them.
        loadFirstPage();

        mAdapter.setOnItemClickListener(new PickupListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, PickupData obj, int pos) {
                // Passes both the ChooseData and the tapped record; the request code lets
                // onActivityResult reload the list when the detail screen returns.
                Intent intent = new Intent(getApplicationContext(), PickUpChildDetailActivity.class);
                intent.putExtra("chooseData", mChooseData);
                intent.putExtra("data", obj);
                startActivityForResult(intent, REQUEST_TOKEN);
            }
        });

        // PICKUP CHILD
        lyt_pickup = findViewById(R.id.lyt_pickup);
        lyt_pickup_option_1 = findViewById(R.id.lyt_pickup_option_1);
        lyt_pickup_option_2 = findViewById(R.id.lyt_pickup_option_2);
        lyt_pickup_option_3 = findViewById(R.id.lyt_pickup_option_3);
        lyt_pickup_option_4 = findViewById(R.id.lyt_pickup_option_4);
        pickupMessage = findViewById(R.id.pickup_message);
        txt_count_message = findViewById(R.id.txt_count_message);

        // Clears the highlights, the status code and the message so the form starts empty; it
        // needs the option views and pickupMessage found just above.
        resetPickupOption();

        // Each option listener highlights its own layout, whitens the other three and stores its
        // status code, so only one option looks selected at a time.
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

        bottomButton = (Button) findViewById(R.id.bottomButton);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendStatus();
            }
        });


        // Only logs the socket singleton on versions below Android O; no connection work happens
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Log.d(TAG, "init socket service => " + this.socketService);
            } catch (Exception e) {
                Log.d(TAG, "exception => " + e.getMessage());
            }
        }

        // init permission location

        if (!hasPermissions(this, permissions)) {

            // Asks for the whole permissions array at once if any entry is missing, using the same
            // request code as every other request in this class.
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }

        // init google map
        if (googleApiClient == null) {
            // Built once with the location API; onStart connects it, onStop disconnects it, and
            // onConnected reads the location.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

        }

        // Forwards the saved state to the MapView, which needs its onCreate before getMapAsync;
        // onResume is forwarded from onMapReady and the location reads, and onDestroy from this
        // activity's onDestroy.
        mapView.onCreate(savedState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                // Stored so onConnected and onResume can move the camera later; until this runs
                // the field is null, which they check.
                googleMap = mMap;


                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(true);

                // For showing a move to my location button
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    // setMyLocationEnabled needs a location permission, so it is called only when
                    // fine or coarse is granted; otherwise the full permissions array is requested
                    // again.
                    ActivityCompat.requestPermissions(ChildActivity.this, permissions, requestCode);
                } else {
                    googleMap.setMyLocationEnabled(true);
                }


                // Uses whatever latitude and longitude hold now, 0,0 if no location has been read
                // yet, at zoom level 15.
                LatLng coordinate = new LatLng(latitude, longitude);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));
                mapView.onResume();

            }
        });

        // message pickup listener
        pickupMessage.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the total message length, not the size of the change; clearing the text in
                // resetPickupOption brings it back to 0.
                txt_count_message.setText(""+pickupMessage.getText().length());
            }

            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Returns true below Android M, where permissions are granted at install, and also when
     * context or permissions is null; otherwise it returns false at the first permission not
     * granted. Example: if only CAMERA is denied, it checks INTERNET, WRITE_EXTERNAL_STORAGE,
     * WAKE_LOCK and VIBRATE, then returns false at CAMERA.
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

    /**
     * Called from initialize and refreshData; it leaves no option highlighted while optionSelected
     * is 0.
     */
    public void resetPickupOption() {
        optionSelected = 0;
        lyt_pickup_option_1.setBackgroundResource(R.color.white);
        lyt_pickup_option_2.setBackgroundResource(R.color.white);
        lyt_pickup_option_3.setBackgroundResource(R.color.white);
        lyt_pickup_option_4.setBackgroundResource(R.color.white);
        pickupMessage.setText("");
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The title comes from a string resource, not from TITLE.
        actionBar.setTitle(getString(R.string.nav_pickup));
    }

    /**
     * Shows both progress indicators, then enqueues the request from callPickupApi; each callback
     * stops both indicators first. A null body, as Retrofit gives for a non-success HTTP status,
     * is reported the same way as a network failure.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");

        showProgressDialog();
        showProgressBar();

        callPickupApi().enqueue(new Callback<Pickup>() {
            @Override
            public void onResponse(Call<Pickup> call, Response<Pickup> response) {

                stopProgressDialog();
                stopProgressBar();
                if (response.body() == null) {
                    showNoInternet();
                    return;
                }
                List<PickupData> results = fetchData(response);
                mAdapter.addAll(results);
                // The pickup form and send button appear only when the child has no pickup
                // records; with one or more records the list is shown and the form hidden.
                if (results.size() < 1) {
                    showNoData();
                    lyt_pickup.setVisibility(View.VISIBLE);
                    bottomButton.setVisibility(View.VISIBLE);
                } else {
                    lyt_pickup.setVisibility(View.GONE);
                    bottomButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<Pickup> call, Throwable t) {
                // Retrofit routes both I/O failures and response conversion errors here, so both
                // show the same message.
                t.printStackTrace();
                showNoInternet();

                stopProgressDialog();
                stopProgressBar();

            }
        });
    }

    /**
     * Expects a non-null body, which onResponse checks before calling.
     */
    private List<PickupData> fetchData(Response<Pickup> response) {
        Pickup pickup = response.body();
        List<PickupData> taskList = pickup.getData();
        return taskList;
    }

    /**
     * Hides both status layouts, clears the form and the indicators, and calls the adapter's
     * refreshEvents before loadFirstPage adds the new results.
     */
    private void refreshData() {
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        resetPickupOption();
        stopProgressDialog();
        stopProgressBar();
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    private void showNoData() {

    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Shows the message that getMessage maps to KS_APK_G_1.
     */
    private void showNoInternet() {
        showError("KS_APK_G_1");
    }

    /**
     * Resolves the key through getMessage, shows it as a long toast and dismisses the progress
     * dialog, so callers need not stop the dialog themselves.
     */
    public void showError(String keyError) {
        Toast.makeText(getApplicationContext(), getMessage(keyError), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * The response object is not read; only a fixed success string is shown.
     */
    public void showSaveSuccessful(JSONObject jsonObject) {
        Toast.makeText(getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    public void showSaveFailed(String keyError) {
        Toast.makeText(getApplicationContext(), getMessage(keyError), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps error keys to string resources; any key not listed, such as an unexpected server code,
     * falls to ks_apk_g_0. keyError must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public String getMessage(String keyError) {
        String ret;
        switch (keyError) {
            case "KS_APK_G_1":
                ret = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                ret = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                ret = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                ret = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                ret = getString(R.string.ks_ser_5);
                break;
            default:
                ret = getString(R.string.ks_apk_g_0);
                break;
        }
        return ret;
    }

    /**
     * Builds the JSON request from the saved login email and id plus the ChooseData source and id,
     * encodes it with Fin.encodeData and sends it as a text/plain body. A JSONException is only
     * printed, so the fields put before it are still sent.
     */
    private Call<Pickup> callPickupApi() {
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonReq.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonReq.put("source", mChooseData.getSource());
            jsonReq.put("child_id", mChooseData.getSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataEncode = Fin.encodeData(jsonReq.toString());
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), dataEncode);
        Log.d("get_pickup", dataEncode);
        return finService.getPickUpChild(body);
    }


    /**
     * Inflates the parent pickup menu; onOptionsItemSelected handles its refresh item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fragment_choose_parent_pickup, menu);
        return true;
    }

    /**
     * Refresh reloads through refreshData and the home arrow acts as Back; any other item goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_refresh:
                refreshData();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any result for REQUEST_TOKEN reloads the list, whether or not the detail screen changed
     * anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TOKEN:
                refreshData();
                break;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Connects the location client each time the activity becomes visible; onConnected then reads
     * the last location.
     */
    @Override
    public void onStart() {
        googleApiClient.connect();
        super.onStart();
    }

    /**
     * Pairs with the connect in onStart, so the client stays disconnected while the activity is
     * stopped.
     */
    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Forwards destruction to the MapView, matching the onCreate forwarded in initialize.
     */
    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }


    /**
     * Posts the message, the status code from optionSelected, latitude, longitude and the login
     * and child fields to the child_pickup_store endpoint as an encoded string body, with
     * person_type fixed to "1". Success shows a toast and reloads through refreshData, which also
     * clears the form. A false success shows the message for the server's error_code, and a
     * network error shows KS_APK_G_1. Each outcome dismisses the progress dialog shown at the
     * start.
     */
    public void doSendStatus() {
        showProgressDialog();

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonReq.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonReq.put("source", mChooseData.getSource());
            jsonReq.put("child_id", mChooseData.getSourceId());
            jsonReq.put("person_type", "1");
            jsonReq.put("message", pickupMessage.getText().toString());
            jsonReq.put("status", optionSelected);
            // These are the values onConnected or onResume last read, or 0.0 if neither has found
            // a location.
            jsonReq.put("latitude", latitude);
            jsonReq.put("longitude", longitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataEncode = Fin.encodeData(jsonReq.toString());
        Log.d("pickup", dataEncode);

        AndroidNetworking.post(Fin.ENDPOINT_API + "child_pickup_store")
                .addStringBody(dataEncode)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result pickup",response.toString());
                        try {
                            // A response without a success key throws JSONException and ends in
                            // the KS_APK_G_2 branch.
                            if (Boolean.valueOf(response.getBoolean("success"))) {

                                showSaveSuccessful(response);

                                if(optionSelected.equals(0) || optionSelected.equals(2)){
                                }else if(optionSelected.equals(3)){
                                }

                                // refresh data
                                refreshData();

                            } else {
                                // A false success without an error_code key also throws
                                // JSONException here, which shows KS_APK_G_2.
                                String keyError = response.getString("error_code");
                                showSaveFailed(keyError);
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
     * Builds a position message for a teacher from a notification whose "data" object holds
     * student_id and homeroom_teacher, adds the current latitude and longitude, encodes it and
     * emits it as BROADCAST_NOTIFY through the shared socket. The trans_id joins the login id and
     * the parsed date-time value; for example, login id 12 and value 1234 give TRANS-12-1234. A
     * JSONException is only printed, so the fields set before it are still sent.
     */
    public void sendSocket(JSONObject notification){
        JSONObject jsonPayload = new JSONObject();
        try {
            Integer apkLoginId = mPreferencesHelper.getApkLoginId();
            // generateDateTimeNotif must return a decimal string within int range, since parseInt
            // otherwise throws NumberFormatException, which the JSONException handler below does
            // not catch.
            Integer dateTime = Integer.parseInt(Fin.generateDateTimeNotif());
            String transId = "TRANS-" + apkLoginId + "-" + dateTime;

            JSONObject jsonData = new JSONObject();
            jsonData.put("latitude", latitude);
            jsonData.put("longitude", longitude);
            jsonData.put("student_id", notification.getJSONObject("data").getString("student_id"));

            jsonPayload.put("trans_id", transId);
            jsonPayload.put("from", "ORTU");
            jsonPayload.put("from_id", apkLoginId.toString());
            jsonPayload.put("from_imei", mPreferencesHelper.getApkLoginImei());
            jsonPayload.put("to", "TEACHER");
            jsonPayload.put("to_id", notification.getJSONObject("data").getString("homeroom_teacher"));
            jsonPayload.put("to_imei", "-");
            jsonPayload.put("cmd_type", "position");
            jsonPayload.put("data", jsonData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataEncode = Fin.encodeData(jsonPayload.toString());
        Log.d("Send Socket", jsonPayload.toString());
        this.socketService.emit("BROADCAST_NOTIFY", dataEncode);
    }

    /**
     * Runs after the connect from onStart succeeds. If neither location permission is granted it
     * requests them; otherwise it copies the last known location, which is null when none is
     * cached, into latitude and longitude.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {

            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();

                LatLng coordinate = new LatLng(latitude, longitude);
                // the map may not be ready yet; onMapReady moves the camera then
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));
                }
                // Forwards resume to the MapView after a new location has been read.
                mapView.onResume();

            }
        }
    }

    /**
     * Re-reads the location on each resume while the client is connected, so coming back from the
     * permission dialog can update the position; when the client is not yet connected, onConnected
     * does the read instead.
     */
    @Override
    public void onResume() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (!locationPermissionRequested) {
                locationPermissionRequested = true;
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        } else if (googleApiClient.isConnected()) {

            // The camera is moved only if the client is connected, the map is already ready and a
            // cached location exists.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();

                LatLng coordinate = new LatLng(latitude, longitude);
                // the map may not be ready yet; onMapReady moves the camera then
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));
                }
                mapView.onResume();

            }
        }
        super.onResume();
    }
}
