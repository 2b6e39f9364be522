/*
 * Opens the contact us list from the profile tab, checks its title, then saves the list's add
 * screen and checks the message stored on the server. The add screen is built by hand from the
 * intent the list asked to start, since Robolectric only records that start.
 */
package com.zalmedor.kitaschool.ui.profile.contactus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.profile.contactus.contactusadd.ContactUsAddActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Contact us from the profile tab: the list screen, and its add screen's request reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsListActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void addedRequestReachesTheServer() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        Activity main = AppTestSupport.mainTab(R.id.main_nav_profile);
        AppTestSupport.idleFor(300);
        main.findViewById(R.id.lyt_profile_7).performClick();
        AppCompatActivity list = (AppCompatActivity) AppTestSupport.follow(main);
        assertEquals(list.getString(R.string.contact_us_list), list.getSupportActionBar().getTitle().toString());

        shadowOf(list).clickMenuItem(R.id.action_add);
        // peek leaves the request in the queue; the add screen is then built from its intent,
        // which must carry the state add.
        Intent next = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals("add", next.getStringExtra("state"));
        Activity add = Robolectric.buildActivity(ContactUsAddActivity.class, next).setup().get();
        // The add screen is saved without any field being typed, and it must finish with
        // RESULT_OK.
        shadowOf(add).clickMenuItem(R.id.action_save);
        AppTestSupport.idleUntil(add::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The server's message for the parent's email is expected to carry apk_login_id 2.
        assertEquals(2, AppTestSupport.server.state.one("messages", "email", ServerRule.PARENT).get("apk_login_id").getAsInt());
    }
}
