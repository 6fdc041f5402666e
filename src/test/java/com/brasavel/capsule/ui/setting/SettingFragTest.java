/*
 * Drives the main screen's settings tab under Robolectric against the test server object `server`.
 * It checks which rows appear for an admin, a follower and a member with no watch, which screens
 * those rows open, and how the fall-off alarm box follows the server's state. settingsTab builds a
 * fresh MainTabActivity on each call, so a second call sees only state kept outside the first
 * activity. shown counts the visible labels, so a single assertion covers a whole row list.
 */
package com.brasavel.capsule.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.MainTabActivityTest;
import com.brasavel.capsule.ui.setting.watch.AddAndSetMemberActivity;
import com.brasavel.capsule.ui.setting.watch.EditTypeActivity;
import com.brasavel.capsule.ui.setting.watch.FollowMember4Gen2Activity;
import com.brasavel.capsule.ui.setting.watch.InClassListActivity;
import com.brasavel.capsule.ui.setting.watch.ModifyBabyInfoActivity;
import com.brasavel.capsule.ui.setting.watch.WatchTest;
import com.brasavel.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The settings tab of the main screen, by the watch's type and the member's role. */
public class SettingFragTest extends WatchTest {
    /**
     * The thirteen labels an admin sees. FOLLOWER_ROWS holds the last six of them, so the first
     * seven are the rows a follower must not see.
     */
    private static final String[] ADMIN_ROWS = {"Watch friends", "Special times", "Class mode", "Wi-Fi",
            "Call limit", "Fall-off alarm", "Alarm clocks", "Steps", "Family members", "Safety zones",
            "History positions", "Watch settings", "Watch QR code"};
    private static final String[] FOLLOWER_ROWS = {"Steps", "Family members", "Safety zones",
            "History positions", "Watch settings", "Watch QR code"};

    /**
     * Builds, creates and resumes a new main activity and switches to the settings tab. It then
     * waits for the binding row, which shows both with and without a watch, before callers look
     * for any other row.
     */
    private static MainTabActivity settingsTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        click(main, R.id.rbSetting);
        waitFor(() -> main.findViewById(R.id.new_binding_unbinding) != null);
        return main;
    }

    /**
     * Returns the first CheckBox among the fall-off row's children, taken in index order. The loop
     * ends only on a match, so the row must hold one.
     */
    private static CheckBox fallOffBox(MainTabActivity main) {
        ViewGroup row = main.findViewById(R.id.new_fall_off_alarm);
        for (int i = 0; ; i++) {
            if (row.getChildAt(i) instanceof CheckBox) {
                return (CheckBox) row.getChildAt(i);
            }
        }
    }

    /**
     * Counts how many of the given labels are on screen. For example, run over ADMIN_ROWS on a
     * follower's tab, only the six shared labels count, giving 6 rather than 13.
     */
    private static int shown(MainTabActivity main, String... rows) {
        int count = 0;
        for (String row : rows) {
            count += shows(main, row) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void rowsByTypeAndRoleOpenTheirScreensAndFallOffAlarmIsKept() {
        User admin = member("13800000061");
        HolderBean watch = bind(admin, "B36A19");
        MainTabActivity main = settingsTab();
        // Fall-off alarm is one of the admin-only rows, so waiting for it means the watch's rows
        // have loaded before they are counted.
        waitFor(() -> shows(main, "Fall-off alarm"));
        assertEquals(ADMIN_ROWS.length, shown(main, ADMIN_ROWS));
        assertEquals(0, shown(main, "SOS numbers", "Location mode", "Volume", "Change admin", "Remote photo"));

        fallOffBox(main).performClick();
        // Boolean.TRUE.equals is false while the server has no deviceOffAlarm entry, so the wait
        // ends only once the click has reached the server as true.
        waitFor(() -> Boolean.TRUE.equals(server.watchByCode("B36A19").state.get("deviceOffAlarm")));
        // A new tab is built, so its checked box has to come from stored state rather than from
        // the view that was clicked.
        MainTabActivity again = settingsTab();
        waitFor(() -> fallOffBox(again).isChecked());

        click(again, R.id.new_class_disable);
        // getNextStartedActivity consumes the started intent, so the avatar click below is checked
        // against its own intent.
        Intent classes = shadowOf(again).getNextStartedActivity();
        assertEquals(InClassListActivity.class.getName(), classes.getComponent().getClassName());
        // The class-mode screen receives the current user and watch as serializable extras, which
        // are compared by id.
        assertEquals(admin.getId(), ((User) classes.getSerializableExtra("current_user")).getId());
        assertEquals(watch.getHolderId(), ((HolderBean) classes.getSerializableExtra("current_holder")).getHolderId());
        click(again, R.id.new_setting_circleImageview);
        assertEquals(ModifyBabyInfoActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // A follower of the same watch sees only the rows for everyone.
        bind(member("13800000062"), "B36A19");
        MainTabActivity follower = settingsTab();
        waitFor(() -> shows(follower, "Watch QR code"));
        assertEquals(FOLLOWER_ROWS.length, shown(follower, FOLLOWER_ROWS));
        // Run over all thirteen admin labels, the count is still six, so the seven admin-only rows
        // are hidden for the follower.
        assertEquals(FOLLOWER_ROWS.length, shown(follower, ADMIN_ROWS));
    }

    @Test
    public void fallOffAlarmThatCannotBeSentIsPutBack() {
        bind(member("13800000065"), "B36A19");
        // The server starts with the alarm on, so the box must load checked before the click that
        // cannot be sent.
        server.watchByCode("B36A19").state.put("deviceOffAlarm", true);
        MainTabActivity main = settingsTab();
        waitFor(() -> fallOffBox(main).isChecked());
        // With the server stopped, the toggle made by the click has no way to reach it.
        server.stop();
        fallOffBox(main).performClick();
        waitFor(() -> "Network error, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // The click unticked the box; after the error toast it must be ticked again.
        assertTrue(fallOffBox(main).isChecked());
    }

    @Test
    public void dividersHiddenForAFollowedWatchShowForAnAdministeredOne() {
        // The member who binds B18A07 first holds it as admin, so mia's later bind makes her a
        // follower of it, while B41A11 is hers as admin.
        bind(member("13800000066"), "B18A07");
        User mia = member("13800000067");
        bind(mia, "B41A11");
        // bind returns the watch, which is stored as the current watch so that the tab opens on
        // the followed one.
        DBAdapter.setCurrentHolder(App.appContext, bind(mia, "B18A07"));
        MainTabActivity main = settingsTab();
        waitFor(() -> shows(main, "Steps"));
        // For a followed watch the first divider is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.first_divide_line).getVisibility());
        // Switches the main screen to the watch listed as K11. Once Change admin shows, that
        // watch's admin rows have loaded and the divider must be visible.
        MainTabActivityTest.pick(main, "K11");
        waitFor(() -> shows(main, "Change admin"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_divide_line).getVisibility());
    }

    /** Opens the add screen from the members list and types a phone member's number. */
    private static AddAndSetMemberActivity addScreen(FollowMember4Gen2Activity members, String phone) {
        click(members, R.id.btAddMember);
        AddAndSetMemberActivity add = next(members, AddAndSetMemberActivity.class);
        // The member type is picked on its own screen and handed back with back() before the phone
        // number is typed into the add form.
        click(add, R.id.set_type_layout_about_member);
        EditTypeActivity types = next(add, EditTypeActivity.class);
        tap(types, "Guardian by phone");
        back(add, types);
        ((EditText) add.findViewById(R.id.et_phone_number_about_member)).setText(phone);
        return add;
    }

    private static void save(FollowMember4Gen2Activity members, AddAndSetMemberActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.et_nickname_about_member)).setText(name);
        // Confirming closes the add screen, and back() returns control to the members list so
        // later steps read it.
        click(screen, R.id.bt_confirm_about_member);
        back(members, screen);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void familyMembersAreAddedAndEdited() {
        bind(member("13800000064"), "B41A11");
        MainTabActivity main = settingsTab();
        waitFor(() -> shows(main, "Family members"));
        click(main, R.id.new_family_member);
        // The family row only starts an intent, so the members activity is built from that intent
        // to receive the same extras.
        FollowMember4Gen2Activity members = Robolectric.buildActivity(FollowMember4Gen2Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        AddAndSetMemberActivity add = addScreen(members, "555001");
        // Confirming before a nickname is typed is refused with a toast, and the screen stays
        // open.
        click(add, R.id.bt_confirm_about_member);
        assertEquals("Please enter a nickname", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        save(members, add, "Grandma");
        // The new row must show both the nickname and the number.
        waitFor(() -> shows(members, "Grandma") && shows(members, "555001"));
        save(members, addScreen(members, "555002"), "Grandpa");
        waitFor(() -> shows(members, "Grandpa"));

        ListView list = members.findViewById(R.id.lvMembers);
        // Row 0 holds Grandma. Saving her as Granny must replace her row rather than add a third
        // member.
        list.performItemClick(list.getChildAt(0), 0, 0);
        save(members, next(members, AddAndSetMemberActivity.class), "Granny");
        waitFor(() -> shows(members, "Granny") && !shows(members, "Grandma"));
        // The server keys members by id in the order they were added: id 1 is the edited first
        // member, and id 2 keeps Grandpa's number 555002.
        Map<Long, Map<String, Object>> held = (Map<Long, Map<String, Object>>) server.watchByCode("B41A11").state.get("members");
        assertEquals("Granny", held.get(1L).get("name"));
        assertEquals("555002", held.get(2L).get("mobile"));
    }

    @Test
    public void withNoWatchARowOpensTheScanner() {
        // A registered member with no bound watch.
        member("13800000063");
        MainTabActivity main = settingsTab();
        waitFor(() -> shows(main, "Watch QR code"));
        // Without a watch the fall-off alarm row stays hidden while the QR row still shows, and
        // the binding row opens the QR scanner.
        assertFalse(shows(main, "Fall-off alarm"));
        click(main, R.id.new_binding_unbinding);
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
