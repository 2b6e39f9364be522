/*
 * Starts the app with nothing stored, which leads from the launcher to the login screen, and
 * checks what each kind of account reaches after logging in. launchAndLogIn types the credentials
 * and waits until the login screen finishes or a toast appears. Parent and picker accounts then
 * follow two started screens to the main screen and check its tabs, home fragment and grid. A
 * wrong password must leave the login screen open with an error toast.
 */
package com.zalmedor.kitaschool.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.ChooseFragment;
import com.zalmedor.kitaschool.ui.choose.ChoosePickerFragment;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.roughike.bottombar.BottomBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher with nothing stored leads to the login screen, and a login to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Returns the login activity whether or not the login worked: finishing means success, and a
     * toast means the server refused it.
     */
    private Activity launchAndLogIn(String email, String password) {
        Activity login = AppTestSupport.follow(AppTestSupport.start(SplashActivity.class, null));
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void parentLogsInToTheHomeTabs() {
        // Two hops are followed from the login screen before the main screen is reached.
        Activity main = AppTestSupport.follow(AppTestSupport.follow(launchAndLogIn(ServerRule.PARENT, "parent123")));
        assertTrue(main instanceof MainActivity);
        String tabs = AppTestSupport.texts(main.findViewById(R.id.bottomBarNavigationMain));
        assertTrue(tabs, tabs.contains(main.getString(R.string.nav_information)));
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChooseFragment);
        assertEquals(main.getString(R.string.nav_choose), ((MainActivity) main).getSupportActionBar().getTitle().toString());
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // The parent's home grid waits for two items, one per child in the fake data.
        AppTestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        String home = AppTestSupport.texts(grid);
        assertTrue(home, home.contains("Dewi") && home.contains("Bima"));
    }

    @Test
    public void pickerLogsInToThePickerTabs() {
        Activity main = AppTestSupport.follow(AppTestSupport.follow(launchAndLogIn("picker@pelangi.test", "picker123")));
        // A picker account has a bottom bar with two children and the picker's own home fragment.
        assertEquals(2, ((BottomBar) main.findViewById(R.id.bottomBarNavigationMain)).getChildCount());
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChoosePickerFragment);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = launchAndLogIn(ServerRule.PARENT, "wrong12");
        // A wrong password shows the ks_ser_1 toast and keeps the login screen open.
        assertEquals(login.getString(R.string.ks_ser_1), ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
        ((EditText) login.findViewById(R.id.input_email)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        // With the email emptied, validation_1 is set on the field straight away, before any
        // request.
        assertEquals(login.getString(R.string.validation_1), ((EditText) login.findViewById(R.id.input_email)).getError().toString());
    }
}
