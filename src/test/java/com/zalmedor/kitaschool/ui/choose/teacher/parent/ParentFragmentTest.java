/*
 * Exercises the teacher home's announcements tab against the fake server in three tests: reading
 * an announcement and posting a comment on it, adding an announcement, and adding the first
 * announcement to an empty tab. home signs the teacher in and switches tabs. openClass waits for
 * the expandable list and opens its first group. openForm and save drive the add form as its own
 * activity. The form is started by hand from the intent the home requested, and its result is
 * handed back with receiveResult, so the home's reload runs as it would after the form closes.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.ParentAddActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.ParentDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The teacher home's announcements tab: the class's announcements, one opened, a comment posted on it. */
@RunWith(RobolectricTestRunner.class)
public class ParentFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * The ServerRule signs in the teacher with id 2, and the result goes in the intent under
     * TeacherActivity.KEY_DATA.
     */
    private TeacherActivity home() {
        Intent intent = new Intent(AppTestSupport.context(), TeacherActivity.class)
                .putExtra(TeacherActivity.KEY_DATA, api.signIn(ServerRule.TEACHER, "teach123", 2));
        TeacherActivity activity = AppTestSupport.start(TeacherActivity.class, intent);
        activity.findViewById(R.id.nav_parent).performClick();
        return activity;
    }

    /** The list of the tab, laid out with its class group tapped open. */
    private ExpandableListView openClass(TeacherActivity activity) {
        // Child views exist only after a layout pass, so the list is measured and laid out at a
        // fixed 1080 by 1920 before getChildAt(0) is used.
        ExpandableListView list = activity.findViewById(R.id.list_item);
        // The wait also needs at least one group, so the click below has a header view to hit.
        AppTestSupport.idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A click on the header at flat position 0 toggles that group open; the 500 ms idle lets
        // the expansion settle.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppTestSupport.idleFor(500);
        // A second layout pass creates the rows of the group that just opened, so callers can
        // reach them with getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void announcementOpensWithItsCommentsAndTakesANewOne() throws Exception {
        TeacherActivity activity = home();
        ExpandableListView list = openClass(activity);
        String shown = AppTestSupport.texts(list);
        assertTrue(shown, shown.contains("TK A") && shown.contains("Class trip day") && shown.contains("Healthy snack week"));

        // Newest first: the snack week is the second announcement of the class.
        list.getChildAt(2).findViewById(R.id.bt_detail).performClick();
        // The view clicked was child view 2, the second announcement, because child view 0 is the
        // class header and child view 1 is the first announcement.
        ParentDetailActivity detail = (ParentDetailActivity) AppTestSupport.follow(activity);
        RecyclerView comments = detail.findViewById(R.id.listCommand);
        // The announcement already has two stored comments, and the count must reach 2 before the
        // page text is read.
        AppTestSupport.idleUntil(() -> comments.getAdapter().getItemCount() == 2);
        assertTrue(AppTestSupport.texts(detail.findViewById(android.R.id.content)).contains("Please pack fruit"));

        // Only blanks: nothing to send.
        ((EditText) detail.findViewById(R.id.text_content)).setText("   ");
        // A body of only spaces leaves the send button disabled, so no comment can be posted.
        assertFalse(detail.findViewById(R.id.btn_send).isEnabled());
        ((EditText) detail.findViewById(R.id.text_content)).setText("Apples are fine too.");
        detail.findViewById(R.id.btn_send).performClick();
        AppTestSupport.idleUntil(() -> comments.getAdapter().getItemCount() == 3);

        // The server's comments for staff_news_id "1" come in table order: the two stored ones
        // come first, so index 2 is the one just sent.
        JsonObject mine = AppTestSupport.server.state.where("comments", "staff_news_id", "1").get(2);
        assertEquals("Apples are fine too.", mine.get("command").getAsString());
        assertEquals(1, mine.get("apk_login_id").getAsInt());
        // After a successful send, the input field is emptied.
        assertEquals("", ((EditText) detail.findViewById(R.id.text_content)).getText().toString());
    }

    @Test
    public void addedAnnouncementAppearsInTheList() throws Exception {
        TeacherActivity activity = home();
        openClass(activity);
        ParentAddActivity form = openForm(activity);

        // No title yet: the form says so and sends nothing.
        ((EditText) form.findViewById(R.id.desc)).setText("No school on Monday.");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.please_fill_all_field), ShadowToast.getTextOfLatestToast());
        // There are still two staff_news rows after the failed save, which shows the form sent
        // nothing to the server.
        assertEquals(2, AppTestSupport.server.state.rows("staff_news").size());

        save(activity, form, "Teachers' training day");
        ExpandableListView reloaded = activity.findViewById(R.id.list_item);
        // The wait runs until the class group holds three announcements: the two already stored
        // plus the new one.
        AppTestSupport.idleUntil(() -> reloaded.getExpandableListAdapter().getChildrenCount(0) == 3);
        assertTrue(AppTestSupport.texts(openClass(activity)).contains("Teachers' training day"));
    }

    @Test
    public void firstAnnouncementAddedToAnEmptyTabHidesTheNotFoundView() {
        JsonArray news = AppTestSupport.server.state.table("staff_news");
        while (news.size() > 0) news.remove(0);
        // The staff_news table was emptied before the home starts, so its first load finds nothing
        // and shows the not-found view.
        TeacherActivity activity = home();
        View notFound = activity.findViewById(R.id.lyt_not_found);
        AppTestSupport.idleUntil(() -> notFound.getVisibility() == View.VISIBLE);

        ParentAddActivity form = openForm(activity);
        ((EditText) form.findViewById(R.id.desc)).setText("No school on Monday.");
        save(activity, form, "Teachers' training day");
        assertTrue(AppTestSupport.texts(openClass(activity)).contains("Teachers' training day"));
        // The not-found view was looked up before the add, and that same view must now be gone.
        assertEquals(View.GONE, notFound.getVisibility());
    }

    /** The add form, opened from the tab's menu for a result, once its class list is in. */
    private static ParentAddActivity openForm(TeacherActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_add);
        // getNextStartedActivityForResult takes the intent off the home's queue, and building the
        // form from it gives the form the extras the home put there.
        ParentAddActivity form = AppTestSupport.start(ParentAddActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        Spinner classes = form.findViewById(R.id.spinner_class);
        // The class spinner fills from a server reply, and the form counts as ready once the
        // spinner holds one entry.
        AppTestSupport.idleUntil(() -> classes.getCount() == 1);
        return form;
    }

    /** Titles the open add form, saves it and hands its result back to the home, as the device does. */
    private static void save(TeacherActivity activity, ParentAddActivity form, String title) {
        ((EditText) form.findViewById(R.id.title)).setText(title);
        form.findViewById(R.id.btn_save).performClick();
        AppTestSupport.idleUntil(form::isFinishing);
        // form.getIntent() is the intent the home started for a result, so Robolectric can match
        // it to the home's request; the form's result code and data go with it.
        shadowOf(activity).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }
}
