/*
 * Checks the notification detail screen as the parent reaches it after a teacher action on the
 * fake server. tapNotification runs that action directly in the server state and sends its newest
 * notification row, encoded with Fin.encodeData, as the app's broadcast. It then opens the detail
 * screen with the saved intent of the last posted notification. A pickup reminder shows its title
 * and text; a savings withdrawal shows its details only when the child's subscription is stored,
 * and otherwise leads back to the launcher.
 */
package com.zalmedor.kitaschool.ui.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.Fin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The notification detail, opened from the notification that NotificationHandler posts for a
 * message the server sends the parent (as the socket hands it on), with the extras it puts.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifDetailActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    @Before
    public void parentStarted() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        AppTestSupport.start(SplashActivity.class, null);
    }

    /** The teacher's action, then the tap on the notification that the parent's device shows for it. */
    private Activity tapNotification(String path, JsonObject request) {
        // The request runs as the teacher, and its success flag must be true before any
        // notification is looked for.
        request.addProperty("email", ServerRule.TEACHER);
        assertTrue(AppTestSupport.server.state.handle(path, request).get("success").getAsBoolean());
        List<JsonObject> sent = AppTestSupport.server.state.rows("notifications");
        Context app = AppTestSupport.context();
        // The broadcast is limited to the app's own package, and its message is the newest
        // notification row encoded with Fin.encodeData.
        app.sendBroadcast(new Intent("kitaschool.NOTIFICATION").setPackage(app.getPackageName())
                .putExtra("message", Fin.encodeData(sent.get(sent.size() - 1).toString())));
        // The idle lets the broadcast be handled and the notification be posted.
        AppTestSupport.idleFor(100);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last posted notification's content intent holds the intent the tap would start, and
        // that intent builds the detail screen.
        Intent tap = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(NotifDetailActivity.class, tap).setup().get();
    }

    private Activity withdraw() {
        JsonObject q = new JsonObject();
        q.addProperty("class_id", 1);
        // Type 2 is a withdrawal: 10000 taken from student "1" of class 1, with a description.
        q.addProperty("type", 2);
        JsonArray rows = new JsonArray();
        JsonObject row = new JsonObject();
        row.addProperty("student_id", "1");
        row.addProperty("kredit", 10000);
        row.addProperty("desc", "Field trip");
        rows.add(row);
        q.add("data", rows);
        return tapNotification("mutation_store", q);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pickupReminderShowsTitleAndText() {
        JsonObject q = new JsonObject();
        // The student ids are sent as a JSON array written into one string.
        q.addProperty("student_id", "[\"1\"]");
        Activity detail = tapNotification("broadcast_picker_no_status", q);
        assertEquals("Dewi Santoso", text(detail, R.id.information_title));
        assertEquals("No one has reported picking up Dewi Santoso yet.", text(detail, R.id.information_desc));
    }

    @Test
    public void savingsWithdrawalOfASubscribedChild() {
        // The subscription must be stored before the broadcast for the withdrawal details to be
        // shown.
        AppTestSupport.subscribe("students", "student_id", 1);
        Activity detail = withdraw();
        assertEquals(detail.getString(R.string.savings_withdrawal), text(detail, R.id.information_title));
        String desc = text(detail, R.id.information_desc);
        // The description starts with the child's name on its own line, shows the amount as "Rp
        // 10.000" and ends with the description.
        assertTrue(desc, desc.startsWith("Dewi Santoso\n") && desc.contains("Rp 10.000") && desc.endsWith("Field trip"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void savingsWithdrawalUnsubscribedLeadsBackToStart() {
        Activity detail = withdraw();
        assertEquals(detail.getString(R.string.akun_ini_belum_berlangganan), ShadowToast.getTextOfLatestToast());
        // Without a subscription the detail screen shows the akun_ini_belum_berlangganan toast and
        // starts the launcher as its next screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
