/*
 * Robolectric tests cover the parent home's report tab, each opening the home for the child signed
 * in with the argument 1. One test adds two permitted late days to the fake server's attendance
 * table. It checks that both late-with-permit counters read 2 once the month is filled in. The
 * other two check that the home keeps running when a report request fails after the tab is left.
 * They also check that a report arriving while the activity is stopped still leaves the main
 * layout visible on return.
 */
package com.zalmedor.kitaschool.ui.choose.parent.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The parent home's report tab. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    private String text(ParentActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // An id missing from the current tab reads as empty text. This lets waits poll before the
        // report layout exists.
        return view == null ? "" : view.getText().toString();
    }

    /** The parent home of the parent account's first child, as the home grid opens it. */
    private Intent parentHome() {
        return new Intent(AppTestSupport.context(), ParentActivity.class)
                .putExtra(ParentActivity.KEY_DATA, api.signIn(ServerRule.PARENT, "parent123", 1));
    }

    @Test
    public void lateWithPermitIsPartTwo() throws Exception {
        // Two days late with a permit this month, besides what the seed holds.
        for (int i = 0; i < 2; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("source", 1);
            day.addProperty("source_id", 1);
            day.addProperty("date", LocalDate.now().toString());
            day.addProperty("permit_late", "1");
            // Rows go straight into the database array, with no server call.
            AppTestSupport.server.state.db.getAsJsonArray("attendance").add(day);
        }
        Intent intent = parentHome();
        ParentActivity activity = AppTestSupport.start(ParentActivity.class, intent);
        activity.findViewById(R.id.nav_report).performClick();
        // The layout shows "Month" until the reply fills in the month name.
        AppTestSupport.idleUntil(() -> !text(activity, R.id.month).isEmpty() && !text(activity, R.id.month).equals("Month"));

        // Both counters read 2, the two rows added above, so the seed adds nothing to this count.
        assertEquals("2", text(activity, R.id.cm_late_2_val));
        assertEquals("2", text(activity, R.id.cs_late_2_val));
    }

    @Test
    public void reportFailingAfterTheTabIsLeftKeepsTheHomeRunning() {
        Intent intent = parentHome();
        ParentActivity activity = AppTestSupport.start(ParentActivity.class, intent);
        // Stopping the server first makes the report request fail.
        AppTestSupport.stopServer();
        AppTestSupport.tapTabNow(activity, R.id.nav_report);
        // Leaving for the news tab before the failure arrives checks that the late failure does
        // not disturb the home.
        AppTestSupport.tapTabNow(activity, R.id.nav_news);
        // The failure is given a fixed second to arrive.
        AppTestSupport.idleFor(1000);
        assertEquals(activity.getString(R.string.nav_news), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void reportArrivingWhileTheAppIsAwayShowsOnReturn() {
        Intent intent = parentHome();
        ActivityController<ParentActivity> home = Robolectric.buildActivity(ParentActivity.class, intent).setup();
        ParentActivity activity = home.get();
        AppTestSupport.tapTabNow(activity, R.id.nav_report);
        // The report request is still pending when the activity pauses and stops. The wait lets
        // its reply land while the activity is stopped.
        home.pause().stop();
        AppTestSupport.idleUntil(() -> !text(activity, R.id.month).equals("Month"));
        home.start().resume();
        // After the return, no fragment carries an empty tag and the report's main layout is
        // visible.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_main).getVisibility());
    }
}
