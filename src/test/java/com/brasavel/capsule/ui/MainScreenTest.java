/*
 * Robolectric tests of the two paths from the launcher into MainTabActivity. In one, a signed-out
 * user signs in on WelcomeActivity and the bound watch then appears in the right sliding menu as
 * the current watch. In the other, a stored user skips sign-in and the settings tab shows its
 * rows. Both paths build the main screen from the intent the launcher started, via main().
 */
package com.brasavel.capsule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.ui.launch.WelcomeActivity;
import com.brasavel.capsule.ui.setting.watch.WatchTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class MainScreenTest extends WatchTest {

    /** Opens the screen the launcher handed over to, as Android would. */
    private static MainTabActivity main(Activity from) {
        // Fails at once with a clear mismatch if the launcher opened something other than the main
        // screen. Otherwise the next line would build the wrong activity from that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    @Test
    public void signInOpensMainScreenWithTheBoundWatch() throws Exception {
        User user = member("13800000021");
        bind(user, "B18A07");
        // Signed out again on this phone: the launcher asks for the account.
        App.exitToLogin(App.appContext);
        DBAdapter.deleteAllHolder(App.appContext);

        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        type(welcome, R.id.et_login_username, "13800000021");
        type(welcome, R.id.et_login_password, "secret1");
        click(welcome, R.id.btn_login);
        // Sign-in finishes the welcome screen once the server has accepted the account.
        waitFor(welcome::isFinishing);

        MainTabActivity main = main(welcome);
        main.showListView();
        View menu = main.getSlidingMenu().getSecondaryMenu();
        ArrayList<View> rows = new ArrayList<>();
        waitFor(() -> {
            // findViewsWithText appends to the list, so it is emptied on each poll. The check
            // passes only when exactly one visible row shows K7.
            rows.clear();
            menu.findViewsWithText(rows, "K7", View.FIND_VIEWS_WITH_TEXT);
            return rows.size() == 1 && rows.get(0).isShown();
        });
        // The current watch must be the one the server bound for this code, not just any watch
        // with the same name.
        assertEquals(server.watchByCode("B18A07").holderId, main.getmCurrentHolder().getHolderId());
    }

    @Test
    public void storedUserGoesStraightToMainScreen() throws Exception {
        bind(member("13800000022"), "B15A05");
        Activity welcome = launch();
        // A stored user makes the launcher hand over during setup, so it is already finishing when
        // launch() returns.
        assertTrue(welcome.isFinishing());
        MainTabActivity main = main(welcome);
        click(main, R.id.rbSetting);
        waitFor(() -> shows(main, "Watch settings") && shows(main, "Watch QR code"));
    }
}
