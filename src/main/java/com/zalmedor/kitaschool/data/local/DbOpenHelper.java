/*
 * Creates and versions the app's local SQLite database, which has six tables: a profile table
 * keyed by email, settings, notifications, news chat, and two pickup tables with identical columns
 * keyed by student_id. SQLiteOpenHelper calls onConfigure on every open, then onCreate when the
 * file is new, or onUpgrade when the stored version is lower than DATABASE_VERSION. Upgrading
 * drops every table and rebuilds the schema, so all stored rows are lost on a version bump.
 */
package com.zalmedor.kitaschool.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalmedor.kitaschool.injection.ApplicationContext;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DbOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "kitaschool.db";

    /**
     * Raising this number makes existing installs run onUpgrade on their next open, which here
     * wipes every table rather than migrating it.
     */
    public static final int DATABASE_VERSION = 6;

    @Inject
    public DbOpenHelper(@ApplicationContext Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // SQLite leaves foreign-key enforcement off by default and the setting is per connection,
        // so it is set here, where it runs on each open before create or upgrade.
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The explicit transaction makes the six CREATE statements all-or-nothing: if one throws,
        // endTransaction runs without setTransactionSuccessful and everything rolls back.
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE ribot_profile (email TEXT PRIMARY KEY, first_name TEXT NOT NULL, last_name TEXT NOT NULL, hex_color TEXT NOT NULL, date_of_birth INTEGER NOT NULL, avatar TEXT, bio TEXT ); ");

            db.execSQL("CREATE TABLE settings (id INTEGER PRIMARY KEY, code TEXT NOT NULL, data TEXT ); ");

            db.execSQL("CREATE TABLE notifications (id INTEGER PRIMARY KEY, trans_id TEXT NOT NULL, from_ TEXT, from_id TEXT, from_imei TEXT, to_ TEXT, to_id TEXT, to_imei TEXT, cmd_type TEXT, data TEXT, created_at TEXT, status TEXT ); ");

            db.execSQL("CREATE TABLE news_chat (id INTEGER PRIMARY KEY, staff_news_id TEXT NOT NULL, title TEXT, desc TEXT, command TEXT, from_ TEXT, created_at TEXT, status INTEGER ); ");

            // Because student_id is the primary key, this table holds at most one row per student;
            // inserting a second row for the same student fails unless the caller uses a replace
            // strategy.
            db.execSQL("CREATE TABLE pickup_table (student_id INTEGER PRIMARY KEY, account_id INTEGER, class_id INTEGER, date TEXT, status INTEGER, message TEXT, person_type INTEGER, person_id INTEGER, created_at TEXT, approved_by INTEGER, student_name TEXT, picker_photo TEXT, start_pick_time TEXT, duration_picking TEXT, last_latitude TEXT, last_longitude TEXT ); ");

            // Same columns and key as pickup_table, kept as a separate table so the two sets of
            // rows never mix.
            db.execSQL("CREATE TABLE pickup_receiver_table (student_id INTEGER PRIMARY KEY, account_id INTEGER, class_id INTEGER, date TEXT, status INTEGER, message TEXT, person_type INTEGER, person_id INTEGER, created_at TEXT, approved_by INTEGER, student_name TEXT, picker_photo TEXT, start_pick_time TEXT, duration_picking TEXT, last_latitude TEXT, last_longitude TEXT ); ");

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("Db Upgrade","yes");
        db.execSQL("DROP TABLE IF EXISTS ribot_profile");
        db.execSQL("DROP TABLE IF EXISTS settings");
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("DROP TABLE IF EXISTS news_chat");
        db.execSQL("DROP TABLE IF EXISTS pickup_table");
        db.execSQL("DROP TABLE IF EXISTS pickup_receiver_table");
        // The drop list must name every table that onCreate creates, because the CREATE statements
        // have no IF NOT EXISTS and would throw on a table that was left in place.
        onCreate(db);
    }

}
