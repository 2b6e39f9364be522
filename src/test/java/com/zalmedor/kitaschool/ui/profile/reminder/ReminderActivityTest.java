/*
 * Opens reminders from the profile tab, sets the open-app time through the time picker's listener,
 * and sets three spinners by list position. It then checks the JSON stored in preferences and
 * checks that a new reminder screen shows the same time and selections.
 */
package com.zalmedor.kitaschool.ui.profile.reminder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Reminder settings from the profile tab: the open-app time and the spinners stored and restored. */
@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Expands the spinner's popup and clicks the entry at that list position, passing a null view
     * and the position as the item id.
     */
    private static void pick(MaterialSpinner spinner, int listPosition) {
        spinner.expand();
        spinner.getListView().performItemClick(null, listPosition, listPosition);
    }

    @Test
    public void timesAndSpinnersAreStored() throws Exception {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        Activity main = AppTestSupport.mainTab(R.id.main_nav_profile);
        AppTestSupport.idleFor(300);
        main.findViewById(R.id.lyt_profile_reminder).performClick();
        Activity reminder = AppTestSupport.follow(main);

        reminder.findViewById(R.id.edit_reminder_open).performClick();
        // Running the queued work lets the time picker fragment be added before it is looked up by
        // its tag.
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) reminder.getFragmentManager().findFragmentByTag("Timepickerdialog");
        // Calling the listener directly sets 6 hours, 5 minutes and 0 seconds as a pick in the
        // dialog would, and the time is stored zero-padded as 06:05.
        picker.getOnTimeSetListener().onTimeSet(picker, 6, 5, 0);
        pick(reminder.findViewById(R.id.spinner_announce), 1);
        pick(reminder.findViewById(R.id.spinner_scan_in), 1);
        pick(reminder.findViewById(R.id.spinner_scan_out), 4);

        JSONObject stored = new JSONObject(new PreferencesHelper(reminder).getKeyReminder());
        assertEquals("06:05", stored.getJSONObject("reminder_open").getString("time"));
        // The picks map as follows: list position 1 gives 3 days for the announcement, position 1
        // gives 45 minutes for scan in, and position 4 gives 0 minutes for scan out.
        assertEquals(3, stored.getJSONObject("reminder_announce").getInt("days"));
        assertEquals(45, stored.getJSONObject("reminder_scan_in").getInt("minutes"));
        assertEquals(0, stored.getJSONObject("reminder_scan_out").getInt("minutes"));

        Activity again = AppTestSupport.start(ReminderActivity.class, null);
        assertEquals("06:05", ((EditText) again.findViewById(R.id.edit_reminder_open)).getText().toString());
        // List position 1 comes back as selected index 2, and position 4 comes back as index 5, so
        // for these picks the popup position and the spinner index differ by one.
        assertEquals(2, ((MaterialSpinner) again.findViewById(R.id.spinner_announce)).getSelectedIndex());
        assertEquals(5, ((MaterialSpinner) again.findViewById(R.id.spinner_scan_out)).getSelectedIndex());
    }
}
