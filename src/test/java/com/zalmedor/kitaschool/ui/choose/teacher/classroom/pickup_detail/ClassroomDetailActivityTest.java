/*
 * Drives a signed-in teacher from the home screen's classroom tab into one pickup's detail. It
 * checks what the detail shows, approves the pickup through the toolbar's save item, then checks
 * the tab again. The ServerRule answers the app's requests, and the test reads that server's
 * tables back through AppTestSupport.server.state. The detail's intent is peeked before
 * AppTestSupport.follow opens the detail, because the same intent is later passed to receiveResult
 * so the home gets the result of the request it made.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.ClassRoomFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** A pickup's detail, opened from its row on the classroom tab's start-pick page. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomDetailActivityTest {
    /**
     * JUnit builds a new ServerRule for each test method.
     */
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * The found view is cast directly, so an id that is missing or names no TextView fails with an
     * exception rather than a wrong assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<MarkerOptions> markers(MapView view) throws Exception {
        // The map view's markers are read by reflection: the field "map" and its no-argument
        // method "markers" are looked up by name, so renaming either makes this throw and the test
        // fail.
        Field map = MapView.class.getDeclaredField("map");
        map.setAccessible(true);
        Method markers = map.getType().getDeclaredMethod("markers");
        markers.setAccessible(true);
        return (List<MarkerOptions>) markers.invoke(map.get(view));
    }

    @Test
    public void detailShowsThePickupAndSavesTheApproval() throws Exception {
        Intent intent = new Intent(AppTestSupport.context(), TeacherActivity.class)
                .putExtra(TeacherActivity.KEY_DATA, api.signIn(ServerRule.TEACHER, "teach123", 2));
        TeacherActivity home = AppTestSupport.start(TeacherActivity.class, intent);
        home.findViewById(R.id.nav_classroom).performClick();
        AppTestSupport.idleFor(50);
        ExpandableListView startPick = ClassRoomFragmentTest.startPickList(home);
        AppTestSupport.idleUntil(() -> startPick.getExpandableListAdapter() != null);
        startPick.expandGroup(0);
        AppTestSupport.idleFor(50);
        // With group 0 expanded, child view 0 is the group header and child view 1 is the first
        // pickup row beneath it.
        startPick.getChildAt(1).findViewById(R.id.lyt_parent).performClick();
        // The intent is only peeked, so the same object can be handed back to the home once the
        // detail finishes.
        Intent opened = shadowOf(home).peekNextStartedActivityForResult().intent;
        ClassroomDetailActivity detail = (ClassroomDetailActivity) AppTestSupport.follow(home);
        AppTestSupport.idleFor(50);

        assertEquals("AGUS WIJAYA", text(detail, R.id.name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lyt_pickup_option_1).getVisibility());
        MarkerOptions marker = markers((MapView) detail.findViewById(R.id.mapView)).get(0);
        // The doubles are compared within 1e-9, so the marker must sit on the stored latitude and
        // not merely near it.
        assertEquals(-6.9147, marker.getPosition().latitude, 1e-9);
        assertEquals("Agus Wijaya", marker.getTitle());

        assertNotNull(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_save));
        shadowOf(detail).clickMenuItem(R.id.action_save);
        AppTestSupport.idleUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The approval is checked in the server's own table: the pickups row with pickup_id 1 must
        // now carry status 1.
        assertEquals(1, AppTestSupport.server.state.one("pickups", "pickup_id", 1).get("status").getAsInt());

        // Back on the classroom tab, the pages reload without the approved pickup.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, null);
        // The list is looked up again on each poll instead of reusing startPick, and the wait ends
        // only when group 0 has no children left.
        AppTestSupport.idleUntil(() -> ClassRoomFragmentTest.startPickList(home).getExpandableListAdapter().getChildrenCount(0) == 0);
    }
}
