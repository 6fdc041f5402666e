/*
 * Tests the contact form for watch 502. It builds a contact with a camera picture and hands it
 * back in the result, opens the scanner when started without input, and refuses a missing
 * nickname. open passes a type-1 member and the server's watch as extras. The assertions read the
 * member from the result intent that the form finishes with.
 */
package com.brasavel.capsule.ui.setting.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.brasavel.ServerTest;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderMembersForBaby2;
import com.brasavel.capsule.ui.CropperImageActivity;
import com.brasavel.zxing.CaptureActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AddAndSetMember4AndroidDeviceActivityTest extends ServerTest {

    /**
     * The member type is set to 1 before the screen opens. current_holder is the server's watch
     * 502 copied through Gson JSON into a HolderBean, which carries over the fields whose names
     * match.
     */
    private AddAndSetMember4AndroidDeviceActivity open() {
        HolderMembersForBaby2 member = new HolderMembersForBaby2();
        member.setType(1);
        Intent start = new Intent(App.appContext, AddAndSetMember4AndroidDeviceActivity.class)
                .putExtra("holder_family_member", member)
                .putExtra("current_holder", new Gson().fromJson(new Gson().toJson(server.watch(502)), HolderBean.class));
        return Robolectric.buildActivity(AddAndSetMember4AndroidDeviceActivity.class, start).setup().get();
    }

    @Test
    public void newContactWithCameraPictureGoesBackToTheCaller() throws Exception {
        AddAndSetMember4AndroidDeviceActivity screen = open();
        assertTrue(shows(screen, "Add contact"));
        // The email field stays hidden on this contact form.
        assertFalse(screen.findViewById(R.id.cetEmailAddress).isShown());

        click(screen, R.id.avatarLayout);
        choosePicture(screen, R.id.button_take_picture);

        // The camera writes its picture where it was asked to: the file the app's provider shares.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must come from the app's file provider. The test writes a 640×480 JPEG
        // under App.getSdCardPath, named by the URI's last segment, which is where the screen
        // looks for it.
        assertEquals("com.brasavel.wherecom.oversea.fileProvider", output.getAuthority());
        try (OutputStream out = new FileOutputStream(new File(App.getSdCardPath(screen), output.getLastPathSegment()))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data with RESULT_OK matches a capture that wrote to EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        CropperImageActivity cropper = crop(screen);

        type(screen, R.id.cetPhoneNum, "555777");
        type(screen, R.id.cetNickname, "Grandma");
        click(screen, R.id.btSave);
        // Saving closes the form with RESULT_OK and returns the filled member as
        // holder_family_member.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HolderMembersForBaby2 saved = (HolderMembersForBaby2) shadowOf(screen).getResultIntent().getSerializableExtra("holder_family_member");
        assertEquals("Grandma", saved.getName());
        assertEquals("555777", saved.getMobile());
        // The photo path is the cropper's IMAGE_PATH result, so the member carries the cropped
        // file rather than the raw capture.
        assertEquals(shadowOf(cropper).getResultIntent().getStringExtra(CropperImageActivity.IMAGE_PATH), saved.getPhotoPath());
    }

    @Test
    public void withoutTheMemberTheScannerOpens() {
        // With no intent extras and only onCreate run, the screen finishes and sends the user to
        // the QR scanner.
        AddAndSetMember4AndroidDeviceActivity screen = Robolectric.buildActivity(AddAndSetMember4AndroidDeviceActivity.class).create().get();
        assertTrue(screen.isFinishing());
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactWithoutNicknameIsRefused() {
        AddAndSetMember4AndroidDeviceActivity screen = open();
        // A phone number alone is not enough to save.
        type(screen, R.id.cetPhoneNum, "555777");
        click(screen, R.id.btSave);
        assertEquals("Please enter a nickname", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
