package com.zalmedor.kitaschool.ui.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.socket.SocketService;
import com.zalmedor.kitaschool.ui.login.LoginActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher, and the screen every restart goes through. It opens MainActivity when a login is
 * stored and LoginActivity otherwise, then closes itself.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferencesHelper mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        // Notifications are shown only once settings are stored; until the user changes them,
        // everything is on.
        if (mPreferencesHelper.getApkLoginNotificationSound().equals("DEFAULT")) {
            try {
                JSONObject settings = new JSONObject();
                settings.put("status", "on");
                settings.put("tone", "on");
                settings.put("vibrate", "on");
                settings.put("light", "on");
                mPreferencesHelper.setApkLoginNotificationSound(settings.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Below Android 8 the screens talk to the socket through the running SocketService.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(getApplicationContext(), SocketService.class));
        }

        Intent intent;
        if (mPreferencesHelper.isLoggedIn()) {
            intent = MainActivity.getStartIntent(this, false);
            // A tapped push notification lands here; MainActivity reads its extras.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
