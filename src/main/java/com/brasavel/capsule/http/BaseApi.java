/*
 * Builds POST requests for the API calls and sends them through the shared OkHttp client. Replies
 * come back through StringCallback on the main thread. doRequest picks a form body, or a multipart
 * body once any parameter value is a File, and postMultipart always sends multipart with an extra
 * "file" part. send adds a bearer token when one is stored under "access_token" in Hawk, tells an
 * AdvancedCallback that the call starts, then enqueues. SampleCallback and isSuccessResult reduce
 * a reply to one success flag, judged by the code "0".
 */
package com.brasavel.capsule.http;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.bean.ReturnBean;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends each API request to the server that R.string.server_url names, with the stored access
 * token, and hands the reply to the caller's callback on the main thread with the caller's tag.
 */
public class BaseApi {
    /**
     * The reply code that marks success; FileApi sets it on its own replies too, so
     * isSuccessResult accepts them.
     */
    public static final String SUCCESS_CODE = "0";

    public interface Callback {
        void onSuccess(Object result, ApiEnum api, Object param);

        void onFailure(Exception e, ApiEnum api, Object param);
    }

    public interface AdvancedCallback extends Callback {
        void onStart(ApiEnum api, Object param);

        void onLoading(long total, long current, ApiEnum api, Object param);
    }

    /**
     * A callback for code that is no activity: replies are routed to onApiResult as BaseActivity
     * routes them.
     */
    public static abstract class SampleCallback implements Callback {
        @Override
        public void onSuccess(Object t, ApiEnum api, Object param) {
            // t is the ReturnBean that StringCallback parsed, or null when the body could not be
            // parsed; the cast lets null through.
            ReturnBean<?> result = (ReturnBean<?>) t;
            if (isSuccessResult(t)) {
                onApiResult(true, result.getMessage(), api, result, param);
            } else {
                // A null result means the reply could not be parsed, so there is no server message
                // to pass on.
                onApiResult(false, result == null ? "Json Error" : result.getMessage(), api, result, param);
            }
        }

        @Override
        public void onFailure(Exception e, ApiEnum api, Object param) {
            onApiResult(false, e.getMessage(), api, null, param);
        }

        public void onApiResult(boolean succ, String message, ApiEnum api, ReturnBean<?> result, Object param) {
        }
    }

    public static boolean isSuccessResult(Object t) {
        // instanceof is false for null, so an unparsed reply counts as a failure, as does any code
        // other than "0".
        return t instanceof ReturnBean && SUCCESS_CODE.equals(((ReturnBean<?>) t).getCode());
    }

    static String serverUrl() {
        return App.appContext.getString(R.string.server_url);
    }

    protected static void doRequest(ApiEnum api, Map<String, Object> params, Callback callback, Object tag) {
        // One File value anywhere switches the whole request to multipart, e.g. {name: "a", photo:
        // File} sends name as a text part and photo as a file part.
        for (Object value : params.values()) {
            if (value instanceof File) {
                send(api, multipart(params, null), callback, tag);
                return;
            }
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are left out of the form rather than sent as the text "null".
            if (entry.getValue() != null) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        send(api, form.build(), callback, tag);
    }

    protected static void postMultipart(ApiEnum api, Map<String, Object> params, Callback callback, String filePath, Object tag) {
        send(api, multipart(params, filePath), callback, tag);
    }

    private static RequestBody multipart(Map<String, Object> params, String filePath) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                addFile(body, entry.getKey(), (File) value);
            } else if (value != null && !(filePath != null && filePath.equals(value))) {
                body.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        if (filePath != null && new File(filePath).isFile()) {
            addFile(body, "file", new File(filePath));
        }
        // OkHttp refuses to build a multipart body with no parts, so an empty request gets one
        // empty part.
        if (params.isEmpty() && filePath == null) {
            body.addFormDataPart("", "");
        }
        return body.build();
    }

    private static void addFile(MultipartBody.Builder body, String name, File file) {
        body.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    private static void send(ApiEnum api, RequestBody body, Callback callback, Object tag) {
        Request.Builder request = new Request.Builder().url(api.getUrl()).post(body);
        // Hawk is read only once it is built; without a token no Authorization header is sent.
        String token = Hawk.isBuilt() ? Hawk.get("access_token", (String) null) : null;
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // onStart runs on the calling thread before the call is queued, while the result arrives
        // later on the main thread.
        if (callback instanceof AdvancedCallback) {
            ((AdvancedCallback) callback).onStart(api, tag);
        }
        GetOkhttpClient.getInstance().newCall(request.build()).enqueue(new StringCallback(callback, api, tag));
    }
}
