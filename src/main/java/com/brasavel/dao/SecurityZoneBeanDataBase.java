/*
 * Room database that stores SecurityZoneBean rows in one file. It is built lazily as a single
 * process-wide instance, and its DAO is the only way it gives to read or change that table.
 */
package com.brasavel.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.brasavel.capsule.bean.SecurityZoneBean;

@Database(entities = {SecurityZoneBean.class}, version = 1, exportSchema = false)
public abstract class SecurityZoneBeanDataBase extends RoomDatabase {
    final private static String DB_ROOM_NAME = "securityDatabase.db";


    private static volatile SecurityZoneBeanDataBase instance;

    // Synchronized so that two threads calling at the same time cannot each build a database. The
    // context from the first call is the one used to build it.
    static synchronized SecurityZoneBeanDataBase getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    private static SecurityZoneBeanDataBase create(final Context context) {
        return Room.databaseBuilder(
                context,
                SecurityZoneBeanDataBase.class,
                DB_ROOM_NAME).build();
    }

    public abstract SecurityZoneDao getSecurityZoneDao();

}
