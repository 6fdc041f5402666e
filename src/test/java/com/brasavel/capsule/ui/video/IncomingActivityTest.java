/*
 * Drives IncomingActivity through whole calls from a watch. ring() does in-process what a call
 * push does, waits for the watch's invite to post notification 0, sends that notification's
 * full-screen intent and builds the activity from the started intent. It returns the controller so
 * that a test can also drive the activity's lifecycle. The tests answer a call (checking
 * vibration, ringtone, video views, mute and the watch hanging up), refuse one and then take a
 * second, or send cancel broadcasts for another channel and then for this one.
 */
package com.brasavel.capsule.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.utils.RingModelManager;
import com.brasavel.utils.ScreenManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import io.agora.rtc.RemoteUser;
import io.agora.rtm.RemotePeer;

public class IncomingActivityTest extends CallTest {

    @Before
    public void ringtoneLasts() {
        // Sources report 60000 ms, so the ringtone is still playing when a test checks it after
        // the screen has opened.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The watch calls while the app is in the background; the call notification opens the screen. */
    private ActivityController<IncomingActivity> ring(User user, HolderBean watch, String channel) throws Exception {
        NotificationManager notifications = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // an earlier call's notification is not taken for this one's
        notifications.cancel(0);
        // what a video-call push (cmd 50) does: ring, then go online in signalling
        App.setCancelCall(false);
        ScreenManager.lightUpScreen(App.appContext);
        RingModelManager.getInstance().starPlayMusic(App.appContext);
        RtmManager rtm = RtmManager.getInstance();
        rtm.setVideoContext(App.appContext);
        rtm.setVideoTitle(watch.getHolderName());
        rtm.setVideoContent("Video call");
        rtm.setCallType(0);
        // The login uses the user's mobile, the channel and the watch's IMEI, which are the same
        // values the watch's invite below is addressed with.
        rtm.login(user.getMobile(), channel, watch.getImei());
        waitFor(() -> RemotePeer.invite(watch.getImei(), user.getMobile(), channel));
        waitFor(() -> shadowOf(notifications).getNotification(0) != null);
        Notification notification = shadowOf(notifications).getNotification(0);
        notification.fullScreenIntent.send();
        Application app = (Application) App.appContext;
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so it is showing when the
        // tests click in it.
        return Robolectric.buildActivity(IncomingActivity.class, started).setup();
    }

    @Test
    public void answeringJoinsTheWatchAndItsHangUpEndsTheCall() throws Exception {
        User user = signIn();
        HolderBean watch = bindWatch(501, user);
        IncomingActivity incoming = ring(user, watch, watch.getImei() + "_1").get();
        assertTrue(shows(incoming, "K11"));
        Vibrator vibrator = (Vibrator) App.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(RingModelManager.getInstance().player.isPlaying());

        click(incoming, R.id.incoming_video_answer);
        // Answering stops the vibration and drops the ringtone player, which becomes null rather
        // than just paused.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(RingModelManager.getInstance().player);
        waitFor(() -> "accepted".equals(RemotePeer.answer()));
        ViewGroup remote = incoming.findViewById(R.id.incoming_remote_view);
        ViewGroup local = incoming.findViewById(R.id.incoming_local_view);
        // Each video container gains one child once the call is joined.
        waitFor(() -> remote.getChildCount() == 1 && local.getChildCount() == 1);
        assertTrue(RemoteUser.hearsPhone());

        // After mute, the watch no longer hears the phone's audio.
        click(incoming, R.id.video_mute_button);
        assertFalse(RemoteUser.hearsPhone());

        // The watch leaving the channel ends the call from its side: the screen finishes and the
        // app no longer counts as being in a video call.
        RemotePeer.leave();
        waitFor(incoming::isFinishing);
        assertFalse(App.isVideoing());
    }

    @Test
    public void refusingEndsTheCall() throws Exception {
        User user = signIn();
        HolderBean watch = bindWatch(501, user);
        ActivityController<IncomingActivity> refused = ring(user, watch, watch.getImei() + "_2");
        IncomingActivity incoming = refused.get();

        click(incoming, R.id.incoming_video_hangup);
        waitFor(() -> "refused".equals(RemotePeer.answer()));
        // By the time the watch sees the refusal, the screen is already finishing.
        assertTrue(incoming.isFinishing());

        // the watch calls again half a minute later: the refused call's minute running out leaves
        // the new call to the watch, which can still cancel it
        refused.pause().stop().destroy();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        IncomingActivity next = ring(user, watch, watch.getImei() + "_4").get();
        // Worked timing: the refusal is at 0 s and the new call at 30 s; this 31 s idle runs to 61
        // s, past the 60 s mark where the refused call's minute ends, and the new call must still
        // answer the watch's cancel.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(RemotePeer.cancel());
        waitFor(next::isFinishing);
    }

    @Test
    public void cancelClosesOnlyItsOwnCall() throws Exception {
        User user = signIn();
        HolderBean watch = bindWatch(501, user);
        String channel = watch.getImei() + "_3";
        IncomingActivity incoming = ring(user, watch, channel).get();

        // Same IMEI but channel "other_1": the screen must stay open, so a cancel is matched by
        // its channel and not only by its watch.
        incoming.sendBroadcast(new Intent("cancel_video").putExtra("channel", "other_1").putExtra("imei", watch.getImei()));
        waitFor(() -> true);
        assertFalse(incoming.isFinishing());

        incoming.sendBroadcast(new Intent("cancel_video").putExtra("channel", channel).putExtra("imei", watch.getImei()));
        waitFor(incoming::isFinishing);
    }
}
