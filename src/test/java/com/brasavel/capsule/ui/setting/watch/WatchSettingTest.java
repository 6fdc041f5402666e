/*
 * Tests the watch settings screen and the class-time range screen it opens. It covers switches
 * written to the server watch's state and read back on a fresh screen, the time zone dialog, the
 * restart and chat-history actions, and how a switch is put back when the server refuses or cannot
 * be reached. box and find locate a row's checkbox and a dialog's list. opened and
 * autoAnswerOnThenResume keep an ActivityController so a test can pause and resume the screen.
 */
package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.widget.textview.SuperTextView;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


public class WatchSettingTest extends WatchTest {

    /**
     * Scans only the row's direct children and returns the first CheckBox; a box nested deeper, or
     * no box at all, ends in the AssertionError. InClassListTest uses it for its schedule rows
     * too.
     */
    static CheckBox box(View row) {
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            if (((ViewGroup) row).getChildAt(i) instanceof CheckBox) {
                return (CheckBox) ((ViewGroup) row).getChildAt(i);
            }
        }
        throw new AssertionError("no box");
    }

    @Test
    public void boxAndTimeZoneAreStoredAndReadBack() {
        User mia = member("13800000001");
        HolderBean k7 = bind(mia, "B18A07");
        WatchSettingActivity screen = open(WatchSettingActivity.class, k7, mia);
        waitFor(() -> Hawk.contains("timeZoneList"));

        box(screen.findViewById(R.id.stvRefuseUnkown)).performClick();
        // Unlike the string flags of the movement-reminder screen, refusePhone is stored as a
        // Boolean.
        waitFor(() -> Boolean.TRUE.equals(server.watch(k7.getHolderId()).state.get("refusePhone")));

        screen.findViewById(R.id.stvTimezone).performClick();
        ListView zones = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int tokyo = 0;
        // Walks the dialog's list to the first entry ending in "(GMT+9)". That full entry is what
        // the server must store, while the settings row shows only "GMT+9".
        while (!((String) zones.getItemAtPosition(tokyo)).endsWith("(GMT+9)")) {
            tokyo++;
        }
        String zone = (String) zones.getItemAtPosition(tokyo);
        // Position and id are both the index, and no row view is passed.
        zones.performItemClick(null, tokyo, tokyo);
        waitFor(() -> zone.equals(server.watch(k7.getHolderId()).state.get("timeZone")));
        waitFor(() -> shows(screen, "GMT+9"));

        click(screen, R.id.restart_setting);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_right).performClick();
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        // Once the "Done" toast appears, the restart dialog is expected to be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PushMessageData message = new PushMessageData();
        message.setHolderId(k7.getHolderId());
        // Saving a push message for this watch gives the clear action a record to remove;
        // afterwards none may be left for the holder.
        DBAdapter.savePushData(App.appContext, message);
        click(screen, R.id.clear_chat_history);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(DBAdapter.getPushData(App.appContext, k7.getHolderId()).isEmpty());

        // A second, freshly opened screen must show the box checked and the zone again.
        WatchSettingActivity again = open(WatchSettingActivity.class, k7, mia);
        waitFor(() -> box(again.findViewById(R.id.stvRefuseUnkown)).isChecked());
        assertTrue(shows(again, "GMT+9"));
    }

    /**
     * Searches depth-first in child order, the root itself included, and returns the first
     * ListView found, or null when the tree has none; the test uses it to reach the time zone
     * dialog's list.
     */
    static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void refusedSettingPutsTheBoxBack() {
        User mia = member("13800000001");
        User leo = member("13800000002");
        HolderBean k7 = bind(mia, "B18A07");
        bind(leo, "B18A07");
        // bind() made the second member the app's user, so the first is signed in again before the
        // screen opens.
        use(mia);
        WatchSettingActivity screen = open(WatchSettingActivity.class, k7, mia);
        waitFor(() -> Hawk.contains("timeZoneList"));
        // Meanwhile another phone hands the watch to Leo.
        as(mia, cb -> SWHttpApi.changAdmin(cb, leo.getMobile(), mia.getId(), k7.getHolderId()));

        // The screen opened while the first member was admin. After the handover, a click on the
        // fall-off box shows it checked at once; the refused request then puts it back unchecked
        // and nothing is stored.
        CheckBox box = box(screen.findViewById(R.id.stvFallOffReminder));
        box.performClick();
        assertTrue(box.isChecked());
        waitFor(() -> !box.isChecked());
        assertNull(server.watch(k7.getHolderId()).state.get("deviceOffAlarm"));
    }

    /** The screen as its callers start it, for the tests that pause and resume it. */
    private static ActivityController<WatchSettingActivity> opened(HolderBean watch, User user) {
        // setup() runs the screen up to resumed, and the controller is kept so callers can pause
        // and resume it.
        return Robolectric.buildActivity(WatchSettingActivity.class, new Intent(App.appContext, WatchSettingActivity.class)
                .putExtra("current_holder", watch).putExtra("current_user", user)).setup();
    }

    /** Turns auto answer on, waits until the watch holds it in this field, and resumes the screen. */
    private CheckBox autoAnswerOnThenResume(ActivityController<WatchSettingActivity> screen, HolderBean watch, String field) {
        CheckBox box = box(screen.get().findViewById(R.id.stvAutomaticAnswer));
        box.performClick();
        // Callers pass "autoAnswerCallFlag" for the B41A11 watch and "answer" for B18A07, the
        // field each stores auto answer in.
        waitFor(() -> Boolean.TRUE.equals(server.watch(watch.getHolderId()).state.get(field)));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Pausing and resuming checks that the box is still on after the screen comes back.
        screen.pause().resume();
        return box;
    }

    @Test
    public void autoAnswerOnK11IsKeptAndPutBackWhenNotSent() {
        User mia = member("13800000001");
        HolderBean k11 = bind(mia, "B41A11");
        ActivityController<WatchSettingActivity> screen = opened(k11, mia);
        // Waits for the zone list and for any dialog shown while loading to close before the first
        // click.
        waitFor(() -> Hawk.contains("timeZoneList") && !ShadowDialog.getLatestDialog().isShowing());
        CheckBox box = autoAnswerOnThenResume(screen, k11, "autoAnswerCallFlag");
        assertTrue(box.isChecked());

        // With the server stopped, the click first unchecks the box, then the failed request puts
        // it back checked.
        server.stop();
        box.performClick();
        assertFalse(box.isChecked());
        waitFor(box::isChecked);
    }

    @Test
    public void autoAnswerSetWithoutTheWatchsSettingsIsKept() {
        User mia = member("13800000001");
        HolderBean k7 = bind(mia, "B18A07");
        // Refusing GET_DEVICE_PARAMS makes loading the watch's settings end in "Operation failed".
        // Auto answer must still be settable and kept through a resume.
        refuse(ApiEnum.GET_DEVICE_PARAMS);
        ActivityController<WatchSettingActivity> screen = opened(k7, mia);
        waitFor(() -> "Operation failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(autoAnswerOnThenResume(screen, k7, "answer").isChecked());
    }

    @Test
    public void classTimeIsSavedAndShownAfterReopening() {
        User mia = member("13800000001");
        HolderBean k5 = bind(mia, "B15A05");
        // Seeds a class time of 08:00-12:00 on "0111110", switched off, which the range screen
        // must load.
        as(mia, cb -> SWHttpApi.setHolderDisbaleInClass(cb, mia.getId(), k5.getHolderId(), "08:00", "12:00", "0111110", false));
        WatchSettingActivity screen = open(WatchSettingActivity.class, k5, mia);
        click(screen, R.id.stvDisableInClass);
        WatchSetTimeRangeActivity range = next(screen, WatchSetTimeRangeActivity.class);
        EditText end = range.findViewById(R.id.time_range_end);
        waitFor(() -> "12:00".equals(end.getText().toString()));
        assertTrue(shows(range, "08:00"));

        click(range, R.id.time_range_state);
        end.setText("11:30");
        // Tapping "Sat" turns the last day on, so "0111110" becomes "0111111".
        tap(range, "Sat");
        click(range, R.id.act_abs_btn_right);
        waitFor(range::isFinishing);
        back(screen, range);
        // time_range_state switched the class time on, so the settings row shows "On".
        assertEquals("On", ((SuperTextView) screen.findViewById(R.id.stvDisableInClass)).getRightString());
        Map<?, ?> stored = (Map<?, ?>) server.watch(k5.getHolderId()).state.get("classTime");
        assertEquals(true, stored.get("status"));
        assertEquals("11:30", stored.get("pmSec"));
        assertEquals("0111111", stored.get("repeatExpression"));

        WatchSettingActivity again = open(WatchSettingActivity.class, k5, mia);
        waitFor(() -> "On".equals(((SuperTextView) again.findViewById(R.id.stvDisableInClass)).getRightString()));
    }
}
