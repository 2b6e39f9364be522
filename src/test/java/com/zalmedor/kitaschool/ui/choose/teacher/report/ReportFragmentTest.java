/*
 * Checks the report tab of the teacher home, which shows the signed-in teacher's own name, today's
 * scan-in time and the month's absence count. The test starts TeacherActivity with the sign-in
 * data, taps the report entry in the navigation, and waits until the month label has text. The
 * helper returns an empty string for a view that is not there yet, so that wait can poll safely.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.report;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The teacher home's report tab: the teacher's own attendance. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Returns "" when the view is not inflated yet, so the polling condition at the wait below
     * reads as "not loaded" instead of throwing a NullPointerException.
     */
    private String text(TeacherActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void teachersOwnMonthIsShown() throws Exception {
        Intent intent = new Intent(AppTestSupport.context(), TeacherActivity.class)
                .putExtra(TeacherActivity.KEY_DATA, api.signIn(ServerRule.TEACHER, "teach123", 2));
        TeacherActivity activity = AppTestSupport.start(TeacherActivity.class, intent);
        // The report page loads only after its navigation item is clicked.
        activity.findViewById(R.id.nav_report).performClick();
        AppTestSupport.idleUntil(() -> !text(activity, R.id.month).isEmpty());

        assertEquals("Siti Rahma", text(activity, R.id.name));
        // She scanned in at 07:05 today.
        assertEquals("07:05", text(activity, R.id.scan_in_val));
        // The expected label is built from today's date: an enum name such as MARCH becomes
        // "March", followed by a space and the current year.
        String month = LocalDate.now().getMonth().toString();
        assertEquals(month.charAt(0) + month.substring(1).toLowerCase() + " " + LocalDate.now().getYear(), text(activity, R.id.month));
        // Shown as the text "0", so the teacher has no absences this month in the fake data.
        assertEquals("0", text(activity, R.id.cm_absent_val));
    }
}
