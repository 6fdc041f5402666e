/*
 * Holds the download URL and the release notes and shows the offer dialog. On confirm it downloads
 * the APK with OkHttp on a background thread into the app's external files folder. Back on the
 * main thread it either installs the file through a FileProvider URI or shows a failure toast.
 * App.isDownload stays true while the download runs.
 */
package com.brasavel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app update: the dialog that offers a newer version, then its download and install.
 */
public class DownloadManager {
    /** Status of CHECK_UPDATE when the update cannot be put off. */
    public static final int STATUS_FORCED = 2;

    /**
     * Used for the toasts, the download folder and the install intent; the dialog uses the ctx
     * given to showCheckDialog instead.
     */
    private final Context context;
    private final String downloadUrl;
    private final String content;

    public DownloadManager(Context context, String downloadUrl, String content) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.content = content;
    }

    /** Shows what is new; a forced update has no "later" and cannot be cancelled. */
    public void showCheckDialog(int status, Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(R.string.main_update_title)
                .setMessage(content)
                .setPositiveButton(R.string.main_update_now, (dialog, which) -> download());
        // Any status other than STATUS_FORCED gets a later button that only closes the dialog.
        if (status == STATUS_FORCED) {
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton(R.string.main_update_later, null);
        }
        builder.show();
    }

    private void download() {
        // Set before the thread starts and cleared on the main thread whether or not the download
        // worked.
        App.isDownload = true;
        ToastUtil.show(context, R.string.main_update_downloading);
        // This handler brings the outcome back to the main thread, where the toast and
        // startActivity run.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The name is fixed, so each download overwrites the previous file.
            File file = new File(context.getExternalFilesDir("download"), "update.apk");
            boolean ok = save(file);
            handler.post(() -> {
                App.isDownload = false;
                if (ok) {
                    install(file);
                } else {
                    ToastUtil.show(context, R.string.main_update_failed);
                }
            });
        }).start();
    }

    private boolean save(File file) {
        file.getParentFile().mkdirs();
        Request request = new Request.Builder().url(downloadUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx reply or a missing body counts as failure before any file is written.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private void install(File file) {
        // The authority must match a FileProvider declared for the app whose paths cover the
        // download folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "com.brasavel.wherecom.oversea.fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context; the read grant lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
