/*
 * Defines six tables as CREATE statements built from column-name constants, and for five of them
 * converts model objects to ContentValues for inserts and cursor rows back to models.
 * DatabaseHelper pairs each toContentValues with an insert and each parseCursor with a query map.
 * The column constants link the schema, the write keys and the read lookups, so renaming one
 * changes all three together. Reads look columns up by name, so the order of columns in a CREATE
 * statement does not matter.
 */
package com.zalmedor.kitaschool.data.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalmedor.kitaschool.data.model.Name;
import com.zalmedor.kitaschool.data.model.NewsChat;
import com.zalmedor.kitaschool.data.model.Notification;
import com.zalmedor.kitaschool.data.model.PickupData;
import com.zalmedor.kitaschool.data.model.Profile;

import java.util.Date;

/**
 * Top level table definitions for the app's database tables.
 */
public class Db {

    /**
     * Stores one Profile per email; email is the TEXT primary key, so a replacing insert with an
     * existing email overwrites that profile.
     */
    public static abstract class RibotProfileTable {
        public static final String TABLE_NAME = "ribot_profile";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_FIRST_NAME = "first_name";
        public static final String COLUMN_LAST_NAME = "last_name";
        public static final String COLUMN_HEX_COLOR = "hex_color";
        public static final String COLUMN_DATE_OF_BIRTH = "date_of_birth";
        public static final String COLUMN_AVATAR = "avatar";
        public static final String COLUMN_BIO = "bio";

        /**
         * First name, last name, hex color and date of birth are NOT NULL, so a profile missing
         * any of them cannot be inserted; avatar and bio may be NULL.
         */
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_EMAIL + " TEXT PRIMARY KEY, "
                + COLUMN_FIRST_NAME + " TEXT NOT NULL, "
                + COLUMN_LAST_NAME + " TEXT NOT NULL, "
                + COLUMN_HEX_COLOR + " TEXT NOT NULL, "
                + COLUMN_DATE_OF_BIRTH + " INTEGER NOT NULL, "
                + COLUMN_AVATAR + " TEXT, "
                + COLUMN_BIO + " TEXT "
                + "); ";

        /**
         * Flattens the nested name into two columns and stores the date of birth as epoch
         * milliseconds, e.g. new Date(86400000L) is stored as 86400000.
         */
        public static ContentValues toContentValues(Profile profile) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_EMAIL, profile.email());
            values.put(COLUMN_FIRST_NAME, profile.name().first());
            values.put(COLUMN_LAST_NAME, profile.name().last());
            values.put(COLUMN_HEX_COLOR, profile.hexColor());
            // dateOfBirth() must be non-null, or getTime() throws NullPointerException.
            values.put(COLUMN_DATE_OF_BIRTH, profile.dateOfBirth().getTime());
            values.put(COLUMN_AVATAR, profile.avatar());
            // A null bio leaves the key out, so the column gets NULL and parseCursor reads it back
            // as null.
            if (profile.bio() != null) values.put(COLUMN_BIO, profile.bio());
            return values;
        }

        /**
         * Builds a Profile from the row the cursor is on; getColumnIndexOrThrow throws
         * IllegalArgumentException when the query did not select a column, so the query must
         * return all seven columns.
         */
        public static Profile parseCursor(Cursor cursor) {
            Name name = Name.create(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FIRST_NAME)), cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LAST_NAME)));
            // Reverses the millisecond encoding from toContentValues, so 86400000 becomes the same
            // Date again.
            final long dobTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DATE_OF_BIRTH));
            return Profile.builder()
                    .setName(name)
                    .setEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EMAIL)))
                    .setHexColor(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HEX_COLOR)))
                    .setDateOfBirth(new Date(dobTime))
                    .setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AVATAR)))
                    .setBio(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BIO)))
                    .build();
        }

    }

    /**
     * Only the schema is declared: an integer id key, a required code and optional data text.
     */
    public static abstract class SettingsTable{
        public static final String TABLE_NAME = "settings";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CODE = "code";
        public static final String COLUMN_DATA = "data";

        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_CODE + " TEXT NOT NULL, "
                + COLUMN_DATA + " TEXT "
                + "); ";
    }


    /**
     * Holds one row per notification id; INTEGER PRIMARY KEY makes id the SQLite row id, so
     * replacing inserts overwrite by id.
     */
    public static abstract class NotificationTable{
        public static final String TABLE_NAME = "notifications";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TRANS_ID = "trans_id";
        /**
         * The trailing underscore on from_ and to_ keeps these names clear of the SQL keywords
         * FROM and TO, so they need no quoting in the schema or in where-clauses.
         */
        public static final String COLUMN_FROM = "from_";
        public static final String COLUMN_FROM_ID = "from_id";
        public static final String COLUMN_FROM_IMEI = "from_imei";
        public static final String COLUMN_TO = "to_";
        public static final String COLUMN_TO_ID = "to_id";
        public static final String COLUMN_TO_IMEI = "to_imei";
        public static final String COLUMN_CMD_TYPE = "cmd_type";
        public static final String COLUMN_DATA = "data";
        public static final String COLUMN_CREATED_AT = "created_at";
        public static final String COLUMN_STATUS = "status";

        /**
         * Apart from the key, only trans_id is NOT NULL; status is a TEXT column, which is why
         * parseCursor reads it as a string and converts it.
         */
        public static final String CREATE="CREATE TABLE " + TABLE_NAME + " ("
        + COLUMN_ID + " INTEGER PRIMARY KEY, "
        + COLUMN_TRANS_ID + " TEXT NOT NULL, "
        + COLUMN_FROM + " TEXT, "
        + COLUMN_FROM_ID + " TEXT, "
        + COLUMN_FROM_IMEI + " TEXT, "
        + COLUMN_TO + " TEXT, "
        + COLUMN_TO_ID + " TEXT, "
        + COLUMN_TO_IMEI + " TEXT, "
        + COLUMN_CMD_TYPE + " TEXT, "
        + COLUMN_DATA + " TEXT, "
        + COLUMN_CREATED_AT + " TEXT, "
        + COLUMN_STATUS + " TEXT "
        + "); ";

        public static ContentValues toContentValues(Notification item) {
            ContentValues values = new ContentValues();

            // Every column including id is copied from the model, so the caller's id decides which
            // row is written or replaced.
            values.put(COLUMN_ID, item.getId());
            values.put(COLUMN_TRANS_ID, item.getTrans_id());
            values.put(COLUMN_FROM, item.getFrom());
            values.put(COLUMN_FROM_ID, item.getFrom_id());
            values.put(COLUMN_FROM_IMEI, item.getFrom_imei());
            values.put(COLUMN_TO, item.getTo());
            values.put(COLUMN_TO_ID, item.getTo_id());
            values.put(COLUMN_TO_IMEI, item.getTo_imei());
            values.put(COLUMN_CMD_TYPE, item.getCmd_type());
            values.put(COLUMN_DATA, item.getData());
            values.put(COLUMN_CREATED_AT, item.getCreated_at());
            values.put(COLUMN_STATUS, item.getStatus());

            return values;
        }

        /**
         * The cursor must already be on a row, as mapToList ensures for each row it maps.
         */
        public static Notification parseCursor(Cursor cursor) {
            Notification item = new Notification();

            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)) );
            item.setTrans_id(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TRANS_ID)) );
            item.setFrom(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FROM)) );
            item.setFrom_id(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FROM_ID)) );
            item.setFrom_imei(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FROM_IMEI)) );
            item.setTo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TO)) );
            item.setTo_id(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TO_ID)) );
            item.setTo_imei(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TO_IMEI)) );
            item.setCmd_type(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CMD_TYPE)) );
            item.setData(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA)) );
            item.setCreated_at(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CREATED_AT)) );
            // A stored "2" becomes 2, while NULL or non-numeric text makes Integer.parseInt throw
            // NumberFormatException and stops mapping the result list.
            item.setStatus( Integer.parseInt( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STATUS))) );

            return item;
        }
    }


    /**
     * Chat entries keyed by integer id; staff_news_id is required but not unique, so several rows
     * can share it and updateReadedChat changes all of them together.
     */
    public static abstract class NewsChatTable{
        public static final String TABLE_NAME = "news_chat";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_STAFF_NEWS_ID = "staff_news_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESC = "desc";
        public static final String COLUMN_COMMAND = "command";
        public static final String COLUMN_FROM = "from_";
        public static final String COLUMN_CREATED_AT = "created_at";
        public static final String COLUMN_STATUS = "status";

        /**
         * Unlike notifications, status is an INTEGER column here, so it is written and read as a
         * number with no parsing.
         */
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_STAFF_NEWS_ID + " TEXT NOT NULL, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_DESC + " TEXT, "
                + COLUMN_COMMAND + " TEXT, "
                + COLUMN_FROM + " TEXT, "
                + COLUMN_CREATED_AT + " TEXT, "
                + COLUMN_STATUS + " INTEGER "
                + "); ";

        /**
         * All eight columns are written, so a replacing insert with the same id leaves nothing
         * from the earlier row behind.
         */
        public static ContentValues toContentValues(NewsChat item) {
            ContentValues values = new ContentValues();

            values.put(COLUMN_ID, item.getId());
            values.put(COLUMN_STAFF_NEWS_ID, item.getStaff_news_id());
            values.put(COLUMN_TITLE, item.getTitle());
            values.put(COLUMN_DESC, item.getDesc());
            values.put(COLUMN_COMMAND, item.getCommand());
            values.put(COLUMN_FROM, item.getFrom());
            values.put(COLUMN_CREATED_AT, item.getCreated_at());
            values.put(COLUMN_STATUS, item.getStatus());

            return values;
        }

        public static NewsChat parseCursor(Cursor cursor) {
            NewsChat item = new NewsChat();

            item.setId(  cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)) );
            item.setStaff_news_id( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STAFF_NEWS_ID)) );
            item.setTitle( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)) );
            item.setDesc( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESC)) );
            item.setCommand( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COMMAND)) );
            item.setFrom( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FROM)) );
            item.setCreated_at( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CREATED_AT)) );
            // getInt on a NULL status returns 0, so a row whose status was never set reads back as
            // 0.
            item.setStatus(  cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)) );

            return item;
        }
    }

    /**
     * Keeps one pickup record per student: student_id is the INTEGER PRIMARY KEY and row id, so a
     * newer record for the same student replaces the older one.
     */
    public static abstract class PickupTable{
        public static final String TABLE_NAME = "pickup_table";
        public static final String COLUMN_STUDENT_ID = "student_id";
        public static final String COLUMN_STUDENT_NAME = "student_name";
        public static final String COLUMN_ACCOUNT_ID = "account_id";
        public static final String COLUMN_CLASS_ID = "class_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_PERSON_TYPE = "person_type";
        public static final String COLUMN_PICKER_PHOTO = "picker_photo";
        public static final String COLUMN_PERSON_ID = "person_id";
        public static final String COLUMN_APPROVED_BY = "approved_by";
        public static final String COLUMN_START_PICK_TIME = "start_pick_time";
        public static final String COLUMN_DURATION_PICKING = "duration_picking";
        public static final String COLUMN_LAST_LATITUDE = "last_latitude";
        public static final String COLUMN_LAST_LONGITUDE = "last_longitude";
        public static final String COLUMN_CREATED_AT = "created_at";

        /**
         * Columns appear in a different order from the constants; this has no effect because
         * writes key ContentValues by name and reads use getColumnIndexOrThrow.
         */
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_STUDENT_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_ACCOUNT_ID + " INTEGER, "
                + COLUMN_CLASS_ID + " INTEGER, "
                + COLUMN_DATE + " TEXT, "
                + COLUMN_STATUS + " INTEGER, "
                + COLUMN_MESSAGE + " TEXT, "
                + COLUMN_PERSON_TYPE + " INTEGER, "
                + COLUMN_PERSON_ID + " INTEGER, "
                + COLUMN_CREATED_AT + " TEXT, "
                + COLUMN_APPROVED_BY + " INTEGER, "
                + COLUMN_STUDENT_NAME + " TEXT, "
                + COLUMN_PICKER_PHOTO + " TEXT, "
                + COLUMN_START_PICK_TIME + " TEXT, "
                + COLUMN_DURATION_PICKING + " TEXT, "
                + COLUMN_LAST_LATITUDE + " TEXT, "

                + COLUMN_LAST_LONGITUDE + " TEXT "+"); ";

        /**
         * Writes all sixteen columns, so a replacing insert for a student overwrites every field
         * of the earlier record.
         */
        public static ContentValues toContentValues(PickupData item) {
            ContentValues values = new ContentValues();

            values.put(COLUMN_STUDENT_ID, item.getStudentId());
            values.put(COLUMN_ACCOUNT_ID, item.getAccountId());
            values.put(COLUMN_CLASS_ID, item.getClassId());
            values.put(COLUMN_DATE, item.getDate());
            values.put(COLUMN_STATUS, item.getStatus());
            values.put(COLUMN_MESSAGE, item.getMessage());
            values.put(COLUMN_PERSON_TYPE, item.getPersonType());
            values.put(COLUMN_PERSON_ID, item.getPersonId());
            values.put(COLUMN_CREATED_AT, item.getCreatedAt());
            values.put(COLUMN_APPROVED_BY, item.getApprovedBy());
            values.put(COLUMN_STUDENT_NAME, item.getStudentName());
            values.put(COLUMN_PICKER_PHOTO, item.getPickerPhoto());
            values.put(COLUMN_START_PICK_TIME, item.getStartPickTime());
            values.put(COLUMN_DURATION_PICKING, item.getDurationPicking());

            // Coordinates go into TEXT columns, so SQLite stores them as text; parseCursor turns
            // them back into doubles.
            values.put(COLUMN_LAST_LATITUDE, item.getLastLatitude());
            values.put(COLUMN_LAST_LONGITUDE , item.getLastLongitude());

            return values;
        }

        /**
         * Mirrors toContentValues: integer columns are read with getInt and text columns with
         * getString, and an integer column that is NULL reads back as 0.
         */
        public static PickupData parseCursor(Cursor cursor) {
            PickupData item = new PickupData();

            item.setStudentId(  cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STUDENT_ID)) );
            item.setAccountId( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT_ID)) );
            item.setClassId( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CLASS_ID)) );
            item.setDate( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE)) );
            item.setStatus( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)) );
            item.setMessage( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE)) );
            item.setPersonType( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PERSON_TYPE)) );
            item.setPersonId( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PERSON_ID)) );
            item.setCreatedAt( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CREATED_AT)) );
            item.setApprovedBy( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_APPROVED_BY)) );
            item.setStudentName(   cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STUDENT_NAME)) );
            item.setPickerPhoto( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PICKER_PHOTO)) );
            item.setStartPickTime( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_START_PICK_TIME)) );
            item.setDurationPicking( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DURATION_PICKING)) );
            // getDouble has SQLite convert the stored text, so "48.1" reads as 48.1, while NULL or
            // non-numeric text reads as 0.0.
            item.setLastLatitude( cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LAST_LATITUDE)) );
            item.setLastLongitude( cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LAST_LONGITUDE)) );

            return item;
        }
    }


    /**
     * Same columns and mapping as PickupTable but a separate table, so records here are stored,
     * replaced and observed apart from pickup_table; a change to one class's column list is not
     * carried over to the other.
     */
    public static abstract class PickupReceiverTable{
        public static final String TABLE_NAME = "pickup_receiver_table";
        public static final String COLUMN_STUDENT_ID = "student_id";
        public static final String COLUMN_STUDENT_NAME = "student_name";
        public static final String COLUMN_ACCOUNT_ID = "account_id";
        public static final String COLUMN_CLASS_ID = "class_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_PERSON_TYPE = "person_type";
        public static final String COLUMN_PICKER_PHOTO = "picker_photo";
        public static final String COLUMN_PERSON_ID = "person_id";
        public static final String COLUMN_APPROVED_BY = "approved_by";
        public static final String COLUMN_START_PICK_TIME = "start_pick_time";
        public static final String COLUMN_DURATION_PICKING = "duration_picking";
        public static final String COLUMN_LAST_LATITUDE = "last_latitude";
        public static final String COLUMN_LAST_LONGITUDE = "last_longitude";
        public static final String COLUMN_CREATED_AT = "created_at";

        /**
         * Its columns and types match PickupTable.CREATE, which lets both tables take the same
         * PickupData through their own mappers.
         */
        public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_STUDENT_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_ACCOUNT_ID + " INTEGER, "
                + COLUMN_CLASS_ID + " INTEGER, "
                + COLUMN_DATE + " TEXT, "
                + COLUMN_STATUS + " INTEGER, "
                + COLUMN_MESSAGE + " TEXT, "
                + COLUMN_PERSON_TYPE + " INTEGER, "
                + COLUMN_PERSON_ID + " INTEGER, "
                + COLUMN_CREATED_AT + " TEXT, "
                + COLUMN_APPROVED_BY + " INTEGER, "
                + COLUMN_STUDENT_NAME + " TEXT, "
                + COLUMN_PICKER_PHOTO + " TEXT, "
                + COLUMN_START_PICK_TIME + " TEXT, "
                + COLUMN_DURATION_PICKING + " TEXT, "
                + COLUMN_LAST_LATITUDE + " TEXT, "
                + COLUMN_LAST_LONGITUDE + " TEXT "+"); ";

        /**
         * Writes the same sixteen columns as PickupTable.toContentValues, with student_id as the
         * key that decides replacement.
         */
        public static ContentValues toContentValues(PickupData item) {
            ContentValues values = new ContentValues();

            values.put(COLUMN_STUDENT_ID, item.getStudentId());
            values.put(COLUMN_ACCOUNT_ID, item.getAccountId());
            values.put(COLUMN_CLASS_ID, item.getClassId());
            values.put(COLUMN_DATE, item.getDate());
            values.put(COLUMN_STATUS, item.getStatus());
            values.put(COLUMN_MESSAGE, item.getMessage());
            values.put(COLUMN_PERSON_TYPE, item.getPersonType());
            values.put(COLUMN_PERSON_ID, item.getPersonId());
            values.put(COLUMN_CREATED_AT, item.getCreatedAt());
            values.put(COLUMN_APPROVED_BY, item.getApprovedBy());
            values.put(COLUMN_STUDENT_NAME, item.getStudentName());
            values.put(COLUMN_PICKER_PHOTO, item.getPickerPhoto());
            values.put(COLUMN_START_PICK_TIME, item.getStartPickTime());
            values.put(COLUMN_DURATION_PICKING, item.getDurationPicking());

            values.put(COLUMN_LAST_LATITUDE, item.getLastLatitude());
            values.put(COLUMN_LAST_LONGITUDE , item.getLastLongitude());

            return values;
        }

        /**
         * Reads by column name just like PickupTable.parseCursor, so the cursor must include all
         * sixteen columns or getColumnIndexOrThrow throws.
         */
        public static PickupData parseCursor(Cursor cursor) {
            PickupData item = new PickupData();

            item.setStudentId(  cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STUDENT_ID)) );
            item.setAccountId( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT_ID)) );
            item.setClassId( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CLASS_ID)) );
            item.setDate( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE)) );
            item.setStatus( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)) );
            item.setMessage( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE)) );
            item.setPersonType( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PERSON_TYPE)) );
            item.setPersonId( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PERSON_ID)) );
            item.setCreatedAt( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CREATED_AT)) );
            item.setApprovedBy( cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_APPROVED_BY)) );
            item.setStudentName(   cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STUDENT_NAME)) );
            item.setPickerPhoto( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PICKER_PHOTO)) );
            item.setStartPickTime( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_START_PICK_TIME)) );
            item.setDurationPicking( cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DURATION_PICKING)) );
            // The same text-to-double conversion as in PickupTable applies, so a missing
            // coordinate comes back as 0.0.
            item.setLastLatitude( cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LAST_LATITUDE)) );
            item.setLastLongitude( cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LAST_LONGITUDE)) );

            return item;
        }
    }

}
