package com.brasavel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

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
}
