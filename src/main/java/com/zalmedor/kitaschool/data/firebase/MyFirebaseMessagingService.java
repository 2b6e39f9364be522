/*
 * Receives Firebase push messages and passes them on as kitaschool.NOTIFICATION broadcasts that
 * only this app's package receives. onMessageReceived reads version, code and body from the data
 * map. A version "2" body is forwarded unchanged when the user is logged in. Other bodies are
 * decoded with Fin into JSON and handled by cmd_type, but only when to_id matches the stored login
 * id. C1, C2 and C4 are also stored as Notification rows through the injected DataManager, and C99
 * clears preferences and restarts at SplashActivity.
 */
package com.zalmedor.kitaschool.data.firebase;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zalmedor.kitaschool.KitaSchoolApplication;
import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.NewsChat;
import com.zalmedor.kitaschool.data.model.Notification;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.Fin;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Created in onCreate and again in showNotification, and read by every handler and by
     * onNewToken.
     */
    private PreferencesHelper mPreferencesHelper;
    private Integer user_id;
    private Integer status;
    private Integer location_id;

    @Inject
    DataManager dataManager;

    @Override
    public void onCreate() {
        // Fills dataManager from the application component, and the handlers below depend on it.
        KitaSchoolApplication.get(this).getComponent().inject(this);
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        String dataBody = remoteMessage.getData().toString();

        // This default survives only if reading the map throws, because a missing "version" key
        // gives null, which takes the version-1 path.
        String dataVersion = "1";
        try {
            dataVersion = (String) remoteMessage.getData().get("version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dataCode = (String) remoteMessage.getData().get("code");

        String dataEncoded = (String) remoteMessage.getData().get("body");
        // The decoded text is used only for logging here, because showNotification decodes the
        // body again itself.
        String dataDecoded = Fin.decodeData(dataEncoded);

        Log.d(TAG, "MY SDK VERSION: " + Build.VERSION.SDK_INT);
        Log.d(TAG, "Notification Message Information");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Data: " + dataBody);
        Log.d(TAG, "Data Version: " + dataVersion);
        Log.d(TAG, "Data Code: " + dataCode);
        Log.d(TAG, "Data Encoded: " + dataEncoded);
        Log.d(TAG, "Data Decoded: " + dataDecoded);

        // old version 1
        // new version 2
        if ("2".equals(dataVersion)) {
            showNotificationV2(dataVersion, dataCode, dataEncoded);
        } else {
            // The old-format path receives the body still encoded.
            showNotification(dataEncoded);
        }
        Log.d(TAG, "####################################################################################################");
    }

    private void showNotification(String encoded) {
        try {
            Log.d(TAG, "showNotification from OREO");
            mPreferencesHelper = new PreferencesHelper(getApplicationContext());
            Log.d("data notification=>", encoded);

            String decoded = Fin.decodeData( encoded );
            // Non-JSON text or any missing key throws JSONException, which is caught at the end,
            // so handling stops after whatever steps have already run.
            JSONObject jsonObj = new JSONObject( decoded );

            Integer notifToId = jsonObj.getInt( "to_id" );
            String cmdType = jsonObj.getString("cmd_type");

            // The stored login info must be JSON holding a data.teacher array, or JSONException
            // ends handling before any cmd_type branch runs.
            JSONObject loginInfo = new JSONObject( mPreferencesHelper.getApkLoginInfo() );
            JSONArray teacher = loginInfo.getJSONObject("data" ).getJSONArray("teacher");
            Log.d("data loginInfo", loginInfo.toString());
            Log.d("data Notif", jsonObj.toString());

            Boolean isMyClass = false;
            for(int i=0; i<teacher.length(); i++) {
                if(notifToId == Integer.parseInt(teacher.getJSONObject(i).getString("teacher_id"))) {
                    isMyClass = true;
                }
            }

            // Every branch requires to_id to equal getApkLoginId(), so other recipients and
            // unlisted command types are ignored without any output.
            if(notifToId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C1")) {
                Log.d(TAG, "C1 from OREO");
                // C1 broadcasts before it builds the row, so listeners still get the message if a
                // later getString throws.
                callBroad(encoded);
                // Message fields are copied as they are, while created_at and status 1 are set
                // locally.
                Notification notification = new Notification();
                notification.setTrans_id(jsonObj.getString( "trans_id" ));
                notification.setFrom(jsonObj.getString( "from" ));
                notification.setFrom_id(jsonObj.getString( "from_id" ));
                notification.setFrom_imei(jsonObj.getString( "from_imei" ));
                notification.setTo(jsonObj.getString( "to" ));
                notification.setTo_id(jsonObj.getString( "to_id" ));
                notification.setTo_imei(jsonObj.getString( "to_imei" ));
                notification.setCmd_type(jsonObj.getString( "cmd_type" ));
                notification.setData(jsonObj.getJSONObject( "data" ).toString());
                notification.setCreated_at(Fin.getDateTimeNow());
                notification.setStatus(1);
                // When dataManager is null only the storing is skipped, and the broadcast above
                // has already gone out.
                if(dataManager != null) {
                    dataManager.addNotification( notification );
                }
            } else if(notifToId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C2")) {
                Log.d(TAG, "C2 from OREO");
                Notification notification = new Notification();
                notification.setTrans_id(jsonObj.getString( "trans_id" ));
                notification.setFrom(jsonObj.getString( "from" ));
                notification.setFrom_id(jsonObj.getString( "from_id" ));
                notification.setFrom_imei(jsonObj.getString( "from_imei" ));
                notification.setTo(jsonObj.getString( "to" ));
                notification.setTo_id(jsonObj.getString( "to_id" ));
                notification.setTo_imei(jsonObj.getString( "to_imei" ));
                notification.setCmd_type(jsonObj.getString( "cmd_type" ));
                notification.setData(jsonObj.getJSONObject( "data" ).toString());
                notification.setCreated_at(Fin.getDateTimeNow());
                notification.setStatus(1);
                if(dataManager != null) {
                    dataManager.addNotification( notification );
                }

                // isNull is true for a missing key or a JSON null, so a NewsChat is stored only
                // when data carries a command.
                if(!jsonObj.getJSONObject( "data" ).isNull("command")) {
                    // Gson maps the fields of data onto a NewsChat, and then its status, sender
                    // (taken from name), title and timestamp are overwritten.
                    NewsChat newsChat = new Gson().fromJson(jsonObj.getJSONObject("data").toString(), NewsChat.class);
                    newsChat.setStatus(0);
                    newsChat.setFrom(jsonObj.getJSONObject("data").getString("name"));
                    newsChat.setTitle(jsonObj.getJSONObject("data").getString("title"));
                    newsChat.setCreated_at(Fin.getDateTimeNow());

                    if (dataManager != null) {
                        dataManager.addNewsChat(newsChat);
                    }
                }

                // A to_source other than "1" rebroadcasts the original encoded body, while "1"
                // re-encodes the parsed JSON. A missing to_source throws and skips the broadcast.
                if(!jsonObj.getJSONObject( "data" ).getString("to_source").equals("1")) {
                    callBroad(encoded);
                } else {
                    callBroad(Fin.encodeData(jsonObj.toString()));
                }
            } else if(notifToId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C3")) {
                Log.d(TAG, "C3 from OREO");
                callBroad(encoded);
            } else if(notifToId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C4")) {
                Log.d(TAG, "C4 from OREO");
                Notification notification = new Notification();
                notification.setTrans_id(jsonObj.getString( "trans_id" ));
                notification.setFrom(jsonObj.getString( "from" ));
                notification.setFrom_id(jsonObj.getString( "from_id" ));
                notification.setFrom_imei(jsonObj.getString( "from_imei" ));
                notification.setTo(jsonObj.getString( "to" ));
                notification.setTo_id(jsonObj.getString( "to_id" ));
                notification.setTo_imei(jsonObj.getString( "to_imei" ));
                notification.setCmd_type(jsonObj.getString( "cmd_type" ));
                notification.setData(jsonObj.getJSONObject( "data" ).toString());
                notification.setCreated_at(Fin.getDateTimeNow());
                notification.setStatus(1);
                // The value returned by addNotification is cast to int and added as notif_id, so
                // the re-encoded broadcast carries it to receivers.
                int id_notif = (int) dataManager.addNotification( notification );
                Log.d("notif id", id_notif + "");
                jsonObj.put("notif_id", id_notif);
                callBroad(Fin.encodeData(jsonObj.toString()));
            } else if(notifToId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C5")) {
                Log.d(TAG, "C5 from OREO");
                callBroad(encoded);
            } else if(notifToId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C99")) {
                Log.d(TAG, "C99 from OREO");
                // C99 also requires to_imei to match the stored login imei, which limits the
                // logout to that one device.
                if (jsonObj.getString( "to_imei" ).equals(mPreferencesHelper.getApkLoginImei())) {
                    autoLogoutAdmin(jsonObj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends through the static application instance's context rather than this service. setPackage
     * keeps the broadcast inside this app, and receivers read the payload from the "message"
     * extra.
     */
    public void callBroad(String message) {

        KitaSchoolApplication app = KitaSchoolApplication.getInstance();
        Intent intent = new Intent();
        intent.putExtra("message", message);
        intent.setAction("kitaschool.NOTIFICATION");
        intent.setPackage(app.context.getPackageName());
        app.context.sendBroadcast(intent);
    }

    /**
     * Clears all stored preferences and then opens SplashActivity in a new task that replaces the
     * existing activity stack, and NEW_TASK is required to start an activity from a service.
     */
    public void autoLogoutAdmin(JSONObject jsonObj) {
        Log.d("terjadi logout", "Terpanggil");
        mPreferencesHelper.clear();
        Intent intent = new Intent(this.getApplicationContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
        // Only saves the refreshed token in preferences, and nothing is sent anywhere from here.
        mPreferencesHelper.setFcmToken(s);
    }

    /**
     * Unlike version 1, this path does no decoding, recipient check or storing, and its only
     * filter is isLoggedIn.
     */
    private void showNotificationV2(String dataVersion, String dataCode, final String dataBody) {
        Log.d(TAG, "showNotificationV2 dataVersion => " + dataVersion);
        Log.d(TAG, "showNotificationV2 dataCode => " + dataCode);
        Log.d(TAG, "showNotificationV2 dataBody => " + dataBody);

        if (mPreferencesHelper.isLoggedIn()) {
            callBroadV2(dataVersion, dataCode, dataBody);
        }
    }

    /**
     * Uses the same action and package as callBroad, so the same receivers get both formats. The
     * version and code extras tell them apart, since callBroad sets neither.
     */
    public void callBroadV2(String version, String code, String message) {

        KitaSchoolApplication app = KitaSchoolApplication.getInstance();
        Intent intent = new Intent();
        intent.putExtra("version", version);
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        intent.setAction("kitaschool.NOTIFICATION");
        intent.setPackage(app.context.getPackageName());
        app.context.sendBroadcast(intent);
    }
}
