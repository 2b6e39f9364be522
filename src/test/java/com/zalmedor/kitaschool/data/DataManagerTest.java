/*
 * Runs DataManager against the real SQLite helpers in Robolectric. Each test inserts rows through
 * DataManager and reads them back with a raw where clause, so the clauses are checked against the
 * actual columns. A plain Application in @Config keeps the app's own Application class from being
 * created.
 */
package com.zalmedor.kitaschool.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.zalmedor.kitaschool.data.local.DatabaseHelper;
import com.zalmedor.kitaschool.data.local.DbOpenHelper;
import com.zalmedor.kitaschool.data.model.NewsChat;
import com.zalmedor.kitaschool.data.model.Notification;
import com.zalmedor.kitaschool.data.model.PickupData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** DataManager over the real DatabaseHelper and DbOpenHelper, with the where clauses SocketService uses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataManagerTest {

    private DatabaseHelper db;
    private DataManager dataManager;

    @Before
    public void setUp() {
        // Each test builds new helpers over the application Robolectric gives that test.
        db = new DatabaseHelper(new DbOpenHelper(RuntimeEnvironment.getApplication()));
        dataManager = new DataManager(db);
    }

    /**
     * Returns the id DataManager reports for the new row. trans_id and status are the same for
     * every row.
     */
    private long addNotification(String cmdType, String data) {
        Notification n = new Notification();
        n.setTrans_id("TRANS-1");
        n.setCmd_type(cmdType);
        n.setData(data);
        n.setStatus(1);
        return dataManager.addNotification(n);
    }

    @Test
    public void announcementsWithoutCommandAreReadBackForTheReminder() {
        // Two C2 rows are inserted, and only the second has a "command" key in its JSON. A C1 row
        // is added as well.
        long first = addNotification("C2", "{\"title\":\"Libur\",\"date\":\"2026-12-20\"}");
        long chat = addNotification("C2", "{\"title\":\"Rapat\",\"command\":\"ok\"}");
        addNotification("C1", "{\"title\":\"Scan\"}");
        // Each insert returns its own row id.
        assertNotEquals(first, chat);

        // Of the three rows, the C1 row fails cmd_type='C2', and the second C2 row fails because
        // its data contains the quoted "command" key. Only the first row comes back.
        List<Notification> got = dataManager.getAllNotification(
                " where cmd_type='C2' and data not like '%\"command\"%'").toBlocking().first();
        assertEquals(1, got.size());
        assertEquals(first, (long) got.get(0).getId());
        assertEquals("{\"title\":\"Libur\",\"date\":\"2026-12-20\"}", got.get(0).getData());
        // The status stored in addNotification reads back unchanged.
        assertEquals(1, got.get(0).getStatus());
    }

    /**
     * Every chat starts unread, with status 0, and the same command text.
     */
    private void addChat(String staffNewsId) {
        NewsChat chat = new NewsChat();
        chat.setStaff_news_id(staffNewsId);
        chat.setCommand("hello");
        chat.setStatus(0);
        dataManager.addNewsChat(chat);
    }

    @Test
    public void updateReadedChatMarksEveryChatOfThatNewsRead() {
        addChat("7");
        addChat("7");
        addChat("8");

        // The return value is the number of rows changed: the two chats of news "7".
        assertEquals(2, dataManager.updateReadedChat("7"));
        // Reads through DatabaseHelper directly to check that the chat of news "8" is still
        // unread.
        List<NewsChat> unread = db.getAllNewsChat("where status=0").toBlocking().first();
        assertEquals(1, unread.size());
        assertEquals("8", unread.get(0).getStaff_news_id());
    }

    private void addPickup(int studentId, int status) {
        PickupData p = new PickupData();
        p.setStudentId(studentId);
        p.setStatus(status);
        p.setStartPickTime("2026-12-17 10:00:00");
        p.setDurationPicking("1");
        p.setLastLatitude(-6.2);
        dataManager.addPickup(p);
    }

    @Test
    public void pickupsBeingPickedAreReadBackOnePerStudent() {
        // Student 5 gets status 1. Student 6 gets two rows, first with status 0 and then with
        // status 2.
        addPickup(5, 1);
        addPickup(6, 0);
        addPickup(6, 2);

        // The clause keeps statuses 0, 2 and 3, so student 5 drops out. Both of student 6's
        // inserts match, yet one row comes back, and it is the one with status 2.
        List<PickupData> got = dataManager.getAllPickup("where status=2 OR status=3 OR status=0")
                .toBlocking().first();
        assertEquals(1, got.size());
        PickupData p = got.get(0);
        assertEquals(Integer.valueOf(6), p.getStudentId());
        assertEquals(Integer.valueOf(2), p.getStatus());
        assertEquals("1", p.getDurationPicking());
        // Doubles are compared with a small tolerance.
        assertEquals(-6.2, p.getLastLatitude(), 1e-9);
    }
}
