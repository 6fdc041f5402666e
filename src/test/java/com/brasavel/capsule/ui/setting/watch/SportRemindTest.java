/*
 * Tests the movement-reminder screen: its reminder switch, the quiet-hours dialog and how the
 * hours are shown, and the refusal a member gets when another member is the watch's admin. Values
 * are read from the server watch's state map, where switches are stored as the string "true" and
 * hours as "HH:MM".
 */
package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SportRemindTest extends WatchTest {

    @Test
    public void moveReminderAndQuietHoursAreStored() {
        User mia = member("13800000001");
        HolderBean k7 = bind(mia, "B18A07");
        SportRemindActivity screen = open(SportRemindActivity.class, k7, mia);
        Map<String, Object> state = server.watch(k7.getHolderId()).state;

        screen.findViewById(R.id.ck_sport).performClick();
        // The switch is written asynchronously, so the test polls for the stored string.
        waitFor(() -> "true".equals(state.get("isMoveRemind")));

        screen.findViewById(R.id.static_time_layout).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.start_time)).setCurrentItem(22);
        ((WheelView) dialog.findViewById(R.id.end_time)).setCurrentItem(7);
        // Wheel positions 22 and 7 are stored as "22:00" and "07:00", so each wheel item is one
        // whole hour.
        dialog.findViewById(R.id.btn_add).performClick();
        waitFor(() -> "07:00".equals(state.get("endHours")));
        assertEquals("22:00", state.get("startHours"));
        assertEquals("true", state.get("staticOpen"));
        // An end earlier than the start is shown as running into the next day.
        waitFor(() -> shows(screen, "22:00-next day 07:00"));
    }

    @Test
    public void quietHoursWithoutAStartShowTheWholeDay() {
        // The watch's state is seeded by its bind code before anyone binds it. An empty start with
        // an end of 07:00 is then shown as the whole day.
        server.watchByCode("B18A07").state.put("startHours", "");
        server.watchByCode("B18A07").state.put("endHours", "07:00");
        User mia = member("13800000001");
        HolderBean k7 = bind(mia, "B18A07");
        SportRemindActivity screen = open(SportRemindActivity.class, k7, mia);
        assertTrue(shows(screen, "00:00-23:59"));
    }

    @Test
    public void followerCannotChangeTheReminder() {
        User mia = member("13800000001");
        HolderBean mias = bind(mia, "B18A07");
        // The first member to bind sets quiet hours on. The second member then opens the screen,
        // finds both boxes disabled, and sees the quiet box checked from the stored value.
        as(mia, cb -> SWHttpApi.setStaticOpen(cb, mias.getHolderId(), "1", "22:00", "07:00"));
        User leo = member("13800000002");
        HolderBean k7 = bind(leo, "B18A07");
        SportRemindActivity screen = open(SportRemindActivity.class, k7, leo);
        assertFalse(screen.findViewById(R.id.ck_sport).isEnabled());
        CheckBox quiet = screen.findViewById(R.id.ck_static);
        assertFalse(quiet.isEnabled());

        screen.findViewById(R.id.static_time_layout).performClick();
        // The time row still opens the dialog, but submitting it is refused with the admin message
        // and the box keeps its checked state.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
        waitFor(() -> "Only the watch's admin can do this".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(quiet.isChecked());
    }
}
