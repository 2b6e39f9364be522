/*
 * Checks the list of who read an announcement: students whose family has not read it are listed
 * before those whose family has. The announcement needs only its id and title. The activity is
 * built with Robolectric's buildActivity and setup, and the test waits for exactly two rows before
 * laying the list out. The text helper then reads each row's fields by view id.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.ParentNews;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who read an announcement, opened as its detail screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class UnreadActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Reads the text of one view inside a laid-out row, so it needs the layout pass first; a row
     * that was never laid out makes getChildAt return null and this throws.
     */
    private String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void unreadStudentsComeFirst() throws Exception {
        // Only the id and title are set; the rest of the ParentNews fields stay at Gson's
        // defaults.
        ParentNews news = new Gson().fromJson("{\"staff_news_id\":1,\"title\":\"Healthy snack week\"}", ParentNews.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnreadActivity.class)
                .putExtra("mChooseData", api.signIn(ServerRule.TEACHER, "teach123", 2))
                .putExtra("mParentNews", news);
        // setup() drives the activity through create, start and resume, which starts its request
        // for the read list.
        UnreadActivity activity = Robolectric.buildActivity(UnreadActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for exactly two rows, one per student in the teacher's class in the fake data.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Dewi's father read it; Rafi has no parent account, so nobody read it for him.
        assertEquals("Rafi Hakim", text(list, 0, R.id.title));
        // The unread row shows the R.string.unread label in its detail view and has no parent name
        // to check.
        assertEquals(activity.getString(R.string.unread), text(list, 0, R.id.detail));
        assertEquals("Dewi Santoso", text(list, 1, R.id.title));
        assertEquals("Budi Santoso", text(list, 1, R.id.nama_ortu));
        assertEquals(activity.getString(R.string.unread_detail_read), text(list, 1, R.id.detail));
    }
}
