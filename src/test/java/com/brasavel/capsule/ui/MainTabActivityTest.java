/*
 * Robolectric tests of MainTabActivity as a whole. The long test signs in and checks receiver
 * permissions, the upload of a pending push token and the topic subscription, and the update
 * dialog leading to the installer. It then checks which watch is current, which tabs each watch
 * shows, routing to settings, a chat push delivered through onNewIntent, and the two-press back
 * exit. The other tests cover the last watch being unbound elsewhere, and switching to a watch
 * without messages while the messages tab is open. pick() is public and static so other tests can
 * switch watches through the sliding menu.
 */
package com.brasavel.capsule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.fcm.MyFirebaseMessagingService;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.setting.SystemSettingsActivity;
import com.brasavel.capsule.ui.setting.watch.WatchTest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class MainTabActivityTest extends WatchTest {

    /** Taps the row showing this text in the main screen's right sliding menu. */
    public static void pick(MainTabActivity main, String text) {
        // Opens the right sliding menu and waits until the text is drawn, so the menu's rows exist
        // as child views before they are searched.
        main.showListView();
        waitFor(() -> shows(main, text));
        ListView menu = (ListView) main.getSlidingMenu().getSecondaryMenu();
        // Only rows currently laid out as children are searched; a row scrolled out of view is not
        // found.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            TextView name = row.findViewById(R.id.frag_rightmenu_tv_name);
            // Matches the whole name exactly, so a name that only contains the text does not
            // count.
            if (name != null && text.contentEquals(name.getText())) {
                // performItemClick runs the list's item-click listener as a real tap would, using
                // the row's adapter position.
                menu.performItemClick(row, menu.getPositionForView(row), 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shown(Activity main, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void mainScreenListsSwitchesAndRoutesWatches() throws Exception {
        User user = member("13800000091");
        // K19 is bound before K7, and the test expects the first watch in the list to be current
        // after sign-in.
        long k19 = bind(user, "B36A19").getHolderId();
        long k7 = bind(user, "B18A07").getHolderId();
        App.exitToLogin(App.appContext);
        DBAdapter.deleteAllHolder(App.appContext);
        // These release fields make the server advertise version 99 with these notes and download
        // bytes, so the app offers an update.
        server.release.put("versionCode", "99");
        server.release.put("content", "Version 2: faster maps");
        server.release.put("download", "http://127.0.0.1:8686/app.apk");
        server.releaseFile = "version 99".getBytes();
        // A token left in Hawk counts as not yet sent. The test waits for it to reach the server
        // and be removed locally.
        Hawk.put(MyFirebaseMessagingService.REFRESHED_TOKEN, "fcm-token-1");

        Activity welcome = launch();
        type(welcome, R.id.et_login_username, "13800000091");
        type(welcome, R.id.et_login_password, "secret1");
        click(welcome, R.id.btn_login);
        waitFor(welcome::isFinishing);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        MainTabActivity main = controller.get();
        // Its broadcasts come only from senders holding the app's own permission.
        for (ShadowApplication.Wrapper receiver : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            // Only receivers whose filter handles refresh_holder are checked; others may have no
            // permission.
            if (receiver.intentFilter.hasAction("refresh_holder")) {
                assertEquals("com.brasavel.capsule.permission.APP_BROADCAST", receiver.broadcastPermission);
            }
        }

        waitFor(() -> "fcm-token-1".equals(server.account("13800000091").pushToken));
        waitFor(() -> Hawk.get(MyFirebaseMessagingService.REFRESHED_TOKEN) == null);
        // The topic is the account's alias followed by _ANDROID, subscribed to after sign-in.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(server.account("13800000091").alias + "_ANDROID"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Version 2: faster maps", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Clears earlier starts so that the next started activity is the one the update button
        // causes.
        shadowOf(main).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download happens before the installer opens, so this polls rather than reading right
        // away.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is handed over through a content URI from the app's file provider, not a file
        // path.
        assertEquals("com.brasavel.wherecom.oversea.fileProvider", installer.getData().getAuthority());

        // The first watch of the list is current; a K19 has no messages tab.
        waitFor(() -> main.getmCurrentHolder() != null);
        assertEquals(k19, main.getmCurrentHolder().getHolderId());
        // The messages tab is hidden while the K19 is current.
        assertFalse(shown(main, R.id.rbMsg));
        pick(main, "K7");
        assertEquals(k7, main.getmCurrentHolder().getHolderId());
        assertTrue(shown(main, R.id.rbMsg) && shown(main, R.id.rbChat));
        assertEquals("K7", ((TextView) main.findViewById(R.id.act_abs_tv_title)).getText().toString());

        click(main, R.id.rbSetting);
        // On the settings tab, the title bar's left button opens system settings and passes the
        // current watch along.
        click(main, R.id.act_abs_btn_left);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(k7, ((HolderBean) settings.getSerializableExtra("current_holder")).getHolderId());

        // A chat push for the other watch.
        controller.newIntent(new Intent(main, MainTabActivity.class).putExtra("holderId", k19).putExtra("cmd", 2));
        assertEquals(k19, main.getmCurrentHolder().getHolderId());
        assertTrue(((RadioButton) main.findViewById(R.id.rbChat)).isChecked());

        // The first back press only shows the exit toast; the second finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(main.getString(R.string.exit_program), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void lastWatchUnboundOnAnotherPhoneLeavesNoWatchShown() throws Exception {
        User user = member("13800000093");
        HolderBean k7 = bind(user, "B18A07");
        Activity welcome = launch();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(main, "K7"));
        // Unbinds through the API as the same user, as another phone would, without touching this
        // screen's local list.
        as(user, callback -> SWHttpApi.unBoundDevice(callback, k7.getHolderId(), k7.getImei()));
        // The server's push about it asks the main screen for the list again.
        main.sendBroadcast(new Intent("com.brasavel.capsule.REFRESH_DEVICE_LIST"));
        waitFor(() -> main.getmCurrentHolder() == null);
        // With no watch left, the current holder is null and the title falls back to Home.
        assertEquals("Home", ((TextView) main.findViewById(R.id.act_abs_tv_title)).getText().toString());
    }

    @Test
    public void watchWithoutMessagesLeavesTheMessagesTab() throws Exception {
        User user = member("13800000092");
        bind(user, "B36A19");
        bind(user, "B18A07");
        Activity welcome = launch();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        pick(main, "K7");
        click(main, R.id.rbMsg);
        pick(main, "K19");
        // Switching to a watch without messages while the messages tab is open moves to the home
        // tab, hides the messages tab and shows no alert.
        assertTrue(((RadioButton) main.findViewById(R.id.rbHome)).isChecked());
        assertFalse(shown(main, R.id.rbMsg));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
