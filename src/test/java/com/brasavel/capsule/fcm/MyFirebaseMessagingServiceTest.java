/*
 * Feeds push data maps straight into MyFirebaseMessagingService.onMessageReceived and checks what
 * each one leaves behind: posted notifications, broadcasts, rows in DBAdapter's push store, tab
 * badges, started activities and the home screen's message list. Before each test a fresh service
 * is created and stored pushes are cleared, and afterwards the home screen is closed, so the
 * counts start from zero. Push maps come from PushRoutes.push, built from the server, a holder id,
 * a push type, the message text and optional key/value pairs, with watches bound through inherited
 * helpers.
 */
package com.brasavel.capsule.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.push.NotificationCenter;
import com.brasavel.capsule.ui.HomeTest;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.MainTabActivityTest;
import com.brasavel.capsule.ui.SOSDialogActivity;
import com.brasavel.capsule.ui.map.PushMsgDetailMapActivity;
import com.brasavel.capsule.ui.setting.watch.WatchTest;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import standin.server.PushRoutes;

public class MyFirebaseMessagingServiceTest extends WatchTest {
    private MyFirebaseMessagingService service;

    @Before
    public void startServiceWithNoMessagesStored() {
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Clearing stored pushes makes countAllPushData count only the deliveries of the current
        // test.
        DBAdapter.clearPushMessage(App.appContext);
    }

    @After
    public void close() {
        HomeTest.closeHome();
    }

    private void deliver(Map<String, String> data) {
        // Calls the service directly, with the map as the message's data payload, bypassing
        // Firebase delivery.
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    private static boolean broadcast(String action) {
        // Scans every broadcast the application has sent so far and returns true on the first
        // matching action, or false if none matches; the list accumulates, so a later check also
        // matches earlier broadcasts.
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
        // A type 12 push with a location is expected to post a notification with the message as
        // its text, broadcast refresh_position, store one row and mark tab 1 as new for this
        // watch.
        Map<String, String> located = PushRoutes.push(server, k7.getHolderId(), 12, "K7 is at school",
                "latitude", "22.54", "longitude", "114.05", "address", "School road 1");
        deliver(located);
        NotificationManager nm = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("K7 is at school", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(broadcast("refresh_position"));
        assertEquals(1, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));
        assertTrue(NotificationCenter.isTabNew(App.appContext, 1, k7.getHolderId()));

        // A type 13 push is expected to broadcast refresh_record.
        deliver(PushRoutes.push(server, k7.getHolderId(), 13, "K7 sent a recording"));
        assertTrue(broadcast("refresh_record"));

        // A type 14 push is expected to start SOSDialogActivity; the count reaches 3, one row for
        // each distinct push delivered.
        deliver(PushRoutes.push(server, k7.getHolderId(), 14, "SOS", "latitude", "22.54", "longitude", "114.05"));
        Intent sos = shadowOf((Application) App.appContext).getNextStartedActivity();
        assertEquals(SOSDialogActivity.class.getName(), sos.getComponent().getClassName());
        assertEquals(3, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));
    }

    /** Some pushes name the watch only under from_key, and some notifications have no sound. */
    @Test
    public void aPushNamingTheWatchUnderFromKeyIsShownAndStoredForIt() {
        HolderBean k7 = bind(member("13800000034"), "B18A07");
        // Copied into a HashMap so keys can be moved and added whatever kind of map PushRoutes
        // returns.
        Map<String, String> sos = new HashMap<>(PushRoutes.push(server, k7.getHolderId(), 14, "SOS"));
        // The holder id moves from holderId to from_key with its value unchanged, so the service
        // must find the watch under from_key for the count and the alert to match k7.
        sos.put("from_key", sos.remove("holderId"));
        // The notification JSON has a title and body but no sound field.
        sos.put("notification", "{\"title\":\"K7\",\"body\":\"SOS\"}");
        deliver(sos);
        NotificationManager nm = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("SOS", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));
        Intent alert = shadowOf((Application) App.appContext).getNextStartedActivity();
        assertEquals(k7.getHolderId(), ((PushMessageData) alert.getSerializableExtra("messagedata")).getHolderId());
    }

    @Test
    public void thePushDeliveredTwiceIsStoredOnce() {
        HolderBean k7 = bind(member("13800000032"), "B18A07");
        Map<String, String> located = PushRoutes.push(server, k7.getHolderId(), 12, "K7 is at school");
        deliver(located);
        // The identical map is delivered twice; a count of 1 shows the repeat is recognised and
        // not stored again.
        deliver(located);
        assertEquals(1, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));
    }

    @Test
    public void eachWatchsPushesOpenAndListThatWatch() throws Exception {
        User user = member("13800000033");
        HolderBean k7 = bind(user, "B18A07");
        HolderBean k11 = bind(user, "B41A11");
        deliver(PushRoutes.push(server, k7.getHolderId(), 12, "K7 is at school", "latitude", "22.54", "longitude", "114.05"));
        deliver(PushRoutes.push(server, k7.getHolderId(), 13, "K7 sent a recording"));
        deliver(PushRoutes.push(server, k11.getHolderId(), 13, "K11 sent a recording"));
        NotificationManager nm = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three pushes give three notifications, so a new push from the same watch does not
        // replace an earlier one.
        assertEquals(3, shadowOf(nm).size());
        for (Notification shown : shadowOf(nm).getAllNotifications()) {
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            String watch = shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            // Each notification's tap intent must carry the holder id of the watch named in its
            // title; the default 0 makes a missing extra fail.
            assertEquals(watch.equals("K7") ? k7.getHolderId() : k11.getHolderId(), tap.getLongExtra("holderId", 0));
        }

        MainTabActivity main = HomeTest.home();
        MainTabActivityTest.pick(main, "K7");
        click(main, R.id.rbMsg);
        // The message tab loads asynchronously, so waitFor polls until both K7 messages are shown.
        waitFor(() -> shows(main, "K7 sent a recording") && shows(main, "K7 is at school"));
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("msg").getView();
        // The recording was delivered after the location push yet sits at position 0, so the list
        // shows the newest first.
        assertEquals("K7 sent a recording", ((PushMessageData) list.getItemAtPosition(0)).getMsg());
        // Position 1 is the location push, so clicking it must open PushMsgDetailMapActivity with
        // that push's latitude.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(PushMsgDetailMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("22.54", ((PushMessageData) map.getSerializableExtra("messagedata")).getLatitude());

        MainTabActivityTest.pick(main, "K11");
        waitFor(() -> shows(main, "K11 sent a recording"));
        // After switching to K11, the same list view holds only K11's single message, so the list
        // is filtered by the selected watch.
        assertEquals(1, list.getCount());
    }
}
