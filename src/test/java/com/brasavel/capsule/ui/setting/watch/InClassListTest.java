/*
 * Checks the in-class schedule list against the test server. openWithOneSchedule stores one
 * schedule through the API as the member and opens the list, and each test then acts on its single
 * row. One test switches the schedule off, deletes it and adds a new one through the editor and
 * day picker screens. The other removes the schedule on the server first, so deleting it from the
 * screen is refused. Results are read from the server watch's "classes" map, keyed by schedule id,
 * and from what the screen shows.
 */
package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasavel.bean.SetInClassBean;
import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.SWHttpApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

public class InClassListTest extends WatchTest {

    /**
     * Later steps look this schedule up under id 1L, and find its row at position 0 of the list.
     */
    private InClassListActivity openWithOneSchedule(User mia, HolderBean k19) {
        SetInClassBean slot = new SetInClassBean();
        slot.setTitle("Maths");
        slot.setTimePeriod("08:30-10:30");
        slot.setStatus(true);
        ArrayList<SetInClassBean> slots = new ArrayList<>();
        slots.add(slot);
        // The repeat expression has one character per day, and "0111110" has only the first and
        // last characters off; the assertion below expects the list to show it as "Weekdays".
        as(mia, cb -> SWHttpApi.addInClassTime(cb, k19.getHolderId(), mia.getId(), "School", "0111110", true, slots, 0, true));
        InClassListActivity screen = open(InClassListActivity.class, k19, mia);
        waitFor(() -> shows(screen, "School"));
        assertTrue(shows(screen, "Weekdays"));
        return screen;
    }

    /**
     * Casts the server's "classes" entry to schedules keyed by id without checking, so a wrong
     * shape only surfaces where an entry is read.
     */
    private static Map<Long, Map<String, Object>> classes(Map<String, Object> state) {
        return (Map<Long, Map<String, Object>>) state.get("classes");
    }

    @Test
    public void scheduleIsSwitchedOffDeletedAndAddedAgain() {
        User mia = member("13800000001");
        HolderBean k19 = bind(mia, "B36A19");
        InClassListActivity screen = openWithOneSchedule(mia, k19);
        Map<String, Object> state = server.watch(k19.getHolderId()).state;
        // The steps below rely on the row's first child holding the on/off box and its second
        // child opening the delete dialog on a long click.
        ViewGroup row = (ViewGroup) ((RecyclerView) screen.findViewById(R.id.new_disable_inclass_recyclerview)).getChildAt(0);

        WatchSettingTest.box(row.getChildAt(0)).performClick();
        // The switch reaches the server asynchronously, so the test polls until schedule 1's
        // status is FALSE.
        waitFor(() -> Boolean.FALSE.equals(classes(state).get(1L).get("status")));

        row.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_right).performClick();
        waitFor(() -> classes(state).isEmpty());
        waitFor(() -> !shows(screen, "School"));
        // top_line is hidden while the list is empty, and it is expected to be visible again once
        // the new schedule appears.
        assertEquals(View.GONE, screen.findViewById(R.id.top_line).getVisibility());

        screen.findViewById(R.id.act_abs_btn_right).performClick();
        SetInClassActivity add = next(screen, SetInClassActivity.class);
        ((EditText) add.findViewById(R.id.detail_name)).setText("Club");
        add.findViewById(R.id.detail_repeat).performClick();
        SelectedWeekActivity week = next(add, SelectedWeekActivity.class);
        // The day picker is confirmed without changes, so the new schedule keeps the picker's
        // default days.
        week.findViewById(R.id.act_abs_btn_right).performClick();
        back(add, week);
        add.findViewById(R.id.act_abs_btn_right).performClick();
        waitFor(add::isFinishing);
        // Hands the editor's result back to the list, after which the list is expected to show
        // "Club".
        back(screen, add);
        waitFor(() -> shows(screen, "Club"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_line).getVisibility());
    }

    @Test
    public void deletingAScheduleGoneMeanwhileShowsTheServerMessage() {
        User mia = member("13800000001");
        HolderBean k19 = bind(mia, "B36A19");
        InClassListActivity screen = openWithOneSchedule(mia, k19);
        // Removing schedule 1 on the server behind the open screen leaves its row showing, so the
        // delete below is refused; the server's message arrives as a toast and the row stays.
        as(mia, cb -> SWHttpApi.deleteInClass(cb, k19.getHolderId(), 1));

        ViewGroup row = (ViewGroup) ((RecyclerView) screen.findViewById(R.id.new_disable_inclass_recyclerview)).getChildAt(0);
        row.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_right).performClick();
        waitFor(() -> "No such schedule".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(screen, "School"));
    }
}
