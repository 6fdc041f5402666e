/*
 * Glide helpers that show images in views, fetch bitmaps through a callback, and save a remote
 * image as a JPEG under the app's download folder. The display methods do nothing when the context
 * is null. downloadImage returns a file already on disk if there is one. Otherwise it fetches on
 * its own thread, writes the file, adds it to the media store and reports the path through
 * OnDownloadListener.
 */
package com.brasavel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;

import java.io.File;
import java.io.FileOutputStream;

public class GlideUtil {
    /**
     * Private constructor, since the class only offers static helpers.
     */
    private GlideUtil() {
    }

    /**
     * 加载图片第一种
     */
    public static void showImage(Context context, String url, ImageView imageView) {
        // Caches both the source and the resized image on disk, and shows the gray color while
        // loading and on failure.
        if (context != null) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.gray_ccc)
                    .error(R.color.gray_ccc)
                    .into(imageView);
        }
    }

    public static void showImage(Context context, String urlPath, ImageView imageView, int sourceId) {
        if (context != null) {
            // Skips the disk cache, so the image is fetched again on every call, and sourceId is
            // shown while it loads.
            Glide.with(context)
                    .load(urlPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(sourceId)
                    .into(imageView);
        }
    }

    /**
     * Here sourceId is only the error image, with gray as the placeholder. The bitmap is set on
     * view before target is called, so target need not set it again. Glide gets an inner target,
     * so only target's onResourceReady is ever called.
     */
    public static void loadImageAsBitmap(Context context, String urlPatch, final ImageView view, int sourceId, final SimpleTarget<Bitmap> target) {
        if (context != null) {
            Glide.with(context)
                    .load(urlPatch)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.gray_ccc)
                    .error(sourceId)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            view.setImageBitmap(resource);
                            if (target != null) {
                                target.onResourceReady(resource, glideAnimation);
                            }
                        }
                    });
        }
    }

    /**
     * Receives the saved file's path, or null when the download or write failed.
     */
    public interface OnDownloadListener {
        void onDownloadComplete(String path);
    }

    /**
     * If the file already exists, the listener runs at once on the caller's thread. Otherwise it
     * runs on a new background thread, which then ends; the path is null when the image could not
     * be loaded or saved.
     */
    public static void downloadImage(final Context context, final String fileName, final String urlPath, final OnDownloadListener listener) {
        // Files live at download/<fileName>.jpg under the app's SD directory. The existence check
        // uses the same path, so a name that was already saved is never fetched again.
        String dirPath = App.getAppSDDir() + "/download";
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        final String filePath = dirPath + "/" + fileName + ".jpg";
        File f = new File(filePath);
        if (f.exists()) {
            if (listener != null) {
                listener.onDownloadComplete(filePath);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Bitmap bitmap = null;
                try {
                    // Blocks this worker thread until Glide decodes the full-size image. Any
                    // failure leaves bitmap null and leads to a null report below.
                    bitmap = Glide.with(context).load(urlPath).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    FileOutputStream fos = null;
                    File imageFile = new File(filePath);
                    try {
                        fos = new FileOutputStream(imageFile);
                        // Writes at JPEG quality 100. If the write fails, the partial file is
                        // deleted, so the listener gets null and a later call tries again instead
                        // of returning a broken file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageFile.delete();
                    } finally {
                        bitmap.recycle();
                        // Runs in the finally block, before the stream is closed and before the
                        // media store insert and scan broadcast. The listener can therefore see
                        // the path while those steps are still pending.
                        if (listener != null) {
                            listener.onDownloadComplete(imageFile.exists() ? filePath : null);
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        // Adds a copy to the system image gallery. A failure here is only logged
                        // and does not change what the listener already got.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), fileName + ".jpg", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Asks the media scanner to index the saved file so that other apps can find
                    // it.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageFile.getPath()))));
                } else if (listener != null) {
                    listener.onDownloadComplete(null);
                }
                // The loop runs what is already queued on this thread, then returns.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Passes the bitmap straight to target, so showing it in a view is up to target.
     */
    public static void showImage(Context context, String urlPatch, final ImageView view, final SimpleTarget<Bitmap> target) {
        if (context != null) {
            Glide.with(context)
                    .load(urlPatch)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.gray_ccc)
                    .error(R.color.gray_ccc)
                    .into(target);
        }
    }
}
