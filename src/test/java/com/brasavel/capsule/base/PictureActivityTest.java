/*
 * Drives the add-member screen through its avatar flow under Robolectric, using helpers inherited
 * from ServerTest: tapping the avatar, choosing the photo option, answering the gallery's
 * ACTION_PICK request with a generated JPEG, and letting the cropper finish. It then fills in the
 * phone number and nickname and saves. The test checks that the cropper returns a non-empty file
 * and that the saved member carries that same file path.
 */
package com.brasavel.capsule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brasavel.ServerTest;
import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderMembersForBaby2;
import com.brasavel.capsule.ui.CropperImageActivity;
import com.brasavel.capsule.ui.setting.watch.AddAndSetMember4AndroidDeviceActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class PictureActivityTest extends ServerTest {

    @Test
    public void galleryPictureIsCroppedAndHandedToTheScreen() {
        HolderMembersForBaby2 member = new HolderMembersForBaby2();
        member.setType(1);
        // The current holder goes through a Gson round trip, so the screen receives a HolderBean
        // built from the JSON of server.watch(502).
        Intent start = new Intent(App.appContext, AddAndSetMember4AndroidDeviceActivity.class)
                .putExtra("holder_family_member", member)
                .putExtra("current_holder", new Gson().fromJson(new Gson().toJson(server.watch(502)), HolderBean.class));
        // setup() takes the activity through create, start and resume, so its views exist before
        // the clicks.
        AddAndSetMember4AndroidDeviceActivity screen = Robolectric.buildActivity(AddAndSetMember4AndroidDeviceActivity.class, start).setup().get();

        click(screen, R.id.civAvatar);
        choosePicture(screen, R.id.button_choice_from_photo);

        // The gallery answers with the picture the user picked.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 300x200 bitmap compressed as JPEG at quality 90 gives valid image bytes, and
        // registering them for the picked Uri makes the content resolver return them when the
        // screen opens that Uri.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Answers the recorded pick request with RESULT_OK and the picked Uri as data, the way the
        // gallery would.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        CropperImageActivity cropper = crop(screen);
        assertEquals(CropperImageActivity.RESULT_CODE_IMG_URI, shadowOf(cropper).getResultCode());
        String cropped = shadowOf(cropper).getResultIntent().getStringExtra(CropperImageActivity.IMAGE_PATH);
        // File.length() is 0 for a missing file, so this checks both that the cropped file exists
        // and that it was written.
        assertTrue(new File(cropped).length() > 0);

        type(screen, R.id.cetPhoneNum, "555777");
        type(screen, R.id.cetNickname, "Grandma");
        click(screen, R.id.btSave);
        // The saved member comes back in the result intent under the same key the screen was
        // started with.
        HolderMembersForBaby2 saved = (HolderMembersForBaby2) shadowOf(screen).getResultIntent().getSerializableExtra("holder_family_member");
        assertEquals(cropped, saved.getPhotoPath());
    }
}
