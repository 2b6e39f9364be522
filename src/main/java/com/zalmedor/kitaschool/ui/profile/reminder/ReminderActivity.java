/*
 * Lets the user pick reminder settings and keeps them all in preferences as one JSON string: an
 * opening time, how many days ahead to announce, and scan-in and scan-out minutes. initialize
 * binds the views, fills the spinners, attaches their listeners, and then restores earlier choices
 * from that JSON. Each listener, and the time picker, reads the stored string, sets its own
 * top-level key, and writes the whole string back. The string DEFAULT is treated as nothing saved
 * yet, so a new object holding only the changed key is written. The stored shape is
 * reminder_open.time, reminder_announce.days, reminder_scan_in.minutes and
 * reminder_scan_out.minutes.
 */
package com.zalmedor.kitaschool.ui.profile.reminder;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener{

    /**
     * Labels for the announce spinner; position p stands for p+1 days, both when saving and when
     * restoring.
     */
    List<String> announceItems = new ArrayList<>();
    /**
     * Shared by the scan-in and scan-out spinners. Its order fixes the position-to-minutes mapping
     * in both listeners and in both restore switches, so all of them must change together; 0m sits
     * last, at position 5.
     */
    List<String> minuteItems = new ArrayList<>();
    private ActionBar actionBar;
    Toolbar toolbar;
    EditText editReminderOpen;
    MaterialSpinner spinnerAnnounce,spinnerScanIn, spinnerScanOut;
    /**
     * Holds the single reminder JSON string that every save method reads and rewrites.
     */
    PreferencesHelper preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_reminder);
        initialize();
        initToolbar();
    }

    /**
     * Binding, filling the spinners and setting listeners all happen before the restore step, so
     * restored indexes land on spinners that already hold their items.
     */
    private void initialize(){
        preferences = new PreferencesHelper(getApplicationContext());
        editReminderOpen = (EditText) findViewById(R.id.edit_reminder_open);
        // With no key listener the field can't be typed into, so its text only changes through the
        // time picker opened on click.
        editReminderOpen.setKeyListener(null);
        spinnerAnnounce = (MaterialSpinner) findViewById(R.id.spinner_announce);
        spinnerScanIn = (MaterialSpinner) findViewById(R.id.spinner_scan_in);
        spinnerScanOut = (MaterialSpinner) findViewById(R.id.spinner_scan_out);

        editReminderOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(editReminderOpen);
            }
        });

        minuteItems.add("15m");
        minuteItems.add("30m");
        minuteItems.add("45m");
        minuteItems.add("60m");
        minuteItems.add("120m");
        minuteItems.add("0m");
        spinnerScanIn.setItems(minuteItems);
        spinnerScanOut.setItems(minuteItems);

        // Three entries to match the three cases in the announce listener; adding one needs a new
        // case there and a matching restore index.
        announceItems.add(getString(R.string.h_1));
        announceItems.add(getString(R.string.h_2));
        announceItems.add(getString(R.string.h_3));
        spinnerAnnounce.setItems(announceItems);

        // Positions 0 to 2 save 1 to 3 days; any other position matches no case and saves nothing.
        spinnerAnnounce.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                switch (position){
                    case 0:
                        saveAnnounceDays(1);
                        break;
                    case 1:
                        saveAnnounceDays(2);
                        break;
                    case 2:
                        saveAnnounceDays(3);
                        break;
                }
            }
        });

        // Maps the position back to the minute value listed in minuteItems, e.g. position 4 saves
        // 120 and position 5 saves 0.
        spinnerScanIn.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                switch (position){
                    case 0:
                        saveScanInMinutes(15);
                        break;
                    case 1:
                        saveScanInMinutes(30);
                        break;
                    case 2:
                        saveScanInMinutes(45);
                        break;
                    case 3:
                        saveScanInMinutes(60);
                        break;
                    case 4:
                        saveScanInMinutes(120);
                        break;
                    case 5:
                        saveScanInMinutes(0);
                        break;

                }
            }
        });

        // Same position-to-minutes mapping as scan-in, but written under reminder_scan_out.
        spinnerScanOut.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                switch (position){
                    case 0:
                        saveScanOutMinutes(15);
                        break;
                    case 1:
                        saveScanOutMinutes(30);
                        break;
                    case 2:
                        saveScanOutMinutes(45);
                        break;
                    case 3:
                        saveScanOutMinutes(60);
                        break;
                    case 4:
                        saveScanOutMinutes(120);
                        break;
                    case 5:
                        saveScanOutMinutes(0);
                        break;

                }
            }
        });

        //Get Data reminder
        if(!preferences.getKeyReminder().equals("DEFAULT")) {
            JSONObject json;
            try {
                // Stored text that isn't valid JSON throws here, and the catch leaves every field
                // at its default. A later exception, such as a nested object without its expected
                // key, keeps the fields already restored above it.
                json = new JSONObject(preferences.getKeyReminder());

                if (json.has("reminder_open")) {
                    editReminderOpen.setText(json.getJSONObject("reminder_open").getString("time"));
                }

                if (json.has("reminder_announce")) {
                    // days is saved as 1 to 3, so a stored 2 selects index 1.
                    spinnerAnnounce.setSelectedIndex(json.getJSONObject("reminder_announce").getInt("days") - 1);
                }

                if (json.has("reminder_scan_in")) {
                    // Reverse of the listener mapping: 15 selects index 0, 0 selects index 5. A
                    // value outside 0, 15, 30, 45, 60 and 120 matches no case and leaves the
                    // spinner's selection as it was.
                    int min = json.getJSONObject("reminder_scan_in").getInt("minutes");
                    switch (min) {
                        case 0:
                            spinnerScanIn.setSelectedIndex(5);
                            break;
                        case 15:
                            spinnerScanIn.setSelectedIndex(0);
                            break;
                        case 30:
                            spinnerScanIn.setSelectedIndex(1);
                            break;
                        case 45:
                            spinnerScanIn.setSelectedIndex(2);
                            break;
                        case 60:
                            spinnerScanIn.setSelectedIndex(3);
                            break;
                        case 120:
                            spinnerScanIn.setSelectedIndex(4);
                            break;
                    }
                }

                if (json.has("reminder_scan_out")) {
                    // Same reverse mapping, applied to the scan-out spinner.
                    int min = json.getJSONObject("reminder_scan_out").getInt("minutes");
                    switch (min) {
                        case 0:
                            spinnerScanOut.setSelectedIndex(5);
                            break;
                        case 15:
                            spinnerScanOut.setSelectedIndex(0);
                            break;
                        case 30:
                            spinnerScanOut.setSelectedIndex(1);
                            break;
                        case 45:
                            spinnerScanOut.setSelectedIndex(2);
                            break;
                        case 60:
                            spinnerScanOut.setSelectedIndex(3);
                            break;
                        case 120:
                            spinnerScanOut.setSelectedIndex(4);
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Installs the layout's toolbar as the action bar with an up arrow; clicks on that arrow reach
     * onOptionsItemSelected as android.R.id.home.
     */
    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.reminder));
    }

    /**
     * Opens the picker at the current hour and minute, writes the chosen time into the given
     * field, and then merges that text into the stored JSON under reminder_open.
     */
    void showTimePicker(EditText editText) {
        final EditText editTextS = editText;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The last argument is the picker's 24-hour flag; the text built below uses hourOfDay as
        // received, with no AM/PM suffix.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, hour, minute, false);

        timePickerDialog.enableMinutes(true);
        // This listener replaces the activity passed to newInstance, so the result is handled
        // here, not in the activity's own onTimeSet.
        timePickerDialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                // Pads hour and minute to two digits: 9 and 5 give 09:05, 9 and 30 give 09:30, and
                // 14 and 7 give 14:07. The seconds value is ignored.
                if (hourOfDay < 10 && minute  < 10){
                    editTextS.setText("0" + hourOfDay + ":0" + minute);
                }
                else if (hourOfDay < 10){
                    editTextS.setText("0" + hourOfDay + ":" + minute);
                }
                else if (minute  < 10){
                    editTextS.setText(hourOfDay + ":0" + minute);
                }
                else{
                    editTextS.setText(hourOfDay + ":" + minute);
                }

                JSONObject json;
                try {
                    // Both branches replace reminder_open with a new object holding only time; the
                    // else branch keeps the other top-level keys already saved.
                    if (preferences.getKeyReminder().equals("DEFAULT")) {
                        json = new JSONObject();
                        JSONObject jsonA = new JSONObject();
                        jsonA.put("time", editTextS.getText().toString());
                        json.put("reminder_open", jsonA);
                        preferences.setKeyReminder(json.toString());
                    } else {
                        json = new JSONObject(preferences.getKeyReminder());
                        JSONObject jsonA = new JSONObject();
                        jsonA.put("time", editTextS.getText().toString());
                        json.put("reminder_open", jsonA);
                        preferences.setKeyReminder(json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("Data Reminder", preferences.getKeyReminder());
            }
        });
        timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Merges days into reminder_announce. Unlike the scan savers, an existing nested object is
     * updated in place, so any other keys it holds are kept.
     */
    void saveAnnounceDays(int daysAnnounce){

        JSONObject json;
        String data = preferences.getKeyReminder();

        try {

            // DEFAULT counts as nothing saved yet, so a new object holding only this key is
            // written.
            if (data.equals("DEFAULT")) {

                json = new JSONObject();
                JSONObject jsonA = new JSONObject();
                jsonA.put("days", daysAnnounce);
                json.put("reminder_announce", jsonA);

                preferences.setKeyReminder(json.toString());

            } else {

                json = new JSONObject(preferences.getKeyReminder());
                if (json.has("reminder_announce")) {
                    JSONObject jsonA = json.getJSONObject("reminder_announce");
                    jsonA.put("days", daysAnnounce);
                    json.put("reminder_announce", jsonA);

                } else {
                    JSONObject jsonA = new JSONObject();
                    jsonA.put("days", daysAnnounce);
                    json.put("reminder_announce", jsonA);
                }

                preferences.setKeyReminder(json.toString());

            }

            // Runs only after a successful write, because an exception above jumps straight to the
            // catch.
            Log.d("Data Reminder", preferences.getKeyReminder());

        } catch (JSONException e) {
            // Every write is the last step of its branch, so a JSONException, for example from
            // unparsable stored text, leaves the preference unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Writes minutes under reminder_scan_in and replaces any earlier nested object there, while
     * keeping the other top-level keys. A value of 0 is stored like any other value.
     */
    void saveScanInMinutes(int minutes){

        JSONObject json;
        String data = preferences.getKeyReminder();

        try {

            if (data.equals("DEFAULT")) {
                json = new JSONObject();
                JSONObject jsonA = new JSONObject();
                jsonA.put("minutes", minutes);
                json.put("reminder_scan_in", jsonA);
                preferences.setKeyReminder(json.toString());
            } else {
                json = new JSONObject(preferences.getKeyReminder());
                JSONObject jsonA = new JSONObject();
                jsonA.put("minutes", minutes);
                json.put("reminder_scan_in", jsonA);

                preferences.setKeyReminder(json.toString());
            }

            Log.d("Data Reminder", preferences.getKeyReminder());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of saveScanInMinutes, written under reminder_scan_out.
     */
    void saveScanOutMinutes(int minutes){

        JSONObject json;
        String data = preferences.getKeyReminder();

        try {

            if (data.equals("DEFAULT")) {
                json = new JSONObject();
                JSONObject jsonA = new JSONObject();
                jsonA.put("minutes", minutes);
                json.put("reminder_scan_out", jsonA);
                preferences.setKeyReminder(json.toString());
            } else {

                json = new JSONObject(preferences.getKeyReminder());
                JSONObject jsonA = new JSONObject();
                jsonA.put("minutes", minutes);
                json.put("reminder_scan_out", jsonA);

                preferences.setKeyReminder(json.toString());
            }

            Log.d("Data Reminder", preferences.getKeyReminder());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the up arrow is handled here, and it acts like the back button; every other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_profile_reminder, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    /**
     * Needed for the interface the activity implements; picker results are handled by the listener
     * set in showTimePicker.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

    }
}
