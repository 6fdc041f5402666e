package com.brasavel.capsule.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.push.NotificationCenter;
import com.brasavel.capsule.ui.SOSDialogActivity;
import com.brasavel.capsule.ui.setting.watch.WatchTest;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import standin.server.PushRoutes;

public class MyFirebaseMessagingServiceTest extends WatchTest {
    private MyFirebaseMessagingService service;

    @Before
    public void startServiceWithNoMessagesStored() {
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        DBAdapter.clearPushMessage(App.appContext);
    }

    private void deliver(Map<String, String> data) {
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    private static boolean broadcast(String action) {
        for (Intent intent : shadowOf((Application) App.appContext).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tokenIsKeptAndEachPushNotifiesRefreshesAndIsStored() {
        service.onNewToken("token-1");
        assertEquals("token-1", Hawk.get(MyFirebaseMessagingService.REFRESHED_TOKEN));

        HolderBean k7 = bind(member("13800000031"), "B18A07");
        Map<String, String> located = PushRoutes.push(server, k7.getHolderId(), 12, "K7 is at school",
                "latitude", "22.54", "longitude", "114.05", "address", "School road 1");
        deliver(located);
        NotificationManager nm = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("K7 is at school", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(broadcast("refresh_position"));
        assertEquals(1, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));
        assertTrue(NotificationCenter.isTabNew(App.appContext, 1, k7.getHolderId()));

        deliver(PushRoutes.push(server, k7.getHolderId(), 13, "K7 sent a recording"));
        assertTrue(broadcast("refresh_record"));

        deliver(PushRoutes.push(server, k7.getHolderId(), 14, "SOS", "latitude", "22.54", "longitude", "114.05"));
        Intent sos = shadowOf((Application) App.appContext).getNextStartedActivity();
        assertEquals(SOSDialogActivity.class.getName(), sos.getComponent().getClassName());
        assertEquals(3, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));
    }

    @Test
    public void thePushDeliveredTwiceIsStoredOnce() {
        HolderBean k7 = bind(member("13800000032"), "B18A07");
        Map<String, String> located = PushRoutes.push(server, k7.getHolderId(), 12, "K7 is at school");
        deliver(located);
        deliver(located);
        assertEquals(1, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));
    }
}
