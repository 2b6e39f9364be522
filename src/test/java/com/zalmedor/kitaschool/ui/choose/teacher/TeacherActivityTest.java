/*
 * Tests the teacher home, TeacherActivity. One test checks that the classroom tab shows
 * ClassRoomFragment. The same test checks that the boom menu's savings button starts the teacher's
 * SavingsActivity with her class as a ChooseData under "dataChoose". The other test reassigns the
 * class on the server and checks that the button shows a no-access toast and starts nothing.
 */
package com.zalmedor.kitaschool.ui.choose.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.ClassRoomFragment;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.SavingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The teacher home: its bottom tabs and the boom menu's savings button behind the class list check. */
@RunWith(RobolectricTestRunner.class)
public class TeacherActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Signs in as the teacher, puts the result under TeacherActivity.KEY_DATA and starts the home.
     */
    private TeacherActivity open() {
        Intent intent = new Intent(AppTestSupport.context(), TeacherActivity.class)
                .putExtra(TeacherActivity.KEY_DATA, api.signIn(ServerRule.TEACHER, "teach123", 2));
        return AppTestSupport.start(TeacherActivity.class, intent);
    }

    /**
     * The boom menu opens in a dialog; the savings button is the first child of the first row in
     * the dialog's content view.
     */
    private void tapSavings(TeacherActivity activity) {
        activity.findViewById(R.id.bmb).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        row.getChildAt(0).performClick();
    }

    @Test
    public void classTabAndSavingsOfTheTeachersClass() {
        TeacherActivity activity = open();
        activity.findViewById(R.id.nav_classroom).performClick();
        AppTestSupport.idleFor(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ClassRoomFragment);

        tapSavings(activity);
        // peekNextStartedActivity looks without removing the intent, so the wait leaves the intent
        // for getNextStartedActivity to take.
        AppTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavingsActivity.class.getName(), next.getComponent().getClassName());
        // The class name comes from the server's class list, which shows the class check has run
        // before savings opens.
        assertEquals("TK A", ((ChooseData) next.getSerializableExtra("dataChoose")).getClassName());
    }

    @Test
    public void noClassNoSavings() {
        TeacherActivity activity = open();
        // The school gave her class to someone else.
        AppTestSupport.server.state.one("classes", "class_id", 1).addProperty("homeroom_teacher", "9");
        tapSavings(activity);
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.dont_have_access_rombel), ShadowToast.getTextOfLatestToast());
        // The toast appears and no activity is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
