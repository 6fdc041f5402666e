/*
 * Loads the image named by the IMAGE_PATH extra, scaled to the screen size, and shows it in a crop
 * view with a fixed aspect ratio. The crop button saves the cropped bitmap as a JPEG under the
 * app's SD-card path and shrinks it when it is wider than 100 pixels. It then returns the saved
 * path under the same IMAGE_PATH key with RESULT_CODE_IMG_URI. If cropping yields no bitmap, the
 * activity finishes without setting any result.
 */
package com.brasavel.capsule.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.utils.ImageUtils;
import com.brasavel.utils.ScreenUtils;
import com.brasavel.utils.StringUtil;

import java.io.File;

public class CropperImageActivity extends BaseActivity {

    public static final String IMAGE_PATH      = "imagePath";

    public static final int    RESULT_CODE_IMG_URI = 10000;

    private int screenWidth;

    private int screenHeight;

    private static final int ON_TOUCH               = 1;

    @ViewInject(R.id.civ_image)
    private CropImageView    cropImageView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cropper, R.string.cropper_photo_tiltle,
                true);
        ViewUtils.inject(this);

        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        Intent intent = getIntent();
        String imagePath = intent.getStringExtra(IMAGE_PATH);
        Bitmap fromFile = null;
        // If the path is invalid or decoding returns null, the crop view stays empty, but the
        // guidelines and aspect ratio are still applied below.
        if (StringUtil.isValid(imagePath)) {
            fromFile = ImageUtils.decodeFile(imagePath, screenWidth,
                    screenHeight);
        }

        if (fromFile != null){
            cropImageView.setImageBitmap(fromFile);
        }
        cropImageView.setGuidelines(ON_TOUCH);
        cropImageView.setFixedAspectRatio(true);
    }

    @OnClick(value = { R.id.btn_crop})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop) {
            String path  = App.getSdCardPath(this);
            // The file name is the current time in milliseconds, so each crop gets its own file.
            String savePath = path + File.separator + System.currentTimeMillis() + ".jpg";
            Bitmap cropedBitmap = cropImageView.getCroppedImage();
            if (cropedBitmap != null) {
                int size = cropedBitmap.getWidth();
                ImageUtils.writeToFile(savePath, cropedBitmap, 90);
                // Only the width sets both bounds. A width of 250 is recompressed to fit 250x250
                // at quality 80. A width of 1000 is capped to 400x400. A width of 80 keeps the
                // quality-90 file written above.
                if (size > 100) {
                    int quality = 80;
                    if (size > 400) {
                        size = 400;
                    }
                    // Source and target are the same path, so the compressed image overwrites the
                    // file just written.
                    ImageUtils.compressImage(savePath, savePath, size, size, quality);
                }
                Intent data = new Intent();
                data.putExtra(IMAGE_PATH, savePath);
                setResult(RESULT_CODE_IMG_URI, data);
            }
            finish();
        }
    }

}
