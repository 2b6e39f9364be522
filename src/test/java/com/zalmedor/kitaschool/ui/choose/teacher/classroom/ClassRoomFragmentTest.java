/*
 * Tests the classroom tab of the teacher home, which splits today's pickups of the teacher's class
 * over child pages found through ClassRoomFragment's child fragment manager. shown turns a page
 * into a string of its class header and student rows, so each test can compare pages after
 * changing the server state. The tests cover refresh, leaving and coming back, approving from a
 * row menu, an approval failing after the tab is left, and sending reminders for students without
 * a status.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.arrived.ArrivedFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.late.LateFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.no_status.NoStatusFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.start_pick.StartPickFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The teacher home's classroom tab: today's pickups of her class on five pages. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Set by openClassroom; page, list and shown read it, so each test must call openClassroom
     * first.
     */
    private TeacherActivity activity;

    private void openClassroom() {
        Intent intent = new Intent(AppTestSupport.context(), TeacherActivity.class)
                .putExtra(TeacherActivity.KEY_DATA, api.signIn(ServerRule.TEACHER, "teach123", 2));
        activity = AppTestSupport.start(TeacherActivity.class, intent);
        activity.findViewById(R.id.nav_classroom).performClick();
        // The wait ends when the no-status page has its adapter, which means the first load of the
        // pages has arrived.
        AppTestSupport.idleUntil(() -> list(NoStatusFragment.class).getExpandableListAdapter() != null);
    }

    private <T extends Fragment> T page(Class<T> type) {
        return page(activity, type);
    }

    /**
     * The classroom fragment sits in frame_content and holds the pages as child fragments. The
     * first page of the asked type is returned, and an AssertionError is thrown if none is
     * attached.
     */
    private static <T extends Fragment> T page(TeacherActivity activity, Class<T> type) {
        Fragment classroom = activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        for (Fragment f : classroom.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type);
    }

    private ExpandableListView list(Class<? extends Fragment> type) {
        return page(type).getView().findViewById(R.id.list_item);
    }

    /**
     * Public and static so other test classes can reach the start-pick list of a teacher home they
     * opened themselves.
     */
    public static ExpandableListView startPickList(TeacherActivity activity) {
        return page(activity, StartPickFragment.class).getView().findViewById(R.id.list_item);
    }

    /** Class names and the students under them, as the page lists them. */
    private String shown(Class<? extends Fragment> type) {
        ExpandableListView list = list(type);
        // A page with no adapter yet gives an empty string.
        if (list.getExpandableListAdapter() == null) return "";
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Groups are expanded first so their students become rows. The 50 ms idle lets the
            // list lay out the new rows before they are read.
            if (!list.isGroupExpanded(g)) list.expandGroup(g);
        }
        AppTestSupport.idleFor(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the first line of each row's text is kept, and only rows with a view are read.
            // A class header with one student gives "TK A;" followed by the student's name and a
            // semicolon.
            out.append(AppTestSupport.texts(list.getChildAt(i)).split("\n")[0]).append(';');
        }
        return out.toString();
    }

    @Test
    public void pagesFromServerRefreshAndComingBack() {
        openClassroom();
        assertEquals("TK A;Dewi Santoso;", shown(StartPickFragment.class));
        assertEquals("TK A;Rafi Hakim;", shown(NoStatusFragment.class));
        assertEquals("TK A;", shown(LateFragment.class));

        // The picker reports he is late; the refresh shows it on the late page.
        AppTestSupport.server.state.one("pickups", "pickup_id", 1).addProperty("status", 2);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        AppTestSupport.idleUntil(() -> shown(LateFragment.class).contains("Dewi"));
        // The start-pick page now shows only its class header.
        assertEquals("TK A;", shown(StartPickFragment.class));

        activity.findViewById(R.id.nav_news).performClick();
        activity.findViewById(R.id.nav_classroom).performClick();
        // Leaving for the news tab and coming back reloads the pages, which still show the late
        // pickup and the same no-status student.
        AppTestSupport.idleUntil(() -> shown(LateFragment.class).contains("Dewi"));
        assertEquals("TK A;Rafi Hakim;", shown(NoStatusFragment.class));
    }

    /** Taps the first item of the menu that a row's "more" button opens. */
    private static void tapFirstOfRowMenu(View row) {
        row.findViewById(R.id.more).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
    }

    @Test
    public void approveFromTheRowMenu() {
        openClassroom();
        // Calling shown first expands the groups, so child 1 of the list is the first student row
        // under the class header at 0.
        shown(StartPickFragment.class);
        tapFirstOfRowMenu(list(StartPickFragment.class).getChildAt(1));
        // The approved pickup leaves the start-pick page, which drops back to the header alone.
        AppTestSupport.idleUntil(() -> shown(StartPickFragment.class).equals("TK A;"));

        JsonObject pickup = AppTestSupport.server.state.one("pickups", "pickup_id", 1);
        // Approval sets the pickup's status to 1 and approved_by to 1.
        assertEquals(1, pickup.get("status").getAsInt());
        assertEquals(1, pickup.get("approved_by").getAsInt());
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The arrived page shows the pickup only after a refresh.
        AppTestSupport.idleUntil(() -> shown(ArrivedFragment.class).equals("TK A;Dewi Santoso;"));
    }

    @Test
    public void approvalFailingAfterTheTabIsLeftKeepsTheHomeRunning() {
        openClassroom();
        shown(StartPickFragment.class);
        // With the server stopped, the approval sent from the row menu can only fail.
        AppTestSupport.stopServer();
        tapFirstOfRowMenu(list(StartPickFragment.class).getChildAt(1));
        // The tab is switched at once, so the failure comes back after the classroom tab is gone.
        AppTestSupport.tapTabNow(activity, R.id.nav_news);
        AppTestSupport.idleFor(1000);
        // The action bar still shows the news title, so the failure left the home running on that
        // tab.
        assertEquals(activity.getString(R.string.nav_news), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void remindThePickersOfStudentsWithoutStatus() {
        // Nobody has reported Dewi's pickup yet today.
        AppTestSupport.server.state.table("pickups").remove(AppTestSupport.server.state.one("pickups", "pickup_id", 1));
        openClassroom();
        assertEquals("TK A;Dewi Santoso;Rafi Hakim;", shown(NoStatusFragment.class));
        // Row 0 is the class header, whose notify icon reminds the pickers of every student on the
        // page.
        list(NoStatusFragment.class).getChildAt(0).findViewById(R.id.img_notif).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.success_send_notification), ShadowToast.getTextOfLatestToast());
        // Rafi has no parent account to remind; Dewi's parent is reminded.
        List<JsonObject> sent = AppTestSupport.server.state.where("notifications", "cmd_type", "C3");
        // Exactly one notification with cmd_type C3 is stored, sent to the account with id 2.
        assertEquals(1, sent.size());
        assertEquals(2, sent.get(0).get("to_id").getAsInt());
    }
}
