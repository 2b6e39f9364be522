/*
 * Runs an Android service that keeps one Socket.IO connection to Fin.ENDPOINT_SOCKET_SAILS open
 * and relays its events. Each start command reads the saved login email and device id. runSocket
 * then builds the socket, queues a "get" request carrying those values, registers handlers and
 * connects. Incoming "send_response" and "app_1" payloads go to the callback set through
 * setContext, and reconnects ask MainActivity to ping. Other classes send through the emit
 * overloads, reaching the service by its static instance. The socket_status flag, shared by the
 * handlers and runSocket, keeps a connected service from building a second socket.
 */
package com.zalmedor.kitaschool.data.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.util.Fin;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketSailsService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the service is
     * created or after it is destroyed.
     */
    public static SocketSailsService Single;

    private PreferencesHelper mPreferencesHelper;

    Socket socket;
    /**
     * True after a connect or reconnect, and cleared on reconnect failure and in onDestroy; a
     * plain disconnect leaves it unchanged.
     */
    public boolean socket_status = false;
    private Context context;
    /**
     * Receives payloads from the "send_response" and "app_1" handlers. It stays null until
     * setContext runs; until then each handler's catch prints the resulting exception.
     */
    private oneventlitsener mCallback;

    public void setContext(Context context) {
        this.context = context;
        mCallback = (oneventlitsener) context;
    }

    public static SocketSailsService getInstance() {
        return Single;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Single = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must run before runSocket, which reads the login email and device id from this helper.
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        runSocket();
        Log.d("Start Service", "Started from Service ###SAILS###");
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand, and so runSocket, again.
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            // Removing every listener first keeps handlers such as the reconnect one from firing
            // during or after the disconnect.
            socket.off();
            socket.disconnect();
        }
        Single = null;
        socket_status = false;
        stopSelf();
    }

    public void runSocket() {
        if (!socket_status) {
            try {
                IO.Options mOptions = new IO.Options();
                mOptions.reconnection = true;
                // Zero delay and five attempts: once five immediate retries fail,
                // EVENT_RECONNECT_FAILED fires and socket_status drops to false.
                mOptions.reconnectionDelay = 0;
                mOptions.reconnectionAttempts = 5;

                socket = IO.socket(Fin.ENDPOINT_SOCKET_SAILS, mOptions);

                try {

                    // With email E and device id D this builds
                    // "/client/connect?email=E&aplication_id=1&hdd_id=D"; the literal 1 is
                    // appended as text because the left operand is already a String.
                    String worker_emit_1 = "/client/connect?email=" +
                            mPreferencesHelper.getApkLoginEmail() +
                            "&aplication_id="+1+
                            "&hdd_id=" + mPreferencesHelper.getApkLoginImei();

                    JSONObject jo = new JSONObject();
                    jo.put("url", worker_emit_1);
                    // Emitted before connect(), so the Socket.IO client buffers the packet and
                    // sends it once the connection opens.
                    socket.emit("get", jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Handlers run on the Socket.IO client's event thread, not the Android main
                // thread, so the callback and pingSocket calls below happen off the UI thread.
                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("socket id", socket.id()+" ###SAILS###");
                        Log.d("Socket Status", "socket connected ###SAILS###");
                        socket_status = true;

                        MainActivity.instance();

                    }
                }).on("send_response", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        try {
                            mCallback.setData(args[0].toString(), "send_response");
                            System.out.println("send_response=======> ###SAILS###" + args[0].toString());
                        } catch (Exception ex) {
                            System.out.println("send_response=======> ###SAILS###" + ex.toString());
                        }
                    }
                })
                .on("app_1", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        try {
                            // Delivered with the same "send_response" tag as the handler above, so
                            // the callback cannot tell the two events apart.
                            mCallback.setData(args[0].toString(), "send_response");
                            System.out.println("send_response=======> ###SAILS###" + args[0].toString());
                        } catch (Exception ex) {
                            System.out.println("send_response=======> ###SAILS###" + ex.toString());
                        }
                    }
                })
                .on("notification", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        try {
                            callBroad(args[0].toString());
                            System.out.println("notification=======> ###SAILS###" +args[0].toString());
                        } catch (Exception ex) {
                            System.out.println("notification=======> ###SAILS###" + ex.toString());
                        }
                    }
                })
                .on(Socket.EVENT_RECONNECT_FAILED, new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                Log.d("EVENT_RECONNECT_FAILED", "yes");
                                socket_status = false;
                                Log.d("Socket Status", "socket disconnected ###SAILS###");
                            }
                        }
                )
                .on(Socket.EVENT_RECONNECT, new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                Log.d("EVENT_RECONNECT", "yes");
                                socket_status = true;
                                Log.d("Socket Status", "socket reconnected ###SAILS###");

                                // instance() can return null, so the ping goes out only when a
                                // MainActivity is available.
                                MainActivity mainActivity = MainActivity.instance();
                                if (mainActivity != null) {
                                    mainActivity.pingSocket();
                                }
                            }
                        }
                )
                .on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("EVENT_CONNECT_TIMEOUT", "yes ###SAILS###");
                    }
                })
                .on(Socket.EVENT_RECONNECT_ATTEMPT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("EVENT_RECONNECT_ATTEMPT", "yes ###SAILS###");
                    }
                })
                .on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d("EVENT_DISCONNECT", "yes ###SAILS###");
                    }
                });

                socket.connect();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each emit overload needs runSocket to have created the socket first; packets sent while
     * disconnected are buffered by the client.
     */
    public void emit(String event, JSONObject json) {
        this.socket.emit(event, json);
        System.out.println(event+ "@@@@@@@@@ emitting ###SAILS###" );
    }
    public void emit(String event, String json) {
        this.socket.emit(event, json);
        System.out.println(event+ "@@@@@@@@@ emitting ###SAILS###" );
    }

    public void emit(String event, JSONArray json) {
        this.socket.emit(event, json);
        System.out.println(event+ "@@@@@@@@ emitting ###SAILS###" );
    }

    /**
     * Implemented by the context passed to setContext. data is the event payload as text, and
     * response_ is the tag naming its source.
     */
    public interface oneventlitsener {
        void setData(String data, String response_);
    }

    public void callBroad(String data){
    }
}
