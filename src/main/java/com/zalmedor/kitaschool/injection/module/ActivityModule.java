package com.zalmedor.kitaschool.injection.module;

import android.app.Activity;

import dagger.Module;

/**
 * Module of the per-activity graph; it holds the activity the graph was built for.
 */
@Module
public class ActivityModule {

    private Activity mActivity;

    public ActivityModule(Activity activity) {
        mActivity = activity;
    }
}
