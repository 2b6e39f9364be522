/*
 * Opens an announcement's detail in two ways: from the extras of a list row and from a tapped
 * notification. It then follows the detail into its comment paging, its poll answers and its
 * unread list. open rebuilds a row's extras by calling the fake server's staff_news_list directly
 * and parsing the reply with Gson. layout gives a view a fixed width and a bounded height, so
 * RecyclerView binds its children before getChildAt is used. The notification test adds a comment
 * through the server state, passes the resulting notification record to the app's receiver, and
 * starts the detail from the intent behind the posted notification.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.local.DbOpenHelper;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.CommandDetail;
import com.zalmedor.kitaschool.data.model.Parent;
import com.zalmedor.kitaschool.data.model.ParentData;
import com.zalmedor.kitaschool.data.model.ParentNews;
import com.zalmedor.kitaschool.data.socket.message.NotificationHandler;
import com.zalmedor.kitaschool.util.Fin;

import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** An announcement's detail, opened as the announcements tab or a notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class ParentDetailActivityTest {
    /**
     * JUnit builds a new ServerRule for each test method.
     */
    @Rule
    public ServerRule api = new ServerRule();

    /** The detail of one announcement with the extras the tab's row puts, from the tab's own list reply. */
    private ParentDetailActivity open(int staffNewsId) {
        ChooseData teacher = api.signIn(ServerRule.TEACHER, "teach123", 2);
        JsonObject q = new JsonObject();
        q.addProperty("source", teacher.getSource());
        q.addProperty("source_id", teacher.getSourceId());
        q.addProperty("page", 1);
        // Only the first group of page 1 is searched, so an announcement found nowhere there ends
        // in the AssertionError below.
        ParentData group = new Gson().fromJson(api.call("staff_news_list", q).toString(), Parent.class).getData().get(0);
        for (ParentNews news : group.getNews()) {
            if (news.getStaff_news_id() == staffNewsId) {
                Intent intent = new Intent(AppTestSupport.context(), ParentDetailActivity.class)
                        .putExtra("parentCategory", group.getCategory()).putExtra("parentNews", news).putExtra("data", teacher);
                return AppTestSupport.start(ParentDetailActivity.class, intent);
            }
        }
        throw new AssertionError("no announcement " + staffNewsId);
    }

    private static void layout(View view) {
        // The width is exactly 1080 and the height at most 1000; the view is then laid out at the
        // height it asked for, so a short list keeps its natural size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void olderCommentsFollowTheFirstPageWithNoneLost() throws Exception {
        JsonArray comments = AppTestSupport.server.state.table("comments");
        // Ten comments by login 2 on announcement 1, created today from 12:00:00 to 12:09:00 and
        // so the newest; "12:0" + i is valid only while i stays under ten.
        for (int i = 0; i < 10; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("staff_news_id", 1);
            c.addProperty("apk_login_id", 2);
            c.addProperty("source", 1);
            c.addProperty("source_id", 1);
            c.addProperty("command", "Question " + i);
            c.addProperty("created_at", LocalDate.now() + " 12:0" + i + ":00");
            comments.add(c);
        }
        ParentDetailActivity detail = open(1);
        RecyclerView list = detail.findViewById(R.id.listCommand);
        // The newest ten, then a loading row.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11);

        // Scrolled up to the loading row, the next page is asked for a second later.
        list.scrollToPosition(10);
        layout(list);
        // The main looper's clock moves on by one second, so the delayed page request runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Twelve comments in all: the ten added above and two already stored, with no loading row
        // left.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        List<CommandDetail> shown = ((ParentDetailCommandListAdapter) list.getAdapter()).getCommandDetails();
        // Position 9 still holds the oldest comment of the first page, so loading the next page
        // dropped or reordered none of the first.
        assertEquals("Question 0", shown.get(9).getCommand());
        // The older stored comments are appended after the first page.
        assertEquals("Noted, thank you.", shown.get(11).getCommand());
    }

    @Test
    public void tappedPollOptionOpensItsAnswers() throws Exception {
        ParentDetailActivity detail = open(2);
        RecyclerView options = detail.findViewById(R.id.rv_pilihan);
        // The poll on announcement 2 has three options, and the layout below makes all three
        // reachable as child views.
        AppTestSupport.idleUntil(() -> options.getAdapter().getItemCount() == 3);
        layout(options);
        assertEquals("Friday", ((TextView) options.getChildAt(2).findViewById(R.id.title)).getText().toString());

        // A tap on the option row opens the answers for that option.
        options.getChildAt(2).performClick();
        Activity answers = AppTestSupport.follow(detail);
        RecyclerView list = answers.findViewById(R.id.listQuestioner);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        // Only Rafi's family picked Friday.
        assertEquals(1, list.getAdapter().getItemCount());
        // The answers list shows only the option that was tapped, so it has one row.
        assertEquals("Friday is free", ((TextView) list.getChildAt(0).findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void unreadSlideOpensWhoHasNotRead() throws Exception {
        ParentDetailActivity detail = open(1);
        // Swiped on to the third slide, the unread count.
        RecyclerView slides = detail.findViewById(R.id.item_picker);
        // The adapter repeats its items without end; getClosestPosition(2) turns real slide 2 into
        // the nearest adapter position, so the scroll is short and the slide gets laid out.
        slides.scrollToPosition(((InfiniteScrollAdapter<?>) slides.getAdapter()).getClosestPosition(2));
        layout(slides);
        View link = null;
        // Several slides can be laid out at once; the match on the unread title picks one, and if
        // none matches, link stays null and the lines below throw.
        for (int i = 0; i < slides.getChildCount(); i++) {
            View slide = slides.getChildAt(i);
            if (detail.getString(R.string.unread).equals(((TextView) slide.findViewById(R.id.title)).getText().toString())) link = slide.findViewById(R.id.txt_view);
        }
        // Two students in the class, one of them read it.
        assertEquals("1", ((TextView) ((View) link.getParent().getParent()).findViewById(R.id.content)).getText().toString());

        // The count checked just above sits in the content view two parents up from the link, and
        // a click on the link opens the list of who has not read.
        link.performClick();
        Activity who = AppTestSupport.follow(detail);
        RecyclerView list = who.findViewById(R.id.recyclerView);
        // The opened list must hold two rows before its first row's title is read.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        assertEquals("Rafi Hakim", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void notificationOfAParentsCommentOpensItsAnnouncement() throws Exception {
        api.signIn(ServerRule.TEACHER, "teach123", 2);
        JsonObject comment = new JsonObject();
        comment.addProperty("email", "parent@pelangi.test");
        comment.addProperty("apk_login_id", 2);
        comment.addProperty("staff_news_id", 2);
        comment.addProperty("source", 1);
        comment.addProperty("source_id", 1);
        comment.addProperty("command", "Monday works for us.");
        // The server state's handler is called directly, not through the app, and it must report
        // success before a notification is looked for.
        assertTrue(AppTestSupport.server.state.handle("staff_news_command_add", comment).get("success").getAsBoolean());
        // This is the first notifications row addressed to to_id 1, the record the comment
        // produced.
        JsonObject sent = AppTestSupport.server.state.where("notifications", "to_id", 1).get(0);

        // The message reaches the app's notification receiver, with notifications switched on and
        // the local tables in place; the teacher taps the notification it posts.
        new DbOpenHelper(AppTestSupport.context()).getWritableDatabase().close();
        // A writable database is opened to create the local tables, then closed; the preference
        // switches notification status on and tone, vibrate and light off.
        new PreferencesHelper(AppTestSupport.context()).setApkLoginNotificationSound("{\"status\":\"on\",\"tone\":\"off\",\"vibrate\":\"off\",\"light\":\"off\"}");
        // The record is encoded with Fin.encodeData and passed as the "message" extra of an intent
        // with action "kitaschool.NOTIFICATION", then handed straight to onReceive.
        new NotificationHandler().onReceive(AppTestSupport.context(), new Intent("kitaschool.NOTIFICATION").putExtra("message", Fin.encodeData(sent.toString())));
        NotificationManager notifications = (NotificationManager) AppTestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent saved inside the first posted notification's contentIntent is what a tap on
        // it would launch.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ParentDetailActivity detail = AppTestSupport.start(ParentDetailActivity.class, tap);
        RecyclerView comments = detail.findViewById(R.id.listCommand);
        // The detail loads one comment, the one just added, before its text is read.
        AppTestSupport.idleUntil(() -> comments.getAdapter().getItemCount() == 1);

        assertEquals("Class trip day", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("TK A", ((TextView) detail.findViewById(R.id.school)).getText().toString());
        layout(comments);
        assertTrue(AppTestSupport.texts(comments).contains("Monday works for us."));
    }
}
