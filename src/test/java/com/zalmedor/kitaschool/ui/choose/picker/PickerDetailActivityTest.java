/*
 * Tests PickerDetailActivity, where a picker account reports a child's pickup. open signs the
 * picker in, grants location permissions, fetches the pickup menu through the ServerRule, and
 * starts the screen with its first entry under "chooseData". One test sets a last known GPS fix
 * before opening and checks that the chosen option, message and latitude reach the pickups row.
 * The other opens with no fix and checks that the save is refused and the row is left as it was.
 */
package com.zalmedor.kitaschool.ui.choose.picker;

import static com.zalmedor.kitaschool.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.ChoosePickup;
import com.zalmedor.kitaschool.data.model.ChoosePickupData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A picker reports a pickup of a child from the picker home grid, at the device's position. */
@RunWith(RobolectricTestRunner.class)
public class PickerDetailActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Login, permissions and any location fix must be in place before the activity starts, so
     * tests set the location first and then call this.
     */
    private PickerDetailActivity open() {
        AppTestSupport.storeLogin("picker@pelangi.test", "picker123");
        // Without these grants the screen could not read the device position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The menu reply is parsed with Gson into ChoosePickup, and its first entry is the child
        // passed to the screen.
        ChoosePickupData dewi = new Gson().fromJson(api.call("get_menu_pickup", new JsonObject()).toString(), ChoosePickup.class)
                .getData().get(0);
        Intent intent = new Intent(AppTestSupport.context(), PickerDetailActivity.class).putExtra("chooseData", dewi);
        PickerDetailActivity activity = AppTestSupport.start(PickerDetailActivity.class, intent);
        // Gives the screen 100 ms of main looper time to finish its start-up work before the test
        // acts.
        AppTestSupport.idleFor(100);
        return activity;
    }

    @Test
    public void chosenOptionAndMessageAreSavedAtThePosition() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.91);
        here.setLongitude(107.61);
        here.setTime(System.currentTimeMillis());
        // The GPS provider's last known location is set before open, so the fix is in place when
        // the screen starts.
        shadowOf((LocationManager) AppTestSupport.context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PickerDetailActivity activity = open();
        assertEquals("Dewi Santoso", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // Pickup option 2 is stored as status 2 on the pickups row.
        activity.findViewById(R.id.lyt_pickup_option_2).performClick();
        ((EditText) activity.findViewById(R.id.pickup_message)).setText("Stuck in traffic");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idleUntil(activity::isFinishing);

        // The screen returns RESULT_OK to its caller when the save succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject row = AppTestSupport.server.state.one("pickups", "source_id", 1);
        assertEquals(2, row.get("status").getAsInt());
        assertEquals("Stuck in traffic", row.get("message").getAsString());
        // A tolerance of 1e-9 allows only float rounding, so the latitude must be the device's
        // reported value.
        assertEquals(-6.91, row.get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void unknownPositionIsRefused() {
        PickerDetailActivity activity = open();
        // No location was set in this test, so the save has no position to send.
        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.your_location_not_valid)));
        assertFalse(activity.isFinishing());
        // The pickups row for source_id 1 keeps status 0, so nothing was written.
        assertEquals(0, AppTestSupport.server.state.one("pickups", "source_id", 1).get("status").getAsInt());
    }
}
