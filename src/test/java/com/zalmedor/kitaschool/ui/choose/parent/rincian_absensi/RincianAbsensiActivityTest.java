/*
 * A Robolectric test adds ten sick days to the fake server's attendance and opens the attendance
 * list with the child in "dataChoose". It checks paging. The first page holds 11 rows with today's
 * scan first. Scrolling to the end loads the remaining rows, for 15 in all.
 */
package com.zalmedor.kitaschool.ui.choose.parent.rincian_absensi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.util.Fin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

/** The child's daily attendance, opened as the parent home's boom menu opens it ("dataChoose"). */
@RunWith(RobolectricTestRunner.class)
public class RincianAbsensiActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void daysArePagedWithTheirStatus() throws Exception {
        // 10 sick days long ago, besides the 5 seeded days: two pages.
        for (int i = 0; i < 10; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("source", 1);
            day.addProperty("source_id", 1);
            // Dates 100 to 109 days back sort after the seeded days, so they fill the end of the
            // list.
            day.addProperty("date", LocalDate.now().minusDays(100 + i).toString());
            day.addProperty("sick", "1");
            AppTestSupport.server.state.db.getAsJsonArray("attendance").add(day);
        }
        Intent intent = new Intent(AppTestSupport.context(), RincianAbsensiActivity.class)
                .putExtra("dataChoose", api.signIn(ServerRule.PARENT, "parent123", 1));
        RincianAbsensiActivity activity = AppTestSupport.start(RincianAbsensiActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // 5 seeded days plus 10 added days make 15, and the first load shows 11 of them.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        // The first row's title is today's date, in the form Fin.toDateString gives.
        assertEquals(Fin.toDateString(LocalDate.now().toString()), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Scanned in today, not out yet.
        assertEquals("07:21:40 - " + activity.getString(R.string.no_scan_out), ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());

        // Scrolling to row 10, the last one loaded, and idling two seconds of main-looper time
        // starts the next page request.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second page brings the remaining 4 days, so 11 + 4 = 15.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 15);
        list.scrollToPosition(14);
        AppTestSupport.idleFor(100);
        // The last row, one of the added days, shows the sick string where a scan time would be.
        assertEquals(activity.getString(R.string.sick), ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.date)).getText().toString());
    }
}
