/*
 * Tests the editor for a new in-class schedule together with its repeat-day and time pickers. Each
 * test opens the editor, follows a click into a picker with next(), sets the picker's views and
 * confirms. It then returns the picker's result with back(), which requires the picker to have
 * finished. pickTime adds a slot through the last row of the slot list and is shared by the tests
 * for adding, refusing and adjusting slots. Checks go to the editor's text and result code, the
 * pickers' toasts and the schedule the server stores.
 */
package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class SetInClassTest extends WatchTest {

    /** Opens the time picker for a new slot and sets its wheels. */
    private SelectTimeActivity pickTime(SetInClassActivity screen, int fromHour, int fromMinute, int toHour, int toMinute) {
        RecyclerView slots = screen.findViewById(R.id.detail_recycler);
        // The last row of the slot list holds the add button, so the click goes to getChildCount()
        // - 1.
        slots.getChildAt(slots.getChildCount() - 1).findViewById(R.id.item_add_new_class).performClick();
        SelectTimeActivity time = next(screen, SelectTimeActivity.class);
        ((WheelView) time.findViewById(R.id.select_start_hour)).setCurrentItem(fromHour);
        ((WheelView) time.findViewById(R.id.select_start_minute)).setCurrentItem(fromMinute);
        ((WheelView) time.findViewById(R.id.select_end_end_hour)).setCurrentItem(toHour);
        ((WheelView) time.findViewById(R.id.select_end_end_minute)).setCurrentItem(toMinute);
        ((EditText) time.findViewById(R.id.input_label_editext)).setText("Music");
        // Confirms the picker; callers pass it to back() only when they expect it to accept, since
        // a refused picker stays open.
        time.findViewById(R.id.act_abs_btn_right).performClick();
        return time;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newScheduleWithDaysAndASecondSlotIsAdded() {
        User mia = member("13800000001");
        HolderBean k19 = bind(mia, "B36A19");
        SetInClassActivity screen = open(SetInClassActivity.class, k19, mia);
        ((EditText) screen.findViewById(R.id.detail_name)).setText("School");

        screen.findViewById(R.id.detail_repeat).performClick();
        SelectedWeekActivity week = next(screen, SelectedWeekActivity.class);
        RecyclerView days = week.findViewById(R.id.repeat_activity_recyler);
        days.getChildAt(0).findViewById(R.id.selected_week_checkbox).performClick();
        // The picker starts with every day checked. Unchecking child 0 (Sunday) and child 6
        // (Saturday) leaves Monday to Friday, stored as "0111110" and shown as "Weekdays".
        days.getChildAt(6).findViewById(R.id.selected_week_checkbox).performClick();
        week.findViewById(R.id.act_abs_btn_right).performClick();
        back(screen, week);
        waitFor(() -> shows(screen, "Weekdays"));

        // The editor already holds a default 08:30-10:30 slot, so this adds a second one,
        // 10:40-11:30 labelled "Music", read back below as times.get(1).
        back(screen, pickTime(screen, 10, 40, 11, 30));
        ((RecyclerView) screen.findViewById(R.id.detail_recycler)).getChildAt(0).findViewById(R.id.item_detail_checkbox).performClick();
        // The click on the first slot's box just above switched the default slot off, which the
        // server stores as status false; saving then finishes the editor with ADD_CLASS_TIME.
        screen.findViewById(R.id.act_abs_btn_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals(SetInClassActivity.ADD_CLASS_TIME, shadowOf(screen).getResultCode());

        Map<String, Object> school = ((Map<Long, Map<String, Object>>) server.watch(k19.getHolderId()).state.get("classes")).get(1L);
        assertEquals("School", school.get("title"));
        assertEquals("0111110", school.get("repeatExpression"));
        List<Map<String, Object>> times = (List<Map<String, Object>>) school.get("subList");
        assertEquals("08:30-10:30", times.get(0).get("timePeriod"));
        assertEquals(false, times.get(0).get("status"));
        assertEquals("10:40-11:30", times.get(1).get("timePeriod"));
        assertEquals("Music", times.get(1).get("title"));
    }

    /**
     * A 320x240 dp screen is too short for all seven days, so scrolling the list away and back
     * rebinds row 0 from a recycled view. The box must still show the day unchecked, and the
     * editor shows the six remaining days.
     */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void dayUncheckedStaysUncheckedWhenTheShortListIsScrolled() {
        User mia = member("13800000001");
        HolderBean k19 = bind(mia, "B36A19");
        SetInClassActivity screen = open(SetInClassActivity.class, k19, mia);
        screen.findViewById(R.id.detail_repeat).performClick();
        SelectedWeekActivity week = next(screen, SelectedWeekActivity.class);
        RecyclerView days = week.findViewById(R.id.repeat_activity_recyler);
        days.getChildAt(0).findViewById(R.id.selected_week_checkbox).performClick();
        // Scrolls far enough to move row 0 off screen, then back, forcing it to be bound again.
        days.scrollBy(0, 1000);
        days.scrollBy(0, -1000);
        assertFalse(((CheckBox) days.getChildAt(0).findViewById(R.id.selected_week_checkbox)).isChecked());
        week.findViewById(R.id.act_abs_btn_right).performClick();
        back(screen, week);
        waitFor(() -> shows(screen, "Mon,Tue,Wed,Thu,Fri,Sat"));
    }

    @Test
    public void overlappingOrUnlabelledSlotIsRefused() {
        User mia = member("13800000001");
        HolderBean k19 = bind(mia, "B36A19");
        SetInClassActivity screen = open(SetInClassActivity.class, k19, mia);
        // 9:00-10:00 overlaps the default 08:30-10:30 slot, so the picker refuses with a toast and
        // does not finish.
        SelectTimeActivity time = pickTime(screen, 9, 0, 10, 0);
        assertEquals("Time slots must not overlap", ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());

        ((WheelView) time.findViewById(R.id.select_start_hour)).setCurrentItem(11);
        ((EditText) time.findViewById(R.id.input_label_editext)).setText("");
        // With the start moved to 11:00 the times no longer overlap, but the emptied label is
        // refused next.
        time.findViewById(R.id.act_abs_btn_right).performClick();
        assertEquals("Label", ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());
    }

    @Test
    public void endBeforeAStartAtMinute59MovesToTheNextHour() {
        User mia = member("13800000001");
        HolderBean k19 = bind(mia, "B36A19");
        SetInClassActivity screen = open(SetInClassActivity.class, k19, mia);
        // An end of 10:00 comes before the 10:59 start, and the slot is shown as 10:59-11:00: one
        // minute after the start, in the next hour.
        back(screen, pickTime(screen, 10, 59, 10, 0));
        waitFor(() -> shows(screen, "10:59-11:00"));
    }
}
