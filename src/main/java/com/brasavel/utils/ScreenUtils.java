package com.brasavel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Sizes that follow the screen: dp to pixels, and font sizes scaled to the screen's width.
 */
public class ScreenUtils {

    public static int dpToPxInt(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A size given for a 720-pixel-wide screen, scaled to this one's width. */
    public static int getfontsize(Context context, int size) {
        return size * context.getResources().getDisplayMetrics().widthPixels / 720;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The view as drawn now, in a bitmap of its size. */
    public static Bitmap takeScreenShot(View view) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
