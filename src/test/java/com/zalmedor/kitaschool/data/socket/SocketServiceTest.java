/*
 * Runs the socket service directly under Robolectric against the test server and checks what
 * arrives over the socket. This covers notices that become notifications, picker positions that
 * move an open pickup map, the remote logout, and the reminders raised by the service's timer
 * task. connected signs in, launches the splash, starts the service through the shared controller
 * field and waits for the connection; stop disconnects that same service after each test. Notices
 * passed to the notification handler are read back from the app's broadcast intents, and the
 * notification checks are reused from the push-message tests.
 */
package com.zalmedor.kitaschool.data.socket;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Classroom;
import com.zalmedor.kitaschool.data.model.ClassroomData;
import com.zalmedor.kitaschool.data.model.Pickup;
import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.ui.choose.child.pickupdetail.PickUpChildDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail.ClassroomDetailActivity;
import com.zalmedor.kitaschool.ui.notif.NotifDetailActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.Fin;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.zalmedor.kitaschool.AppTestSupport.server;
import static com.zalmedor.kitaschool.data.firebase.MyFirebaseMessagingServiceTest.shown;
import static com.zalmedor.kitaschool.data.firebase.MyFirebaseMessagingServiceTest.tap;
import static com.zalmedor.kitaschool.data.firebase.MyFirebaseMessagingServiceTest.texts;
import static com.zalmedor.kitaschool.data.firebase.MyFirebaseMessagingServiceTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The socket service (below Android 8 the app's link to the socket server), started directly. */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Shared by connected, the tests and stop, so the service a test started is the one
     * disconnected afterwards, and the logout test can start it again through the same controller.
     */
    private ServiceController<SocketService> service;

    /** The app launched signed in, and the service started and connected (it pings once connected). */
    private SocketService connected(String email, String password, int source) {
        rule.signIn(email, password, source);
        AppTestSupport.start(SplashActivity.class, new Intent());
        shadowOf((Application) AppTestSupport.context()).clearNextStartedActivities();
        // Built without an intent and given start id 1; the wait ends once socket_status turns
        // true, and the extra idle of 1000 covers what the service does right after connecting.
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        AppTestSupport.idleUntil(() -> service.get().socket_status);
        AppTestSupport.idleFor(1000);
        return service.get();
    }

    @After
    public void stop() {
        // Only a test that connected has a service; disconnecting it keeps an open socket from
        // carrying over into the next test.
        if (service != null) service.get().disconnectSocket();
    }

    private static JsonObject as(String email, String... kv) {
        JsonObject q = new JsonObject();
        q.addProperty("email", email);
        // kv holds alternating key, value pairs, all added as strings; an odd count throws on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) q.addProperty(kv[i], kv[i + 1]);
        return q;
    }

    @Test
    public void aServerNoticeReachesTheNotificationHandler() {
        connected(ServerRule.PARENT, "parent123", 1);
        // The teacher's server-side report reaches the parent over the socket instead of as a
        // push, so the test waits until some notification has been posted before checking it.
        server.state.handle("broadcast_picker_no_status", as(ServerRule.TEACHER, "student_id", "1"));

        NotificationManager nm = (NotificationManager) AppTestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("Dewi Santoso", title(shown()));
    }

    @Test
    public void aPickersPositionMovesTheTeachersPickupMap() throws Exception {
        SocketService socket = connected(ServerRule.TEACHER, "teach123", 2);
        // Signing in again as the teacher returns the menu data whose source and source id scope
        // the pickup list query.
        ChooseData menu = rule.signIn(ServerRule.TEACHER, "teach123", 2);
        JsonObject q = new JsonObject();
        q.addProperty("source", menu.getSource());
        q.addProperty("source_id", menu.getSourceId());
        q.addProperty("page", 1);
        // The first classroom in page 1 and its first pickup are what the detail screen opens on,
        // and the same student id goes into the position message.
        ClassroomData classroom = new Gson().fromJson(rule.call("pickup_list", q).toString(), Classroom.class).getData().get(0);
        Intent open = new Intent(AppTestSupport.context(), ClassroomDetailActivity.class);
        open.putExtra("category", classroom.getCategory());
        open.putExtra("pickup", classroom.getPickups().get(0));
        open.putExtra("mChooseData", menu);
        ClassroomDetailActivity detail = AppTestSupport.start(ClassroomDetailActivity.class, open);
        AppTestSupport.idleFor(300);

        // The picker's phone sends its position to the homeroom teacher, as PickerDetailActivity does.
        JSONObject data = new JSONObject().put("student_id", classroom.getPickups().get(0).getStudentId())
                .put("latitude", -6.95).put("longitude", 107.65);
        // The envelope goes from a parent-side sender with id 3 to the teacher with id 1 and
        // command position; it is encoded and emitted on BROADCAST_NOTIFY as the server would
        // relay it.
        JSONObject env = new JSONObject().put("trans_id", "TRANS-3-1").put("from", "ORTU").put("from_id", 3)
                .put("from_imei", "picker-device").put("to", "TEACHER").put("to_id", 1).put("to_imei", "-")
                .put("cmd_type", "position").put("data", data);
        socket.emit("BROADCAST_NOTIFY", Fin.encodeData(env.toString()));

        // googleMap is read by reflection and polled until its cameraTarget text holds the sent
        // latitude; the longitude is then checked in the stored picker location, so both
        // coordinates are covered.
        Object map = ReflectionHelpers.getField(detail, "googleMap");
        AppTestSupport.idleUntil(() -> ReflectionHelpers.callInstanceMethod(map, "cameraTarget").toString().contains("-6.95"));
        assertTrue(new PreferencesHelper(AppTestSupport.context()).getKeyApkPickerLocation().contains("107.65"));
    }

    @Test
    public void aPickersPositionMovesTheParentsPickupMap() throws Exception {
        SocketService socket = connected(ServerRule.PARENT, "parent123", 1);
        // Source 4 signs in on the child account; its source id is the child_id used in the pickup
        // list query.
        ChooseData child = rule.signIn(ServerRule.PARENT, "parent123", 4);
        JsonObject q = new JsonObject();
        q.addProperty("source", 4);
        q.addProperty("child_id", child.getSourceId());
        PickupData pickup = new Gson().fromJson(rule.call("child_pickup_list", q).toString(), Pickup.class).getData().get(0);
        Intent open = new Intent(AppTestSupport.context(), PickUpChildDetailActivity.class);
        open.putExtra("chooseData", child);
        open.putExtra("data", pickup);
        PickUpChildDetailActivity detail = AppTestSupport.start(PickUpChildDetailActivity.class, open);
        AppTestSupport.idleFor(300);

        // The picker's socket service sends its position to the parent, as sendSocketLocation does.
        JSONObject data = new JSONObject(new Gson().toJson(pickup)).put("student_id", pickup.getStudentId())
                .put("latitude", -6.93).put("longitude", 107.62);
        JSONObject env = new JSONObject().put("trans_id", "TRANS-3-1").put("from", "SYS").put("from_id", 0)
                .put("from_imei", "picker-device").put("to", "ORTU").put("to_id", 2).put("to_imei", "-")
                .put("cmd_type", "position").put("data", data);
        socket.emit("BROADCAST_NOTIFY", Fin.encodeData(env.toString()));

        Object map = ReflectionHelpers.getField(detail, "googleMap");
        AppTestSupport.idleUntil(() -> ReflectionHelpers.callInstanceMethod(map, "cameraTarget").toString().contains("-6.93"));
        SQLiteDatabase db = AppTestSupport.context().openOrCreateDatabase("kitaschool.db", Context.MODE_PRIVATE, null);
        // Besides moving the map, the position must leave exactly one row in
        // pickup_receiver_table.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "pickup_receiver_table"));
    }

    @Test
    public void remoteLogOutOfThisDeviceClearsTheLogin() throws Exception {
        SocketService socket = connected(ServerRule.PARENT, "parent123", 1);
        // The same C99 envelope as the push-message logout test, delivered over the socket
        // instead.
        JSONObject env = new JSONObject().put("trans_id", "TRANS-0-1").put("from", "SYS").put("from_id", 0)
                .put("from_imei", "-").put("to", "ORTU").put("to_id", 2).put("to_imei", "test-device")
                .put("cmd_type", "C99").put("data", new JSONObject());
        socket.emit("BROADCAST_NOTIFY", Fin.encodeData(env.toString()));

        // Waits until a restart has been requested; that next activity must be the splash, and the
        // login must already be cleared.
        AppTestSupport.idleUntil(() -> shadowOf((Application) AppTestSupport.context()).peekNextStartedActivity() != null);
        assertFalse(new PreferencesHelper(AppTestSupport.context()).isLoggedIn());
        Intent next = shadowOf((Application) AppTestSupport.context()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        // Signed in again, the splash starts the service again: it connects anew and gets the notices.
        rule.signIn(ServerRule.PARENT, "parent123", 1);
        AppTestSupport.start(SplashActivity.class, new Intent());
        // The same controller gets start id 2, after the 1 used in connected, which mimics the
        // splash starting the service again after the new sign-in.
        service.startCommand(0, 2);
        AppTestSupport.idleFor(1000);
        server.state.handle("broadcast_picker_no_status", as(ServerRule.TEACHER, "student_id", "1"));
        NotificationManager nm = (NotificationManager) AppTestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test ends once this wait sees a notification that came through the renewed
        // connection.
        AppTestSupport.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** The data of every general notice handed to the notification handler so far. */
    private static List<JSONObject> notices() throws Exception {
        // Walks every broadcast the app sent, keeps those with action kitaschool.NOTIFICATION,
        // decodes each message extra into an envelope, and collects the data of general ones in
        // broadcast order; other command types are skipped.
        List<JSONObject> out = new ArrayList<>();
        for (Intent i : shadowOf((Application) AppTestSupport.context()).getBroadcastIntents()) {
            if (!"kitaschool.NOTIFICATION".equals(i.getAction())) continue;
            JSONObject m = new JSONObject(Fin.decodeData(i.getStringExtra("message")));
            if (m.getString("cmd_type").equals("general")) out.add(m.getJSONObject("data"));
        }
        return out;
    }

    @Test
    public void theTimersRemindersFireOnceWhenTheirTimeComes() throws Exception {
        // Reminders are matched on the current hour and minute, so a start after second 45 sleeps
        // 16 s into the next minute; a start at second 50 resumes near second 6, leaving time for
        // both ticks within that minute.
        if (DateTime.now().getSecondOfMinute() > 45) Thread.sleep(16000);
        DateTime now = DateTime.now();
        // Seconds are zeroed: at 08:15:20, work_time_in becomes 08:45:00 and work_time_out
        // 09:15:00, and the drop-off and pickup reminders quote these times.
        String in = now.plusMinutes(30).toString("HH:mm:00"), out = now.plusMinutes(60).toString("HH:mm:00");
        // The bill falls due three days ahead, and the new announcement is dated tomorrow, so both
        // fall within what the reminders report.
        String due = now.plusDays(3).toString("yyyy-MM-dd"), tomorrow = now.plusDays(1).toString("yyyy-MM-dd");
        server.state.db.getAsJsonObject("school").addProperty("work_time_in", in);
        server.state.db.getAsJsonObject("school").addProperty("work_time_out", out);
        server.state.one("students", "student_id", "1").addProperty("due_date", due);
        server.state.one("children", "child_id", "11").addProperty("due_date", due);
        server.state.one("students", "student_id", "1").addProperty("status_berlangganan", true);
        // The server data is changed before connecting, so everything the app loads afterwards
        // already carries the new times, dates and subscription flag.
        SocketService socket = connected(ServerRule.PARENT, "parent123", 1);
        // A new announcement for tomorrow comes in over the socket; the home screen stores the children and the bill.
        server.state.handle("staff_news_add", as(ServerRule.TEACHER, "class_id", "1", "news_type", "5",
                "title", "Zoo trip", "desc", "Bring a hat", "date", tomorrow, "time", "08:00"));
        AppTestSupport.follow(AppTestSupport.start(SplashActivity.class, new Intent()));
        PreferencesHelper prefs = new PreferencesHelper(AppTestSupport.context());
        // The wait ends only when both the stored subscription text and the stored due date
        // reflect the server data, since the reminders are built from them.
        AppTestSupport.idleUntil(() -> prefs.getKeySubscription().contains("Bima") && prefs.getKeyDueDate().contains(due));
        // What the reminder settings screen saves for an open-app reminder at this minute.
        prefs.setKeyReminder("{\"reminder_open\":{\"time\":\"" + now.toString("HH:mm") + "\"}}");

        // TimeDisplayTimerTask is an inner class, created on the service instance and run directly
        // rather than waiting for its timer; the first run must produce at least six general
        // notices.
        socket.new TimeDisplayTimerTask().run();
        AppTestSupport.idleUntil(() -> { try { return notices().size() >= 6; } catch (Exception e) { return false; } });
        socket.new TimeDisplayTimerTask().run();
        AppTestSupport.idleFor(500);

        Context c = AppTestSupport.context();
        List<String> descs = new ArrayList<>();
        for (JSONObject d : notices()) descs.add(d.getString("desc"));
        // Only the first six notices, those from the first tick, are compared; both lists are
        // sorted, so the order in which the reminders were raised does not matter.
        descs = descs.subList(0, 6);
        Collections.sort(descs);
        List<String> expected = Arrays.asList(
                c.getString(R.string.notif_reminder_due_date_part1) + " " + due + c.getString(R.string.notif_reminder_due_date_part2),
                c.getString(R.string.notif_berlangganan_1) + " 1 " + c.getString(R.string.notif_berlangganan_2),
                c.getString(R.string.reminder_open_app),
                "Bring a hat",
                c.getString(R.string.reminder_antar_1) + " Dewi Santoso " + c.getString(R.string.reminder_antar_2) + " " + in
                        + c.getString(R.string.reminder_antar_3),
                c.getString(R.string.reminder_jemput_1) + " Dewi Santoso " + c.getString(R.string.reminder_jemput_2) + " " + out
                        + " " + c.getString(R.string.reminder_jemput_3));
        expected = new ArrayList<>(expected);
        Collections.sort(expected);
        assertEquals(expected, descs);
        // The second tick of the same minute repeats only the reminders of that minute, not the daily ones.
        assertEquals(9, notices().size());
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification on the general channel; get throws if there is none, and
        // the text it shows must reappear on the detail screen that tapping opens.
        Notification last = shadowOf(nm).getAllNotifications().stream().filter(n -> n.getChannelId().equals("general")).findFirst().get();
        String text = String.valueOf(last.extras.getCharSequence(Notification.EXTRA_TEXT));
        Activity detail = tap(last);
        assertTrue(detail instanceof NotifDetailActivity);
        assertTrue(texts(detail).contains(text));
    }
}
