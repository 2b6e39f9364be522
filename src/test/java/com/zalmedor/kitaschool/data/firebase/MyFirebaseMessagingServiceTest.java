/*
 * Drives the app's push-message service under Robolectric the way the system would. Each test
 * signs a parent in and starts the service with an intent built from key and value extras. It then
 * checks the single notification posted, the rows stored locally and the screen that tapping
 * opens. Version-2 messages carry a version, a code and an encoded body; version-1 messages carry
 * only an encoded envelope, built by toParent or taken from the server state's newest
 * notifications row through lastSent. The helpers shown, title, tap and texts are public and
 * static so the socket service tests reuse the same checks.
 */
package com.zalmedor.kitaschool.data.firebase;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.choose.parent.spp.spp_detail.SPPDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailActivity;
import com.zalmedor.kitaschool.ui.information.infromationdetail.InformationDetailActivity;
import com.zalmedor.kitaschool.ui.login.LoginActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.notif.NotifDetailActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.Fin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zalmedor.kitaschool.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as the system hands them over: the messaging service started with the message's extras. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Each test gets its own server state and sign-in from this rule; parentLaunched is static and
     * takes the rule as a parameter.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** The parent signed in and the app launched once (the splash stores the notification settings). */
    static void parentLaunched(ServerRule rule) {
        rule.signIn(ServerRule.PARENT, "parent123", 1);
        AppTestSupport.start(SplashActivity.class, new Intent());
        // Clearing the started activities drops whatever the splash opened, so a later
        // getNextStartedActivity sees only what a notification tap starts.
        shadowOf((Application) AppTestSupport.context()).clearNextStartedActivities();
    }

    /**
     * Extras come as alternating key, value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key; push() with no arguments starts the service
     * with an empty intent.
     */
    static void push(String... extras) {
        Intent intent = new Intent(AppTestSupport.context(), MyFirebaseMessagingService.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // Creates the service and delivers one start command with flags 0 and start id 1, then
        // idles briefly so work the service posts runs before the test looks.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        AppTestSupport.idleFor(50);
    }

    /** A version-1 message body: the socket envelope to the parent, encoded. */
    static String toParent(String cmd, JsonObject data) {
        // Every envelope comes from the system sender with id 0 and goes to the parent with id 2
        // and device id test-device; only cmd_type and data vary between tests.
        JsonObject env = new JsonObject();
        env.addProperty("trans_id", "TRANS-0-1");
        env.addProperty("from", "SYS");
        env.addProperty("from_id", 0);
        env.addProperty("from_imei", "-");
        env.addProperty("to", "ORTU");
        env.addProperty("to_id", 2);
        env.addProperty("to_imei", "test-device");
        env.addProperty("cmd_type", cmd);
        env.add("data", data);
        // The envelope is encoded with the same Fin.encodeData the app uses, so it arrives as a
        // real version-1 body would.
        return Fin.encodeData(env.toString());
    }

    /** The encoded envelope the stand-in server sent last. */
    static String lastSent() {
        // The last element of the notifications rows is treated as the newest envelope the server
        // queued, and it is re-encoded so it can be pushed as a version-1 body.
        List<JsonObject> sent = server.state.rows("notifications");
        return Fin.encodeData(sent.get(sent.size() - 1).toString());
    }

    public static Notification shown() {
        NotificationManager nm = (NotificationManager) AppTestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Fails unless exactly one notification exists, so every caller expects its push to have
        // produced one notification and no earlier one to be left over.
        assertEquals(1, all.size());
        return all.get(0);
    }

    public static String title(Notification n) {
        // String.valueOf turns a missing title into the text null rather than throwing, so a wrong
        // title fails the assertion instead of raising an error.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Taps the notification: the activity that its PendingIntent starts, created. */
    public static Activity tap(Notification n) throws Exception {
        // Sending the PendingIntent makes Robolectric record the activity start; that intent is
        // then read back, its class loaded by name, and the activity built and run through setup,
        // followed by an idle so its loads finish.
        n.contentIntent.send();
        Intent next = shadowOf((Application) AppTestSupport.context()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, next).setup().get();
        AppTestSupport.idleFor(300);
        return a;
    }

    public static String texts(Activity a) {
        return AppTestSupport.texts(a.getWindow().getDecorView());
    }

    static long rows(String table, String where) {
        // Opens the app's database file by name; queryNumEntries counts the rows of the table that
        // match the where text, which is an SQL condition without the WHERE keyword.
        SQLiteDatabase db = AppTestSupport.context().openOrCreateDatabase("kitaschool.db", Context.MODE_PRIVATE, null);
        return DatabaseUtils.queryNumEntries(db, table, where);
    }

    static String scan(String name) {
        // The JSON is built by string concatenation, so name must not contain a double quote or
        // backslash; only the name varies, and the class name stays TK A, which the version-2
        // title shows in parentheses.
        return "{\"detail_person\":{\"school_student_id\":\"1001\",\"national_student_id\":\"0012345671\",\"name\":\"" + name
                + "\",\"gender\":2,\"photo\":\"\",\"class_name\":\"TK A\"},\"apk_login_id\":2,\"source\":1,\"source_id\":1,"
                + "\"title\":\"Anak Anda melakukan scan\",\"desc\":\"Dewi scanned in at 07:21\",\"created_at\":\"2026-12-17 07:21:40\","
                + "\"preview\":\"Dewi scanned in\",\"codes\":1}";
    }

    @Test
    public void version2ScanOpensInformationDetail() throws Exception {
        parentLaunched(rule);
        // A version-2 push carries version, code and the encoded scan body; the expected title
        // combines the body's name with its class name.
        push("version", "2", "code", "C1", "body", Fin.encodeData(scan("Dewi Santoso")));

        Notification n = shown();
        assertEquals("Dewi Santoso (TK A) scanned the attendance card", title(n));
        Activity detail = tap(n);
        assertTrue(detail instanceof InformationDetailActivity);
        // The detail screen must show the scan's desc text from the body.
        assertTrue(texts(detail).contains("Dewi scanned in at 07:21"));
    }

    @Test
    public void version2PickerNewsOpensMain() throws Exception {
        parentLaunched(rule);
        // Status 3 in the picker news body gives the lateness title, and tapping leads to the main
        // screen rather than to a detail screen.
        push("version", "2", "code", "C101", "body",
                Fin.encodeData("{\"status\":3,\"picker_name\":\"Agus\",\"desc\":\"Late\"}"));

        Notification n = shown();
        assertEquals("Agus will be more than 15 minutes late", title(n));
        assertTrue(tap(n) instanceof MainActivity);
    }

    @Test
    public void version1ScanIsStoredAndOpensInformationDetail() throws Exception {
        parentLaunched(rule);
        JsonObject data = new JsonObject();
        data.addProperty("title", "Anak Anda melakukan scan");
        data.addProperty("desc", "Dewi scanned in at 07:21");
        data.addProperty("databases", scan("Dewi Santoso"));
        // With no version extra, the body is read as a version-1 envelope; the scan JSON is nested
        // in it as a string under databases.
        push("body", toParent("C1", data));

        // The notice must be stored locally as exactly one row with cmd_type C1 and status '1'.
        assertEquals(1, rows("notifications", "cmd_type='C1' and status='1'"));
        Notification n = shown();
        // Version-1 scans take the fixed scan_information string as their title, unlike version 2,
        // whose title is built from the body.
        assertEquals(AppTestSupport.context().getString(R.string.scan_information), title(n));
        Activity detail = tap(n);
        assertTrue(detail instanceof InformationDetailActivity);
        assertTrue(texts(detail).contains("Dewi Santoso"));
    }

    @Test
    public void version1TeacherCommentIsCountedAndOpensTheAnnouncement() throws Exception {
        parentLaunched(rule);
        AppTestSupport.subscribe("students", "student_id", 1);
        JsonObject q = new JsonObject();
        q.addProperty("email", ServerRule.TEACHER);
        q.addProperty("staff_news_id", 1);
        q.addProperty("source", 2);
        q.addProperty("source_id", 1);
        q.addProperty("command", "See you at nine");
        // The teacher's comment on news item 1 goes through the server handler, which queues the
        // envelope that lastSent then pushes as the message body.
        server.state.handle("staff_news_command_add", q);
        push("body", lastSent());

        // The one push leaves both a C2 notification row and one unread chat row with status 0 on
        // news item 1, matching the count of 1 in the title.
        assertEquals(1, rows("notifications", "cmd_type='C2'"));
        assertEquals(1, rows("news_chat", "status=0 and staff_news_id=1"));
        Notification n = shown();
        assertEquals("1 new messages", title(n));
        Activity detail = tap(n);
        assertTrue(detail instanceof TeacherDetailActivity);
        assertTrue(texts(detail).contains("Healthy snack week"));
    }

    @Test
    public void version1FeeNoticeIsStoredAndOpensTheFee() throws Exception {
        parentLaunched(rule);
        // deepCopy keeps the added student_name out of the server's own fee row, so the server's
        // fee data stays unchanged for later reads.
        JsonObject fee = server.state.one("fees", "payment_id", "1").deepCopy();
        fee.addProperty("student_name", "Dewi Santoso");
        JsonObject data = new JsonObject();
        data.addProperty("databases", fee.toString());
        data.addProperty("show_detail", true);
        // Sent as a C4 envelope with the fee JSON nested as a string under databases.
        push("body", toParent("C4", data));

        assertEquals(1, rows("notifications", "cmd_type='C4'"));
        Notification n = shown();
        assertEquals("School fee, this month", title(n));
        Activity detail = tap(n);
        assertTrue(detail instanceof SPPDetailActivity);
        assertTrue(texts(detail).contains("Monthly school fee"));
    }

    @Test
    public void version1PickupNoticeOpensTheNotificationDetail() throws Exception {
        parentLaunched(rule);
        JsonObject q = new JsonObject();
        q.addProperty("email", ServerRule.TEACHER);
        q.addProperty("student_id", "1");
        // The server reports that no one has picked up student 1; the envelope it queues is pushed
        // unchanged.
        server.state.handle("broadcast_picker_no_status", q);
        push("body", lastSent());

        Notification n = shown();
        // For this notice the title is the student's name.
        assertEquals("Dewi Santoso", title(n));
        Activity detail = tap(n);
        assertTrue(detail instanceof NotifDetailActivity);
        assertTrue(texts(detail).contains("No one has reported picking up Dewi Santoso yet."));
    }

    @Test
    public void version1SavingsWithdrawalOpensTheNotificationDetail() throws Exception {
        parentLaunched(rule);
        AppTestSupport.subscribe("students", "student_id", 1);
        JsonObject data = new JsonObject();
        data.addProperty("student_name", "Dewi Santoso");
        data.addProperty("desc", "Book fair");
        data.addProperty("nominal", 15000);
        data.addProperty("created_at", "2026-12-17 09:00:00");
        data.addProperty("show_detail", true);
        // Unlike the scan and fee notices, the withdrawal fields sit directly in data rather than
        // as a nested string; the C5 title is the savings_withdrawal string.
        push("body", toParent("C5", data));

        Notification n = shown();
        assertEquals(AppTestSupport.context().getString(R.string.savings_withdrawal), title(n));
        Activity detail = tap(n);
        assertTrue(detail instanceof NotifDetailActivity);
        assertTrue(texts(detail).contains("Book fair"));
    }

    @Test
    public void remoteLogoutOfThisDeviceClearsTheLoginAndRestarts() throws Exception {
        parentLaunched(rule);
        // A C99 envelope with empty data, addressed to this device through toParent, is the remote
        // logout.
        push("body", toParent("C99", new JsonObject()));

        assertFalse(new PreferencesHelper(AppTestSupport.context()).isLoggedIn());
        Intent restart = shadowOf((Application) AppTestSupport.context()).getNextStartedActivity();
        // The restart intent, fed to a fresh splash and followed, must end on the login screen
        // because the stored login was cleared.
        assertTrue(AppTestSupport.follow(AppTestSupport.start(SplashActivity.class, restart)) instanceof LoginActivity);
    }

    @Test
    public void theReportedTokenIsSentAtLogin() {
        // A push with no extras still starts the service, and the token check below reads what the
        // app stored in that preferences file afterwards.
        push();
        String token = AppTestSupport.context().getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE)
                .getString("token", null);
        LoginActivity login = AppTestSupport.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.input_email)).setText(ServerRule.PARENT);
        ((EditText) login.findViewById(R.id.input_password)).setText("parent123");
        ((Button) login.findViewById(R.id.btn_login)).performClick();
        // Waits until the login is stored, so the server account has been updated before its
        // fcm_token is read.
        AppTestSupport.idleUntil(() -> new PreferencesHelper(AppTestSupport.context()).isLoggedIn());

        // The account's fcm_token on the server must equal the token read from the preferences
        // right after the bare push.
        assertEquals(token, server.state.one("accounts", "email", ServerRule.PARENT).get("fcm_token").getAsString());
    }
}
