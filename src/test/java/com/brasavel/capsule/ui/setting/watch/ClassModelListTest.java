/*
 * Tests the class-mode slot list of watch B41A11 against the server's classModels state. It adds a
 * slot through the form, deletes it by swiping, and checks the twenty-slot limit. slots reads the
 * server map keyed by slot id, and the on-screen count of slots left is checked after each change,
 * going 20, 19 and back to 20.
 */
package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.widget.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class ClassModelListTest extends WatchTest {

    @SuppressWarnings("unchecked")
    private Map<Integer, Map<String, Object>> slots(HolderBean holder) {
        return (Map<Integer, Map<String, Object>>) server.watch(holder.getHolderId()).state.get("classModels");
    }

    @Test
    public void slotIsAddedThenSwipedAway() {
        User mia = member("13800000001");
        HolderBean k11 = bind(mia, "B41A11");
        ClassModelListActivity screen = open(ClassModelListActivity.class, k11, mia);
        waitFor(() -> shows(screen, "20 more slots can be added"));

        screen.findViewById(R.id.add_class_model_button).performClick();
        AddClassModelActivity add = next(screen, AddClassModelActivity.class);
        ((EditText) add.findViewById(R.id.class_model_period)).setText("08:00-09:00");
        LinearLayout form = (LinearLayout) ((EditText) add.findViewById(R.id.class_model_period)).getParent();
        // Ticks boxes 1 to 5 of the form that holds the period field. The stored expression then
        // has five 1s between two 0s.
        for (int weekday = 1; weekday <= 5; weekday++) {
            ((CheckBox) form.getChildAt(weekday)).performClick();
        }
        add.findViewById(R.id.act_abs_btn_right).performClick();
        back(screen, add);
        // The new slot shows as Weekdays.
        waitFor(() -> shows(screen, "Weekdays"));
        // The first slot added gets id 1.
        assertEquals("0111110", slots(k11).get(1).get("repeatExpression"));
        assertEquals("08:00-09:00", slots(k11).get(1).get("timePeriod"));
        waitFor(() -> shows(screen, "19 more slots can be added"));

        SwipeMenuListView list = screen.findViewById(R.id.class_model_list_listView);
        // smoothOpenMenu only posts the opening, so idling the main looper runs it. The swipe menu
        // then exists before child 1 of row 0, whose click empties the slots, is clicked.
        list.smoothOpenMenu(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> slots(k11).isEmpty());
        waitFor(() -> shows(screen, "20 more slots can be added"));
    }

    @Test
    public void noMoreThanTwentySlots() {
        User mia = member("13800000001");
        HolderBean k11 = bind(mia, "B41A11");
        for (int i = 0; i < 20; i++) {
            // Twenty slots go straight through the API as mia, each with its own period; for
            // example, i = 3 gives "03:00-03:30".
            String period = String.format("%02d:00-%02d:30", i, i);
            as(mia, cb -> SWHttpApi.addClassModel(cb, k11.getHolderId(), period, "0111110", true));
        }
        ClassModelListActivity screen = open(ClassModelListActivity.class, k11, mia);
        waitFor(() -> shows(screen, "0 more slots can be added"));
        screen.findViewById(R.id.add_class_model_button).performClick();
        // At the limit the add button shows a toast and starts no screen.
        assertEquals("At most 20 slots", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
