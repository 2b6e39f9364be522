// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Firebase is a host service
// absent here): a plain started Service. The extras of each start Intent become a RemoteMessage
// handed to onMessageReceived (on the main thread). The first start after install makes a random
// token, keeps it in the app's preferences and reports it to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseMessagingService extends Service {

    private static final String PREFS = "firebase_messaging_stand_in";
    private static final String KEY_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reportTokenOnce();
        if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    private void reportTokenOnce() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs.getString(KEY_TOKEN, null) != null) {
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString(KEY_TOKEN, token).apply();
        onNewToken(token);
    }
}
