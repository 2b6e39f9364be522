/*
 * Opens the picker list from the profile tab, adds a picker through the add form with both photos,
 * and checks that the list shows the new picker and that the server's account holds the chosen
 * values. The form is built by hand from the intent the list asked to start, and its result is
 * handed back to the list by hand, so the list gets the result only through receiveResult.
 */
package com.zalmedor.kitaschool.ui.profile.picker;

import static com.zalmedor.kitaschool.AppTestSupport.idleUntil;
import static com.zalmedor.kitaschool.AppTestSupport.row;
import static com.zalmedor.kitaschool.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit.PickerAddEditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A parent's pickers, from the profile tab: the list and a new picker. */
@RunWith(RobolectricTestRunner.class)
public class PickerListActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Sets the text of the view with that id, which must be an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addedPickerIsListed() throws Exception {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        // MainActivity is started directly with a plain intent, not through the splash screen.
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent(AppTestSupport.context(), MainActivity.class));
        main.findViewById(R.id.main_nav_profile).performClick();
        // The row exists only once the profile tab's view has been created, so the test waits for
        // it.
        idleUntil(() -> main.findViewById(R.id.lyt_profile_1) != null);
        // Every activity start queued by the home is removed here, so the next start that follow
        // takes is the picker list opened by the row click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the help screen and the permission request that MainActivity opens on start
        }
        main.findViewById(R.id.lyt_profile_1).performClick();
        PickerListActivity list = (PickerListActivity) AppTestSupport.follow(main);
        View rows = list.findViewById(R.id.recyclerView);
        idleUntil(() -> shown(rows).contains("Agus Wijaya"));

        shadowOf(list).clickMenuItem(R.id.action_add);
        // getNextStartedActivityForResult removes the request from the queue; its intent is kept
        // to hand the result back to the list later.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        PickerAddEditActivity form = Robolectric.buildActivity(PickerAddEditActivity.class, request.intent).setup().get();
        type(form, R.id.input_full_name, "Rina Lestari");
        type(form, R.id.input_nick_name, "Rina");
        type(form, R.id.input_email, "rina@pelangi.test");
        type(form, R.id.input_password, "rina1234");
        type(form, R.id.input_id_card_number, "3273010101900002");
        type(form, R.id.input_phone, "081200000009");
        form.findViewById(R.id.lyt_gender_female).performClick();
        form.findViewById(R.id.lyt_status_inactive).performClick();
        View children = form.findViewById(R.id.recyclerViewChildrenPickup);
        // Two child rows are tapped on the form's pickup list.
        row(children, "Dewi Santoso").findViewById(R.id.lyt_parent).performClick();
        row(children, "Bima Santoso").findViewById(R.id.lyt_parent).performClick();
        form.findViewById(R.id.btn_pick_photo_id_card).performClick();
        AppTestSupport.pickPhoto(form);
        form.findViewById(R.id.btn_pick_photo_personal).performClick();
        AppTestSupport.pickPhoto(form);
        shadowOf(form).clickMenuItem(R.id.action_save);
        idleUntil(form::isFinishing);
        // Save is a menu item, and the form must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The OK result is handed back to the list, and the new picker's row is then awaited.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null);
        idleUntil(() -> shown(rows).contains("Rina Lestari"));
        JsonObject rina = AppTestSupport.server.state.one("accounts", "email", "rina@pelangi.test");
        // The server is expected to hold the picker lists as JSON array strings, and the female
        // and inactive choices as 2 and 2.
        assertEquals("[\"1\"]", rina.get("as_picker_arr").getAsString());
        assertEquals("[\"11\"]", rina.get("as_picker_child_arr").getAsString());
        assertEquals(2, rina.get("gender").getAsInt());
        assertEquals(2, rina.get("status").getAsInt());
        // Both picked photos must be stored as non-empty values.
        assertFalse(rina.get("photo").getAsString().isEmpty());
        assertFalse(rina.get("photo_ktp").getAsString().isEmpty());
    }
}
