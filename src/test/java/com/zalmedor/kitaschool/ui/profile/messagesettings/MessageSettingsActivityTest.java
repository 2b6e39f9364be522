/*
 * Checks only that the lyt_profile_5 row of the profile tab opens a screen whose action bar title
 * is the profile_5 string.
 */
package com.zalmedor.kitaschool.ui.profile.messagesettings;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Message settings open from the profile tab's row under their title. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void profileRowOpensMessageSettings() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        AppCompatActivity main = AppTestSupport.mainTab(R.id.main_nav_profile);
        // A short idle lets the tab's rows be laid out before the row is clicked.
        AppTestSupport.idleFor(300);
        main.findViewById(R.id.lyt_profile_5).performClick();
        AppCompatActivity settings = (AppCompatActivity) AppTestSupport.follow(main);
        assertEquals(settings.getString(R.string.profile_5), settings.getSupportActionBar().getTitle().toString());
    }
}
