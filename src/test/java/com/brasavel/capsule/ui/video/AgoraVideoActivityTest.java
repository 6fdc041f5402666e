/*
 * Tests the video call screen by playing the watch's side of the call. Each call test binds watch
 * 501, marks it online in the server state or leaves it unmarked, and opens AgoraVideoActivity
 * with only the holder id. It then waits for the invitation through RemotePeer and accepts or
 * refuses it. Checks cover the views, the audio state read from RemoteUser, the stored video
 * record and App.isVideoing. Other tests cover a holder id the member has not bound, an invitation
 * sent while the RTM manager is logged out, and an offline watch.
 */
package com.brasavel.capsule.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.RemoteUser;
import io.agora.rtm.RemotePeer;

public class AgoraVideoActivityTest extends CallTest {

    /** Calls the watch from its home tile, as MainContentFrag does. */
    private AgoraVideoActivity call(HolderBean watch) {
        // Only the holder id is passed, so the screen has to find the watch among the member's
        // bound watches; an unbound id closes it.
        Intent intent = new Intent(App.appContext, AgoraVideoActivity.class).putExtra("holderId", watch.getHolderId());
        return Robolectric.buildActivity(AgoraVideoActivity.class, intent).setup().get();
    }

    @Test
    public void answeredCallShowsTheWatchAndHangUpStoresTheRecord() {
        User user = signIn();
        HolderBean watch = bindWatch(501, user);
        server.watch(501).state.put("online", true);
        AgoraVideoActivity call = call(watch);
        assertTrue(shows(call, "K11"));

        waitRunning(() -> RemotePeer.invitedChannel() != null);
        // The invited channel name starts with the watch's IMEI followed by an underscore.
        assertTrue(RemotePeer.invitedChannel().startsWith(watch.getImei() + "_"));
        assertTrue(RemotePeer.accept());
        ViewGroup remote = call.findViewById(R.id.remote_view);
        ViewGroup local = call.findViewById(R.id.dragview);
        // After the accept, the local preview lands in the draggable view and the remote video is
        // a SurfaceView in remote_view.
        waitFor(() -> local.getChildCount() == 1);
        assertTrue(remote.getChildAt(0) instanceof SurfaceView);
        assertTrue(RemoteUser.hearsPhone());

        click(call, R.id.video_mute_button);
        // Mute stops the watch hearing the phone's audio.
        assertFalse(RemoteUser.hearsPhone());
        click(call, R.id.video_speaker_button);
        click(call, R.id.video_speaker_button);
        // Two presses of the speaker button leave the phone speaker off.
        assertFalse(RemoteUser.onPhoneSpeaker());

        click(call, R.id.video_end_call);
        assertTrue(call.isFinishing());
        waitFor(() -> server.watch(501).state.get("videoRecords") != null);
        @SuppressWarnings("unchecked")
        Map<String, Object> record = ((List<Map<String, Object>>) server.watch(501).state.get("videoRecords")).get(0);
        // The record is written after the screen finishes, so the test polls for it. It carries
        // type 2 and the caller's member id, and the call flag is cleared.
        assertEquals(2, record.get("type"));
        assertEquals(user.getId(), record.get("memberId"));
        assertFalse(App.isVideoing());
    }

    @Test
    public void refusalEndsTheCall() {
        User user = signIn();
        HolderBean watch = bindWatch(501, user);
        server.watch(501).state.put("online", true);
        AgoraVideoActivity call = call(watch);

        waitRunning(() -> RemotePeer.invitedChannel() != null);
        // A refusal with reason "busy" finishes the screen and stores no video record.
        assertTrue(RemotePeer.refuse("busy"));
        waitFor(call::isFinishing);
        assertNull(server.watch(501).state.get("videoRecords"));
        // the dialling dots stop with the call
        TextView dots = call.findViewById(R.id.video_dial_dot);
        String shown = dots.getText().toString();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An extra second on the main looper leaves the dot text unchanged, showing the dialling
        // animation stopped.
        assertEquals(shown, dots.getText().toString());

        // the next call, half a minute later, still rings when the first one's minute is up
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        call(watch);
        waitRunning(() -> RemotePeer.invitedChannel() != null);
        // This point is 60 s after the first call began but only 30 s into the second, whose
        // invitation must still be pending.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNotNull(RemotePeer.invitedChannel());
        assertTrue(App.isVideoing());
    }

    @Test
    public void aWatchThatIsNotListedClosesTheScreen() {
        signIn();
        Intent intent = new Intent(App.appContext, AgoraVideoActivity.class).putExtra("holderId", 501L);
        ActivityController<AgoraVideoActivity> call = Robolectric.buildActivity(AgoraVideoActivity.class, intent).setup();
        // The watch was never bound, so the screen finishes during setup; the controller is still
        // run down to destroy.
        assertTrue(call.get().isFinishing());
        assertFalse(App.isVideoing());
        call.pause().stop().destroy();
    }

    @Test
    public void anInvitationThatCannotBeSentIsReported() {
        RtmManager rtm = RtmManager.getInstance();
        rtm.logout();
        List<Integer> events = new ArrayList<>();
        rtm.setAgoraCallBackListener((event, data) -> events.add(event));
        rtm.inviteUser("865320040000411_1", "865320040000411");
        // With the RTM manager logged out the invitation cannot be sent, and the listener, which
        // records each event code, must receive 10.
        waitFor(() -> events.contains(10));
    }

    @Test
    public void offlineWatchShowsItsMessage() {
        User user = signIn();
        HolderBean watch = bindWatch(501, user);
        // No online flag is set, so the screen shows callDeviceOffline, finishes, and sends no
        // invitation.
        AgoraVideoActivity call = call(watch);

        waitRunning(call::isFinishing);
        assertEquals(call.getString(R.string.callDeviceOffline), ShadowToast.getTextOfLatestToast());
        assertNull(RemotePeer.invitedChannel());
    }
}
