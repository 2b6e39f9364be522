/*
 * Wraps the app's SQLite open helper in a SqlBrite database and provides reads and writes for
 * ribot profiles, notifications, news chat and two pickup tables. Every write goes through the
 * shared BriteDatabase. Each read is a query observable bound to one table, so a later write to
 * that table through this instance makes the query run again and emit a fresh list. Mapping
 * between models and rows is handed to the table classes in Db. Every insert replaces on conflict,
 * so writing a row with an existing primary key overwrites it.
 */
package com.zalmedor.kitaschool.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmedor.kitaschool.data.local.Db.NewsChatTable;
import com.zalmedor.kitaschool.data.local.Db.NotificationTable;
import com.zalmedor.kitaschool.data.local.Db.PickupReceiverTable;
import com.zalmedor.kitaschool.data.local.Db.PickupTable;
import com.zalmedor.kitaschool.data.local.Db.RibotProfileTable;
import com.zalmedor.kitaschool.data.model.NewsChat;
import com.zalmedor.kitaschool.data.model.Notification;
import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.data.model.Ribot;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Singleton
public class DatabaseHelper {

    /**
     * SqlBrite only re-runs queries for writes made through this wrapper, so all writes here must
     * use it for the observables to refresh.
     */
    private final BriteDatabase mDb;

    @Inject
    public DatabaseHelper(DbOpenHelper dbOpenHelper) {
        // Schedulers.immediate() makes SqlBrite emit re-query triggers on the thread that did the
        // write instead of moving to another thread.
        mDb = new SqlBrite.Builder().build().wrapDatabaseHelper(dbOpenHelper, Schedulers.immediate());
    }

    public BriteDatabase getBriteDb() {
        return mDb;
    }

    /**
     * Nothing runs until the returned observable is subscribed, and each subscription repeats the
     * whole delete-and-insert.
     */
    public Observable<Ribot> setRibots(final Collection<Ribot> newRibots) {
        return Observable.create(new Observable.OnSubscribe<Ribot>() {
            @Override
            public void call(Subscriber<? super Ribot> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                // The delete and all inserts commit or roll back together, and query observers on
                // the table are notified once, when the transaction ends.
                BriteDatabase.Transaction transaction = mDb.newTransaction();
                try {
                    // A null where-clause deletes every row, so the table ends up holding exactly
                    // newRibots; an empty collection leaves it empty and emits only onCompleted.
                    mDb.delete(RibotProfileTable.TABLE_NAME, null);
                    for (Ribot ribot : newRibots) {
                        long result = mDb.insert(RibotProfileTable.TABLE_NAME,
                                RibotProfileTable.toContentValues(ribot.profile()),
                                SQLiteDatabase.CONFLICT_REPLACE);

                        // Only ribots whose insert returned a non-negative row id are passed on to
                        // the subscriber.
                        if (result >= 0) subscriber.onNext(ribot);
                    }
                    // If any call above throws, this line is skipped and end() in the finally
                    // block rolls back, so the old rows stay.
                    transaction.markSuccessful();
                    // This fires before end() commits, so the subscriber sees completion before
                    // other observers of the table are triggered.
                    subscriber.onCompleted();
                } finally {
                    transaction.end();
                }
            }
        });
    }

    /**
     * Emits the whole table on subscription and again after each committed write to ribot_profile,
     * wrapping each row's Profile in a Ribot.
     */
    public Observable<List<Ribot>> getRibots() {
        return mDb.createQuery(RibotProfileTable.TABLE_NAME,
                "SELECT * FROM " + RibotProfileTable.TABLE_NAME)
                .mapToList(new Func1<Cursor, Ribot>() {
                    @Override
                    public Ribot call(Cursor cursor) {
                        return Ribot.create(RibotProfileTable.parseCursor(cursor));
                    }
                });
    }

    /**
     * id is an INTEGER PRIMARY KEY, so the returned row id equals the notification's id, and a
     * second notification with the same id replaces the first.
     */
    public long addNotification(Notification noti) {
        return mDb.insert(NotificationTable.TABLE_NAME,
                NotificationTable.toContentValues(noti),
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * where is appended verbatim after a space, so it must be a complete trailing clause such as a
     * WHERE or ORDER BY, or nothing.
     */
    public Observable<List<Notification>> getAllNotification(String where) {
        return mDb.createQuery(NotificationTable.TABLE_NAME,
                "SELECT * FROM " + NotificationTable.TABLE_NAME + ' ' + where)
                .mapToList(new Func1<Cursor, Notification>() {
                    @Override
                    public Notification call(Cursor cursor) {
                        return NotificationTable.parseCursor(cursor);
                    }
                });

    }


    public long addNewsChat(NewsChat chat) {
        return mDb.insert(NewsChatTable.TABLE_NAME,
                NewsChatTable.toContentValues(chat),
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * staff_news_id is not unique, so every matching row gets status 1; the return value is the
     * count of changed rows, 0 when none match.
     */
    public long updateReadedChat(String idd) {

        ContentValues cv = new ContentValues();

        cv.put(Db.NewsChatTable.COLUMN_STATUS, 1);
        // The bound argument keeps idd out of the SQL text; String.valueOf turns a null idd into
        // the text "null" rather than passing null.
        int res = (int) mDb.update(Db.NewsChatTable.TABLE_NAME, cv,
                Db.NewsChatTable.COLUMN_STAFF_NEWS_ID + "=?", String.valueOf(idd));
        return res;


    }

    /**
     * Same where contract as getAllNotification; for example "WHERE status = 1" selects chats
     * marked by updateReadedChat.
     */
    public Observable<List<NewsChat>> getAllNewsChat(String where) {
        return mDb.createQuery(NewsChatTable.TABLE_NAME,
                "SELECT * FROM " + NewsChatTable.TABLE_NAME + ' ' + where)
                .mapToList(new Func1<Cursor, NewsChat>() {
                    @Override
                    public NewsChat call(Cursor cursor) {
                        return NewsChatTable.parseCursor(cursor);
                    }
                });

    }


    /**
     * student_id is the row id, so the table keeps one row per student and a successful call
     * returns that student id.
     */
    public long addPickup(PickupData data) {

        return mDb.insert(PickupTable.TABLE_NAME,
                PickupTable.toContentValues(data),
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Re-runs only on writes to pickup_table; writes to pickup_receiver_table do not trigger it.
     */
    public Observable<List<PickupData>> getAllPickupData(String where) {
        return mDb.createQuery(PickupTable.TABLE_NAME,
                "SELECT * FROM " + PickupTable.TABLE_NAME+' '+where)
                .mapToList(new Func1<Cursor, PickupData>() {
                    @Override
                    public PickupData call(Cursor cursor) {
                        return PickupTable.parseCursor(cursor);
                    }
                });

    }


    /**
     * Same PickupData shape as addPickup, but stored in its own table, giving a separate set of
     * one row per student.
     */
    public long addPickupReceiver(PickupData data) {

        return mDb.insert(PickupReceiverTable.TABLE_NAME,
                PickupReceiverTable.toContentValues(data),
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    public Observable<List<PickupData>> getAllPickupReciverData(String where) {
        return mDb.createQuery(PickupReceiverTable.TABLE_NAME,
                "SELECT * FROM " + PickupReceiverTable.TABLE_NAME+' '+where)
                .mapToList(new Func1<Cursor, PickupData>() {
                    @Override
                    public PickupData call(Cursor cursor) {
                        return PickupReceiverTable.parseCursor(cursor);
                    }
                });

    }

}
