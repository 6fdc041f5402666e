/*
 * Checks what CaptureActivity does with decoded text, which the tests pass straight to onDecoded.
 * A known IMEI, reached from the main screen's add menu, binds the watch, which then appears in
 * the main list. An unknown code shows a toast, keeps the screen open and binds nothing.
 */
package com.brasavel.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.MainTabActivityTest;
import com.brasavel.capsule.ui.setting.watch.WatchTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CaptureActivityTest extends WatchTest {

    @Test
    public void scannedImeiAddsTheWatchToTheMenu() throws Exception {
        User user = member("13800000093");
        bind(user, "B18A07");
        Activity welcome = launch();
        // The main screen is built from the intent that the launch screen started.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        MainTabActivityTest.pick(main, main.getString(R.string.add_capsule));
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        // The K19's QR code: it has a bind code, but a code read as an IMEI binds too.
        capture.onDecoded("865320040000361");
        waitFor(capture::isFinishing);
        // Looking the watch up by its bind code confirms that the IMEI read bound that same watch.
        assertTrue(server.watchByCode("B36A19").isBoundTo(user.getId()));
        // Shows the list, where the new watch must then appear.
        main.showListView();
        waitFor(() -> shows(main, "K19"));
    }

    @Test
    public void unknownCodeIsRefused() {
        User user = member("13800000094");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.onDecoded("B99Z99");
        waitFor(() -> "No watch has this code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());
        assertTrue(server.watchesOf(user.getId()).isEmpty());
    }
}
