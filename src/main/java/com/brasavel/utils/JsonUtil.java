/*
 * Every conversion goes through one shared Gson instance. Beans become JSON text, which org.json
 * parses into a JSONObject or JSONArray, and text goes back to a bean of a given reflective Type.
 */
package com.brasavel.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions between beans and org.json values.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static JSONArray objectToArray(Object object) throws JSONException {
        return new JSONArray(GSON.toJson(object));
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static Object toBean(String json, java.lang.reflect.Type type) {
        return GSON.fromJson(json, type);
    }

    public static JSONObject fromObject(Object object) throws JSONException {
        return new JSONObject(GSON.toJson(object));
    }
}
