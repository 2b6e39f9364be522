/*
 * Injects the presenter, builds the layout and toolbar, and ties the presenter's view to this
 * activity from onCreate to onDestroy. Up in the toolbar closes the screen.
 */
package com.zalmedor.kitaschool.ui.profile.messagesettings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.Tools;

import javax.inject.Inject;

/**
 * Message settings screen; its presenter offers no settings yet, so it shows only its toolbar.
 */
public class MessageSettingsActivity extends BaseActivity implements MessageSettingsMvpView {

    @Inject
    MessageSettingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before attachView, or the presenter field is still null there.
        activityComponent().inject(this);
        setContentView(R.layout.activity_message_settings);
        presenter.attachView(this);
        // Runs after setContentView, because findViewById needs the inflated layout.
        initToolbar();
        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate, so the presenter holds no view of a destroyed
        // activity.
        presenter.detachView();
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.profile_5));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow only finishes this activity, so the user returns to whatever screen started
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
