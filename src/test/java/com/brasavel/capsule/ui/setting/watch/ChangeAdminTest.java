/*
 * Tests the change-admin screen on watch B18A07, which mia binds first and leo second. Confirming
 * a follower row moves the admin role and restarts the app, tapping the admin's own row does
 * nothing, and an empty follower list gives no rows. Before any clicks, followers waits for both
 * rows, with the admin at index 0 and the follower at index 1.
 */
package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.ui.launch.WelcomeActivity;
import com.brasavel.widget.MessageDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class ChangeAdminTest extends WatchTest {

    /**
     * Waits until the list holds two rows, the admin and one follower, so that getChildAt finds
     * both.
     */
    private RecyclerView followers(ChangeAdminActivity screen) {
        RecyclerView list = screen.findViewById(R.id.follows_number_recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void adminHandsTheWatchToAFollowerAndRestarts() {
        User leo = member("13800000002");
        User mia = member("13800000001");
        HolderBean k7 = bind(mia, "B18A07");
        bind(leo, "B18A07");
        use(mia);
        ChangeAdminActivity screen = open(ChangeAdminActivity.class, k7, mia);
        // Row 1 is leo's, and the dialog asks about his mobile number.
        followers(screen).getChildAt(1).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(leo.getMobile(), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_add).performClick();
        waitFor(() -> server.watch(k7.getHolderId()).adminId == leo.getId());
        // After the switch leo is admin and mia stays on as a follower.
        assertTrue(server.watch(k7.getHolderId()).followers.contains(mia.getId()));
        // peekNextStartedActivity waits for the start without consuming it, so
        // getNextStartedActivity below still returns the WelcomeActivity intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheAdminRowOffersNothing() {
        User mia = member("13800000001");
        User leo = member("13800000002");
        HolderBean k7 = bind(mia, "B18A07");
        bind(leo, "B18A07");
        use(mia);
        ChangeAdminActivity screen = open(ChangeAdminActivity.class, k7, mia);
        followers(screen).getChildAt(0).performClick();
        // No MessageDialog opens for the admin row, and the server keeps mia as admin.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        // The cast unboxes adminId so the long overload of assertEquals is used.
        assertEquals(mia.getId(), (long) server.watch(k7.getHolderId()).adminId);
    }

    @Test
    public void anEmptyFollowerListShowsNoRows() {
        User mia = member("13800000001");
        HolderBean k7 = bind(mia, "B18A07");
        // The server answers GET_FOLLOWERS with an empty list.
        server.on(ApiEnum.GET_FOLLOWERS, r -> new ArrayList<>());
        ChangeAdminActivity screen = open(ChangeAdminActivity.class, k7, mia);
        // Once the loading dialog has closed, the empty answer has been applied to the list.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.follows_number_recyclerview)).getChildCount());
    }
}
