/*
 * Opens edit profile from the profile tab once the tab shows the loaded name, and checks that the
 * form is filled with that name. It then checks that a blank name is refused, saves a new name and
 * phone, and reads both back from the server's account record.
 */
package com.zalmedor.kitaschool.ui.profile.editprofile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edit profile from the profile tab's row: the stored name shown, the new name and phone saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void editedProfileIsSaved() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        Activity main = AppTestSupport.mainTab(R.id.main_nav_profile);
        TextView name = main.findViewById(R.id.profile_full_name);
        // The tab's name is awaited first, so the edit form opens after the profile has loaded.
        AppTestSupport.idleUntil(() -> name.getText().length() > 0);
        main.findViewById(R.id.lyt_profile).performClick();
        Activity edit = AppTestSupport.follow(main);
        EditText fullName = edit.findViewById(R.id.input_full_name);
        assertEquals("Budi Santoso", fullName.getText().toString());

        // A name of a single space counts as empty: save is refused with the validation_9 error.
        fullName.setText(" ");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.validation_9), fullName.getError().toString());
        fullName.setText("Budi S. Santoso");
        ((EditText) edit.findViewById(R.id.input_phone)).setText("081299999999");
        edit.findViewById(R.id.btn_save).performClick();
        // The form finishing is taken as the sign that the save came back from the server.
        AppTestSupport.idleUntil(edit::isFinishing);

        com.google.gson.JsonObject me = AppTestSupport.server.state.one("accounts", "email", ServerRule.PARENT);
        assertEquals("Budi S. Santoso", me.get("full_name").getAsString());
        assertEquals("081299999999", me.get("telp").getAsString());
    }
}
