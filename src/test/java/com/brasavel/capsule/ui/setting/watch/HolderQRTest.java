/*
 * Tests the QR screen of a watch opened with a watch and a member. It shows the watch code, a
 * decodable QR image and a cancel button whose label and action depend on the member's role. A
 * follower's confirm stops following; an admin's confirm unbinds the watch and restarts
 * MainTabActivity, which then has no current watch. Cancelling the dialog changes nothing, and
 * confirming with no watch stored locally asks for a new sign-in.
 */
package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.ui.MainTabActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The watch's QR screen, as the settings tab opens it; unfollow and unbind. */
public class HolderQRTest extends WatchTest {

    /** What a scanner reads from the screen's QR image. */
    private static String scan(HolderQRActivity screen) throws Exception {
        // Copies the image's ARGB pixels row by row into one array of width × height ints, for
        // example 40,000 for 200 × 200. ZXing's QR reader then decodes them and throws if no code
        // is found.
        Bitmap image = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.icapsoo_image)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Clicks a button of the latest dialog and checks that the click closed it.
     */
    private static void answerDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void followerStopsFollowingThenAdminUnbinds() throws Exception {
        User admin = member("13800000051");
        bind(admin, "B36A19");
        User follower = member("13800000052");
        HolderQRActivity qr = open(HolderQRActivity.class, bind(follower, "B36A19"), follower);
        waitFor(() -> shows(qr, "B36A19"));
        assertTrue(shows(qr, "865320040000361"));
        // The QR image encodes the watch code.
        assertEquals("B36A19", scan(qr));
        // A follower's cancel button reads cancel_focused, and btn_add confirms it.
        assertTrue(shows(qr, qr.getString(R.string.cancel_focused)));
        click(qr, R.id.cancel_button);
        answerDialog(R.id.btn_add);
        waitFor(qr::isFinishing);
        StandInServer.Watch watch = server.watchByCode("B36A19");
        // After the follower's confirm the server no longer binds the follower to the watch.
        assertFalse(watch.isBoundTo(follower.getId()));

        // On the admin's phone the main screen is open under the settings.
        bind(admin, "B36A19");
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // The admin's QR screen is opened with the current watch that the main screen loads.
        waitFor(() -> main.get().getmCurrentHolder() != null);
        HolderQRActivity adminQr = open(HolderQRActivity.class, main.get().getmCurrentHolder(), admin);
        waitFor(() -> shows(adminQr, "B36A19"));
        click(adminQr, R.id.cancel_button);
        answerDialog(R.id.btn_add);
        waitFor(adminQr::isFinishing);
        // watch is the record fetched above, read after the admin's unbind: it has no admin, and
        // the admin holds no watches.
        assertNull(watch.adminId);
        assertTrue(server.watchesOf(admin.getId()).isEmpty());

        // Back on the main screen, the watch list is fetched again and the watch is gone.
        Intent back = shadowOf(adminQr).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the intent to the existing main activity makes it fetch its watch list again.
        // With its only watch unbound, its current watch becomes null.
        main.newIntent(back);
        waitFor(() -> main.get().getmCurrentHolder() == null);
    }

    @Test
    public void cancelledDialogKeepsTheWatch() {
        User admin = member("13800000053");
        HolderQRActivity qr = open(HolderQRActivity.class, bind(admin, "B41A11"), admin);
        waitFor(() -> shows(qr, "B41A11"));
        // An admin's cancel button reads unbound.
        assertTrue(shows(qr, qr.getString(R.string.unbound)));
        click(qr, R.id.cancel_button);
        // btn_sbgg dismisses the dialog without acting, so the screen stays open and the admin is
        // kept.
        answerDialog(R.id.btn_sbgg);
        assertFalse(qr.isFinishing());
        assertEquals(Long.valueOf(admin.getId()), server.watchByCode("B41A11").adminId);

        // With no watch stored on the phone, confirming asks for a new sign-in.
        DBAdapter.deleteAllHolder(App.appContext);
        click(qr, R.id.cancel_button);
        answerDialog(R.id.btn_add);
        // The confirm ends at a sign-in toast, and the server still has the admin.
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
        assertEquals(Long.valueOf(admin.getId()), server.watchByCode("B41A11").adminId);
    }
}
