/*
 * Tests how the app handles a watch's video-call pushes delivered to MyFirebaseMessagingService.
 * ring() is the shared path: it clears notification 0, sends a call push (cmd 50), checks that the
 * ringtone started, waits for the watch's invite and returns the call notification that follows.
 * The tests then open IncomingActivity through that notification and close it with a cancel push
 * (cmd 51), cancel before the tap, or bring the app back after background calls and count the
 * incoming screens started.
 */
package com.brasavel.capsule.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.fcm.MyFirebaseMessagingService;
import com.brasavel.utils.RingModelManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

import io.agora.rtm.RemotePeer;
import standin.server.PushRoutes;

public class CallPushTest extends CallTest {
    /**
     * Holder id of the watch under test: bindWatch uses it, and so does every push.
     */
    private static final long K19 = 502;

    @Before
    public void ringtoneLasts() {
        // Every media source reports 2000 ms with no preparation delay, so the ringtone can start
        // at once after the push.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /**
     * Each push creates a fresh service and calls its onMessageReceived directly with the data map
     * PushRoutes.push builds from the holder id, command and body, with the channel under the key
     * "channel".
     */
    private void push(int cmd, String body, String channel) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app").setData(PushRoutes.push(server, K19, cmd, body, "channel", channel)).build());
    }

    /** The watch's call push rings the phone; the watch then invites it, which shows the call notification. */
    private Notification ring(User user, HolderBean watch, String channel) throws Exception {
        NotificationManager notifications = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // an earlier call's notification is not taken for this one's
        notifications.cancel(0);
        push(50, "Video call", channel);
        // The ringtone must already be playing after the push alone, before any invite reaches the
        // phone.
        assertTrue(RingModelManager.getInstance().player.isPlaying());
        // Retried until the invite from the watch's IMEI to the user's mobile on this channel goes
        // through.
        waitFor(() -> RemotePeer.invite(watch.getImei(), user.getMobile(), channel));
        waitFor(() -> shadowOf(notifications).getNotification(0) != null);
        return shadowOf(notifications).getNotification(0);
    }

    @Test
    public void callPushRingsAndTheCancelPushClosesTheCall() throws Exception {
        User user = signIn();
        HolderBean watch = bindWatch(K19, user);
        String channel = watch.getImei() + "_5";
        // The call push arrives twice; each lights the screen.
        push(50, "Video call", channel);
        // Taken before ring() pushes again, because getLatestWakeLock then returns the second
        // push's lock; both locks must be released at the end.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        Notification call = ring(user, watch, channel);
        assertEquals("Video call", call.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the full-screen intent does what the system does when it launches the call
        // screen; the intent it starts then builds the activity with its extras.
        call.fullScreenIntent.send();
        Application app = (Application) App.appContext;
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        IncomingActivity incoming = Robolectric.buildActivity(IncomingActivity.class, started).setup().get();
        assertTrue(shows(incoming, "K19"));

        // The cancel push on the same channel must finish the screen and release the wake locks of
        // both call pushes.
        push(51, "Call cancelled", channel);
        waitFor(incoming::isFinishing);
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aCallCancelledBeforeTheTapOpensNothing() throws Exception {
        User user = signIn();
        HolderBean watch = bindWatch(K19, user);
        String channel = watch.getImei() + "_6";
        Notification call = ring(user, watch, channel);

        // The cancel arrives while the notification is still up, so the later tap must start no
        // activity at all.
        push(51, "Call cancelled", channel);
        call.fullScreenIntent.send();
        waitFor(() -> true);
        assertNull(shadowOf((Application) App.appContext).peekNextStartedActivity());
    }

    /**
     * The user comes back to the app (a screen starts), and five seconds pass with the phone's clock
     * keeping pace with its timers: how often the incoming screen was asked for meanwhile.
     */
    private static int incomingScreensOnReturn() throws InterruptedException {
        // Starting any activity counts as the app coming back to the foreground.
        Robolectric.buildActivity(Activity.class).setup();
        // 50 rounds of a 100 ms sleep plus 100 ms of main-looper time make five seconds on both
        // clocks, so delays timed by either one come due.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        int opened = 0;
        // Drains every started intent and counts those naming IncomingActivity, so a screen that
        // was asked for twice counts as 2.
        for (Intent started; (started = shadowOf((Application) App.appContext).getNextStartedActivity()) != null; ) {
            opened += IncomingActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        return opened;
    }

    @Test
    public void aCallCancelledInTheBackgroundDoesNotOpenWhenTheAppReturns() throws Exception {
        User user = signIn();
        HolderBean watch = bindWatch(K19, user);
        ring(user, watch, watch.getImei() + "_7");
        // The watch cancels through signalling with no push; true means the cancel reached the
        // phone before the app returns.
        assertTrue(RemotePeer.cancel());
        assertEquals(0, incomingScreensOnReturn());
    }

    @Test
    public void aSecondCallRingingInTheBackgroundOpensOnceWhenTheAppReturns() throws Exception {
        User user = signIn();
        HolderBean watch = bindWatch(K19, user);
        ring(user, watch, watch.getImei() + "_8");
        // A second call on a new channel rings over the first with no cancel; on return, exactly
        // one incoming screen must start, not one per call.
        ring(user, watch, watch.getImei() + "_9");
        assertEquals(1, incomingScreensOnReturn());
    }
}
