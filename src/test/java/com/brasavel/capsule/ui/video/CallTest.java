package com.brasavel.capsule.ui.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brasavel.ServerTest;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.launch.WelcomeActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Base of the call tests: a signed-in user who has left the sign-in screen, bound to a watch that
 * the app has listed.
 */
abstract class CallTest extends ServerTest {

    User signIn() {
        register("mia@example.com", "secret1");
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        type(welcome.get(), R.id.et_login_username, "mia@example.com");
        type(welcome.get(), R.id.et_login_password, "secret1");
        click(welcome.get(), R.id.btn_login);
        waitFor(() -> App.getUser(App.appContext) != null);
        // signed in, the launcher hands over to the main screen
        assertEquals(MainTabActivity.class.getName(), shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
        welcome.pause().stop();
        return App.getUser(App.appContext);
    }

    /** Waits while the app's clock runs, for the steps the app delays. */
    static void waitRunning(BooleanSupplier condition) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Binds the watch to the user (as the bind requests do) and stores it as the watch list does. */
    HolderBean bindWatch(long holderId, User user) {
        StandInServer.Watch watch = server.watch(holderId);
        watch.adminId = user.getId();
        Map<String, Object> listed = new HashMap<>();
        listed.put("holderId", holderId);
        listed.put("imei", watch.imei);
        listed.put("devicetype", watch.devicetype);
        listed.put("holderName", watch.name);
        listed.put("isAdmin", 1);
        Gson gson = new Gson();
        HolderBean holder = gson.fromJson(gson.toJson(listed), HolderBean.class);
        DBAdapter.saveHolders(App.appContext, Collections.singletonList(holder));
        return holder;
    }
}
