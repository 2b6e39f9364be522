/*
 * Shows the details of one notification, whose JSON arrives as a string extra on the launching
 * intent. The "data" extra carries a plain notification with a title and description, and the
 * "data_savings" extra carries a savings record that is turned into a multi-line summary. For
 * savings records whose "show_detail" flag is missing or false, the screen also shows a toast and
 * sends the user back to SplashActivity. Back and the toolbar's up arrow both restart
 * SplashActivity in a fresh task rather than returning to the previous screen.
 */
package com.zalmedor.kitaschool.ui.notif;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.Fin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the two text views filled from the intent payload and the action bar configured in
 * initToolbar.
 */
public class NotifDetailActivity extends AppCompatActivity {

    TextView titleView;
    TextView descView;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_detail);

        // initialize runs before initToolbar; both depend on setContentView having inflated the
        // layout first, because each looks up its views by id.
        initialize();
        initToolbar();
    }

    private void initialize() {
        titleView = findViewById(R.id.information_title);
        descView = findViewById(R.id.information_desc);

        // The "data" extra is checked first, so it wins if both extras are present; with neither
        // extra, both views keep whatever text the layout gives them.
        if(getIntent().hasExtra("data")){
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
                String title = jsonObject.getString("title");
                String desc = jsonObject.getString("desc");

                // Known titles are matched by substring in this order, and the first match is
                // replaced with a localized string resource; any other title is shown as received.
                if (title.contains("Pengajuan Izin")) {
                    titleView.setText(getString(R.string.leave_information));
                } else if (title.contains("Anak Anda melakukan scan")) {
                    titleView.setText(getString(R.string.scan_information));
                } else if (title.contains("Laporan murid tidak masuk sekolah")) {
                    titleView.setText(getString(R.string.absent_information));
                } else if (title.contains("Reminder Penjemputan")) {
                    titleView.setText(getString(R.string.reminder_pick_up));
                } else {
                    titleView.setText(title);
                }

                // For the pick-up reminder, the description is rebuilt from localized text plus a
                // location. split(" di ") breaks the text at each " di ", and element 1 is the
                // text between the first and second occurrence. For example, "... pulang di
                // Gerbang Utama" gives "Gerbang Utama".
                if (desc.contains("Anak anda sudah waktunya pulang")) {
                    String result = jsonObject.getString("desc");
                    String[] arrOfStr = result.split(" di ");

                    descView.setText(getString(R.string.reminder_pick_up_content) + " " + getString(R.string.at) + " " + arrOfStr[1]);
                } else {
                    descView.setText(jsonObject.getString("desc"));
                }

            }catch (JSONException e){
                e.printStackTrace();
            }

        } else if (getIntent().hasExtra("data_savings")) {
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data_savings"));
                int nominal = jsonObject.getInt("nominal");
                String amount;

                // The sign is handled separately: the absolute value is formatted by
                // Fin.getIndonesianCurrency and then prefixed. For example, -5000 becomes "-Rp "
                // plus the formatted "5000", and 5000 becomes "Rp " plus the same text.
                if (nominal < 0) {
                    amount = "-Rp " + Fin.getIndonesianCurrency("" + Math.abs(jsonObject.getInt("nominal")));
                } else {
                    amount = "Rp " + Fin.getIndonesianCurrency("" + Math.abs(jsonObject.getInt("nominal")));
                }

                titleView.setText(getString(R.string.savings_withdrawal));
                // Builds the body as student name, then the creation time reformatted to "dd MMMM
                // yyyy, HH:mm", then the amount line, a blank line and finally the record's own
                // description.
                descView.setText(jsonObject.getString("student_name") + "\n" +
                        Fin.formatDate(jsonObject.getString("created_at"), "dd MMMM yyyy, HH:mm") + "\n" +
                        this.getString(R.string.savings_withdrawal_amount) + " " +
                        amount
                        + "\n\n" + jsonObject.getString("desc")
                );

                // A missing "show_detail" key is treated the same as false. Both cases show the
                // subscription toast and relaunch SplashActivity with NEW_TASK and CLEAR_TASK,
                // although the detail text has already been set above.
                if (!jsonObject.has("show_detail")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    if (!jsonObject.getBoolean("show_detail")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Installs the layout's toolbar as the action bar and enables the up arrow, which
     * onOptionsItemSelected handles.
     */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.detail_notif));
    }

    /**
     * Does not call super, so this activity is not simply popped off the stack. Instead
     * SplashActivity starts with NEW_TASK and CLEAR_TASK, which clears the current task, this
     * activity included.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through the same path as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
