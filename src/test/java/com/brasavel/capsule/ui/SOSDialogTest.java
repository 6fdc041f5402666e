/*
 * Robolectric tests of the SOS alert screens opened by a push. sos() has the server build an SOS
 * push, feeds it to MyFirebaseMessagingService, and builds whichever alert activity that service
 * started. The tests check the text shown, where the look button leads (the map for a position,
 * the main screen's chat for the short alert, a toast when there is no position), the stored
 * unread count, the forced-ringing volume, and that an intent without message data leaves the
 * alert as it was.
 */
package com.brasavel.capsule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;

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
    /**
     * Data of the latest push, kept so tests can compare the message id the alert passes on.
     */
    private Map<String, String> pushed;

    @Before
    public void noMessagesStored() {
        // Clears stored push messages so the unread counts checked below start from zero.
        DBAdapter.clearPushMessage(App.appContext);
    }

    /** The watch's SOS reaches the phone as a push, which opens the alert. */
    private <T extends Activity> T sos(HolderBean watch, Class<T> alert, String... position) {
        // Builds a push of type 14 titled SOS. The position arguments are key and value pairs,
        // which may be empty.
        pushed = PushRoutes.push(server, watch.getHolderId(), 14, "SOS", position);
        // The service is created directly and the message handed to onMessageReceived, as delivery
        // from Firebase would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app").setData(pushed).build());
        // The service starts the alert from the application context, so the started intent is read
        // from the application shadow.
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
        // Receiving the push stores one message for this watch.
        assertEquals(1, DBAdapter.countAllPushData(App.appContext, k7.getHolderId()));

        click(alert, R.id.btn_look);
        Intent map = shadowOf(alert).getNextStartedActivity();
        assertEquals(PushMsgDetailMapActivity.class.getName(), map.getComponent().getClassName());
        PushMessageData message = (PushMessageData) map.getSerializableExtra("messagedata");
        assertEquals(Long.parseLong(pushed.get("logMessageId")), message.getMessageId());
        // Opening the map marks the message read, so the stored count drops back to zero.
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
        // cmd 2 together with the watch id tells the main screen to open this watch's chat.
        assertEquals(2, main.getIntExtra("cmd", 0));
        // A single task: the intent reaches the open main screen's onNewIntent, which reads it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                alert.getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
    }

    @Test
    public void sosWithoutPositionOpensNoMap() {
        HolderBean k7 = bind(member("13800000043"), "B18A07");
        // The watch sends no coordinates, or empty ones.
        for (String[] position : new String[][] {{}, {"latitude", "", "longitude", ""}}) {
            SOSDialogActivity alert = sos(k7, SOSDialogActivity.class, position);

            click(alert, R.id.btn_look);
            assertEquals("The SOS has no position", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(alert).getNextStartedActivity());
            assertTrue(alert.isFinishing());
        }
    }

    /** Forced ringing with the ringer turned down to 0 plays the SOS at full volume. */
    @Test
    public void forcedRingingTurnsTheSosUpToFull() {
        // commit writes at once, so the preference is in place before the push arrives.
        App.appContext.getSharedPreferences("app_set", Context.MODE_PRIVATE).edit().putBoolean("force_ring", true).commit();
        AudioManager audio = (AudioManager) App.appContext.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is turned to 0 so that any sound must come from the forced path.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        sos(bind(member("13800000045"), "B18A07"), SOSDialogActivity.class);
        // The SOS plays on the music stream, which forced ringing raises to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void anIntentWithoutMessageDataKeepsTheAlert() {
        HolderBean k7 = bind(member("13800000044"), "B18A07");
        SOSDialogActivity alert = sos(k7, SOSDialogActivity.class, "latitude", "22.54", "longitude", "114.05");
        // An intent with only a holder id and no message data must not change the alert; idling
        // the main looper runs any update it posts.
        alert.onNewIntent(new Intent(alert, SOSDialogActivity.class).putExtra("holderId", k7.getHolderId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(alert, "K7 sent an SOS!"));
    }
}
