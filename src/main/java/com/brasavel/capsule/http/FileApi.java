/*
 * Downloads a URL with the shared OkHttp client and streams the body into a file at filePath,
 * creating its parent folders first. Results reach the callback on the main thread with a null
 * ApiEnum and filePath as the parameter. A network or write error arrives as onFailure. A finished
 * copy arrives as onSuccess, with a ReturnBean whose code is BaseApi.SUCCESS_CODE and whose object
 * is the path.
 */
package com.brasavel.capsule.http;

import android.os.Handler;
import android.os.Looper;

import com.brasavel.capsule.bean.ReturnBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file; the callback gets a success reply whose object is the saved path.
 */
public class FileApi {

    public static void downloadFile(final BaseApi.Callback callback, String url, final String filePath) {
        final Handler main = new Handler(Looper.getMainLooper());
        GetOkhttpClient.getInstance().newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> callback.onFailure(e, null, filePath));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(filePath);
                file.getParentFile().mkdirs();
                // Both streams are closed on every path; an IOException while copying reports
                // failure and skips the success reply.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the body.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (final IOException e) {
                    main.post(() -> callback.onFailure(e, null, filePath));
                    return;
                }
                final ReturnBean<String> bean = new ReturnBean<>();
                bean.setCode(BaseApi.SUCCESS_CODE);
                bean.setObject(filePath);
                main.post(() -> callback.onSuccess(bean, null, filePath));
            }
        });
    }
}
