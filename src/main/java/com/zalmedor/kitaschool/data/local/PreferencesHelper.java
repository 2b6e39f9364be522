/*
 * Wraps one private SharedPreferences file that holds the login flag, registration and recovery
 * values, the logged-in account's details, location strings, due date, subscription, reminder,
 * schedule and a messaging token. Each setter writes one key through a single Editor created in
 * the constructor and applies it, and each getter reads the same key back from mPref. When a key
 * is unset, string getters return the literal "DEFAULT", getApkLoginId returns 0 and isLoggedIn
 * returns false. clear empties the whole file. As a Singleton, one instance, and so one editor, is
 * shared by every injection point.
 */
package com.zalmedor.kitaschool.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalmedor.kitaschool.injection.ApplicationContext;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreferencesHelper {

    public static final String PREF_FILE_NAME = "kitaschool_pref_file";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_EMAIL_UNVERIFIED = "emailUnverified";
    private static final String KEY_TOKEN_REGISTER = "tokenRegister";
    private static final String KEY_EMAIL_RECOVERY = "emailRecovery";
    private static final String KEY_APK_LOGIN_EMAIL = "apkLoginEmail";
    private static final String KEY_APK_LOGIN_ID = "apkLoginId";
    private static final String KEY_APK_LOGIN_FULL_NAME = "apkLoginFullName";
    private static final String KEY_APK_LOGIN_PHONE = "apkLoginPhone";
    private static final String KEY_APK_LOGIN_IMEI = "apkLoginIMEI";
    private static final String KEY_APK_LOGIN_INFO = "apkLoginInfo";
    private static final String KEY_APK_LOGIN_NOTIFICATION_SOUND = "apkLoginNotificationSound";
    private static final String KEY_APK_PICKER_LOCATION = "pickerLocation";
    private static final String KEY_LIST_SEND_LOCATION = "listSendLocation";
    private static final String KEY_DUE_DATE = "due_date_subs";
    private static final String KEY_SUBSCRIPTION = "subscription";
    private static final String KEY_REMINDER = "reminder";
    private static final String KEY_SCHEDULE = "schedule";
    private static final String KEY_FCM_TOKEN = "fcmToken";
    private static String TAG = "PreferencesHelper";
    private final SharedPreferences mPref;

    /**
     * One editor is reused for all setters, and each apply commits whatever is pending on it;
     * apply updates the in-memory map at once and writes to disk in the background.
     */
    SharedPreferences.Editor editor;

    @Inject
    public PreferencesHelper(@ApplicationContext Context context) {
        // MODE_PRIVATE restricts the file to this app; every getter reads from this instance, so
        // writes made through editor are visible to getters immediately.
        mPref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = mPref.edit();
    }

    public void clear() {
        // This uses a fresh editor rather than the shared one; after it, every getter falls back
        // to its default, e.g. isLoggedIn becomes false and getApkLoginEmail returns "DEFAULT".
        mPref.edit().clear().apply();
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        editor.apply();
        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn() {
        return mPref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void setEmailRegister(String emailUnverified) {
        editor.putString(KEY_EMAIL_UNVERIFIED, emailUnverified);
        editor.apply();
        Log.d(TAG, "User register email unverified session modified!");
    }

    public String getEmailUnverified() {
        // A never-set or cleared key reads as the string "DEFAULT", not null, so callers test for
        // that literal to detect a missing value.
        return mPref.getString(KEY_EMAIL_UNVERIFIED, "DEFAULT");
    }

    public void setTokenRegister(String tokenRegister) {
        editor.putString(KEY_TOKEN_REGISTER, tokenRegister);
        editor.apply();
        Log.d(TAG, "User register token session modified!");
    }

    public String getTokenRegister() {
        return mPref.getString(KEY_TOKEN_REGISTER, "DEFAULT");
    }

    /**
     * This value goes under its own recovery key, separate from the one setEmailRegister writes,
     * so the two never overwrite each other.
     */
    public void setEmailRecovery(String emailUnverified) {
        editor.putString(KEY_EMAIL_RECOVERY, emailUnverified);
        editor.apply();
        Log.d(TAG, "User recovery email session modified!");
    }

    public String getEmailRecovery() {
        return mPref.getString(KEY_EMAIL_RECOVERY, "DEFAULT");
    }

    public void setApkLoginEmail(String apkLoginEmail) {
        editor.putString(KEY_APK_LOGIN_EMAIL, apkLoginEmail);
        editor.apply();
        Log.d(TAG, "Apk login email session modified!");
    }

    public String getApkLoginEmail() {
        return mPref.getString(KEY_APK_LOGIN_EMAIL, "DEFAULT");
    }

    /**
     * Stored as an int, so getApkLoginId can return it without parsing.
     */
    public void setApkLoginId(int apkLoginId) {
        editor.putInt(KEY_APK_LOGIN_ID, apkLoginId);
        editor.apply();
        Log.d(TAG, "Apk login ID session modified!");
    }

    public int getApkLoginId() {
        // The default 0 cannot be told apart from a stored id of 0.
        return mPref.getInt(KEY_APK_LOGIN_ID, 0);
    }

    public void setApkLoginFullName(String apkLoginFullName) {
        editor.putString(KEY_APK_LOGIN_FULL_NAME, apkLoginFullName);
        editor.apply();
        Log.d(TAG, "Apk login full name session modified!");
    }

    public String getApkLoginFullName() {
        return mPref.getString(KEY_APK_LOGIN_FULL_NAME, "DEFAULT");
    }

    public void setApkLoginPhone(String apkLoginPhone) {
        editor.putString(KEY_APK_LOGIN_PHONE, apkLoginPhone);
        editor.apply();
        Log.d(TAG, "Apk login phone session modified!");
    }

    public String getApkLoginPhone() {
        return mPref.getString(KEY_APK_LOGIN_PHONE, "DEFAULT");
    }

    public void setApkLoginImei(String apkLoginImei) {
        editor.putString(KEY_APK_LOGIN_IMEI, apkLoginImei);
        editor.apply();
        Log.d(TAG, "Apk login imei session modified!");
    }

    public String getApkLoginImei() {
        return mPref.getString(KEY_APK_LOGIN_IMEI, "DEFAULT");
    }

    public void setApkLoginInfo(String apkLoginInfo) {
        editor.putString(KEY_APK_LOGIN_INFO, apkLoginInfo);
        editor.apply();
        Log.d(TAG, "Apk login info session modified!");
    }

    public String getApkLoginInfo() {
        return mPref.getString(KEY_APK_LOGIN_INFO, "DEFAULT");
    }

    public void setApkLoginNotificationSound(String notificationSound) {
        editor.putString(KEY_APK_LOGIN_NOTIFICATION_SOUND, notificationSound);
        editor.apply();
        Log.d(TAG, "Apk login notification sound session modified!");
    }

    public String getApkLoginNotificationSound() {
        return mPref.getString(KEY_APK_LOGIN_NOTIFICATION_SOUND, "DEFAULT");
    }

    /**
     * Stored as an opaque string; any structure inside it is built and parsed by callers, not
     * here.
     */
    public void setKeyApkPickerLocation(String pickerLocation) {
        editor.putString(KEY_APK_PICKER_LOCATION, pickerLocation);
        editor.apply();
        Log.d(TAG, "Apk picker location modified!");
    }

    public String getKeyApkPickerLocation() {
        return mPref.getString(KEY_APK_PICKER_LOCATION, "DEFAULT");
    }

    /**
     * Like the other string setters, this overwrites the previous value in full; there is no
     * appending to an existing list.
     */
    public void setKeyListSendLocation(String listSendLocation) {
        editor.putString(KEY_LIST_SEND_LOCATION, listSendLocation);
        editor.apply();
        Log.d(TAG, "List send location modified!");
    }

    public String getKeyListSendLocation() {
        return mPref.getString(KEY_LIST_SEND_LOCATION, "DEFAULT");
    }

    public void setKeyDueDate(String dueDate) {
        editor.putString(KEY_DUE_DATE, dueDate);
        editor.apply();
        Log.d(TAG, "Due date updated!");
    }

    /**
     * Returns the stored text unchanged; any date parsing and comparison happens in callers, which
     * must also handle "DEFAULT".
     */
    public String getKeyDueDate() {
        return mPref.getString(KEY_DUE_DATE, "DEFAULT");
    }

    public void setKeySubscription(String subscription) {
        editor.putString(KEY_SUBSCRIPTION, subscription);
        editor.apply();
        Log.d(TAG, "Subscription updated!");
    }

    public String getKeySubscription() {
        return mPref.getString(KEY_SUBSCRIPTION, "DEFAULT");
    }

    public void setKeyReminder(String reminder) {
        editor.putString(KEY_REMINDER, reminder);
        editor.apply();
        Log.d(TAG, "Reminder updated!");
    }

    public String getKeyReminder() {
        return mPref.getString(KEY_REMINDER,"DEFAULT");
    }

    public void setKeySchedule(String schedule) {
        editor.putString(KEY_SCHEDULE, schedule);
        editor.apply();
        Log.d(TAG, "Schedule updated!");
    }

    public String getKeySchedule() {
        return mPref.getString(KEY_SCHEDULE,"DEFAULT");
    }

    public void setFcmToken(String fcmToken) {
        // A later call overwrites the earlier value, and clear removes it, after which getFcmToken
        // returns "DEFAULT".
        editor.putString(KEY_FCM_TOKEN, fcmToken);
        editor.apply();
        Log.d(TAG, "User app fcm token session modified!");
    }

    public String getFcmToken() {
        return mPref.getString(KEY_FCM_TOKEN, "DEFAULT");
    }

}
