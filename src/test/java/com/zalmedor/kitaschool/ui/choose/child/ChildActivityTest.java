/*
 * Robolectric tests drive ChildActivity against the fake server kept by ServerRule, signing in as
 * the parent with the argument 4 and passing the returned ChooseData in the "data" extra. One test
 * opens an existing pickup's detail for a result, saves a new option and message there, and hands
 * the result back so the list reloads. The other two remove the seeded pickup first so the send
 * form appears, then check a send made with a known last location and a send that the server
 * refuses. Rows are read and changed directly through AppTestSupport.server.state, the same data
 * the running screens reach.
 */
package com.zalmedor.kitaschool.ui.choose.child;

import static com.zalmedor.kitaschool.AppTestSupport.idleUntil;
import static com.zalmedor.kitaschool.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.ui.choose.child.pickupdetail.PickUpChildDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The pickups of a child that a parent added (source 4), opened from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class ChildActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Starts the screen through AppTestSupport.start, with the chosen child passed under the
     * "data" extra.
     */
    private ChildActivity open(ChooseData child) {
        return AppTestSupport.start(ChildActivity.class, new Intent(AppTestSupport.context(), ChildActivity.class).putExtra("data", child));
    }

    /**
     * Looks up the pickups row whose source_id is 11. Tests read its status and latitude after a
     * save, and two tests remove it so the child starts with no pickup.
     */
    private static JsonObject bimaPickup() {
        return AppTestSupport.server.state.one("pickups", "source_id", 11);
    }

    @Test
    public void pickupIsListedAndChangedInItsDetail() {
        ChildActivity activity = open(api.signIn(ServerRule.PARENT, "parent123", 4));
        View list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> shown(list).contains("Picking Bima up at the playgroup"));
        // While a pickup is already listed, the bottom send button stays hidden. The other tests
        // see it become visible only after that row is removed.
        assertEquals(View.GONE, activity.findViewById(R.id.bottomButton).getVisibility());

        AppTestSupport.row(list, "Picking Bima up").findViewById(R.id.bt_detail).performClick();
        // The detail is launched for a result, so the request is captured and the detail is built
        // by hand from its intent. The same intent is used later to deliver the result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        PickUpChildDetailActivity detail = Robolectric.buildActivity(PickUpChildDetailActivity.class, request.intent).setup().get();
        // Opening the detail shows the disclaimer_monitoring toast at once, before any input is
        // given.
        assertEquals(detail.getString(R.string.disclaimer_monitoring), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.lyt_pickup_option_4).performClick();
        ((EditText) detail.findViewById(R.id.pickup_message)).setText("Bima is home");
        shadowOf(detail).clickMenuItem(R.id.action_save);
        idleUntil(detail::isFinishing);
        // Choosing option 4 with a message ends up as status 1 in the stored row.
        assertEquals(1, bimaPickup().get("status").getAsInt());

        // Passing back the detail's result code with no data is enough for the list to reload and
        // show the new message.
        shadowOf(activity).receiveResult(request.intent, shadowOf(detail).getResultCode(), null);
        idleUntil(() -> shown(list).contains("Bima is home"));
    }

    @Test
    public void statusIsSentAtThePositionWhenThereIsNone() {
        // With the child's pickup gone, the screen offers the send form instead of only the list.
        AppTestSupport.server.state.table("pickups").remove(bimaPickup());
        // The location permission and a last known GPS fix are set before the activity starts. The
        // latitude -6.92 is then expected back in the stored row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.92);
        here.setLongitude(107.62);
        shadowOf((LocationManager) AppTestSupport.context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ChildActivity activity = open(api.signIn(ServerRule.PARENT, "parent123", 4));
        View send = activity.findViewById(R.id.bottomButton);
        idleUntil(() -> send.getVisibility() == View.VISIBLE);

        // Option 2 is expected to be stored as status 2.
        activity.findViewById(R.id.lyt_pickup_option_2).performClick();
        ((EditText) activity.findViewById(R.id.pickup_message)).setText("On the way to the playgroup");
        send.performClick();
        idleUntil(() -> shown(activity.findViewById(R.id.recyclerView)).contains("On the way to the playgroup"));
        assertEquals(2, bimaPickup().get("status").getAsInt());
        assertEquals(-6.92, bimaPickup().get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void refusalIsShown() {
        AppTestSupport.server.state.table("pickups").remove(bimaPickup());
        ChildActivity activity = open(api.signIn(ServerRule.PARENT, "parent123", 4));
        idleUntil(() -> activity.findViewById(R.id.bottomButton).getVisibility() == View.VISIBLE);
        // Setting the child's parent_id to 0 after the form is shown makes the send fail. The
        // screen then shows the ks_apk_g_0 string as a toast.
        AppTestSupport.server.state.one("children", "child_id", 11).addProperty("parent_id", 0);
        activity.findViewById(R.id.bottomButton).performClick();
        idleUntil(() -> activity.getString(R.string.ks_apk_g_0).equals(ShadowToast.getTextOfLatestToast()));
    }
}
