/*
 * Seeds the fake server's events table and opens the teacher home's news tab. It refreshes the tab
 * after one event is removed and opens the detail of the row at the end of the refreshed list. The
 * refresh goes through the activity's toolbar menu item, and each check waits on the adapter's
 * item count before reading views.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.news;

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

/** The teacher home's news tab: the class's events, paged, refreshed, one opened. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    /**
     * JUnit builds a new ServerRule for each test method.
     */
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void refreshedEventsStayRowsAndOpenTheirDetail() throws Exception {
        // Eleven events: the first page of ten ends in a loading row.
        JsonArray events = AppTestSupport.server.state.table("events");
        // Nine events with event_id 3 to 11 in class 1, dated twenty to twenty-eight days ahead;
        // with 11 below read as ten events plus a loading row, two events must already be in the
        // table.
        for (int i = 0; i < 9; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("event_id", 3 + i);
            e.addProperty("class_id", 1);
            e.addProperty("event_name", "Reading hour " + i);
            e.addProperty("date", LocalDate.now().plusDays(20 + i).toString());
            e.addProperty("start_time", "08:00:00");
            e.addProperty("end_time", "09:00:00");
            e.addProperty("note", "Library");
            events.add(e);
        }
        Intent intent = new Intent(AppTestSupport.context(), TeacherActivity.class)
                .putExtra(TeacherActivity.KEY_DATA, api.signIn(ServerRule.TEACHER, "teach123", 2));
        TeacherActivity activity = AppTestSupport.start(TeacherActivity.class, intent);
        activity.findViewById(R.id.nav_news).performClick();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.recyclerView) != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11);

        // The zoo visit is called off; the refreshed first page is the whole list.
        events.remove(0);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The event removed was at index 0, which is a row already in the table before the loop,
        // not one added above; the ten left fill the first page exactly, so no loading row
        // remains.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // The tall layout box makes RecyclerView bind all ten positions, so
        // findViewHolderForAdapterPosition(9) returns a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View last = list.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("Parents' meeting", ((TextView) last.findViewById(R.id.title)).getText().toString());

        // The detail button inside the row starts the detail activity that follow then opens.
        last.findViewById(R.id.bt_detail).performClick();
        String shown = AppTestSupport.texts(AppTestSupport.follow(activity).findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Parents' meeting") && shown.contains("In the school hall."));
    }
}
