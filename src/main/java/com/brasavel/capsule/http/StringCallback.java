/*
 * Receives OkHttp's reply on its worker thread, parses the body into a ReturnBean and posts the
 * outcome to the BaseApi.Callback on the main thread, with the ApiEnum and tag it was built with.
 * A transport error becomes onFailure. Any received body, whatever its HTTP status, becomes
 * onSuccess, with a null bean when parsing fails, which SampleCallback reports as "Json Error".
 */
package com.brasavel.capsule.http;

import android.os.Handler;
import android.os.Looper;

import com.brasavel.capsule.bean.ReturnBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Turns an OkHttp reply into the callback's onSuccess (a ReturnBean whose object has the type
 * that the ApiEnum names, or null when the body is no reply) or onFailure, on the main thread.
 */
public class StringCallback implements okhttp3.Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final BaseApi.Callback mCallback;
    private final ApiEnum mApi;
    private final Object mTag;

    public StringCallback(BaseApi.Callback callback, ApiEnum api) {
        this(callback, api, null);
    }

    public StringCallback(BaseApi.Callback callback, ApiEnum api, Object tag) {
        mCallback = callback;
        mApi = api;
        mTag = tag;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        if (mCallback != null) {
            MAIN.post(() -> mCallback.onFailure(e, mApi, mTag));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read in full here, on OkHttp's thread, before the response is closed.
        final ReturnBean<Object> bean = parse(response.body() == null ? null : response.body().string(), mApi.getType());
        response.close();
        if (mCallback != null) {
            MAIN.post(() -> mCallback.onSuccess(bean, mApi, mTag));
        }
    }

    static ReturnBean<Object> parse(String body, Type type) {
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            ReturnBean<Object> bean = new ReturnBean<>();
            // A missing code stays null, which isSuccessResult treats as failure; a JSON null
            // message is skipped rather than read as text.
            bean.setCode(root.has("code") ? root.get("code").getAsString() : null);
            bean.setMessage(root.has("message") && !root.get("message").isJsonNull() ? root.get("message").getAsString() : null);
            JsonElement object = root.get("object");
            if (object != null && !object.isJsonNull()) {
                // The object is decoded to the type the ApiEnum names, or to Gson's generic maps,
                // lists, numbers and strings when it names none.
                bean.setObject(GSON.fromJson(object, type == null ? Object.class : type));
            }
            return bean;
        } catch (RuntimeException e) {
            // Any RuntimeException, such as a body that is not a JSON object or a field of the
            // wrong shape, yields null instead of a bean.
            return null;
        }
    }
}
