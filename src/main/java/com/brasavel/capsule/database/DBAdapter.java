/*
 * Wraps one SQLite database in static methods. It is opened through a cached SQLiteOpenHelper,
 * which db() rebuilds when called with a different application context. Three tables hold watches,
 * positions and push messages. Each row stores the whole bean as Gson JSON, beside columns that
 * copy only what queries filter or sort on, so reads rebuild beans from JSON while writes must
 * keep the JSON and those columns consistent. The autoincrement _id gives insertion order: watch
 * lookups take the oldest row first, and positions and messages come back newest first. The
 * selected column of the holders table marks at most one current watch, because saveHolders and
 * setCurrentHolder clear it before setting it.
 */
package com.brasavel.capsule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderPositionDto;
import com.brasavel.capsule.bean.PushMessageData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store (SQLite): the user's watches with the current one, their last
 * positions, and the push messages received. Rows keep each bean as JSON beside the columns
 * that are looked up.
 */
public class DBAdapter {
    private static final String DB_NAME = "capsule.db";
    /**
     * Handed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade with the old and new
     * numbers on the next open.
     */
    private static final int DB_VERSION = 1;
    private static final String T_HOLDER = "holders";
    private static final String T_POSITION = "positions";
    private static final String T_PUSH = "push_messages";
    /**
     * One shared Gson instance serializes every bean; Gson can be shared across threads.
     */
    private static final Gson GSON = new Gson();
    /**
     * Cached helper, read and replaced only inside the synchronized db().
     */
    private static Helper sHelper;

    /**
     * Creates the three tables the first time the database file is opened.
     */
    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // holder_id is UNIQUE, which is what makes CONFLICT_REPLACE in saveHolders replace a
            // watch instead of duplicating it.
            db.execSQL("CREATE TABLE " + T_HOLDER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " holder_id INTEGER UNIQUE, imei TEXT, selected INTEGER DEFAULT 0, json TEXT)");
            // Has no unique key, so every stored position adds a row and the rows form a history
            // per watch.
            db.execSQL("CREATE TABLE " + T_POSITION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " holder_id INTEGER, json TEXT)");
            // Has no unique key. Inserting the same message twice makes two rows unless
            // isHasPushMessage is checked first.
            db.execSQL("CREATE TABLE " + T_PUSH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " holder_id INTEGER, message_id INTEGER, type INTEGER, date TEXT,"
                    + " is_read INTEGER DEFAULT 0, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized, so two threads cannot build two helpers at once. getWritableDatabase opens the
     * file once (running onCreate on first use) and then hands back the same open database.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        // One database per application: a new application (a new process) opens its own.
        if (sHelper == null || sHelper.context != context.getApplicationContext()) {
            // Only the application context is held, so the cached helper does not keep an activity
            // or service alive.
            sHelper = new Helper(context.getApplicationContext());
        }
        // The same open database comes back on repeated calls, so a nested call made inside a
        // transaction joins that transaction.
        return sHelper.getWritableDatabase();
    }

    // ---- watches ----

    /** Stores the list in its order; a holder with select 1 becomes the current one. */
    public static void saveHolders(Context context, List<HolderBean> holders) {
        SQLiteDatabase db = db(context);
        // All rows of the list are written or none. An exception before setTransactionSuccessful
        // rolls back every insert and selection change.
        db.beginTransaction();
        try {
            for (HolderBean holder : holders) {
                // HolderBean is turned into a JSON tree so its select flag can be read by key. The
                // flag is found only if the bean serializes to a key named select.
                JsonObject json = GSON.toJsonTree(holder).getAsJsonObject();
                // A missing or null select counts as not selected, because Gson leaves out null
                // fields. A value that is not a number makes getAsInt throw, and the whole save is
                // rolled back.
                boolean selected = json.has("select") && json.get("select").getAsInt() == 1;
                if (selected) {
                    // Clearing every row first keeps at most one watch selected. For a list [A
                    // with select 1, B with select 1], A is cleared when B is reached, so B ends
                    // up current.
                    db.update(T_HOLDER, selectedValues(false), null, null);
                }
                ContentValues values = new ContentValues();
                values.put("holder_id", holder.getHolderId());
                values.put("imei", holder.getImei());
                values.put("selected", selected ? 1 : 0);
                values.put("json", json.toString());
                // On a repeated holder_id, REPLACE deletes the old row and inserts a new one with
                // a new _id. Saving a list again therefore moves each of its watches to the end of
                // the _id order, in list order.
                db.insertWithOnConflict(T_HOLDER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<HolderBean> getHolders(Context context) {
        List<HolderBean> list = new ArrayList<>();
        // Ordered by _id, which is insertion order, as renewed by REPLACE.
        try (Cursor c = db(context).query(T_HOLDER, new String[]{"json"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(GSON.fromJson(c.getString(0), HolderBean.class));
            }
        }
        return list;
    }

    public static HolderBean getHolderById(Context context, long holderId) {
        return queryHolder(context, "holder_id = ?", String.valueOf(holderId));
    }

    public static HolderBean getHolderByIMEI(Context context, String imei) {
        // Query arguments cannot be null, so a null IMEI is sent as an empty string. That matches
        // only rows whose imei is empty, not rows where it is NULL.
        return queryHolder(context, "imei = ?", imei == null ? "" : imei);
    }

    /** The watch chosen last, else the first one, else null. */
    public static HolderBean getCurrentHolder(Context context) {
        // Selected rows are found by the column, not by the select key inside the stored JSON, so
        // the column decides which watch is current.
        HolderBean holder = queryHolder(context, "selected = ?", "1");
        if (holder == null) {
            List<HolderBean> holders = getHolders(context);
            // The fallback is only returned. The first watch is not marked selected, so later
            // calls keep returning it only while no row is selected.
            holder = holders.isEmpty() ? null : holders.get(0);
        }
        return holder;
    }

    /** Marks the watch as the current one (null: none). */
    public static void setCurrentHolder(Context context, HolderBean holder) {
        SQLiteDatabase db = db(context);
        // Every row is cleared first. A holder that is not stored leaves no row selected, and
        // getCurrentHolder then falls back to the first watch.
        db.update(T_HOLDER, selectedValues(false), null, null);
        if (holder != null) {
            db.update(T_HOLDER, selectedValues(true), "holder_id = ?",
                    new String[]{String.valueOf(holder.getHolderId())});
        }
    }

    /** Replaces the stored copy of the watch, keeping whether it is current; stores it if new. */
    public static void updateHolder(Context context, HolderBean holder) {
        ContentValues values = new ContentValues();
        values.put("imei", holder.getImei());
        // The selected column is left alone, so a watch keeps its current status even if the
        // select key in its new JSON says otherwise.
        values.put("json", GSON.toJson(holder));
        int rows = db(context).update(T_HOLDER, values, "holder_id = ?",
                new String[]{String.valueOf(holder.getHolderId())});
        if (rows == 0) {
            // A watch with no row is stored through saveHolders, where a select of 1 in the bean
            // makes it the current watch.
            saveHolders(context, java.util.Collections.singletonList(holder));
        }
    }

    public static void delHolder(Context context, HolderBean holder) {
        // A null holder is ignored. Only the holders row goes; positions and messages of the watch
        // stay until deleteHolderPosition or deletePushDataByHolderId removes them.
        if (holder != null) {
            db(context).delete(T_HOLDER, "holder_id = ?", new String[]{String.valueOf(holder.getHolderId())});
        }
    }

    public static void deleteAllHolder(Context context) {
        db(context).delete(T_HOLDER, null, null);
    }

    /** Empties every table. */
    public static void delAllData(Context context) {
        SQLiteDatabase db = db(context);
        db.delete(T_HOLDER, null, null);
        db.delete(T_POSITION, null, null);
        db.delete(T_PUSH, null, null);
    }

    private static ContentValues selectedValues(boolean selected) {
        ContentValues values = new ContentValues();
        values.put("selected", selected ? 1 : 0);
        return values;
    }

    private static HolderBean queryHolder(Context context, String where, String arg) {
        // The limit of 1 and the _id order return the oldest matching row. With no match, the
        // cursor is empty and null is returned.
        try (Cursor c = db(context).query(T_HOLDER, new String[]{"json"}, where, new String[]{arg},
                null, null, "_id", "1")) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), HolderBean.class) : null;
        }
    }

    // ---- positions ----

    public static void addHolderPosition(Context context, HolderPositionDto position) {
        ContentValues values = new ContentValues();
        values.put("holder_id", position.getHolderID());
        values.put("json", GSON.toJson(position));
        // Plain insert: each call adds a row, even for a position that is already stored.
        db(context).insert(T_POSITION, null, values);
    }

    public static void addPositions(Context context, List<HolderPositionDto> positions) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (HolderPositionDto position : positions) {
                // addHolderPosition gets the same open database from db(), so each insert runs
                // inside this transaction, and a failure rolls back the whole batch.
                addHolderPosition(context, position);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The position stored last for the watch, or null. */
    public static HolderPositionDto getLastPosition(Context context, long holderId) {
        // Newest by _id DESC, meaning the last inserted position, not the one with the latest time
        // inside the JSON.
        try (Cursor c = db(context).query(T_POSITION, new String[]{"json"}, "holder_id = ?",
                new String[]{String.valueOf(holderId)}, null, null, "_id DESC", "1")) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), HolderPositionDto.class) : null;
        }
    }

    public static void deleteHolderPosition(Context context, long holderId) {
        db(context).delete(T_POSITION, "holder_id = ?", new String[]{String.valueOf(holderId)});
    }

    // ---- push messages ----

    /** Stores a received message as unread. */
    public static void savePushData(Context context, PushMessageData data) {
        ContentValues values = new ContentValues();
        values.put("holder_id", data.getHolderId());
        values.put("message_id", data.getMessageId());
        values.put("type", data.getType());
        values.put("date", data.getDate());
        // The row always starts unread, whatever isRead the bean carries.
        values.put("is_read", 0);
        values.put("json", GSON.toJson(data));
        db(context).insert(T_PUSH, null, values);
    }

    /** Whether the same message (watch, id, type and time) is stored already. */
    public static boolean isHasPushMessage(Context context, PushMessageData data) {
        // For holder 7, message 42, type 5 and a null date, the query runs with the date test
        // written as date IS NULL and the arguments ["7", "42", "5"]. With a date, the clause
        // reads date = ? and the date is bound as a fourth argument, last.
        try (Cursor c = db(context).query(T_PUSH, new String[]{"_id"},
                "holder_id = ? AND message_id = ? AND type = ? AND " + dateClause(data.getDate()),
                args(data.getDate(), String.valueOf(data.getHolderId()), String.valueOf(data.getMessageId()),
                        String.valueOf(data.getType())), null, null, null, "1")) {
            return c.moveToFirst();
        }
    }

    /** The watch's messages, newest first. */
    public static List<PushMessageData> getPushData(Context context, long holderId) {
        List<PushMessageData> list = new ArrayList<>();
        // Newest first by insertion order (_id), not by the message's date string.
        try (Cursor c = db(context).query(T_PUSH, new String[]{"json"}, "holder_id = ?",
                new String[]{String.valueOf(holderId)}, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                list.add(GSON.fromJson(c.getString(0), PushMessageData.class));
            }
        }
        return list;
    }

    /** The watch's unread messages. */
    public static long countAllPushData(Context context, long holderId) {
        // COUNT(*) always returns one row, so the cursor is not empty, and a watch with no unread
        // messages gives 0.
        try (Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM " + T_PUSH
                + " WHERE holder_id = ? AND is_read = 0", new String[]{String.valueOf(holderId)})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Marks the watch's message of that time read. */
    public static void updateIsReadBy(Context context, String time, long holderId) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // Every message of the watch with exactly this time is marked read, so two messages
        // sharing a time are marked together. A null time matches rows whose date is NULL.
        db(context).update(T_PUSH, values, "holder_id = ? AND " + dateClause(time),
                args(time, String.valueOf(holderId)));
    }

    /** Stores the address found for a message (matched by watch and time). */
    public static void updateMessageAdress(Context context, String address, PushMessageData data) {
        // The time used for matching is date, or datatime when date is null.
        String time = data.getDate() != null ? data.getDate() : data.getDatatime();
        SQLiteDatabase db = db(context);
        try (Cursor c = db.query(T_PUSH, new String[]{"_id", "json"}, "holder_id = ? AND " + dateClause(time),
                args(time, String.valueOf(data.getHolderId())), null, null, null)) {
            // Each matching row gets its own JSON rewritten with the address. The lookup columns
            // stay unchanged, since they do not include the address.
            while (c.moveToNext()) {
                PushMessageData stored = GSON.fromJson(c.getString(1), PushMessageData.class);
                stored.setAddress(address);
                ContentValues values = new ContentValues();
                values.put("json", GSON.toJson(stored));
                db.update(T_PUSH, values, "_id = ?", new String[]{String.valueOf(c.getLong(0))});
            }
        }
    }

    /**
     * A SQL comparison such as date = ? is never true for NULL, so a null date becomes IS NULL
     * with no placeholder. That is why args adds no date argument in that case.
     */
    private static String dateClause(String date) {
        return date == null ? "date IS NULL" : "date = ?";
    }

    /** The arguments, with the date last when there is one. */
    private static String[] args(String date, String... others) {
        // The date goes last because every caller puts the date clause at the end of its WHERE
        // text. Changing the clause order would misalign the arguments.
        List<String> list = new ArrayList<>(java.util.Arrays.asList(others));
        if (date != null) {
            list.add(date);
        }
        return list.toArray(new String[0]);
    }

    /**
     * Removes all messages of one watch, read or unread.
     */
    public static void deletePushDataByHolderId(Context context, long holderId) {
        db(context).delete(T_PUSH, "holder_id = ?", new String[]{String.valueOf(holderId)});
    }

    public static void clearPushMessage(Context context) {
        db(context).delete(T_PUSH, null, null);
    }
}
