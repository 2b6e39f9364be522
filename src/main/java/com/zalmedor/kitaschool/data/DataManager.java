package com.zalmedor.kitaschool.data;

import com.zalmedor.kitaschool.data.local.DatabaseHelper;
import com.zalmedor.kitaschool.data.model.NewsChat;
import com.zalmedor.kitaschool.data.model.Notification;
import com.zalmedor.kitaschool.data.model.PickupData;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * The one entry to local data for presenters, screens and the push and socket services. One
 * instance is shared, so every write goes through the same DatabaseHelper.
 */
@Singleton
public class DataManager {

    private final DatabaseHelper mDatabaseHelper;

    @Inject
    public DataManager(DatabaseHelper databaseHelper) {
        mDatabaseHelper = databaseHelper;
    }

    /** Returns the row id, which C4 messages send back as notif_id. */
    public long addNotification(Notification notification) {
        return mDatabaseHelper.addNotification(notification);
    }

    /** where is a whole SQL tail such as " where cmd_type='C2'", or empty. */
    public Observable<List<Notification>> getAllNotification(String where) {
        return mDatabaseHelper.getAllNotification(where);
    }

    public long addNewsChat(NewsChat chat) {
        return mDatabaseHelper.addNewsChat(chat);
    }

    /** Marks every chat of that staff news as read. */
    public long updateReadedChat(String staffNewsId) {
        return mDatabaseHelper.updateReadedChat(staffNewsId);
    }

    public long addPickup(PickupData data) {
        return mDatabaseHelper.addPickup(data);
    }

    public long addPickupReceiver(PickupData data) {
        return mDatabaseHelper.addPickupReceiver(data);
    }

    /** Pickups of pickup_table; where is a whole SQL tail such as "where status=2". */
    public Observable<List<PickupData>> getAllPickup(String where) {
        return mDatabaseHelper.getAllPickupData(where);
    }
}
