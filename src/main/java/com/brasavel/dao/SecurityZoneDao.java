/*
 * Room DAO for the SecurityZoneBean table: one query returns every row, and each varargs method
 * inserts, updates or deletes any number of beans in a single call.
 */
package com.brasavel.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.brasavel.capsule.bean.SecurityZoneBean;

import java.util.List;

@Dao
public interface SecurityZoneDao {
    @Query("SELECT * FROM SecurityZoneBean")
    List<SecurityZoneBean> getAllSecurity();

    @Insert
    void insert(SecurityZoneBean... zones);

    @Update
    void update(SecurityZoneBean... zones);

    @Delete
    void delete(SecurityZoneBean... zones);
}
