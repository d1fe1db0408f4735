/*
 * Keeps one byte array per key on disk through DiskLruCache, and converts typed values to and from
 * those bytes. Strings are stored as UTF-8, JSON as its text, Serializable objects through Java
 * serialization and bitmaps as PNG. Every typed put or get goes through the synchronized
 * byte-level put or getAsBytes, so one lock on the instance orders all disk access. Failures are
 * silent: a failed put leaves the old entry in place, and a failed or missing read returns null.
 */
package com.core.app.lucky.calendar.library.diskcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.disklrucache.DiskLruCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * 基于DiskLruCache的同步磁盘缓存，每个key保存一份字节数据，所有读写都加锁
 */
public class DiskCacheWrapper {
    private static final String CACHE_DIR = "data_cache";
    /**
     * DiskLruCache compares this number with the one stored in its journal and clears the cache
     * when they differ, so raising it drops all entries.
     */
    private static final int APP_VERSION = 1;
    /**
     * 20 MB, which is 20,971,520 bytes; above this the least recently used entries are evicted.
     */
    private static final long MAX_SIZE = 20 * 1024 * 1024;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final DiskLruCache mCache;

    public DiskCacheWrapper(Context context) throws IOException {
        // A value count of 1 means each entry has exactly one file, index 0. Opening fails with
        // IOException if the cache directory cannot be used.
        mCache = DiskLruCache.open(new File(context.getCacheDir(), CACHE_DIR), APP_VERSION, 1, MAX_SIZE);
    }

    public void put(String key, String value) {
        // UTF-8 on both sides keeps getAsString's decoding matched to this encoding.
        put(key, value.getBytes(UTF_8));
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /**
     * Writes the bytes to the entry's file and then commits, so readers see either the old value
     * or the complete new one.
     */
    public synchronized void put(String key, byte[] value) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mCache.edit(key);
            // DiskLruCache returns null while another edit of this key is open, and the write is
            // then dropped.
            if (editor == null) {
                return;
            }
            try (OutputStream out = new FileOutputStream(editor.getFile(0))) {
                out.write(value);
            }
            // The new value is published only on commit; until then getAsBytes still returns the
            // previous bytes.
            editor.commit();
        } catch (IOException e) {
            // Aborting discards the half-written file and frees the key for the next edit.
            abort(editor);
        }
    }

    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // If any object in the graph cannot be serialized, writeObject throws and nothing is
        // stored.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            return;
        }
        put(key, bytes.toByteArray());
    }

    public void put(String key, Bitmap value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect here.
        value.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        put(key, bytes.toByteArray());
    }

    public void put(String key, Drawable value) {
        // Only bitmap-backed drawables can be stored; any other Drawable is ignored without an
        // error.
        if (value instanceof BitmapDrawable) {
            put(key, ((BitmapDrawable) value).getBitmap());
        }
    }

    public String getAsString(String key) {
        byte[] bytes = getAsBytes(key);
        return bytes == null ? null : new String(bytes, UTF_8);
    }

    public JSONObject getAsJson(String key) {
        String json = getAsString(key);
        try {
            // Text that is not valid JSON gives null, the same result as a missing key.
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        try {
            return json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads the whole entry into memory; a missing key or an I/O error gives null.
     */
    public synchronized byte[] getAsBytes(String key) {
        try {
            DiskLruCache.Value value = mCache.get(key);
            if (value == null) {
                return null;
            }
            File file = value.getFile(0);
            // The buffer is sized from the file length, and the loop repeats because one read call
            // may return fewer bytes than requested.
            byte[] bytes = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    // The loop stops at end of stream even if the buffer is not yet full.
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * T is taken from the call site, so a stored object of another type fails with
     * ClassCastException where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAsSerializable(String key) {
        byte[] bytes = getAsBytes(key);
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] bytes = getAsBytes(key);
        // decodeByteArray returns null when the bytes are not an image.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public Drawable getAsDrawable(String key) {
        Bitmap bitmap = getAsBitmap(key);
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }

    public synchronized boolean remove(String key) {
        try {
            // Returns false when the key has no entry or when disk access fails.
            return mCache.remove(key);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called with null when edit itself threw before an editor existed, so null is skipped.
     */
    private static void abort(DiskLruCache.Editor editor) {
        if (editor != null) {
            try {
                editor.abort();
            } catch (IOException ignored) {
                // 已经失败，忽略
            }
        }
    }
}
