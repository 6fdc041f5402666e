package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.SWHttpApi;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WatchSettingTest extends WatchTest {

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
        waitFor(() -> Boolean.TRUE.equals(server.watch(k7.getHolderId()).state.get("refusePhone")));

        screen.findViewById(R.id.stvTimezone).performClick();
        ListView zones = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int tokyo = 0;
        while (!((String) zones.getItemAtPosition(tokyo)).endsWith("(GMT+9)")) {
            tokyo++;
        }
        String zone = (String) zones.getItemAtPosition(tokyo);
        zones.performItemClick(null, tokyo, tokyo);
        waitFor(() -> zone.equals(server.watch(k7.getHolderId()).state.get("timeZone")));
        waitFor(() -> shows(screen, "GMT+9"));

        WatchSettingActivity again = open(WatchSettingActivity.class, k7, mia);
        waitFor(() -> box(again.findViewById(R.id.stvRefuseUnkown)).isChecked());
        assertTrue(shows(again, "GMT+9"));
    }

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
        use(mia);
        WatchSettingActivity screen = open(WatchSettingActivity.class, k7, mia);
        waitFor(() -> Hawk.contains("timeZoneList"));
        // Meanwhile another phone hands the watch to Leo.
        as(mia, cb -> SWHttpApi.changAdmin(cb, leo.getMobile(), mia.getId(), k7.getHolderId()));

        CheckBox box = box(screen.findViewById(R.id.stvFallOffReminder));
        box.performClick();
        assertTrue(box.isChecked());
        waitFor(() -> !box.isChecked());
        assertNull(server.watch(k7.getHolderId()).state.get("deviceOffAlarm"));
        assertEquals(leo.getId(), (long) server.watch(k7.getHolderId()).adminId);
        assertFalse(server.watch(k7.getHolderId()).followers.contains(leo.getId()));
    }
}
