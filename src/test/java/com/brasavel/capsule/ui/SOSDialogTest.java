package com.brasavel.capsule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.fcm.MyFirebaseMessagingService;
import com.brasavel.capsule.ui.map.PushMsgDetailMapActivity;
import com.brasavel.capsule.ui.setting.watch.WatchTest;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.PushRoutes;

public class SOSDialogTest extends WatchTest {
    private Map<String, String> pushed;

    @Before
    public void noMessagesStored() {
        DBAdapter.clearPushMessage(App.appContext);
    }

    /** The watch's SOS reaches the phone as a push, which opens the alert. */
    private <T extends Activity> T sos(HolderBean watch, Class<T> alert, String... position) {
        pushed = PushRoutes.push(server, watch.getHolderId(), 14, "SOS", position);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app").setData(pushed).build());
        Intent started = shadowOf((Application) App.appContext).getNextStartedActivity();
        return Robolectric.buildActivity(alert, started).setup().get();
    }

    @Test
    public void lookOpensTheSosOnTheMapAndMarksItRead() {
        HolderBean k7 = bind(member("13800000041"), "B18A07");
        SOSDialogActivity alert = sos(k7, SOSDialogActivity.class,
                "latitude", "22.54", "longitude", "114.05", "address", "School road 1");
        assertTrue(shows(alert, "K7 sent an SOS!"));
        assertTrue(shows(alert, "School road 1"));
        assertEquals(1, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));

        click(alert, R.id.btn_look);
        Intent map = shadowOf(alert).getNextStartedActivity();
        assertEquals(PushMsgDetailMapActivity.class.getName(), map.getComponent().getClassName());
        PushMessageData message = (PushMessageData) map.getSerializableExtra("messagedata");
        assertEquals(Long.parseLong(pushed.get("logMessageId")), message.getMessageId());
        assertEquals(0, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void lookOnTheShortAlertOpensTheChat() throws Exception {
        HolderBean k19 = bind(member("13800000042"), "B36A19");
        SOSDialogNoAddressActivity alert = sos(k19, SOSDialogNoAddressActivity.class);
        assertTrue(shows(alert, "K19 sent an SOS! Look at the chat for the position."));

        click(alert, R.id.btn_look);
        Intent main = shadowOf(alert).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(k19.getHolderId(), main.getLongExtra("holderId", 0));
        assertEquals(2, main.getIntExtra("cmd", 0));
        // A single task: the intent reaches the open main screen's onNewIntent, which reads it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                alert.getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
    }

    @Test
    public void sosWithoutPositionOpensNoMap() {
        HolderBean k7 = bind(member("13800000043"), "B18A07");
        SOSDialogActivity alert = sos(k7, SOSDialogActivity.class);

        click(alert, R.id.btn_look);
        assertEquals("The SOS has no position", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alert).getNextStartedActivity());
        assertTrue(alert.isFinishing());
    }
}
