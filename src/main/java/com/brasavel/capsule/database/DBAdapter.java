package com.brasavel.capsule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasavel.capsule.bean.HolderBean;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * The app's local store: the user's watches (the current one has select 1), their positions and
 * the push records, in SQLite.
 */
public class DBAdapter extends SQLiteOpenHelper {
    private static final Gson GSON = new Gson();
    private static DBAdapter sInstance;
    private final Context mContext;

    private DBAdapter(Context context) {
        super(context, "capsule.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE holder (holderId INTEGER PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE position (holderId INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE push_data (holderId INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new DBAdapter(context.getApplicationContext());
        }
        return sInstance.getWritableDatabase();
    }

    public static void saveHolders(Context context, List<HolderBean> holders) {
        for (HolderBean holder : holders) {
            updateHolder(context, holder);
        }
    }

    /** Stores the watch, in place of the one with its holderId. */
    public static void updateHolder(Context context, HolderBean holder) {
        ContentValues values = new ContentValues();
        values.put("holderId", holder.getHolderId());
        values.put("json", GSON.toJson(holder));
        db(context).insertWithOnConflict("holder", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static HolderBean getHolderById(Context context, long holderId) {
        try (Cursor c = db(context).rawQuery("SELECT json FROM holder WHERE holderId = ?", new String[]{String.valueOf(holderId)})) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), HolderBean.class) : null;
        }
    }

    /** The watch marked as the current one (select 1), or null. */
    public static HolderBean getCurrentHolder(Context context) {
        try (Cursor c = db(context).rawQuery("SELECT json FROM holder", null)) {
            while (c.moveToNext()) {
                String json = c.getString(0);
                if (JsonParser.parseString(json).getAsJsonObject().get("select").getAsInt() == 1) {
                    return GSON.fromJson(json, HolderBean.class);
                }
            }
        }
        return null;
    }

    public static void deleteAllHolder(Context context) {
        db(context).delete("holder", null, null);
    }

    public static void deleteHolderPosition(Context context, long holderId) {
        db(context).delete("position", "holderId = ?", new String[]{String.valueOf(holderId)});
    }

    public static void deletePushDataByHolderId(Context context, long holderId) {
        db(context).delete("push_data", "holderId = ?", new String[]{String.valueOf(holderId)});
    }

    /** The watch with this IMEI, or null. */
    public static HolderBean getHolderByIMEI(Context context, String imei) {
        try (Cursor c = db(context).rawQuery("SELECT json FROM holder", null)) {
            while (c.moveToNext()) {
                HolderBean holder = GSON.fromJson(c.getString(0), HolderBean.class);
                if (holder.getImei() != null && holder.getImei().equals(imei)) {
                    return holder;
                }
            }
        }
        return null;
    }
}
