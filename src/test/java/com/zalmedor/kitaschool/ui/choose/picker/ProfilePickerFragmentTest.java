package com.zalmedor.kitaschool.ui.choose.picker;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile tab of a picker account: the profile from the server, then log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePickerFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void pickerProfileAndLogOut() {
        AppTestSupport.storeLogin("picker@pelangi.test", "picker123");
        Activity main = AppTestSupport.mainTab(R.id.main_nav_profile_picker);
        TextView name = main.findViewById(R.id.profile_full_name);
        AppTestSupport.idleUntil(() -> name.getText().length() > 0);
        assertEquals("Agus Wijaya", name.getText().toString());

        main.findViewById(R.id.lyt_profile_8).performClick();
        assertFalse(new PreferencesHelper(main).isLoggedIn());
        assertTrue(AppTestSupport.follow(AppTestSupport.follow(main)) instanceof LoginActivity);
    }
}
