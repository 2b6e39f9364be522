/*
 * Keeps a single polling string in its own preferences file, separate from PreferencesHelper's
 * file, so clearing either file leaves the other intact. It follows the same pattern: a shared
 * editor with apply for writes, and "DEFAULT" returned when the key is unset.
 */
package com.zalmedor.kitaschool.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalmedor.kitaschool.injection.ApplicationContext;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreferencesHelperGlobal {

    /**
     * The distinct file name is what keeps this data out of reach of PreferencesHelper.clear.
     */
    public static final String PREF_FILE_NAME = "kitaschool_pref_file_global";
    private static final String KEY_POLLING = "polling";
    private static String TAG = "PreferencesHelperGlobal";
    private final SharedPreferences mPref;

    SharedPreferences.Editor editor;

    @Inject
    public PreferencesHelperGlobal(@ApplicationContext Context context) {
        mPref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = mPref.edit();
    }

    public void clear() {
        // Empties only this global file; the polling value then reads back as "DEFAULT".
        mPref.edit().clear().apply();
    }

    public void setKeyPolling(String apkLoginPhone) {
        editor.putString(KEY_POLLING, apkLoginPhone);
        editor.apply();
        Log.d(TAG, "Apk login phone session modified!");
    }

    public String getKeyPolling() {
        return mPref.getString(KEY_POLLING, "DEFAULT");
    }

}
