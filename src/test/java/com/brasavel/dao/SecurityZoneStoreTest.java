/*
 * Round-trips one SecurityZoneBean through the Room DAO of SecurityZoneBeanDataBase. It checks the
 * listed name after insert and after update, and checks for an empty list after delete.
 */
package com.brasavel.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.SecurityZoneBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SecurityZoneStoreTest {

    @Test
    public void zonesAreInsertedListedUpdatedAndDeleted() throws Exception {
        SecurityZoneDao dao = SecurityZoneBeanDataBase.getInstance(App.appContext).getSecurityZoneDao();
        SecurityZoneBean school = new SecurityZoneBean();
        school.setBarrierId(7);
        school.setRailName("School");
        school.setRadius(200);
        // Room refuses queries on the main thread, as the app's callers must too.
        Executors.newSingleThreadExecutor().submit(() -> {
            dao.insert(school);
            assertEquals("School", dao.getAllSecurity().get(0).getRailName());
            school.setRailName("Home");
            dao.update(school);
            assertEquals("Home", dao.getAllSecurity().get(0).getRailName());
            dao.delete(school);
            assertTrue(dao.getAllSecurity().isEmpty());
            // Returning null makes the lambda a Callable that may throw; get() then rethrows a
            // failed assertion wrapped in an ExecutionException, which fails the test.
            return null;
        }).get();
    }
}
