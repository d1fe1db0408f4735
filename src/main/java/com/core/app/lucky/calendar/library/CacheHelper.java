/*
 * Offers a static, typed key-value cache that forwards every call to one lazily built
 * DiskCacheWrapper held in a shared static field. Each put and get first calls
 * getDiskCacheWrapper, which also builds the wrapper, and only then uses the field. If the wrapper
 * could not be built, puts do nothing and gets return null. The Gson variants turn objects into
 * JSON text through JsonHelper, store it as a plain string, and parse it back with a Type or a
 * Class.
 */
package com.core.app.lucky.calendar.library;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.library.diskcache.DiskCacheWrapper;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description cache util
 */
public class CacheHelper {
    public static final String KEY_HOME_CALENDAR = "key_home_calendar";
    public static final String KEY_FEEDS_NEWS = "key_feeds_news";
    public static final String KEY_FEEDS_VIDEO = "key_feeds_video";
    public static final String KEY_FEED_CATEGORIES = "key_feed_categories";
    public static final String KEY_FEED_VIDEO_CATEGORIES = "key_feed_video_categories";

    public static final int FEEDS_CACHE_SIZE = 30;

    private static final String TAG = "CacheHelper";
    private static DiskCacheWrapper sDiskCacheWrapper;

    /**
     * Built lazily on first use. If construction throws, the error is logged, the field stays null
     * and the next call tries again; until then puts store nothing, gets return null and remove
     * returns false.
     */
    private static DiskCacheWrapper getDiskCacheWrapper() {
        if (sDiskCacheWrapper == null) {
            try {
                sDiskCacheWrapper = new DiskCacheWrapper(LCApp.getLCAppContext());
            } catch (IOException e) {
                LoggerHelper.e(TAG, e);
            }
        }
        return sDiskCacheWrapper;
    }

    public static void put(final String key, final String value) {
        // The call builds the wrapper if needed and checks the result, so the field read on the
        // next line is already set when the check passes.
        if (getDiskCacheWrapper() != null) {
            sDiskCacheWrapper.put(key, value);
        }
    }

    public static void put(final String key, final JSONObject value) {
        if (getDiskCacheWrapper() != null) {
            sDiskCacheWrapper.put(key, value);
        }
    }

    public static void put(final String key, final JSONArray value) {
        if (getDiskCacheWrapper() != null) {
            sDiskCacheWrapper.put(key, value);
        }
    }

    public static void put(final String key, final byte[] value) {
        if (getDiskCacheWrapper() != null) {
            sDiskCacheWrapper.put(key, value);
        }
    }

    public static void put(final String key, final Serializable value) {
        if (getDiskCacheWrapper() != null) {
            sDiskCacheWrapper.put(key, value);
        }
    }

    public static void put(final String key, final Bitmap value) {
        if (getDiskCacheWrapper() != null) {
            sDiskCacheWrapper.put(key, value);
        }
    }

    public static void put(final String key, final Drawable value) {
        if (getDiskCacheWrapper() != null) {
            sDiskCacheWrapper.put(key, value);
        }
    }

    public static String getString(final String key) {
        // A null result can also mean the cache could not be built, so callers must handle null
        // even for keys they wrote earlier.
        return getDiskCacheWrapper() == null ? null : sDiskCacheWrapper.getAsString(key);
    }

    public static JSONObject getJSONObject(final String key) {
        return getDiskCacheWrapper() == null ? null : sDiskCacheWrapper.getAsJson(key);
    }

    public static JSONArray getJSONArray(final String key) {
        return getDiskCacheWrapper() == null ? null : sDiskCacheWrapper.getAsJSONArray(key);
    }

    public static byte[] getBytes(final String key) {
        return getDiskCacheWrapper() == null ? null : sDiskCacheWrapper.getAsBytes(key);
    }

    /**
     * T is inferred at the call site and not checked here, so a stored value of another type fails
     * with a ClassCastException where the caller assigns the result.
     */
    public static <T> T getObject(final String key) {
        return getDiskCacheWrapper() == null ? null : sDiskCacheWrapper.getAsSerializable(key);
    }

    public static Bitmap getBitmap(final String key) {
        return getDiskCacheWrapper() == null ? null : sDiskCacheWrapper.getAsBitmap(key);
    }

    public static Drawable getDrawable(final String key) {
        return getDiskCacheWrapper() == null ? null : sDiskCacheWrapper.getAsDrawable(key);
    }

    public static boolean remove(final String key) {
        // The && short-circuits, so no wrapper means false without trying a removal.
        return getDiskCacheWrapper() != null && sDiskCacheWrapper.remove(key);
    }

    public static void putByGson(final String key, final Object value) {
        // If Gson throws, JsonHelper logs the error and its default result is stored under the key
        // in place of the object.
        put(key, JsonHelper.toJson(value));
    }

    public static Object getObjectByGson(final String key, final Type type) {
        // A missing entry passes null to Gson, which returns null, and a parse failure is caught
        // in JsonHelper, so both cases come back as null.
        return JsonHelper.fromJson(getString(key), type);
    }

    public static Object getObjectByGson(final String key, final Class clazz) {
        // The Class is raw and the result is an Object, so the caller must cast it to the class it
        // passed.
        return JsonHelper.fromJson(getString(key), clazz);
    }

}
