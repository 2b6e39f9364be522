/*
 * Seeds the fake server's permits table and opens the teacher home's leave tab. It refreshes the
 * list after one request is removed, then opens the detail of the last row. Each step waits on the
 * adapter's item count before going on. Rows are read only after an explicit measure and layout,
 * because a RecyclerView creates views only for positions it lays out.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The teacher home's leave tab: the class's leave requests, paged, refreshed, one opened. */
@RunWith(RobolectricTestRunner.class)
public class LeaveFragmentTest {
    /**
     * JUnit builds a new ServerRule for each test method.
     */
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void refreshedLeaveRequestsStayRowsAndOpenTheirDetail() throws Exception {
        // Eleven requests of the class: the first page of ten ends in a loading row.
        JsonArray permits = AppTestSupport.server.state.table("permits");
        // Ten requests with permit_id 2 to 11, dated one to ten days ahead; with the count of 11
        // below read as ten rows plus a loading row, one request must already be in the table.
        for (int i = 0; i < 10; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("permit_id", 2 + i);
            p.addProperty("source", 1);
            p.addProperty("source_id", 2);
            p.addProperty("permit_type", "Family event");
            p.addProperty("date", LocalDate.now().plusDays(1 + i).toString());
            p.addProperty("desc", "Wedding " + i);
            p.addProperty("photo", "");
            // Times run from 06:00:00 to 06:09:00; the single "0" before i keeps the time valid
            // only while the loop stays under ten.
            p.addProperty("created_at", LocalDate.now() + " 06:0" + i + ":00");
            permits.add(p);
        }
        Intent intent = new Intent(AppTestSupport.context(), TeacherActivity.class)
                .putExtra(TeacherActivity.KEY_DATA, api.signIn(ServerRule.TEACHER, "teach123", 2));
        TeacherActivity activity = AppTestSupport.start(TeacherActivity.class, intent);
        activity.findViewById(R.id.nav_leave).performClick();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.recyclerView) != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11);

        // One request is withdrawn; the refreshed first page is the whole list.
        permits.remove(permits.size() - 1);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Removing the last request added, permit_id 11, leaves ten, which fit on one page, so no
        // loading row follows them.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // A box 20000 pixels tall gives each of the ten positions a view holder, so position 9
        // does not come back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Oldest last: Dewi's sick day.
        View last = list.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("Sick", ((TextView) last.findViewById(R.id.title)).getText().toString());

        // The row's bt_detail button, not the row itself, starts the detail that follow then
        // opens.
        last.findViewById(R.id.bt_detail).performClick();
        String shown = AppTestSupport.texts(AppTestSupport.follow(activity).findViewById(android.R.id.content));
        // The shown text is the assertion message, so a failure prints what the detail displayed.
        assertTrue(shown, shown.contains("Sick") && shown.contains("Fever"));
    }
}
