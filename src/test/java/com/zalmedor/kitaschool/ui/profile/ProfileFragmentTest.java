/*
 * Three Robolectric checks of a parent's profile tab against the ServerRule's server: the loaded
 * profile fields, a profile request that fails after the tab is left, and log out. Each test first
 * stores the parent's login and only then opens the main screen, so the tab always runs as it
 * would for a logged-in parent.
 */
package com.zalmedor.kitaschool.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.login.LoginActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile tab of a parent: the profile from the server, and log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void profileTabShowsTheServersProfile() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        Activity main = AppTestSupport.mainTab(R.id.main_nav_profile);
        TextView name = main.findViewById(R.id.profile_full_name);
        // The profile arrives asynchronously, so the name field is polled until it holds text
        // before any field is compared.
        AppTestSupport.idleUntil(() -> name.getText().length() > 0);
        assertEquals("Budi Santoso", name.getText().toString());
        assertEquals("081200000002", ((TextView) main.findViewById(R.id.profile_phone)).getText().toString());
        assertEquals(ServerRule.PARENT, ((TextView) main.findViewById(R.id.profile_email)).getText().toString());
    }

    @Test
    public void profileFailingAfterTheTabIsLeftKeepsTheHomeRunning() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        MainActivity main = AppTestSupport.start(MainActivity.class, MainActivity.getStartIntent(AppTestSupport.context(), false));
        // The server is stopped before the profile tab is opened, so the tab's request can only
        // fail.
        AppTestSupport.stopServer();
        // The profile tab is tapped and left at once, so its failure comes back while the
        // information tab is showing.
        AppTestSupport.tapTabNow(main, R.id.main_nav_profile);
        AppTestSupport.tapTabNow(main, R.id.main_nav_information);
        // A second of idling lets that late failure run through, and the home must still not be
        // finishing afterwards.
        AppTestSupport.idleFor(1000);
        assertFalse(main.isFinishing());
    }

    @Test
    public void logOutClearsTheLoginAndLeadsToLogin() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        Activity main = AppTestSupport.mainTab(R.id.main_nav_profile);
        // A short idle lets the tab's rows be laid out before lyt_profile_8 is clicked.
        AppTestSupport.idleFor(300);
        main.findViewById(R.id.lyt_profile_8).performClick();
        AppTestSupport.idleUntil(main::isFinishing);
        assertFalse(new PreferencesHelper(main).isLoggedIn());
        // Log out also reaches the server: the parent's account record is expected to have its
        // imei set to JSON null.
        assertTrue(AppTestSupport.server.state.one("accounts", "email", ServerRule.PARENT).get("imei").isJsonNull());
        // follow is applied twice because the screen the finishing home starts is not itself the
        // login screen; the one that screen starts must be.
        assertTrue(AppTestSupport.follow(AppTestSupport.follow(main)) instanceof LoginActivity);
    }
}
