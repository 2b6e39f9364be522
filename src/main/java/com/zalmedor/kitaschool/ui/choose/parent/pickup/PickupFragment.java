/*
 * Shows a parent one student's pickup screen and lets them send a pickup status. The header holds
 * the photo, school details and the scan-in and scan-out times from the first schedule entry.
 * Below it are the existing pickup records and a form with four options, a message and the device
 * location. onCreateView binds the header from the ChooseData intent extra, wires the list, option
 * rows and the activity's bottom button, builds the location client and starts the map, then
 * loadFirstPage fetches records. optionSelected, the message and the latitude/longitude fields are
 * shared state that doSendStatus posts. A successful post, the refresh menu item or an OK result
 * from the detail screen all reset the form and reload it through refreshData.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup;

import android.Manifest;
import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail.PickupDetailActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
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
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the connection callbacks of the GoogleApiClient it builds itself, so onConnected is
 * where the first last-known location is read once onStart has connected the client.
 */
public class PickupFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = PickupFragment.class.getSimpleName();

    /**
     * Root of the inflated layout, kept so the header and form views can be looked up after
     * inflation.
     */
    private View view;
    public RecyclerView recyclerView;
    private PickupListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar progressBar;
    private ImageView mPhoto, mScanInIco, mScanOutIco;
    private TextView mName, mSchoolInfo, mSchoolInfoOther, mScanInVal, mScanOutVal;
    private Button bottomButton;
    /**
     * lyt_pickup wraps the pickup form; loadFirstPage shows it only when no pickup record exists
     * yet, together with bottomButton.
     */
    private LinearLayout lyt_pickup, lyt_no_internet, lyt_not_found;
    private LinearLayout lyt_pickup_option_1, lyt_pickup_option_2, lyt_pickup_option_3, lyt_pickup_option_4;
    private TextView pickupMessage, txt_count_message;
    public static String TITLE = "";
    private ChooseData mChooseData;
    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;
    private com.roger.catloadinglibrary.CatLoadingView mcatLoadingView;
    private FinService finService;

    /**
     * Null until onMapReady runs, which is why onConnected and onResume check it before moving the
     * camera.
     */
    GoogleMap map;
    MapView mapView;

    GoogleApiClient googleApiClient;

    /**
     * Both start at 0.0 and stay there until a last-known location is read in onConnected or
     * onResume. doSendStatus and sendSocket send whatever values are held at that moment, so a
     * post made before any fix carries 0.0, 0.0.
     */
    Double latitude = 0.0, longitude = 0.0;
    Location lastLocation;
    /**
     * Guards onResume so the location permission prompt is raised from there only once per
     * fragment instance. Closing the prompt resumes the fragment again, so without this guard
     * every return from the dialog would ask again.
     */
    private boolean locationPermissionRequested = false;

    /**
     * Has the same value, 1, as REQUEST_TOKEN, so a permission result cannot tell whether it came
     * from the startup check or a location check.
     */
    final int requestCode = 1;
    final String[] permissions = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.WAKE_LOCK,
            android.Manifest.permission.VIBRATE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.RECORD_AUDIO
    };

    private static final int REQUEST_TOKEN = 1;
    /**
     * Status code posted by doSendStatus. The first option row sets 0, the second 2, the third 3
     * and the fourth 1; resetPickupOption puts it back to 0.
     */
    private Integer optionSelected = 0;
    /**
     * Shared socket instance, used by sendSocket for broadcasts and given a context in
     * onCreateView on devices below Android O.
     */
    SocketService socketService = SocketService.getInstance();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_parent_pickup, container, false);

        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) view.findViewById(R.id.lyt_no_internet);
        mPhoto = (ImageView) view.findViewById(R.id.photo);
        mName = (TextView) view.findViewById(R.id.name);
        mSchoolInfo = (TextView) view.findViewById(R.id.school_info);
        mSchoolInfoOther = (TextView) view.findViewById(R.id.school_info_other);

        mScanInIco = (ImageView) view.findViewById(R.id.scan_in_ico);
        mScanInVal = (TextView) view.findViewById(R.id.scan_in_val);
        mScanOutIco = (ImageView) view.findViewById(R.id.scan_out_ico);
        mScanOutVal = (TextView) view.findViewById(R.id.scan_out_val);

        txt_count_message = (TextView) view.findViewById(R.id.txt_count_message);
        mapView = (MapView) view.findViewById(R.id.mapView);

        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        mcatLoadingView = dialogFactory.createCatLoadingView(getActivity(), getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        // The activity must have been started with this ChooseData extra; every header field, the
        // request bodies and the detail intent read from it, so a missing extra fails here.
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra("com.zalmedor.kitaschool.ui.choose.parent.ParentActivity");

        String photoText = mChooseData.getPhoto();
        Integer genderText = mChooseData.getGender();
        // The schedule must hold at least one entry, since only index 0 is read. A value of "-" in
        // these fields means no time is recorded.
        String scanInToWorkTime = mChooseData.getSchedule().get(0).getWorkTimeIn();
        String scanOutToWorkTime = mChooseData.getSchedule().get(0).getWorkTimeOut();
        String scanIn = mChooseData.getSchedule().get(0).getScanIn();
        String scanOut = mChooseData.getSchedule().get(0).getScanOut();

        // Photo file names are appended to this fixed folder under the image base address.
        String photo_path = "student/110/";

        if (photoText != null && !photoText.isEmpty()) {
            String url = "http://app.example/assets/images/" + photo_path;
            Picasso.with(getActivity().getBaseContext()).load(url + photoText).resize(100, 100).transform(new CircleTransform()).into(mPhoto);
        } else {
            // Used only when the photo name is null or empty; gender 1 picks the male placeholder
            // and any other value the female one. The gender must not be null on this path.
            if (genderText.equals(1)) {
                Picasso.with(getActivity().getBaseContext()).load(R.drawable.student_male).resize(100, 100).transform(new CircleTransform()).into(mPhoto);
            } else {
                Picasso.with(getActivity().getBaseContext()).load(R.drawable.student_female).resize(100, 100).transform(new CircleTransform()).into(mPhoto);
            }
        }

        mName.setText(mChooseData.getName());
        mSchoolInfo.setText(mChooseData.getSchoolName() + ", " + mChooseData.getClassName());
        mSchoolInfoOther.setText(mChooseData.getSchoolAddress() + ", " + mChooseData.getSchoolPhone());

        // With no scan yet, the planned work time is shown in pink with the work-hour icon. Once
        // scanned, the actual time is shown in green with the attendance icon. Any time other than
        // "-" is cut to its first five characters, so 07:30:00 shows as 07:30; such values must be
        // at least five characters long.
        if (scanIn.equals("-")) {
            mScanInIco.setImageResource(R.drawable.ic_work_hour);

            if (!scanInToWorkTime.equals("-")) {
                mScanInVal.setText(scanInToWorkTime.substring(0, 5));
            } else {
                mScanInVal.setText(scanInToWorkTime);
            }
            mScanInVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanInIco.setImageResource(R.drawable.ic_nav_attendance);
            mScanInVal.setText(scanIn.substring(0, 5));
            mScanInVal.setTextColor(getResources().getColor(R.color.green));
        }

        // Same rule as the scan-in block above, applied to the scan-out time and the planned end
        // time.
        if (scanOut.equals("-")) {
            mScanOutIco.setImageResource(R.drawable.ic_work_hour);
            if (!scanOutToWorkTime.equals("-")) {
                mScanOutVal.setText(scanOutToWorkTime.substring(0, 5));
            } else {
                mScanOutVal.setText(scanOutToWorkTime);
            }
            mScanOutVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanOutIco.setImageResource(R.drawable.ic_nav_attendance);
            mScanOutVal.setText(scanOut.substring(0, 5));
            mScanOutVal.setTextColor(getResources().getColor(R.color.green));
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // The adapter starts empty; loadFirstPage fills it with addAll once the pickup list
        // arrives.
        mAdapter = new PickupListAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);

        finService = FinService.Creator.newFinService();

        // Called before the option rows and bottomButton are looked up. Because the response
        // arrives asynchronously, those views are already bound by the time onResponse toggles
        // their visibility.
        loadFirstPage();

        /**
         * On click listener
         */
        mAdapter.setOnItemClickListener(new PickupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PickupData obj, int position) {
                // Request code 1 here matches the check in onActivityResult, so an OK result from
                // the detail screen triggers refreshData.
                Intent intent = new Intent(getActivity().getApplicationContext(), PickupDetailActivity.class);
                intent.putExtra("chooseData", mChooseData);
                intent.putExtra("data", obj);
                startActivityForResult(intent, 1);
            }
        });

        /** Init */
        lyt_pickup = (LinearLayout) view.findViewById(R.id.lyt_pickup);
        lyt_pickup_option_1 = (LinearLayout) view.findViewById(R.id.lyt_pickup_option_1);
        lyt_pickup_option_2 = (LinearLayout) view.findViewById(R.id.lyt_pickup_option_2);
        lyt_pickup_option_3 = (LinearLayout) view.findViewById(R.id.lyt_pickup_option_3);
        lyt_pickup_option_4 = (LinearLayout) view.findViewById(R.id.lyt_pickup_option_4);
        pickupMessage = (TextView) view.findViewById(R.id.pickup_message);

        // Runs only after pickupMessage is bound, because resetting also clears the message text.
        resetPickupOption();

        // Each option listener highlights its own row, whitens the other three and stores its
        // status code; the codes are not in row order (see optionSelected).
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

        /** Button */
        bottomButton = (Button) getActivity().findViewById(R.id.bottomButton);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSendStatus();
            }
        });

        // The socket gets a context only below Android O, matching the same version check in
        // doSendStatus before sendSocket is called. Failures here are logged and do not stop the
        // screen from building.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Log.d(TAG, "init socket service => " + socketService);
                socketService.setContext(getActivity());
            } catch (Exception ex) {
                Log.d(TAG, "exception => " + ex.getMessage());
            }
        }

        // Asks for the whole permission list at once if any entry is missing; on versions below
        // Android M hasPermissions always reports true, so no request is made there.
        if (!hasPermissions(getActivity(), permissions)) {
            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_TOKEN);
        }

        // Built once and connected in onStart. onStart runs after onCreateView, so the client
        // exists by the time connect is called.
        if (googleApiClient == null) {
            googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // MapView needs its lifecycle calls forwarded by hand; onCreate comes here, and onResume,
        // onPause and onDestroy come from the matching fragment callbacks.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;

                map.getUiSettings().setMyLocationButtonEnabled(true);
                map.getUiSettings().setZoomControlsEnabled(true);
                map.getUiSettings().setCompassEnabled(true);

                // The my-location layer is enabled only when fine or coarse location is granted;
                // otherwise the permission request is raised again.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
                } else {
                    map.setMyLocationEnabled(true);
                }

                // Uses whatever coordinates are held when the map becomes ready, which is 0.0, 0.0
                // unless onConnected has already stored a fix. onConnected recentres the camera
                // later if it runs after this point.
                LatLng location = new LatLng(latitude, longitude);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
                mapView.onResume();
            }
        });

        pickupMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length of the message, so typing "hello" displays 5.
                txt_count_message.setText("" + pickupMessage.getText().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    /**
     * Returns false at the first permission not granted. It returns true on versions below Android
     * M, where permissions are granted at install time, and also when the context or the
     * permission array is null.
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
     * Returns the form to its start state: status 0, all four rows white and an empty message. No
     * row is highlighted, even though status 0 is the first row's code.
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
     * Shows both loading indicators and enqueues the pickup request. A null response body is
     * treated like a network failure and shows the no-internet message. Otherwise the records are
     * appended to the adapter, and the form and bottom button are shown only for an empty list.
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
                List<PickupData> items = fetchData(response);

                mAdapter.addAll(items);

                // the pickup form is shown only when there is no pickup yet
                if (items.size() < 1) {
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
                // Skips all UI work if the fragment's view is already gone when the failure
                // arrives.
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Assumes a non-null body; loadFirstPage checks this before calling.
     */
    private List<PickupData> fetchData(Response<Pickup> response) {
        Pickup responseJson = response.body();
        return responseJson.getData();
    }

    /**
     * Hides both error layouts, resets the form, stops any indicators still running and calls
     * refreshEvents on the adapter. It then runs loadFirstPage, which shows the indicators again
     * and fetches the records afresh.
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


    /**
     * Show & Stop progress dialog
     */
    public void showProgressDialog() {
        // The loading view is shown through the activity's fragment manager with an empty tag, so
        // it depends on the activity being attached.
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
        // state, which can happen when a network callback arrives late.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNoInternet() {
        // Maps to the KS_APK_G_1 message in getMessage; showError also dismisses the loading
        // dialog.
        showError("KS_APK_G_1");
    }

    /**
     * Show & Get error messages
     */
    public void showError(String errorCode) {
        // Stops only the loading dialog, not the progress bar; callers that need the bar hidden
        // stop it themselves.
        String errorMessage = getMessage(errorCode);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Each known code maps to its own string resource; any other code, such as KS_SER_2, falls
     * through to the ks_apk_g_0 message.
     */
    public String getMessage(String errorCode) {
        String errorMessage;
        switch (errorCode) {
            case "KS_SER_1":
                errorMessage = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                errorMessage = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                errorMessage = getString(R.string.ks_ser_5);
                break;
            case "KS_APK_G_1":
                errorMessage = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                errorMessage = getString(R.string.ks_apk_g_2);
                break;
            default:
                errorMessage = getString(R.string.ks_apk_g_0);
                break;
        }
        return errorMessage;
    }

    private Call<Pickup> callPickupApi() {
        // A JSONException is only printed, so the request still goes out with whatever fields were
        // put before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonObject.put("source", mChooseData.getSource());
            jsonObject.put("source_id", mChooseData.getSourceId());
            jsonObject.put("account_id", mChooseData.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is passed through Fin.encodeData and sent as a text/plain body; the same
        // encoding is used for the pickup post and the socket message.
        String data = Fin.encodeData(jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        Log.d("get_pickup", data);
        return finService.getPickup(body);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_choose_parent_pickup, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            // The refresh menu item resets the form and reloads the pickup list.
            case R.id.action_refresh:
                refreshData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the one used for the detail screen, is handled; any result other
        // than OK leaves the list as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                refreshData();
            }
        }
    }


    /**
     * The response argument is not read here; the caller passes the same response on to
     * sendSocket.
     */
    public void showSaveSuccessful(JSONObject response) {
        Toast.makeText(getContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }


    public void showSaveFailed(String errorCode) {
        stopProgressDialog();
    }

    /**
     * Posts the form state as encoded JSON to the pickup_add endpoint. The student_id is filled
     * with the same source id as source_id. The status, message and coordinates come from the
     * fields at the moment of the click.
     */
    public void doSendStatus() {
        showProgressDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonObject.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonObject.put("source", mChooseData.getSource());
            jsonObject.put("source_id", mChooseData.getSourceId());
            jsonObject.put("account_id", mChooseData.getAccountId());
            jsonObject.put("student_id", mChooseData.getSourceId());

            jsonObject.put("message", pickupMessage.getText().toString());
            jsonObject.put("status", optionSelected);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        Log.d(TAG, "jsonObject => " + jsonObject.toString());

        String data = Fin.encodeData(jsonObject.toString());

        Log.d(TAG, "data => " + data);

        AndroidNetworking.post(Fin.ENDPOINT_API + "pickup_add")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Skips handling if the fragment's view is already destroyed, so no toast
                        // or layout change touches a dead view.
                        if (getView() == null) return;
                        try {
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                showSaveSuccessful(response);

                                // A position broadcast is sent for status 0, 2 or 3, that is every
                                // option except the fourth row, and only below Android O, where
                                // the socket was given a context.
                                if (optionSelected.equals(0) ||optionSelected.equals(2) || optionSelected.equals(3)) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                        sendSocket(response);
                                    }
                                }

                                // Runs after the toast and any broadcast; it resets the form and
                                // reloads, so the new record appears and the form hides again.
                                refreshData();
                            } else {
                                // A success of false must carry an error_code string; if it is
                                // missing, the JSONException handler shows the KS_APK_G_2 message.
                                String errorCode = response.getString("error_code");
                                showSaveFailed(errorCode);
                            }
                        } catch (JSONException ex) {
                            // Reached when success or error_code is missing or of the wrong type
                            // in the response.
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getView() == null) return;
                        // Network or HTTP errors show the no-internet message and close the
                        // loading dialog.
                        showError("KS_APK_G_1");
                    }
                });

    }

    /**
     * Builds a position message addressed to the homeroom teacher named in the save response,
     * encodes it with Fin.encodeData and emits it on BROADCAST_NOTIFY. The response's data object
     * must contain student_id and homeroom_teacher.
     */
    public void sendSocket(JSONObject response) {
        JSONObject jsonObject = new JSONObject();
        try {
            Integer apk_login_id = mPreferencesHelper.getApkLoginId();
            // The date-time text must parse as an int, since only JSONException is caught below.
            Integer date_time = Integer.parseInt(Fin.generateDateTimeNotif());
            // A login id of 12 and a date-time value of 1230 give "TRANS-12-1230".
            String trans_id = "TRANS-" + apk_login_id + "-" + date_time;

            JSONObject dataSocket = new JSONObject();
            dataSocket.put("latitude", latitude);
            dataSocket.put("longitude", longitude);
            dataSocket.put("student_id", response.getJSONObject("data").getString("student_id"));

            jsonObject.put("trans_id", trans_id);
            jsonObject.put("from", "ORTU");
            jsonObject.put("from_id", apk_login_id.toString());
            jsonObject.put("from_imei", mPreferencesHelper.getApkLoginImei());
            jsonObject.put("to", "TEACHER");
            jsonObject.put("to_id", response.getJSONObject("data").getString("homeroom_teacher"));
            // The receiver's device id is unknown here, so "-" is sent in its place.
            jsonObject.put("to_imei", "-");
            jsonObject.put("cmd_type", "position");
            jsonObject.put("data", dataSocket);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        String dataSendSocket = Fin.encodeData(jsonObject.toString());
        Log.d("Send Socket", jsonObject.toString());
        socketService.emit("BROADCAST_NOTIFY", dataSendSocket);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        // Reads the last known location only when fine or coarse permission is held; otherwise it
        // asks again. The result can be null when the device has no fix yet, and the coordinates
        // then keep their previous values.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
        } else {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();

                LatLng location = new LatLng(latitude, longitude);
                // The map may not be ready yet if the client connects first; onMapReady then
                // centres on the stored coordinates instead.
                if (map != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
                }
                mapView.onResume();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onStart() {
        // Connects before super.onStart; the connection result arrives later through onConnected
        // or onConnectionFailed.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Disconnecting here pairs with the connect in onStart, so location is read only while the
        // fragment is started.
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Forwarded here instead of onDestroy, because the MapView belongs to the view hierarchy
        // that is being torn down.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // With no location permission, the request is raised at most once from here, guarded by
        // locationPermissionRequested. With permission and a connected client, the last location
        // is read again and the camera is recentred, which picks up a fix gained while paused.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!locationPermissionRequested) {
                locationPermissionRequested = true;
                ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
            }
        } else if (googleApiClient.isConnected()) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();

                LatLng location = new LatLng(latitude, longitude);
                if (map != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
                }
            }
        }
        // Forwarded on every resume, whether or not a location was read, so the map stays in step
        // with the fragment lifecycle.
        mapView.onResume();
        super.onResume();
    }
}
