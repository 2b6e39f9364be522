/*
 * Robolectric tests cover editing one of today's pickups from the parent home's pickup tab.
 * openAgusPickup starts the home, opens the pickup tab, taps the first detail button, and builds
 * the detail by hand from the captured for-result intent. It keeps the home and that request in
 * fields so a test can return the result later. With a last known GPS fix set up first, saving
 * option 3 stores status 3 and the latitude, and the tab reloads. Without a fix, saving shows the
 * your_location_not_valid dialog and stores nothing.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail;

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
import android.view.View;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A pickup of today, opened from the pickup tab's row: the parent changes the option and saves. */
@RunWith(RobolectricTestRunner.class)
public class PickupDetailActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Set by openAgusPickup and used to hand the detail's result back to this home.
     */
    private ParentActivity parent;
    private ShadowActivity.IntentForResult request;

    private PickupDetailActivity openAgusPickup() {
        Intent home = new Intent(AppTestSupport.context(), ParentActivity.class)
                .putExtra(ParentActivity.KEY_DATA, api.signIn(ServerRule.PARENT, "parent123", 1));
        parent = AppTestSupport.start(ParentActivity.class, home);
        parent.findViewById(R.id.nav_pickup).performClick();
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(parent.findViewById(R.id.frame_content)).contains("Agus Wijaya"));
        // findViewById on the list returns the first matching button, which is the first row's.
        parent.findViewById(R.id.recyclerView).findViewById(R.id.bt_detail).performClick();
        request = shadowOf(parent).getNextStartedActivityForResult();
        PickupDetailActivity detail = Robolectric.buildActivity(PickupDetailActivity.class, request.intent).setup().get();
        // A fixed 200 ms idle runs pending main-looper work after setup, before the detail is
        // returned.
        AppTestSupport.idleFor(200);
        return detail;
    }

    /**
     * Pickup rows stored with person_id 2, which here are the rows this parent saved.
     */
    private List<JsonObject> parentsPickups() {
        return AppTestSupport.server.state.where("pickups", "person_id", 2);
    }

    @Test
    public void changedOptionIsSavedAndListed() throws Exception {
        // The permission and a last known fix must exist before the detail opens. The latitude
        // -6.91 is expected in the stored row.
        shadowOf((android.app.Application) AppTestSupport.context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.91);
        here.setLongitude(107.61);
        shadowOf((LocationManager) AppTestSupport.context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PickupDetailActivity detail = openAgusPickup();
        detail.findViewById(R.id.lyt_pickup_option_3).performClick();
        shadowOf(detail).clickMenuItem(R.id.action_save);
        AppTestSupport.idleUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The row for source_id 1 is picked out, since the person_id filter can match several
        // rows.
        JsonObject mine = parentsPickups().stream().filter(p -> p.get("source_id").getAsInt() == 1).findFirst().get();
        assertEquals(3, mine.get("status").getAsInt());
        assertEquals(-6.91, mine.get("latitude").getAsDouble(), 1e-9);
        // Returning RESULT_OK makes the tab reload. The wait is on a name expected in the reloaded
        // list.
        shadowOf(parent).receiveResult(request.intent, Activity.RESULT_OK, null);
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(parent.findViewById(R.id.recyclerView)).contains("Budi Santoso"));
    }

    @Test
    public void withoutALocationNothingIsSaved() throws Exception {
        PickupDetailActivity detail = openAgusPickup();
        shadowOf(detail).clickMenuItem(R.id.action_save);
        // Nothing finishes here, so a fixed 300 ms idle takes the place of a wait condition.
        AppTestSupport.idleFor(300);

        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(detail.getString(R.string.your_location_not_valid)));
        assertFalse(detail.isFinishing());
        // No row with source 1 exists among this parent's pickups, which shows the save was never
        // stored.
        assertTrue(parentsPickups().stream().noneMatch(p -> p.get("source").getAsInt() == 1));
    }
}
