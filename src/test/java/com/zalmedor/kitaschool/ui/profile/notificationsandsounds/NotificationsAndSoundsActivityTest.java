/*
 * Goes through the splash screen to the home and opens notification settings from the profile tab.
 * It checks that the four switches start on, that each change is written at once as one JSON
 * string in preferences, and that a new settings screen reads that string back.
 */
package com.zalmedor.kitaschool.ui.profile.notificationsandsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Switch;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notifications and sounds from the profile tab: all on after the start, a switch stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsAndSoundsActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void switchesAreStoredAndReadBack() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        // Starting at the splash screen lets the app's start steps set the initial settings, which
        // are all on here.
        Activity main = AppTestSupport.follow(AppTestSupport.start(SplashActivity.class, null));
        main.findViewById(R.id.main_nav_profile).performClick();
        AppTestSupport.idleFor(300);
        main.findViewById(R.id.lyt_profile_3).performClick();
        Activity settings = AppTestSupport.follow(main);
        Switch vibrate = settings.findViewById(R.id.vibrate_on_off);
        assertTrue(vibrate.isChecked());
        vibrate.performClick();
        // Turning vibrate off changes only its key; the compared string also fixes the key order
        // status, tone, vibrate, light.
        assertEquals("{\"status\":\"on\",\"tone\":\"on\",\"vibrate\":\"off\",\"light\":\"on\"}",
                new PreferencesHelper(settings).getApkLoginNotificationSound());

        // A second settings screen, started without an intent, must show the stored state: vibrate
        // off and tone still on.
        Activity again = AppTestSupport.start(NotificationsAndSoundsActivity.class, null);
        assertFalse(((Switch) again.findViewById(R.id.vibrate_on_off)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.tone_on_off)).isChecked());
        ((Switch) again.findViewById(R.id.notiication_on_off)).performClick();
        // Turning the main switch off disables the light switch and stores every key as off, tone
        // and light included.
        assertFalse(again.findViewById(R.id.light_on_off).isEnabled());
        assertEquals("{\"status\":\"off\",\"tone\":\"off\",\"vibrate\":\"off\",\"light\":\"off\"}",
                new PreferencesHelper(settings).getApkLoginNotificationSound());
    }
}
