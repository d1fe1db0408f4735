/*
 * Encodes and decodes JSON with one shared Gson instance and never lets an exception reach the
 * caller. Any exception is logged, and the method returns its initial value instead: the empty
 * string for encoding and null for decoding.
 */
package com.core.app.lucky.calendar.library;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * @brief Json Process
 */
public class JsonHelper {
    private static final String TAG = "JsonHelper";

    private static Gson sGson = new Gson();

    public static String toJson(final Object object) {
        String json = "";
        try {
            json = sGson.toJson(object);
        } catch (Exception e) {
            LoggerHelper.e(e);
        }
        return json;
    }

    public static Object fromJson(final String json, final Type typeOfT) {
        Object object = null;
        try {
            // Catching Exception also covers malformed JSON and values that do not match the
            // target type, so any of these gives null.
            object = sGson.fromJson(json, typeOfT);
        } catch (Exception e) {
            LoggerHelper.e(TAG, e, "fail to decode json");

        }
        return object;
    }

    public static Object fromJson(final String json, final Class clazz) {
        Object object = null;
        try {
            object = sGson.fromJson(json, clazz);
        } catch (Exception e) {
            LoggerHelper.e(TAG, e, "fail to decode json");

        }
        return object;
    }

}
