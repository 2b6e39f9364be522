/*
 * Starts the announcement form directly, with a signed-in teacher under "data_choose". It picks
 * one student through a simulated result from the student list, fills in a poll-style announcement
 * and saves it. After the activity finishes with RESULT_OK, the test searches the fake server's
 * staff_news table for the saved row. It then checks how the form stored the type, the options and
 * the target.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.StudentData;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.liststudent.ParentAddListStudentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** A teacher's new announcement, opened as the announcements tab opens it ("data_choose"). */
@RunWith(RobolectricTestRunner.class)
public class ParentAddActivityTest {
    /**
     * JUnit builds a new ServerRule for each test method.
     */
    @Rule
    public ServerRule api = new ServerRule();

    @Test
    public void questionForOnePickedStudentIsPublished() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentAddActivity.class)
                .putExtra("data_choose", api.signIn(ServerRule.TEACHER, "teach123", 2));
        ParentAddActivity activity = Robolectric.buildActivity(ParentAddActivity.class, intent).setup().get();
        Spinner classes = activity.findViewById(R.id.spinner_class);
        // The class spinner fills from the server, and the student list is opened only once a
        // class is there to pass on.
        AppTestSupport.idleUntil(() -> classes.getCount() == 1);

        // The student list is asked with the chosen class and hands back the picked students.
        activity.findViewById(R.id.btn_student).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ParentAddListStudentActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The chosen class reaches the list as the int extra class_id, here 1; if the extra were
        // missing, this would read 0.
        assertEquals(1, pick.intent.getIntExtra("class_id", 0));
        StudentData dewi = new Gson().fromJson("{\"student_id\":\"1\",\"student_name\":\"Dewi Santoso\"}", StudentData.class);
        ArrayList<StudentData> picked = new ArrayList<>();
        picked.add(dewi);
        // The pick comes back for the same intent, with result code 100 and the students in the
        // extra "data".
        shadowOf(activity).receiveResult(pick.intent, 100, new Intent().putExtra("data", picked));

        ((Spinner) activity.findViewById(R.id.spinner_type)).setSelection(3);
        ((EditText) activity.findViewById(R.id.title)).setText("Sports day");
        ((EditText) activity.findViewById(R.id.desc)).setText("Which race will your child join?");
        ((EditText) activity.findViewById(R.id.title_optional)).setText("Pick a race");
        ((EditText) activity.findViewById(R.id.optional)).setText("Sack race\n\nRelay\n");
        // Position 3 on the type spinner, a title, a body, an options title and the options text
        // are all set before the save.
        activity.findViewById(R.id.btn_save).performClick();

        AppTestSupport.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The loop keeps the last row whose title matches; if none matches, news stays null and
        // the assertions below fail with a NullPointerException.
        JsonObject news = null;
        for (JsonElement e : AppTestSupport.server.state.db.getAsJsonArray("staff_news")) {
            if (e.getAsJsonObject().get("title").getAsString().equals("Sports day")) news = e.getAsJsonObject();
        }
        // Spinner position 3 is stored as news_type 4.
        assertEquals(4, news.get("news_type").getAsInt());
        // The options text "Sack race\n\nRelay\n" is split by line, with the blank lines dropped,
        // and stored as a JSON array string of the two names.
        assertEquals("[\"Sack race\",\"Relay\"]", news.get("optional").getAsString());
        assertEquals(1, news.get("optional_type").getAsInt());
        // target_news holds the picked student's id, the "1" given to the student parsed above.
        assertEquals("1", news.get("target_news").getAsString());
    }
}
