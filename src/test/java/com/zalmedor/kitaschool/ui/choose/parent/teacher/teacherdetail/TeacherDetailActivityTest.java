/*
 * Tests TeacherDetailActivity, the announcement detail screen, reached two ways: from the teachers
 * tab of ParentActivity through openFromTab, or from a notification payload passed as the
 * "message" extra. The tests cover the read mark and info cards, paging of the reply list and
 * sending a reply, and the per-parent reply limit. They also cover the redirect when a
 * notification's show_detail is false. Each test edits AppTestSupport.server.state before opening
 * a screen and reads it afterwards to see what the screen sent.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;
import com.zalmedor.kitaschool.util.Fin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** One announcement, opened from the teachers tab of the parent home or from its notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // room for the reply thread below the cards
public class TeacherDetailActivityTest {
    /**
     * A public field so JUnit applies the rule; TeacherDetailPollingActivityTest passes it into
     * openFromTab as well.
     */
    @Rule
    public ServerRule api = new ServerRule();

    /** Signs the parent in, opens Dewi's home on the teachers tab and taps the announcement's detail button. */
    public static TeacherDetailActivity openFromTab(ServerRule api, String title) {
        // The sign-in result goes into ParentActivity.KEY_DATA, so the home opens for that parent
        // and child.
        Intent home = new Intent(AppTestSupport.context(), ParentActivity.class)
                .putExtra(ParentActivity.KEY_DATA, api.signIn(ServerRule.PARENT, "parent123", 1));
        ParentActivity parent = AppTestSupport.start(ParentActivity.class, home);
        ExpandableListView list = parent.findViewById(R.id.list_item);
        // The tab fills from the server, so the scan below must wait until the wanted title is on
        // screen.
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains(title));
        // Only rows that have a detail button and a matching title are clicked. Because && checks
        // bt_detail first, name.getText() is never reached on a row without that button.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.title);
            if (row.findViewById(R.id.bt_detail) != null && title.equals(name.getText().toString())) {
                row.findViewById(R.id.bt_detail).performClick();
            }
        }
        // follow returns the activity that the detail button started; the cast fails if the tap
        // started anything else.
        return (TeacherDetailActivity) AppTestSupport.follow(parent);
    }

    /**
     * The reply thread is the RecyclerView with id listCommand.
     */
    private static RecyclerView replies(TeacherDetailActivity activity) {
        return activity.findViewById(R.id.listCommand);
    }

    @Test
    public void openingMarksReadAndShowsTheInfoCards() throws Exception {
        TeacherDetailActivity activity = openFromTab(api, "Class trip day");
        // Opening the screen writes a read record. The test waits for exactly one such row for
        // announcement 2 before inspecting it.
        AppTestSupport.idleUntil(() -> AppTestSupport.server.state.where("reads", "staff_news_id", "2").size() == 1);

        JsonObject read = AppTestSupport.server.state.where("reads", "staff_news_id", "2").get(0);
        // The read row carries source_id 1 and action 2.
        assertEquals(1, read.get("source_id").getAsInt());
        assertEquals(2, read.get("action").getAsInt());
        String cards = AppTestSupport.texts(activity.findViewById(R.id.item_picker));
        assertTrue(cards, cards.contains("Which day suits you for the zoo visit?"));
        assertTrue(cards, cards.contains(activity.getString(R.string.ask_for_parent_reason)));
        // The reply count card reads as the number, a space and the chats label; 3 is the expected
        // count here.
        assertTrue(cards, cards.contains("3 " + activity.getString(R.string.chats)));
    }

    @Test
    public void repliesPageAndAReplyIsAdded() throws Exception {
        // Eleven extra comments on announcement 1, with created_at minutes 11 through 21. The
        // notification test below finds two replies already on this announcement, so the thread
        // holds 13 in all.
        for (int i = 1; i <= 11; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("staff_news_id", 1);
            c.addProperty("apk_login_id", 1);
            c.addProperty("source", 2);
            c.addProperty("source_id", 1);
            c.addProperty("command", "Reminder " + i);
            c.addProperty("created_at", "2026-07-02 08:" + (10 + i) + ":00");
            // The rows go straight into the in-memory comments table, before the screen opens and
            // makes its first request.
            AppTestSupport.server.state.db.getAsJsonArray("comments").add(c);
        }
        TeacherDetailActivity activity = openFromTab(api, "Healthy snack week");
        RecyclerView list = replies(activity);
        // 10 of 13 and the loading footer; scrolling to the end fetches the other 3.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        // Position 10 is the footer; bringing it into view is what requests the next page.
        list.scrollToPosition(10);
        // Advances the main looper clock by two seconds, so work the list posts with a delay gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 13 items means all replies are loaded and the footer is gone: 10 from the first page and
        // 3 from the second.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 13);

        // The class trip opened from its notification on top does not take over this thread.
        String other = Fin.encodeData("{\"data\":{\"to_source\":1,\"to_source_id\":1,\"show_detail\":true,\"staff_news_id\":2}}");
        TeacherDetailActivity trip = AppTestSupport.start(TeacherDetailActivity.class,
                new Intent(AppTestSupport.context(), TeacherDetailActivity.class).putExtra("message", other));
        // Waiting for the trip's title shows the second screen has fully loaded before the first
        // screen is used again.
        AppTestSupport.idleUntil(() -> ((TextView) trip.findViewById(R.id.title)).getText().toString().equals("Class trip day"));

        EditText input = activity.findViewById(R.id.input_bar).findViewById(R.id.text_content);
        // Input of spaces only must leave the send button disabled.
        input.setText("   ");
        assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
        input.setText("Will pack apples");
        activity.findViewById(R.id.btn_send).performClick();
        // The send is done once the list is back to 11 items and the input box has been cleared.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11 && input.getText().length() == 0);
        JsonObject mine = AppTestSupport.server.state.where("comments", "command", "Will pack apples").get(0);
        // The stored reply has apk_login_id 2 and source_id 1. It has staff_news_id 1, the thread
        // of the first screen, not the trip opened on top.
        assertEquals(2, mine.get("apk_login_id").getAsInt());
        assertEquals(1, mine.get("source_id").getAsInt());
        assertEquals(1, mine.get("staff_news_id").getAsInt());
    }

    @Test
    public void replyLimitCountsOnlyTheParentsReplies() throws Exception {
        // Three teacher replies to the poll, which allows each parent three.
        for (int i = 0; i < 3; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("staff_news_id", 2);
            c.addProperty("apk_login_id", 1);
            c.addProperty("command", "Reminder " + i);
            AppTestSupport.server.state.db.getAsJsonArray("comments").add(c);
        }
        TeacherDetailActivity activity = openFromTab(api, "Class trip day");
        // The three existing replies must show before the parent starts answering.
        AppTestSupport.idleUntil(() -> replies(activity).getAdapter().getItemCount() == 3);
        // Each pass sends one reply and waits for the list to grow by one, so with i = 1 the
        // target is 4 and with i = 3 it is 6. The input bar must still be visible before each
        // send.
        for (int i = 1; i <= 3; i++) {
            assertTrue(activity.findViewById(R.id.input_bar).isShown());
            ((EditText) activity.findViewById(R.id.input_bar).findViewById(R.id.text_content)).setText("Answer " + i);
            activity.findViewById(R.id.btn_send).performClick();
            // i changes on every pass, so the target goes into a fresh local that the lambda below
            // can capture.
            int count = 3 + i;
            AppTestSupport.idleUntil(() -> replies(activity).getAdapter().getItemCount() == count);
        }
        // After three parent replies the bar is hidden, even though the thread holds six; the
        // three seeded replies were not counted against the limit.
        assertFalse(activity.findViewById(R.id.input_bar).isShown());
    }

    @Test
    public void notificationOpensTheAnnouncement() throws Exception {
        // The returned sign-in data is not needed here; the call is made so a parent session
        // exists when the notification screen starts.
        api.signIn(ServerRule.PARENT, "parent123", 1);
        // show_detail true and staff_news_id 1 make the screen load the announcement itself, with
        // no intent from the parent home.
        String message = Fin.encodeData("{\"data\":{\"to_source\":1,\"to_source_id\":1,\"show_detail\":true,\"staff_news_id\":1}}");
        TeacherDetailActivity activity = AppTestSupport.start(TeacherDetailActivity.class,
                new Intent(AppTestSupport.context(), TeacherDetailActivity.class).putExtra("message", message));
        TextView title = activity.findViewById(R.id.title);
        // Two replies is the thread's size for announcement 1 before any rows are added. The title
        // is read only after they appear.
        AppTestSupport.idleUntil(() -> replies(activity).getAdapter().getItemCount() == 2);

        assertEquals("Healthy snack week", title.getText().toString());
    }

    @Test
    public void notificationOfAnUnsubscribedChildSendsToTheStart() throws Exception {
        api.signIn(ServerRule.PARENT, "parent123", 1);
        // The same payload with show_detail set to false.
        String message = Fin.encodeData("{\"data\":{\"to_source\":1,\"to_source_id\":1,\"show_detail\":false,\"staff_news_id\":1}}");
        TeacherDetailActivity activity = AppTestSupport.start(TeacherDetailActivity.class,
                new Intent(AppTestSupport.context(), TeacherDetailActivity.class).putExtra("message", message));

        // With show_detail false the screen shows the not-subscribed toast and starts
        // SplashActivity. The class is named by string because it is not imported here.
        assertEquals(activity.getString(R.string.akun_ini_belum_berlangganan), ShadowToast.getTextOfLatestToast());
        assertEquals("com.zalmedor.kitaschool.ui.splash.SplashActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
