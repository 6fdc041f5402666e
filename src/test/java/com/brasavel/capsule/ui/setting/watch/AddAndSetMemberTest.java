/*
 * Tests the add-member screen for the current watch. A saved member carries its name, number, type
 * and avatar choice, a missing nickname is refused, and with no current watch the scanner opens
 * instead. openWithPhoneType does the shared setup: it binds the watch, stores it locally with its
 * select flag, opens the screen with no extras and picks the phone guardian type through
 * EditTypeActivity.
 */
package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderMembersForBaby2;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddAndSetMemberTest extends WatchTest {

    /** Opens the add screen for the current watch, with the phone type chosen. */
    private AddAndSetMemberActivity openWithPhoneType() {
        HolderBean k6 = bind(member("13800000001"), "B17A06");
        // The watch is written to the local database with select 1 before the screen opens. open
        // is given no holder or user, so the screen has to find its watch that way.
        k6.setSelect(1);
        DBAdapter.updateHolder(App.appContext, k6);
        AddAndSetMemberActivity screen = open(AddAndSetMemberActivity.class, null, null);
        screen.findViewById(R.id.set_type_layout_about_member).performClick();
        EditTypeActivity types = next(screen, EditTypeActivity.class);
        // Choosing the phone type shows as the type label and yields type 1 in the result.
        tap(types, "Guardian by phone");
        back(screen, types);
        assertTrue(shows(screen, "Guardian by phone"));
        ((EditText) screen.findViewById(R.id.et_phone_number_about_member)).setText("13900000099");
        return screen;
    }

    @Test
    public void memberWithAvatarAndTypeIsReturned() {
        AddAndSetMemberActivity screen = openWithPhoneType();
        screen.findViewById(R.id.set_head_layout_about_member).performClick();
        HeadImageChooseActivity avatars = next(screen, HeadImageChooseActivity.class);
        // Avatar tile "3" becomes photoFlag 3 in the returned member.
        tap(avatars, "3");
        back(screen, avatars);
        ((EditText) screen.findViewById(R.id.et_nickname_about_member)).setText("Grandma");
        screen.findViewById(R.id.bt_confirm_about_member).performClick();

        // Confirm hands the member back to the caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HolderMembersForBaby2 member = (HolderMembersForBaby2) shadowOf(screen).getResultIntent().getSerializableExtra("holder_family_member");
        assertEquals("Grandma", member.getName());
        assertEquals("13900000099", member.getMobile());
        assertEquals(1, member.getType());
        assertEquals(3, member.getPhotoFlag());
    }

    @Test
    public void withNoCurrentWatchTheScannerOpens() {
        // With no watch set up and only onCreate run, the screen finishes and starts the scanner.
        AddAndSetMemberActivity screen = Robolectric.buildActivity(AddAndSetMemberActivity.class).create().get();
        assertTrue(screen.isFinishing());
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberWithoutNicknameIsRefused() {
        AddAndSetMemberActivity screen = openWithPhoneType();
        screen.findViewById(R.id.bt_confirm_about_member).performClick();
        assertEquals("Please enter a nickname", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
