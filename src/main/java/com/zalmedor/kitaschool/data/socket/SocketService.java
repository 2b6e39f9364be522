/*
 * Runs as a background Android service that keeps a Socket.IO connection open, turns incoming
 * BROADCAST_NOTIFY messages into stored notifications, news chats, pickup rows and in-app
 * broadcasts, and once a minute checks stored preferences to raise reminders and to send the
 * device location for active pickups. onCreate injects dataManager, starts a one-minute Timer and
 * registers GPS and network listeners that write the shared latitude and longitude fields.
 * onStartCommand must build mPreferencesHelper before calling runSocket, because the connect
 * handler, the message handler and the timer task all read it. Outgoing messages pass through
 * emit, which needs the socket that runSocket assigns. Results reach other app components as
 * package-restricted broadcasts from callBroad and callBroadLocationPicker, plus the setData
 * callback registered through setContext.
 */
package com.zalmedor.kitaschool.data.socket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalmedor.kitaschool.KitaSchoolApplication;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.NewsChat;
import com.zalmedor.kitaschool.data.model.Notification;
import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.Fin;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SocketService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive;
     * callers reaching the service through getInstance must check for null.
     */
    public static SocketService Single;
    private Context context;

    /**
     * Filled by the application component's inject call at the start of onCreate and null before
     * it, so nothing that uses dataManager may run earlier.
     */
    @Inject DataManager dataManager;

    /**
     * The given context must implement oneventlitsener, otherwise the cast throws
     * ClassCastException. Until this is called mCallback stays null, and the send_response handler
     * then fails inside its own try and only logs the exception.
     */
    public void setContext(final Context ctx){

        this.context = ctx;
        mCallback = (oneventlitsener) this.context;
    }

    private oneventlitsener mCallback;

    /**
     * Receives the raw text of a socket event together with the event name; in the shown code only
     * send_response is forwarded this way.
     */
    public interface oneventlitsener {
        public void setData(String data, String event);
    }

    /**
     * Returns the instance stored by onCreate, which is null before onCreate and after onDestroy.
     */
    public static SocketService getInstance(){
        return Single;
    }

    /**
     * One minute in milliseconds (60 × 1000 = 60000). The timer task runs at this fixed rate, and
     * the reminder checks compare clock times to the minute, so those checks rely on this period.
     */
    public static final long NOTIFY_INTERVAL = 60 * 1000;

    /**
     * Minimum time in milliseconds between updates requested from each location provider.
     */
    private static final int LOCATION_INTERVAL = 1000;
    /**
     * Minimum movement in metres before a provider reports a new location.
     */
    private static final float LOCATION_DISTANCE = 10.0F;
    private static final String TAG = "KITASCHOOLGPS";
    /**
     * Created in onStartCommand rather than onCreate; socket handlers, pingSocket and the timer
     * task all read it, so it has to exist before runSocket connects.
     */
    private PreferencesHelper mPreferencesHelper;
    Socket socket;
    /**
     * True while a connection is up: set by the connect and reconnect handlers, cleared when
     * reconnection gives up, by disconnectSocket and in onDestroy. runSocket builds a new socket
     * only while it is false.
     */
    public boolean socket_status = false;
    final int initialState = 1;
    // timer handling
    private Handler mHandler = new Handler();
    /**
     * Created in onCreate and cancelled in onDestroy; its task only posts work to mHandler, so the
     * checks run on the handler's thread rather than on the timer thread.
     */
    private Timer mTimer = null;

    /**
     * Last coordinates reported by either location listener; both stay 0.0 until the first fix,
     * which checkDuration treats as having no location yet.
     */
    Double latitude = 0.0, longitude = 0.0;

    final String[] permissions = new String []{
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.WAKE_LOCK,
            android.Manifest.permission.VIBRATE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.RECORD_AUDIO
    };

    public SocketService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection comes first because the timer task and the socket handlers use dataManager.
        KitaSchoolApplication.get(this).getComponent().inject(this);

        Single = this;
        // On a fresh service the field is still null here, so this branch creates a new Timer.
        if (mTimer != null)
            mTimer.cancel();
        else
            // recreate new
            mTimer = new Timer();
        // schedule task
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            // The periodic task is scheduled only on Android versions older than O (API 26); on
            // newer versions this service runs no timer checks. An initial delay of 0 runs the
            // first check at once.
            mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
        }

        Log.e(TAG, "onCreate");
        // Has to run before the requestLocationUpdates calls below, which use mLocationManager.
        initializeLocationManager();
        try {
            // Network and GPS updates are requested in separate try blocks so a missing permission
            // or an absent provider for one still lets the other register; both kinds of failure
            // are only logged. Index 1 of locationListeners is the network listener, index 0 the
            // GPS one.
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    locationListeners[1]);
        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    locationListeners[0]);
        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; other code reaches the running service through
        // getInstance instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Rebuilt on every start command, and placed before runSocket because the connect handler
        // calls pingSocket, which reads this helper.
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        // Repeated start commands leave an open connection alone, because runSocket does nothing
        // while socket_status is true.
        runSocket();
        Log.d("Start Service", "Started from Service");
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which does not matter here because it is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cleared first so getInstance stops handing out an instance that is shutting down.
        Single = null;
        socket_status = false;
        this.stopSelf();

        if (mTimer != null) {
            mTimer.cancel();
        }
        if (socket != null) {
            // off removes every listener before disconnect, so no handler runs, and none changes
            // socket_status, during teardown.
            socket.off();
            socket.disconnect();
        }

        if (mLocationManager != null) {
            // Each listener is removed in its own try so a failure on one still lets the other be
            // removed.
            for (int i = 0; i < locationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(locationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    /**
     * Builds a fresh Socket.IO client for Fin.ENDPOINT_SOCKET, attaches every event handler and
     * starts connecting, but only while socket_status is false. Handlers run on the socket
     * library's threads, not on the main thread, and each reads objects[0] as the event payload.
     */
    public void runSocket(){
        if(!socket_status){
            try {
                // The previous socket's listeners are dropped and it is disconnected before
                // replacement, so two sockets never deliver the same events at once.
                if (socket != null) {
                    socket.off();
                    socket.disconnect();
                }
                IO.Options opts = new IO.Options();
                // Reconnects immediately after a drop (delay 0) and gives up after five attempts;
                // EVENT_RECONNECT_FAILED then clears socket_status so the next runSocket call
                // builds a new socket.
                opts.reconnection = true;
                opts.reconnectionDelay = 0;
                opts.reconnectionAttempts = 5;
                socket = IO.socket(Fin.ENDPOINT_SOCKET, opts);
                // On each connection the service sends a C0 ping that identifies this login to the
                // server.
                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("Socket Status", "socket connected");
                        socket_status = true;
                        pingSocket();
                    }
                }).on("send_response", new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        try {
                            // With no event arguments objects[0] throws, and with mCallback still
                            // null setData throws; both are caught and only logged.
                            mCallback.setData(objects[0].toString(), "send_response");

                            Log.d("send_response=======>", objects[0].toString());

                        }catch(Exception e){
                            Log.d("send_response=======>", e.toString());
                        }
                    }
                }).on("notification", new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        try {
                            // Forwards the raw notification payload to in-app receivers without
                            // decoding or storing it.
                            callBroad(objects[0].toString());

                            Log.d("notification=======>", objects[0].toString());

                        }catch(Exception e){
                            Log.d("notification=======>", e.toString());
                        }

                    }
                }).on("BROADCAST_NOTIFY", new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        try {
                            Log.d("data notification=>", objects[0].toString());

                            // The payload goes through Fin.decodeData and must yield JSON with an
                            // integer to_id and a string cmd_type; if either is missing the
                            // JSONException aborts the whole handler and is only logged.
                            JSONObject jData = new JSONObject(Fin.decodeData(objects[0].toString()));
                            Integer toId = jData.getInt("to_id");
                            String cmdType = jData.getString("cmd_type");
                            // The stored login info must hold data.teacher as an array of objects
                            // with numeric teacher_id strings; a non-numeric id makes parseInt
                            // throw and aborts the handler.
                            JSONObject jLogin = new JSONObject(mPreferencesHelper.getApkLoginInfo());
                            JSONArray jTeacher = jLogin.getJSONObject("data").getJSONArray("teacher");
                            Log.d("data loginInfo", jLogin.toString());
                            Log.d("data Notif", jData.toString());
                            Boolean isTeacher = false;
                            for(int i=0; i<jTeacher.length(); i++){

                                // isTeacher becomes true when any teacher_id equals to_id, e.g.
                                // teachers "12" and "40" with to_id 40 give true.
                                if(toId==Integer.parseInt(jTeacher.getJSONObject(i).getString("teacher_id"))){
                                    isTeacher = true;
                                }

                            }
                            // Command types C1 to C5 and C99 are acted on only when to_id equals
                            // this device's login id; any other cmd_type or to_id falls through to
                            // the position checks below.
                            if(toId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C1")){
                                // C1 broadcasts the raw encoded payload first and then stores a
                                // Notification; every envelope key read below must exist and data
                                // must be a JSON object, stored as its text, with status 1 and the
                                // current time.
                                callBroad(objects[0].toString());

                                Notification notification = new Notification();
                                notification.setTrans_id(jData.getString("trans_id"));
                                notification.setFrom(jData.getString("from"));
                                notification.setFrom_id(jData.getString("from_id"));
                                notification.setFrom_imei(jData.getString("from_imei"));
                                notification.setTo(jData.getString("to"));
                                notification.setTo_id(jData.getString("to_id"));
                                notification.setTo_imei(jData.getString("to_imei"));
                                notification.setCmd_type(jData.getString("cmd_type"));
                                notification.setData(jData.getJSONObject("data").toString());
                                notification.setCreated_at(Fin.getDateTimeNow());
                                notification.setStatus(1);

                                dataManager.addNotification(notification);

                            }else if(toId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C2")){

                                // C2 stores the same Notification fields as C1, but its broadcast
                                // comes only after storage and after any news chat row.
                                Notification notification = new Notification();
                                notification.setTrans_id(jData.getString("trans_id"));
                                notification.setFrom(jData.getString("from"));
                                notification.setFrom_id(jData.getString("from_id"));
                                notification.setFrom_imei(jData.getString("from_imei"));
                                notification.setTo(jData.getString("to"));
                                notification.setTo_id(jData.getString("to_id"));
                                notification.setTo_imei(jData.getString("to_imei"));
                                notification.setCmd_type(jData.getString("cmd_type"));
                                notification.setData(jData.getJSONObject("data").toString());
                                notification.setCreated_at(Fin.getDateTimeNow());
                                notification.setStatus(1);

                                dataManager.addNotification(notification);

                                // A data object with a non-null command key is also saved as a
                                // NewsChat through Gson, with status 0, sender from data.name and
                                // title from data.title; the announcement query in the timer task
                                // skips rows whose data contains "command".
                                if(!jData.getJSONObject("data").isNull("command")){
                                    NewsChat nc = new Gson().fromJson(jData.getJSONObject("data").toString(), NewsChat.class);
                                    nc.setStatus(0);
                                    nc.setFrom(jData.getJSONObject("data").getString("name"));
                                    nc.setTitle(jData.getJSONObject("data").getString("title"));
                                    nc.setCreated_at(Fin.getDateTimeNow());

                                    dataManager.addNewsChat(nc);
                                }

                                // When data.to_source is "1" the broadcast carries jData
                                // re-encoded by Fin.encodeData instead of the original payload. A
                                // missing to_source throws after the rows are already stored, so
                                // no broadcast is sent then.
                                if(!jData.getJSONObject("data").getString("to_source").equals("1")) {
                                    callBroad(objects[0].toString());
                                }else{
                                    callBroad(Fin.encodeData(jData.toString()));
                                }

                            }else if(toId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C3")){

                                // C3, like C5 below, is only forwarded to in-app receivers;
                                // nothing is stored.
                                callBroad(objects[0].toString());

                            }else if(toId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C4")){
                                Notification notification = new Notification();
                                notification.setTrans_id(jData.getString("trans_id"));
                                notification.setFrom(jData.getString("from"));
                                notification.setFrom_id(jData.getString("from_id"));
                                notification.setFrom_imei(jData.getString("from_imei"));
                                notification.setTo(jData.getString("to"));
                                notification.setTo_id(jData.getString("to_id"));
                                notification.setTo_imei(jData.getString("to_imei"));
                                notification.setCmd_type(jData.getString("cmd_type"));
                                notification.setData(jData.getJSONObject("data").toString());
                                notification.setCreated_at(Fin.getDateTimeNow());
                                notification.setStatus(1);

                                // C4 narrows the row id returned by addNotification to int and
                                // adds it as notif_id, so receivers of the re-encoded broadcast
                                // can refer to the stored row.
                                int notifId = (int) dataManager.addNotification(notification);
                                Log.d("notif id", notifId+"");
                                jData.put("notif_id", notifId);

                                callBroad(Fin.encodeData(jData.toString()));

                            }else if(toId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C5")){

                                callBroad(objects[0].toString());


                            }else if(toId.equals(mPreferencesHelper.getApkLoginId()) && cmdType.equals("C99") && jData.getString("to_imei").equals(mPreferencesHelper.getApkLoginImei())){

                                // C99 also requires to_imei to match this device's stored IMEI, so
                                // a logout for the same login on another device is ignored.
                                autoLogoutAdmin(jData);

                            }
                            Log.d("Data", isTeacher+" "+cmdType);
                            // Position messages are checked apart from the command branch: one
                            // aimed at a teacher refreshes the picker location list, and one aimed
                            // at this login id stores a pickup row. A message that matches both
                            // does both and broadcasts twice.
                            if(isTeacher && cmdType.equals("position")){

                                Log.d("Update Position", jData.toString());

                                // The value "DEFAULT" marks an empty list, so the first position
                                // starts a one-element array.
                                if(mPreferencesHelper.getKeyApkPickerLocation().equals("DEFAULT")){

                                    JSONArray array = new JSONArray();
                                    array.put(jData);
                                    mPreferencesHelper.setKeyApkPickerLocation(array.toString());

                                }else{

                                    // Rebuilds the list with the new entry first and drops older
                                    // entries for the same data.student_id, keeping one entry per
                                    // student, newest first. Example: stored [A(student 5),
                                    // B(student 7)] plus new N(student 5) gives [N, B].
                                    JSONArray array = new JSONArray(mPreferencesHelper.getKeyApkPickerLocation());
                                    JSONArray tempArray = new JSONArray();
                                    tempArray.put(jData);

                                    for(int i=0; i<array.length(); i++){
                                        JSONObject object = array.getJSONObject(i);
                                        String studentId  = jData.getJSONObject("data").getString("student_id");

                                        if(!object.getJSONObject("data").getString("student_id").equals(studentId)){
                                            tempArray.put(object);
                                        }

                                    }

                                    mPreferencesHelper.setKeyApkPickerLocation(tempArray.toString());


                                }

                                callBroadLocationPicker(jData.toString());

                            }

                            // Compares to_id as an int with the login id; the data object is
                            // mapped to PickupData by Gson field names, and the new row id is only
                            // logged.
                            if(cmdType.equals("position") && mPreferencesHelper.getApkLoginId()==toId.intValue()){

                                long addId = dataManager.addPickupReceiver(new Gson().fromJson(jData.getJSONObject("data").toString(), PickupData.class));
                                Log.d("Add Receiver", addId+"");
                                callBroadLocationPicker(jData.toString());

                            }

                            Log.d("data notification==>", objects[0].toString());
                        }catch(Exception e){
                            Log.d("exception notif", e.toString());
                            e.printStackTrace();
                        }
                    }
                }).on(Socket.EVENT_RECONNECT_FAILED, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("EVENT_RECONNECT_FAILED", "yes");
                        // After the five reconnect attempts have failed the flag is cleared, so
                        // the next start command lets runSocket build a new socket.
                        socket_status = false;
                        Log.d("Socket Status", "socket disconnected");
                    }
                }).on(Socket.EVENT_RECONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("EVENT_RECONNECT", "yes");
                        // A successful automatic reconnect restores the flag without a new ping;
                        // only EVENT_CONNECT sends pingSocket.
                        socket_status = true;
                        Log.d("Socket Status", "socket reconnected");
                        MainActivity.instance();
                    }
                }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("EVENT_CONNECT_TIMEOUT", "yes");
                    }
                }).on(Socket.EVENT_RECONNECT_ATTEMPT, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        Log.d("EVENT_RECONNECT_ATTEMPT", "yes");
                    }
                }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        Log.d("EVENT_DISCONNECT", "yes");
                    }
                });
                socket.connect();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The three overloads forward key and payload unchanged to socket.emit. socket is assigned
     * only in runSocket, so calling any of them before that throws NullPointerException.
     */
    public void emit(String key, JSONObject values){
        socket.emit(key, values);
        Log.d(key, "@@@@@@@@@ emitting");
    }

    public void emit(String key, String values){
        socket.emit(key, values);
        Log.d(key, "@@@@@@@@@ emitting");
    }

    public void emit(String key, JSONArray values){
        socket.emit(key, values);
        Log.d(key, "@@@@@@@@ emitting");
    }

    /**
     * With no socket nothing changes, including socket_status.
     */
    public void disconnectSocket(){
        if(socket != null){
            socket.disconnect();
            socket_status = false;
        }
    }

    /**
     * Reconnects the existing socket with its existing handlers; socket_status becomes true again
     * through the connect handler once the connection opens.
     */
    public void connectSocket(){
        if(socket != null){
            socket.connect();
        }
    }

    /**
     * Sends a C0 envelope from ORTU to SYS with an empty data object, encoded by Fin.encodeData
     * and emitted as BROADCAST_NOTIFY.
     */
    public void pingSocket(){

        JSONObject jMain = new JSONObject();

        try{

            Integer apkLoginId = mPreferencesHelper.getApkLoginId();
            // trans_id joins the login id and a numeric stamp, e.g. login 15 and stamp 123456 give
            // "TRANS-15-123456". The stamp text must parse as an int; a NumberFormatException is
            // not caught here, since only JSONException is.
            Integer timeStamp = Integer.parseInt(Fin.generateDateTimeNotif());
            String transId = "TRANS-"+apkLoginId+"-"+timeStamp;
            JSONObject jData = new JSONObject();

            jMain.put("trans_id", transId);
            jMain.put("from", "ORTU");
            jMain.put("from_id", mPreferencesHelper.getApkLoginId());
            jMain.put("from_imei", mPreferencesHelper.getApkLoginImei());
            jMain.put("to", "SYS");
            jMain.put("to_id", "0");
            jMain.put("to_imei", "-");
            jMain.put("cmd_type", "C0");
            jMain.put("data", jData);

        }catch(JSONException e){
            e.printStackTrace();
        }

        Log.d("Ping Socket Service", "yess");

        emit("BROADCAST_NOTIFY", Fin.encodeData(jMain.toString()));

    }

    /**
     * Puts data in the "message" extra with action kitaschool.NOTIFICATION; setPackage limits
     * delivery to receivers in this app's own package. It sends through the application's stored
     * context, not through the service.
     */
    public void callBroad(String data){
        KitaSchoolApplication receiver = KitaSchoolApplication.getInstance();

        Intent i = new Intent();
        i.putExtra("message", data);
        i.setAction("kitaschool.NOTIFICATION");
        i.setPackage(receiver.context.getPackageName());
        receiver.context.sendBroadcast(i);
    }

    /**
     * Works like callBroad but uses action kitaschool.LOCATION_PICKER, and is used for position
     * updates.
     */
    public void callBroadLocationPicker(String data){
        KitaSchoolApplication receiver = KitaSchoolApplication.getInstance();

        Intent i = new Intent();
        i.putExtra("message", data);
        i.setAction("kitaschool.LOCATION_PICKER");
        i.setPackage(receiver.context.getPackageName());
        receiver.context.sendBroadcast(i);
    }

    /**
     * Sends this device's location for a pickup only while the pickup is within its allowed
     * duration and a fix exists; rows without a start time are skipped.
     */
    private void checkDuration(PickupData pickupData){

        if(pickupData.getStartPickTime()!=null){

            try{

                DateTime dateTimePickup;
                // Both times must be in "yyyy-MM-dd HH:mm:ss"; a parse failure or a non-numeric
                // duration is caught and only printed.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                dateTimePickup = formatter.parseDateTime(pickupData.getStartPickTime());
                DateTime dateTimeNow = formatter.parseDateTime(Fin.getDateTimeNow());
                Duration duration = new Duration(dateTimePickup, dateTimeNow);
                long minutes = duration.getStandardMinutes();
                Log.d("duration", minutes+"");
                // durationPicking is read as hours and turned into minutes. Example: start
                // 08:00:00 and now 09:30:00 give 90 minutes; duration "2" gives 120, so 90 < 120
                // and the location is sent, while at 10:00:00 (120) it is not.
                if(minutes<Integer.parseInt(pickupData.getDurationPicking())*60){
                    // 0.0 is the initial value of both fields, so nothing is sent until a listener
                    // reports a fix.
                    if(latitude!=0.00 && longitude!=0.00){
                        sendSocketLocation(pickupData);
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * For each recipient in the stored send-location list, emits a position message with the
     * pickup data and the current coordinates; a "DEFAULT" list means no recipients, so nothing is
     * sent.
     */
    public void sendSocketLocation(PickupData pickupData){

        JSONObject jMain = new JSONObject();

        try{

            if(!mPreferencesHelper.getKeyListSendLocation().equals("DEFAULT")){

                JSONArray jLocation = new JSONArray(mPreferencesHelper.getKeyListSendLocation());

                for(int i=0; i<jLocation.length(); i++){

                    Log.d("Data List", jLocation.getJSONObject(i).toString());

                    Integer apkLoginId = mPreferencesHelper.getApkLoginId();
                    Integer timeStamp = Integer.parseInt(Fin.generateDateTimeNotif());
                    String transId = "TRANS-"+apkLoginId+"-"+timeStamp;
                    // jData is rebuilt from pickupData through Gson on each pass; the coordinates
                    // are written both as current and as last values.
                    JSONObject jData = new JSONObject(new Gson().toJson(pickupData));
                    jData.put("latitude", latitude);
                    jData.put("longitude", longitude);
                    jData.put("last_latitude", latitude);
                    jData.put("last_longitude", longitude);
                    jData.put("student_id", pickupData.getStudentId());
                    // jMain is reused across passes, but each pass overwrites every key, so each
                    // emit carries only the current recipient's addressing.
                    jMain.put("trans_id", transId);
                    jMain.put("from", "SYS");
                    jMain.put("from_id", 0);
                    jMain.put("from_imei", mPreferencesHelper.getApkLoginImei());
                    jMain.put("to", jLocation.getJSONObject(i).getString("to"));
                    // isNull is true for a missing or JSON-null to_id, and the entry's
                    // apk_login_id is used instead. It must exist as an int, otherwise the
                    // JSONException leaves the loop and no later recipient is sent to.
                    if(jLocation.getJSONObject(i).isNull("to_id")){
                        jMain.put("to_id", jLocation.getJSONObject(i).getInt("apk_login_id"));
                    }else{
                        jMain.put("to_id", jLocation.getJSONObject(i).get("to_id"));
                    }
                    jMain.put("to_imei", "-");
                    jMain.put("cmd_type", "position");
                    jMain.put("data", jData);

                    String send = Fin.encodeData(jMain.toString());

                    Log.d("Send Socket Location", jMain.toString());

                    emit("BROADCAST_NOTIFY", send);

                }

            }

        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Clears all stored preferences, drops the socket and restarts the app at SplashActivity.
     */
    public void autoLogoutAdmin(JSONObject result){
        Log.d("terjadi logout", "Terpanggil");

        mPreferencesHelper.clear();
        disconnectSocket();

        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
        // NEW_TASK is required when starting an activity from a service context, and CLEAR_TASK
        // removes the existing task so no earlier screen stays on the back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    /**
     * Runs once per NOTIFY_INTERVAL on the Timer's thread and only posts work to mHandler. The
     * posted runnable performs seven checks in order: five in their own try blocks and two as Rx
     * subscriptions, so an exception in one check does not skip the others.
     */
    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // post to the handler's thread
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    Log.d("Location", "Latitude:"+latitude+", Longitude:"+longitude);

                    Log.d("APK LOGIN ID", mPreferencesHelper.getApkLoginId()+"");


                    try{

                        // Due-date reminder. The stored JSON needs due_date and last_notif; the
                        // literal "0000-00-00" means no due date, and dueDate is then set to
                        // today.
                        JSONObject jDueDate = new JSONObject(mPreferencesHelper.getKeyDueDate());

                        DateTime dueDate;
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        // The first ten characters of the current time string are its yyyy-MM-dd
                        // date.
                        DateTime dueDateNow = formatter.parseDateTime(Fin.getDateTimeNow().substring(0, 10));


                        JSONObject jNotif = new JSONObject();
                        JSONObject jData = new JSONObject();
                        jData.put("title", getString(R.string.reminder));

                        if(jDueDate.getString("due_date").equals("0000-00-00")){
                            jData.put("desc", getString(R.string.notif_reminder_no_due_date));
                            dueDate = dueDateNow;
                        }else{
                            dueDate = formatter.parseDateTime(jDueDate.getString("due_date"));
                            jData.put("desc", getString(R.string.notif_reminder_due_date_part1)+" "+jDueDate.getString("due_date")+getString(R.string.notif_reminder_due_date_part2));
                        }

                        jNotif.put("cmd_type", "general");
                        jNotif.put("data", jData);

                        JSONObject jSubscription = new JSONObject(mPreferencesHelper.getKeySubscription());
                        JSONArray jListAnak = new JSONArray(jSubscription.getString("list_anak"));

                        // Fires when at least one child is listed and today is after the due date
                        // minus 8 days: with due date D, day D−7 passes and day D−8 does not. With
                        // no due date dueDate is today, so the condition holds every day.
                        if(jListAnak.length()>0 && dueDateNow.isAfter(dueDate.minusDays(8))){

                            // last_notif keeps the date of the last reminder. An empty value and a
                            // past date lead to the same update and broadcast, which limits this
                            // reminder to once per day.
                            if(jDueDate.getString("last_notif").isEmpty()){

                                jDueDate.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                mPreferencesHelper.setKeyDueDate(jDueDate.toString());

                                callBroad(Fin.encodeData(jNotif.toString()));

                                Log.d("last_notif", "empty");

                            }else{

                                if(!jDueDate.getString("last_notif").equals(Fin.getDateTimeNow().substring(0,10))){
                                    jDueDate.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                    mPreferencesHelper.setKeyDueDate(jDueDate.toString());

                                    callBroad(Fin.encodeData(jNotif.toString()));

                                    Log.d("last_notif", "not empty "+jDueDate.getString("last_notif")+" "+Fin.getDateTimeNow().substring(0,10));
                                }

                            }



                        }

                        Log.d("due data", jDueDate.toString());


                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    try{

                        // Subscription reminder: counts children whose status_berlangganan is
                        // false, e.g. a count of 2 is placed between the two text parts. It is
                        // sent only when the count is above 0, at most once per day through its
                        // own last_notif.
                        JSONObject jSubscription = new JSONObject(mPreferencesHelper.getKeySubscription());
                        JSONArray jListAnak = new JSONArray(jSubscription.getString("list_anak"));

                        int countNotSubscribe = 0;

                        for(int i=0; i<jListAnak.length(); i++){
                            if(!jListAnak.getJSONObject(i).getBoolean("status_berlangganan")){
                                countNotSubscribe ++;
                            }
                        }

                        JSONObject jDataSubs = new JSONObject();
                        JSONObject jNotifSubs = new JSONObject();
                        jDataSubs.put("title", getString(R.string.reminder));
                        jDataSubs.put("desc", getString(R.string.notif_berlangganan_1)+" "+countNotSubscribe+" "+getString(R.string.notif_berlangganan_2));
                        jNotifSubs.put("cmd_type", "general");
                        jNotifSubs.put("data", jDataSubs);

                        if(countNotSubscribe>0){

                            if(jSubscription.getString("last_notif").isEmpty()){

                                jSubscription.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                mPreferencesHelper.setKeySubscription(jSubscription.toString());

                                callBroad(Fin.encodeData(jNotifSubs.toString()));

                                Log.d("last_notif_anak", "empty");

                            }else{

                                if(!jSubscription.getString("last_notif").equals(Fin.getDateTimeNow().substring(0,10))){
                                    jSubscription.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                    mPreferencesHelper.setKeySubscription(jSubscription.toString());

                                    callBroad(Fin.encodeData(jNotifSubs.toString()));

                                    Log.d("last_notif_anak", "not empty "+jSubscription.getString("last_notif")+" "+Fin.getDateTimeNow().substring(0,10));
                                }

                            }

                        }

                    }catch(JSONException e){
                        e.printStackTrace();
                    }



                    // The selection picks pickup rows with status 0, 2 or 3; first() takes one
                    // emitted list, loaded on the io scheduler and handled on the main thread,
                    // where each row goes through checkDuration.
                    String pickupSelection = "where status=2 OR status=3 OR status=0";
                    dataManager.getAllPickup(pickupSelection).first()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<List<PickupData>>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Timber.e(e, "There was an error loading pickup.");
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(List<PickupData> data) {

                                    for(int i=0; i<data.size(); i++) {
                                        Log.d("Data Pickup DB", new Gson().toJson(data.get(i)));
                                        checkDuration(data.get(i));
                                    }
                                }
                            });

                    try{

                        // Open-app reminder: with "DEFAULT" settings, or settings without
                        // reminder_open, it fires when Fin.getTime gives 06:00; otherwise it fires
                        // at reminder_open.time. There is no per-day record, only the minute
                        // match.
                        String reminderSetting = mPreferencesHelper.getKeyReminder();
                        String realTime = Fin.getTime(Fin.getDateTimeNow());

                        if(reminderSetting.equals("DEFAULT")){

                            if(realTime.equals("06:00")){

                                JSONObject jData = new JSONObject();
                                JSONObject jNotif = new JSONObject();

                                jData.put("title", getString(R.string.reminder));
                                jData.put("desc", getString(R.string.reminder_open_app));
                                jNotif.put("cmd_type", "general");
                                jNotif.put("data", jData);

                                callBroad(Fin.encodeData(jNotif.toString()));

                            }

                        }else{

                            JSONObject jReminder = new JSONObject(mPreferencesHelper.getKeyReminder());
                            if(jReminder.has("reminder_open")){

                                // reminderSetting and jReminder hold the same text, so this reads
                                // the time from the setting just checked.
                                String time = new JSONObject(reminderSetting).getJSONObject("reminder_open").getString("time");

                                if(realTime.equals(time)){

                                    JSONObject jData = new JSONObject();
                                    JSONObject jNotif = new JSONObject();

                                    jData.put("title", getString(R.string.reminder));
                                    jData.put("desc", getString(R.string.reminder_open_app));
                                    jNotif.put("cmd_type", "general");
                                    jNotif.put("data", jData);

                                    callBroad(Fin.encodeData(jNotif.toString()));

                                }

                            }else{

                                if(realTime.equals("06:00")){

                                    JSONObject jData = new JSONObject();
                                    JSONObject jNotif = new JSONObject();

                                    jData.put("title", getString(R.string.reminder));
                                    jData.put("desc", getString(R.string.reminder_open_app));
                                    jNotif.put("cmd_type", "general");
                                    jNotif.put("data", jData);

                                    callBroad(Fin.encodeData(jNotif.toString()));

                                }

                            }

                        }

                    }catch(JSONException e){
                        e.printStackTrace();
                    }

                    // Announcement reminders read stored C2 notifications whose data has no quoted
                    // "command" key, which leaves out the rows also saved as news chats.
                    String notifSelection = " where cmd_type='C2' and data not like '%\"command\"%'";
                    dataManager.getAllNotification(notifSelection).first()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<List<Notification>>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Timber.e(e, "There was an error loading announcement.");
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(List<Notification> data) {

                                    try {

                                        for(int i=0; i<data.size(); i++) {

                                            JSONObject jNotif = new JSONObject(data.get(i).getData());

                                            // Only announcements with a yyyy-MM-dd date are used;
                                            // the reminder title appends that date, desc is
                                            // copied, and number is the list index i.
                                            if(jNotif.has("date")){

                                                DateTime validityFix;
                                                DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
                                                DateTime dateNow = format.parseDateTime(Fin.getDateTimeNow().substring(0, 10));
                                                validityFix = format.parseDateTime(jNotif.getString("date"));
                                                Fin.getTime(Fin.getDateTimeNow());

                                                // With default settings the reminder fires on the
                                                // day before the date, and the stored setting is
                                                // replaced by an object holding only
                                                // reminder_announce.last_notif set to today, so it
                                                // no longer reads "DEFAULT" and later runs take the
                                                // guarded branches below.
                                                if(mPreferencesHelper.getKeyReminder().equals("DEFAULT")){

                                                    if(validityFix.minusDays(1).isEqual(dateNow)){

                                                        JSONObject jData = new JSONObject();
                                                        JSONObject jNotif2 = new JSONObject();

                                                        jData.put("title", getString(R.string.reminder)+" "+jNotif.getString("date"));
                                                        jData.put("desc", jNotif.getString("desc"));
                                                        jNotif2.put("cmd_type", "general");
                                                        jNotif2.put("data", jData);
                                                        jData.put("number", i);

                                                        JSONObject jRemind = new JSONObject();
                                                        JSONObject jRemindAnnounce = new JSONObject();
                                                        jRemindAnnounce.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                                        jRemind.put("reminder_announce", jRemindAnnounce);

                                                        mPreferencesHelper.setKeyReminder(jRemind.toString());

                                                        callBroad(Fin.encodeData(jNotif2.toString()));

                                                    }

                                                }else{

                                                    JSONObject jRemind = new JSONObject(mPreferencesHelper.getKeyReminder());

                                                    if(jRemind.has("reminder_announce")){

                                                        JSONObject jRemindAnnounce = jRemind.getJSONObject("reminder_announce");

                                                        // With reminder_announce.days set, the reminder
                                                        // fires on the date minus that many days: date D
                                                        // with days 3 fires on D−3. One shared last_notif
                                                        // allows one broadcast per day across all
                                                        // announcements.
                                                        if(jRemindAnnounce.has("days")){
                                                            int day = jRemind.getJSONObject("reminder_announce").getInt("days");

                                                            if(validityFix.minusDays(day).isEqual(dateNow)){

                                                                JSONObject jData = new JSONObject();
                                                                JSONObject jNotif2 = new JSONObject();

                                                                jData.put("title", getString(R.string.reminder)+" "+jNotif.getString("date"));
                                                                jData.put("desc", jNotif.getString("desc"));
                                                                jNotif2.put("cmd_type", "general");
                                                                jNotif2.put("data", jData);
                                                                jData.put("number", i);

                                                                // A missing last_notif counts as not yet reminded
                                                                // today; otherwise both dates are compared as parsed
                                                                // yyyy-MM-dd values.
                                                                if(jRemindAnnounce.has("last_notif")){
                                                                    if(!dateNow.equals(format.parseDateTime(jRemindAnnounce.getString("last_notif")))){
                                                                        jRemindAnnounce.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                                                        jRemind.put("reminder_announce", jRemindAnnounce);

                                                                        mPreferencesHelper.setKeyReminder(jRemind.toString());
                                                                        callBroad(Fin.encodeData(jNotif2.toString()));
                                                                    }
                                                                }else{
                                                                    jRemindAnnounce.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                                                    jRemind.put("reminder_announce", jRemindAnnounce);

                                                                    mPreferencesHelper.setKeyReminder(jRemind.toString());
                                                                    callBroad(Fin.encodeData(jNotif2.toString()));
                                                                }

                                                            }else{

                                                                Log.d("Data Valid Ann", validityFix.toString()+" "+day+" "+validityFix.minusDays(day).toString()+" "+dateNow.toString()+" "+validityFix.minusDays(day).isEqualNow());

                                                            }
                                                        }else{

                                                            // reminder_announce without days falls back to the
                                                            // day before the date, with the same once-per-day
                                                            // guard.
                                                            if(validityFix.minusDays(1).isEqual(dateNow)){

                                                                JSONObject jData = new JSONObject();
                                                                JSONObject jNotif2 = new JSONObject();

                                                                jData.put("title", getString(R.string.reminder)+" "+jNotif.getString("date"));
                                                                jData.put("desc", jNotif.getString("desc"));
                                                                jNotif2.put("cmd_type", "general");
                                                                jNotif2.put("data", jData);
                                                                jData.put("number", i);

                                                                if(jRemindAnnounce.has("last_notif")){
                                                                    if(!dateNow.equals(format.parseDateTime(jRemindAnnounce.getString("last_notif")))){
                                                                        jRemindAnnounce.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                                                        jRemind.put("reminder_announce", jRemindAnnounce);

                                                                        mPreferencesHelper.setKeyReminder(jRemind.toString());
                                                                        callBroad(Fin.encodeData(jNotif2.toString()));
                                                                    }
                                                                }else{
                                                                    jRemindAnnounce.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                                                    jRemind.put("reminder_announce", jRemindAnnounce);

                                                                    mPreferencesHelper.setKeyReminder(jRemind.toString());
                                                                    callBroad(Fin.encodeData(jNotif2.toString()));
                                                                }


                                                            }

                                                        }

                                                    }else{

                                                        // A custom setting without reminder_announce gets
                                                        // one holding today's last_notif, and its other keys
                                                        // are kept.
                                                        if(validityFix.minusDays(1).isEqual(dateNow)){

                                                            JSONObject jData = new JSONObject();
                                                            JSONObject jNotif2 = new JSONObject();

                                                            jData.put("title", getString(R.string.reminder)+" "+jNotif.getString("date"));
                                                            jData.put("desc", jNotif.getString("desc"));
                                                            jNotif2.put("cmd_type", "general");
                                                            jNotif2.put("data", jData);
                                                            jData.put("number", i);

                                                            JSONObject jRemindAnnounce = new JSONObject();
                                                            jRemindAnnounce.put("last_notif", Fin.getDateTimeNow().substring(0,10));
                                                            jRemind.put("reminder_announce", jRemindAnnounce);

                                                            mPreferencesHelper.setKeyReminder(jRemind.toString());
                                                            callBroad(Fin.encodeData(jNotif2.toString()));

                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });

                    try{

                        // Drop-off reminder for subscribed children with a schedule. Only the
                        // first schedule entry is read, and the first five characters of
                        // work_time_in must be "HH:mm"; "-" means no time.
                        JSONObject jSubscription = new JSONObject(mPreferencesHelper.getKeySubscription());
                        JSONArray jListAnak = new JSONArray(jSubscription.getString("list_anak"));

                        DateTimeFormatter format = DateTimeFormat.forPattern("HH:mm");
                        // Both times are parsed by the same "HH:mm" formatter onto the same
                        // default date, so equals compares clock minutes. An offset that crosses
                        // midnight lands on the previous day and never matches, e.g. "00:15" minus
                        // 30 minutes.
                        DateTime dateNow = format.parseDateTime(Fin.getTime(Fin.getDateTimeNow()));

                        for(int i=0; i<jListAnak.length(); i++){

                            if(jListAnak.getJSONObject(i).getBoolean("status_berlangganan") && jListAnak.getJSONObject(i).getJSONArray("schedule").length()>0){
                                JSONObject jSchedule = jListAnak.getJSONObject(i).getJSONArray("schedule").getJSONObject(0);
                                if(!jSchedule.getString("work_time_in").equals("-")){
                                    DateTime dateAntarAnak = format.parseDateTime(jSchedule.getString("work_time_in").substring(0, 5));
                                    if(mPreferencesHelper.getKeyReminder().equals("DEFAULT")){
                                        // The default offset is 30 minutes: work_time_in
                                        // "07:30:00" gives 07:00, so the reminder fires when the
                                        // current time is 07:00.
                                        if(dateAntarAnak.minusMinutes(30).equals(dateNow)){

                                            JSONObject jData = new JSONObject();
                                            JSONObject jNotif2 = new JSONObject();

                                            jData.put("title", getString(R.string.reminder));
                                            jData.put("desc", getString(R.string.reminder_antar_1)+" "+jListAnak.getJSONObject(i).getString("name")+" "+getString(R.string.reminder_antar_2)+" "+jSchedule.getString("work_time_in")+getString(R.string.reminder_antar_3));
                                            jNotif2.put("cmd_type", "general");
                                            jNotif2.put("data", jData);
                                            jData.put("number", i);

                                            callBroad(Fin.encodeData(jNotif2.toString()));

                                        }
                                    }else{

                                        JSONObject jRemind = new JSONObject(mPreferencesHelper.getKeyReminder());

                                        if(jRemind.has("reminder_scan_in")){

                                            // A custom offset comes from reminder_scan_in.minutes;
                                            // a value of 0 turns this reminder off.
                                            int minute = jRemind.getJSONObject("reminder_scan_in").getInt("minutes");

                                            if(dateAntarAnak.minusMinutes(minute).equals(dateNow) && minute!=0){

                                                JSONObject jData = new JSONObject();
                                                JSONObject jNotif2 = new JSONObject();

                                                jData.put("title", getString(R.string.reminder));
                                                jData.put("desc", getString(R.string.reminder_antar_1)+" "+jListAnak.getJSONObject(i).getString("name")+" "+getString(R.string.reminder_antar_2)+" "+jSchedule.getString("work_time_in")+getString(R.string.reminder_antar_3));
                                                jNotif2.put("cmd_type", "general");
                                                jNotif2.put("data", jData);
                                                jData.put("number", i);

                                                callBroad(Fin.encodeData(jNotif2.toString()));

                                            }

                                        }else{

                                            // Settings without reminder_scan_in use the default 30
                                            // minutes.
                                            if(dateAntarAnak.minusMinutes(30).equals(dateNow)){

                                                JSONObject jData = new JSONObject();
                                                JSONObject jNotif2 = new JSONObject();

                                                jData.put("title", getString(R.string.reminder));
                                                jData.put("desc", getString(R.string.reminder_antar_1)+" "+jListAnak.getJSONObject(i).getString("name")+" "+getString(R.string.reminder_antar_2)+" "+jSchedule.getString("work_time_in")+getString(R.string.reminder_antar_3));
                                                jNotif2.put("cmd_type", "general");
                                                jNotif2.put("data", jData);
                                                jData.put("number", i);

                                                callBroad(Fin.encodeData(jNotif2.toString()));

                                            }

                                        }


                                    }
                                }
                            }

                        }


                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    try{

                        // Pick-up reminder, built like the drop-off one but from work_time_out and
                        // with its own offsets.
                        JSONObject jSubscription = new JSONObject(mPreferencesHelper.getKeySubscription());
                        JSONArray jListAnak = new JSONArray(jSubscription.getString("list_anak"));

                        DateTimeFormatter format = DateTimeFormat.forPattern("HH:mm");
                        DateTime dateNow = format.parseDateTime(Fin.getTime(Fin.getDateTimeNow()));

                        for(int i=0; i<jListAnak.length(); i++){

                            if(jListAnak.getJSONObject(i).getBoolean("status_berlangganan") && jListAnak.getJSONObject(i).getJSONArray("schedule").length()>0){

                                JSONObject jSchedule = jListAnak.getJSONObject(i).getJSONArray("schedule").getJSONObject(0);

                                if(!jSchedule.getString("work_time_out").equals("-")){
                                    DateTime dateJemputAnak = format.parseDateTime(jSchedule.getString("work_time_out").substring(0, 5));
                                    if(mPreferencesHelper.getKeyReminder().equals("DEFAULT")){
                                        // The default offset is 60 minutes: work_time_out
                                        // "14:00:00" fires when the current time is 13:00.
                                        if(dateJemputAnak.minusMinutes(60).equals(dateNow)){

                                            JSONObject jData = new JSONObject();
                                            JSONObject jNotif2 = new JSONObject();

                                            jData.put("title", getString(R.string.reminder));
                                            jData.put("desc", getString(R.string.reminder_jemput_1)+" "+jListAnak.getJSONObject(i).getString("name")+" "+getString(R.string.reminder_jemput_2)+" "+jSchedule.getString("work_time_out")+" "+getString(R.string.reminder_jemput_3));
                                            jNotif2.put("cmd_type", "general");
                                            jNotif2.put("data", jData);
                                            jData.put("number", i);

                                            callBroad(Fin.encodeData(jNotif2.toString()));

                                        }

                                    }else{

                                        JSONObject jRemind = new JSONObject(mPreferencesHelper.getKeyReminder());

                                        if(jRemind.has("reminder_scan_out")){

                                            // A custom offset comes from
                                            // reminder_scan_out.minutes; 0 turns this reminder
                                            // off.
                                            int minute = jRemind.getJSONObject("reminder_scan_out").getInt("minutes");

                                            if(dateJemputAnak.minusMinutes(minute).equals(dateNow) && minute!=0){

                                                JSONObject jData = new JSONObject();
                                                JSONObject jNotif2 = new JSONObject();

                                                jData.put("title", getString(R.string.reminder));
                                                jData.put("desc", getString(R.string.reminder_jemput_1)+" "+jListAnak.getJSONObject(i).getString("name")+" "+getString(R.string.reminder_jemput_2)+" "+jSchedule.getString("work_time_out")+" "+getString(R.string.reminder_jemput_3));
                                                jNotif2.put("cmd_type", "general");
                                                jNotif2.put("data", jData);
                                                jData.put("number", i);

                                                callBroad(Fin.encodeData(jNotif2.toString()));

                                            }

                                        }else{

                                            // Settings without reminder_scan_out use the default
                                            // 60 minutes.
                                            if(dateJemputAnak.minusMinutes(60).equals(dateNow)){

                                                JSONObject jData = new JSONObject();
                                                JSONObject jNotif2 = new JSONObject();

                                                jData.put("title", getString(R.string.reminder));
                                                jData.put("desc", getString(R.string.reminder_jemput_1)+" "+jListAnak.getJSONObject(i).getString("name")+" "+getString(R.string.reminder_jemput_2)+" "+jSchedule.getString("work_time_out")+" "+getString(R.string.reminder_jemput_3));
                                                jNotif2.put("cmd_type", "general");
                                                jNotif2.put("data", jData);
                                                jData.put("number", i);

                                                callBroad(Fin.encodeData(jNotif2.toString()));

                                            }

                                        }

                                    }
                                }
                            }

                        }


                    }catch(Exception e){
                        e.printStackTrace();
                    }


                }

            });
        }

    }

    /*
    *
    * INIT LOCATION
    *
    * */


    private class LocationListener implements android.location.LocationListener
    {
        /**
         * A copy of the newest fix, starting as an empty Location for this listener's provider.
         */
        Location lastLocation;

        public LocationListener(String provider)
        {
            Log.e(TAG, "LocationListener " + provider);
            lastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location)
        {
            Log.e(TAG, "onLocationChanged: " + location);
            // Both listeners write the same shared fields, so the newest report from either
            // provider wins.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            lastLocation.set(location);
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }

    /**
     * Obtained by initializeLocationManager during onCreate and used again by onDestroy to remove
     * updates; it stays null if onCreate never ran.
     */
    private LocationManager mLocationManager = null;

    /**
     * Index 0 listens to GPS and index 1 to the network provider; onCreate and onDestroy rely on
     * this order.
     */
    LocationListener[] locationListeners = new LocationListener[] {
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    /**
     * Repeated calls keep the manager obtained the first time.
     */
    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * On a connectivity broadcast, logs the Wi-Fi and mobile connection state. When Wi-Fi is
     * connected to an access point whose BSSID equals the fixed literal, Wi-Fi is switched off;
     * any other access point is only logged.
     */
    private final BroadcastReceiver receiverWifi = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            final NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mWifi.isConnected()) {
                WifiManager myWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = myWifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                String bssid = wifiInfo.getBSSID();
                Log.i("vvv", "WIFI Connected to " + ssid + " with MAC Address " + bssid);
                if(bssid.equals("00:00:5e:00:53:01")){
                    myWifiManager.setWifiEnabled(false);

                    Log.i("vvv", "Start logic send auto check-in picker");

                }
            }
            else {
                Log.i("vvv", "WIFI Not Connected");
            }

            if (networkInfo.isConnected()) {
                Log.i("vvv", "MOBILE Connected");
            }
            else {
                Log.i("vvv", "MOBILE Not Connected");
            }
        }
    };

}
