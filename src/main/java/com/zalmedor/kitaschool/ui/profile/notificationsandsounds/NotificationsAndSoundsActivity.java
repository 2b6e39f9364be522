/*
 * Shows four switches for notification settings and keeps them in step with a JSON string held by
 * PreferencesHelper. onCreate injects the presenter, binds the views and reads the stored JSON
 * into notificationSettings. It sets the switches from the status, tone, vibrate and light values,
 * and only then installs the listeners. Each listener edits the shared notificationSettings object
 * and writes the whole object back as a string. The master switch rewrites all four keys at once
 * and enables or disables the other three switches.
 */
package com.zalmedor.kitaschool.ui.profile.notificationsandsounds;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsAndSoundsActivity extends BaseActivity implements NotificationsAndSoundsMvpView {

    private static final String TAG = NotificationsAndSoundsActivity.class.getSimpleName();
    /**
     * Intent extra key under which getStartIntent stores the triggerSync flag.
     */
    private static final String EXTRA_TRIGGER_SYNC_FLAG =
            "com.zalmedor.kitaschool.ui.profile.notificationsandsounds.NotificationsAndSoundsActivity.EXTRA_TRIGGER_SYNC_FLAG";

    private ActionBar actionBar;

    public static String TITLE = "";

    /**
     * Settings object read at startup and changed by each switch listener; its string form is what
     * gets saved to preferences.
     */
    JSONObject notificationSettings;

    @Inject
    NotificationsAndSoundsPresenter presenter;

    @BindView(R.id.notiication_on_off)
    Switch notifications;

    @BindView(R.id.tone_on_off)
    Switch tone_on_off;

    @BindView(R.id.vibrate_on_off)
    Switch vibrate_on_off;

    @BindView(R.id.light_on_off)
    Switch light_on_off;

    ProgressDialog progressDialog;

    private PreferencesHelper mPreferencesHelper;

    /**
     * Builds the Intent that opens this screen, carrying triggerSync under
     * EXTRA_TRIGGER_SYNC_FLAG.
     */
    public static Intent getStartIntent(Context context, boolean triggerSync) {
        Intent intent = new Intent(context, NotificationsAndSoundsActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSync);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so that presenter is set before attachView below. setContentView
        // must come before ButterKnife.bind, which finds the switches in the inflated layout.
        activityComponent().inject(this);
        setContentView(R.layout.activity_profile_notifications_and_sounds);
        ButterKnife.bind(this);
        presenter.attachView(this);
        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        try {
            // Expects the keys status, tone, vibrate and light with the values on or off. A
            // missing key or an unparsable string throws JSONException, which is caught below; any
            // switch not yet set then keeps its layout state.
            notificationSettings = new JSONObject(mPreferencesHelper.getApkLoginNotificationSound());

            Log.d("notification_sound", "" + notificationSettings);

            // Values are compared as strings against on, so any other value counts as off. When
            // status is off, the three sub-switches are also unchecked and disabled, whatever
            // their stored values.
            if (notificationSettings.get("status").toString().equals("on")) {
                notifications.setChecked(true);
                if (notificationSettings.get("tone").toString().equals("on")) {
                    tone_on_off.setChecked(true);
                } else {
                    tone_on_off.setChecked(false);
                }
                if (notificationSettings.get("vibrate").toString().equals("on")) {
                    vibrate_on_off.setChecked(true);
                } else {
                    vibrate_on_off.setChecked(false);
                }
                if (notificationSettings.get("light").toString().equals("on")) {
                    light_on_off.setChecked(true);

                } else {
                    light_on_off.setChecked(false);
                }
            } else {
                notifications.setChecked(false);
                tone_on_off.setChecked(false);
                tone_on_off.setEnabled(false);
                vibrate_on_off.setChecked(false);
                vibrate_on_off.setEnabled(false);
                light_on_off.setChecked(false);
                light_on_off.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initToolbar();

        // Listeners are attached only after the initial setChecked calls, so loading the stored
        // state does not write it back.
        notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When turned on, each setChecked(true) that changes a switch fires that switch's
                // own listener, which writes into the old notificationSettings and saves it. The
                // object is then replaced by a new all-on one and saved again. Example: stored
                // status, tone, vibrate and light all off; switching on gives three intermediate
                // saves, then a final save of status, tone, vibrate and light all on.
                if (isChecked) {
                    tone_on_off.setChecked(true);
                    tone_on_off.setEnabled(true);
                    vibrate_on_off.setChecked(true);
                    vibrate_on_off.setEnabled(true);
                    light_on_off.setChecked(true);
                    light_on_off.setEnabled(true);
                    notificationSettings = new JSONObject();
                    try {
                        notificationSettings.put("status", "on");
                        notificationSettings.put("tone", "on");
                        notificationSettings.put("vibrate", "on");
                        notificationSettings.put("light", "on");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPreferencesHelper.setApkLoginNotificationSound(notificationSettings.toString());

                } else {
                    // Disabling a switch does not stop setChecked(false) from firing its listener.
                    // Each sub-switch that was on therefore writes off into the old object before
                    // it is replaced by an all-off one and saved.
                    tone_on_off.setEnabled(false);
                    tone_on_off.setChecked(false);
                    vibrate_on_off.setChecked(false);
                    vibrate_on_off.setEnabled(false);
                    light_on_off.setChecked(false);
                    light_on_off.setEnabled(false);
                    notificationSettings = new JSONObject();
                    try {
                        notificationSettings.put("status", "off");
                        notificationSettings.put("tone", "off");
                        notificationSettings.put("vibrate", "off");
                        notificationSettings.put("light", "off");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPreferencesHelper.setApkLoginNotificationSound(notificationSettings.toString());
                }
            }
        });

        tone_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the tone key changes. status and the other keys keep what the shared object
                // holds, and the full object is saved on each toggle.
                try {
                    if (isChecked) {
                        notificationSettings.put("tone", "on");
                    } else {
                        notificationSettings.put("tone", "off");
                    }
                    mPreferencesHelper.setApkLoginNotificationSound(notificationSettings.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        vibrate_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as tone, for the vibrate key.
                try {
                    if (isChecked) {
                        notificationSettings.put("vibrate", "on");
                    } else {
                        notificationSettings.put("vibrate", "off");
                    }
                    mPreferencesHelper.setApkLoginNotificationSound(notificationSettings.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        light_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as tone, for the light key.
                try {
                    if (isChecked) {
                        notificationSettings.put("light", "on");
                    } else {
                        notificationSettings.put("light", "off");
                    }
                    mPreferencesHelper.setApkLoginNotificationSound(notificationSettings.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Tools.systemBarLolipop(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press;
        // other items go to the superclass.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void initToolbar() {
        // Expects a view with id toolbar in the current layout. getSupportActionBar is read only
        // after setSupportActionBar, so it returns the bar for this toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The title comes from the profile_3 string resource, not from the TITLE field.
        actionBar.setTitle(getString(R.string.profile_3));
    }

}
