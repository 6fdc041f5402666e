/*
 * Checks the profile screen against the test server: editing the nickname, the phone and a camera
 * avatar, and refusing a blank phone. Both tests wait for the number the member registered with
 * before touching the form, so the fields are first filled from the server. openProfile starts the
 * screen directly, while the first test reaches it from the system settings through
 * AccountTest.fromSystemSettings.
 */
package com.brasavel.capsule.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.ui.CropperImageActivity;
import com.brasavel.capsule.ui.setting.watch.WatchTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The profile screen. */
public class UserInfoTest extends WatchTest {

    /**
     * Registers the member, then starts the profile screen with requested_by_app set to true.
     */
    private UserInfoActivity openProfile(String mobile) {
        member(mobile);
        Intent start = new Intent(App.appContext, UserInfoActivity.class).putExtra("requested_by_app", true);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, start).setup().get();
        // GET_USERINFO brings the phone number the member registered with.
        waitFor(() -> shows(screen, "555"));
        return screen;
    }

    @Test
    public void editsProfileWithCameraAvatar() throws Exception {
        member("13800000041");
        UserInfoActivity screen = AccountTest.fromSystemSettings(R.id.my_info, UserInfoActivity.class);
        waitFor(() -> shows(screen, "555"));
        // The account's mobile number shows as well as the registered phone.
        assertTrue(shows(screen, "13800000041"));

        click(screen, R.id.userAvatar);
        choosePicture(screen, R.id.button_take_picture);

        // The camera writes its photo to the app's file that the output URI names.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file goes under the app's storage path, named by the URI's last segment so the
        // screen can find it there. A 240×320 JPEG at quality 90 fills it.
        try (OutputStream out = new FileOutputStream(new File(App.getSdCardPath(screen), output.getLastPathSegment()))) {
            Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with null data is what a capture that wrote to EXTRA_OUTPUT returns. The
        // screen therefore reads the photo from its own file and moves on to cropping.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        CropperImageActivity cropper = crop(screen);
        // The cropper's output bytes are kept so they can be compared later with what the server
        // serves.
        byte[] cropped = Files.readAllBytes(Paths.get(shadowOf(cropper).getResultIntent().getStringExtra(CropperImageActivity.IMAGE_PATH)));

        type(screen, R.id.userNickname, "Tom Lee");
        type(screen, R.id.userTel, "555 0199");
        click(screen, R.id.btSave);
        // The stored user gets an avatar only once the save round trip has finished.
        waitFor(() -> App.getUser(App.appContext).getAvatar() != null);

        // Spaces are dropped; the avatar is the uploaded file, served back by the server.
        assertEquals("TomLee", server.account("13800000041").nickName);
        assertEquals("5550199", server.account("13800000041").tel);
        User stored = App.getUser(App.appContext);
        assertEquals("TomLee", stored.getNickName());
        assertEquals(server.account("13800000041").avatar, stored.getAvatar());
        // Reading the avatar URL back must yield the cropped bytes unchanged.
        try (InputStream in = new URL(stored.getAvatar()).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
        // A successful save closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefused() {
        UserInfoActivity screen = openProfile("13800000042");
        // Two spaces count as an empty phone, in line with the space stripping seen when saving.
        type(screen, R.id.userTel, "  ");
        click(screen, R.id.btSave);
        assertEquals(screen.getString(R.string.register_cell_phone_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The server keeps the registered phone.
        assertEquals("555", server.account("13800000042").tel);
    }
}
