/*
 * Tests the picker's profile tab inside MainActivity. One test checks that the profile loaded from
 * the server shows its fields, that two rows start the expected screens or none, and that logging
 * out clears the stored login and leads to LoginActivity. The other stops the server, opens the
 * profile tab and leaves it at once, then checks that the failed request does not finish the home.
 */
package com.zalmedor.kitaschool.ui.choose.picker;

import static com.zalmedor.kitaschool.AppTestSupport.idleUntil;
import static com.zalmedor.kitaschool.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.login.LoginActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.profile.changepassword.ChangePasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile tab of a picker account: the profile from the server, its rows, then log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePickerFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void profileRowsAndLogOut() {
        AppTestSupport.storeLogin("picker@pelangi.test", "picker123");
        // mainTab opens MainActivity for the stored login and selects the picker profile tab.
        MainActivity main = AppTestSupport.mainTab(R.id.main_nav_profile_picker);
        View tab = main.findViewById(R.id.frame_content);
        // The profile is fetched from the server, so the test waits for the account's name before
        // checking the phone and email rows.
        idleUntil(() -> texts(tab).contains("Agus Wijaya"));
        assertTrue(texts(tab).contains("081200000003"));
        assertTrue(texts(tab).contains("picker@pelangi.test"));
        // The empty loop pops every intent already started, so the next getNextStartedActivity
        // sees only what the taps below start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the help screen and the permission request that MainActivity opens on start
        }

        tab.findViewById(R.id.lyt_profile_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.lyt_profile_1).performClick();
        // The first profile row starts no activity, so nothing new is queued.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        tab.findViewById(R.id.lyt_profile_8).performClick();
        assertFalse(new PreferencesHelper(main).isLoggedIn());
        // Logout goes through an intermediate screen, so LoginActivity is found by following two
        // started intents.
        assertTrue(AppTestSupport.follow(AppTestSupport.follow(main)) instanceof LoginActivity);
    }

    @Test
    public void profileFailingAfterTheTabIsLeftKeepsTheHomeRunning() {
        AppTestSupport.storeLogin("picker@pelangi.test", "picker123");
        // false is the flag getStartIntent takes; the home opens on its default tab and not
        // through mainTab.
        MainActivity main = AppTestSupport.start(MainActivity.class, MainActivity.getStartIntent(AppTestSupport.context(), false));
        // With the server stopped, the profile request opened by the next tap can only fail.
        AppTestSupport.stopServer();
        AppTestSupport.tapTabNow(main, R.id.main_nav_profile_picker);
        // Switching tabs at once means the failure arrives after the profile tab is gone.
        AppTestSupport.tapTabNow(main, R.id.main_nav_picker_choose);
        // One second of looper time lets the failed request return before the check.
        AppTestSupport.idleFor(1000);
        assertFalse(main.isFinishing());
    }
}
