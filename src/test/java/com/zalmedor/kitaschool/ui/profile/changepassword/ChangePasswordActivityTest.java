/*
 * Changes the parent's password through the form opened from the profile tab, then proves the
 * change by logging in on a new login screen with the new password. The first save has a
 * mismatched repeat and must be refused before the matching save is tried.
 */
package com.zalmedor.kitaschool.ui.profile.changepassword;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change password from the profile tab's row, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Sets the text of the view with that id, which must be an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changedPasswordLogsIn() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        Activity main = AppTestSupport.mainTab(R.id.main_nav_profile);
        AppTestSupport.idleFor(300);
        main.findViewById(R.id.lyt_profile_change_password).performClick();
        Activity change = AppTestSupport.follow(main);
        type(change, R.id.input_old_password, "parent123");
        type(change, R.id.input_password, "newpw1");
        type(change, R.id.input_repassword, "newpw2");
        change.findViewById(R.id.btn_save).performClick();
        // The mismatch is caught on the form itself and shown as the validation_6 error on the
        // repeat field, so this first save does not close the screen.
        assertEquals(change.getString(R.string.validation_6), ((EditText) change.findViewById(R.id.input_repassword)).getError().toString());
        type(change, R.id.input_repassword, "newpw1");
        change.findViewById(R.id.btn_save).performClick();
        // The form finishing is taken as the sign that the change came back from the server.
        AppTestSupport.idleUntil(change::isFinishing);

        // The login screen is started without an intent, and it finishing after the click is taken
        // as a successful login with the new password.
        Activity login = AppTestSupport.start(LoginActivity.class, null);
        type(login, R.id.input_email, ServerRule.PARENT);
        type(login, R.id.input_password, "newpw1");
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.idleUntil(login::isFinishing);
    }
}
