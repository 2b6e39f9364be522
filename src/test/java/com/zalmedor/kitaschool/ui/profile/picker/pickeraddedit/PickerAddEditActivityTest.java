/*
 * Two checks of the picker form. Editing a picker opened from the list must save the changed phone
 * and keep fields the form does not touch. In add state, a name that is too short must be refused
 * on the form, leaving the server unchanged.
 */
package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import static com.zalmedor.kitaschool.AppTestSupport.idleUntil;
import static com.zalmedor.kitaschool.AppTestSupport.row;
import static com.zalmedor.kitaschool.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.profile.picker.PickerListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing a picker from the picker list, and the add form's own checks. */
@RunWith(RobolectricTestRunner.class)
public class PickerAddEditActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void editSavesTheChangeAndKeepsRelationshipAndIdType() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        PickerListActivity list = AppTestSupport.start(PickerListActivity.class, new Intent(AppTestSupport.context(), PickerListActivity.class));
        View rows = list.findViewById(R.id.recyclerView);
        idleUntil(() -> shown(rows).contains("Agus Wijaya"));
        // bt_detail on a row opens the form for that picker.
        row(rows, "Agus Wijaya").findViewById(R.id.bt_detail).performClick();
        PickerAddEditActivity form = (PickerAddEditActivity) AppTestSupport.follow(list);

        ((EditText) form.findViewById(R.id.input_phone)).setText("081299999999");
        // Only the phone is changed before saving.
        shadowOf(form).clickMenuItem(R.id.action_save);
        idleUntil(form::isFinishing);

        // The edited picker is looked up on the server by apk_login_id 3.
        JsonObject agus = AppTestSupport.server.state.one("accounts", "apk_login_id", 3);
        assertEquals("081299999999", agus.get("telp").getAsString());
        // The fields not touched on the form must come back as relationship 5, identity type 1 and
        // picker list ["1"] after the save.
        assertEquals(5, agus.get("relationship").getAsInt());
        assertEquals(1, agus.get("identity_type").getAsInt());
        assertEquals("[\"1\"]", agus.get("as_picker_arr").getAsString());
    }

    @Test
    public void shortNameIsRefusedBeforeSending() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        // The form is opened directly in add state, and only its full name is set.
        PickerAddEditActivity form = AppTestSupport.start(PickerAddEditActivity.class,
                new Intent(AppTestSupport.context(), PickerAddEditActivity.class).putExtra("state", "add"));
        ((EditText) form.findViewById(R.id.input_full_name)).setText("Al");
        shadowOf(form).clickMenuItem(R.id.action_save);
        AppTestSupport.idleFor(300);

        // The two-character name is refused with the validation_4 error, and the form stays open.
        assertEquals(form.getString(R.string.validation_4), ((EditText) form.findViewById(R.id.input_full_name)).getError());
        assertFalse(form.isFinishing());
        // The server still holds exactly one picker account, so the refused form sent nothing.
        assertEquals(1, AppTestSupport.server.state.where("accounts", "role", "picker").size());
    }
}
