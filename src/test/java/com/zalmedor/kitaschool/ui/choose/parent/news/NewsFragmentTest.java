/*
 * A Robolectric test moves a seeded event's times in the fake server and opens the parent home's
 * news tab. It checks that the list starts with that event, then opens the event's detail to check
 * the description and the new time range.
 */
package com.zalmedor.kitaschool.ui.choose.parent.news;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;
import com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail.NewsDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news tab of the parent home and the detail of one event. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void eventsAreListedAndOneOpens() throws Exception {
        // The parents' meeting moves to the afternoon.
        JsonObject meeting = AppTestSupport.server.state.one("events", "event_id", "2");
        // Times are stored as HH:mm:ss and shown trimmed to HH:mm. So 14:00:00 and 15:30:00 appear
        // as 14:00 - 15:30.
        meeting.addProperty("start_time", "14:00:00");
        meeting.addProperty("end_time", "15:30:00");
        Intent home = new Intent(AppTestSupport.context(), ParentActivity.class)
                .putExtra(ParentActivity.KEY_DATA, api.signIn(ServerRule.PARENT, "parent123", 1));
        ParentActivity parent = AppTestSupport.start(ParentActivity.class, home);
        parent.findViewById(R.id.nav_news).performClick();
        // Zoo visit is another seeded event, and seeing it shows the list has loaded.
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(parent.findViewById(R.id.frame_content)).contains("Zoo visit"));
        RecyclerView list = parent.findViewById(R.id.recyclerView);

        // The latest event comes first.
        assertTrue(AppTestSupport.texts(list).startsWith("Parents' meeting"));
        // Row 0 is the event changed above.
        list.getChildAt(0).findViewById(R.id.bt_detail).performClick();
        NewsDetailActivity detail = (NewsDetailActivity) AppTestSupport.follow(parent);
        String shown = AppTestSupport.texts(detail.findViewById(android.R.id.content));
        // The full shown text is the failure message, so a mismatch prints what the detail
        // displayed.
        assertTrue(shown, shown.contains("In the school hall.") && shown.contains(" 14:00 - 15:30"));
    }
}
