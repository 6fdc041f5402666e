/*
 * Runs a chain of activity results: the choice screen's result code picks camera or gallery,
 * either one yields a file, that file goes to the cropper, and the cropper's path goes to
 * handleTakePicture. Each step starts the next under its own request code, so onActivityResult
 * alone drives the flow. mCameraFile is the only state carried between steps. A cancelled or
 * failed step simply ends the chain, and handleTakePicture is not called.
 */
package com.brasavel.capsule.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.brasavel.capsule.ui.CropperImageActivity;
import com.brasavel.capsule.ui.HeadImageChoiceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that lets the user choose a picture: showPopupMenu asks for the camera or the gallery
 * (HeadImageChoiceActivity), the picture is cropped (CropperImageActivity), and the cropped file's
 * path goes to handleTakePicture.
 */
public abstract class PictureActivity extends BaseActivity {
    /**
     * Request codes for the four steps; onActivityResult tells them apart, so they must stay
     * distinct.
     */
    private static final int REQUEST_CHOICE = 101;
    private static final int REQUEST_CAMERA = 102;
    private static final int REQUEST_GALLERY = 103;
    private static final int REQUEST_CROP = 104;
    // HeadImageChoiceActivity's result codes
    private static final int CHOICE_CAMERA = 2;
    private static final int CHOICE_GALLERY = 3;
    /**
     * Must equal the authority of a FileProvider declared for the app whose paths cover
     * App.getSdCardPath, or getUriForFile throws IllegalArgumentException.
     */
    private static final String FILE_PROVIDER = "com.brasavel.wherecom.oversea.fileProvider";

    /**
     * The file the camera is asked to fill; the camera result carries no picture, so this field is
     * the only way back to it.
     */
    private File mCameraFile;

    protected void showPopupMenu() {
        startActivityForResult(new Intent(this, HeadImageChoiceActivity.class), REQUEST_CHOICE);
    }

    /**
     * Gets the path of the cropped picture, a JPEG file in App.getSdCardPath.
     */
    public abstract void handleTakePicture(String path);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHOICE:
                if (resultCode == CHOICE_CAMERA) {
                    mCameraFile = newPictureFile();
                    Uri output = FileProvider.getUriForFile(this, FILE_PROVIDER, mCameraFile);
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
                    camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(camera, REQUEST_CAMERA);
                } else if (resultCode == CHOICE_GALLERY) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                }
                break;
            case REQUEST_CAMERA:
                // Checked against RESULT_OK because a cancelled capture leaves the file unwritten.
                if (resultCode == RESULT_OK && mCameraFile != null) {
                    crop(mCameraFile);
                }
                break;
            case REQUEST_GALLERY:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    crop(copyPicture(data.getData()));
                }
                break;
            case REQUEST_CROP:
                // The cropper answers with its own result code rather than RESULT_OK, and puts the
                // path in IMAGE_PATH.
                if (resultCode == CropperImageActivity.RESULT_CODE_IMG_URI && data != null) {
                    handleTakePicture(data.getStringExtra(CropperImageActivity.IMAGE_PATH));
                }
                break;
            default:
                break;
        }
    }

    private File newPictureFile() {
        return new File(App.getSdCardPath(this), System.currentTimeMillis() + ".jpg");
    }

    /**
     * Copies the chosen picture into a file of the app, as the cropper reads files.
     */
    private File copyPicture(Uri uri) {
        File file = newPictureFile();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream and, with a non-empty buffer, never 0, so
            // the loop ends only when the whole picture is copied.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Any open, read or write failure yields null, which crop turns into a no-op.
            return null;
        }
        return file;
    }

    private void crop(File picture) {
        if (picture == null) {
            return;
        }
        Intent intent = new Intent(this, CropperImageActivity.class);
        intent.putExtra(CropperImageActivity.IMAGE_PATH, picture.getAbsolutePath());
        startActivityForResult(intent, REQUEST_CROP);
    }
}
