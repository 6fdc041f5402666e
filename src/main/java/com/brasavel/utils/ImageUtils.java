package com.brasavel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import android.graphics.BitmapFactory;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Loads the picture at url as the background of view (any view, e.g. a layout that stands
     * behind a video that has not started).
     */
    public static void displayImage(Context context, final View view, String url) {
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setBackground(new BitmapDrawable(view.getResources(), resource));
            }
        });
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * maxWidth x maxHeight; null when the file is no picture.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean writeToFile(String path, Bitmap bitmap, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes src again at dst, scaled down to fit maxWidth x maxHeight.
     */
    public static boolean compressImage(String src, String dst, int maxWidth, int maxHeight, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        return writeToFile(dst, scaled, quality);
    }
}
