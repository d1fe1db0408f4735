/*
 * Resolves cache directories for the SDK from the context held by SdkContext. getCacheDirectory
 * tries the app folder under external storage when that storage is mounted, then the context's
 * cache directory, then a fixed path built from the package name. getXKCacheDirectory and exists
 * both build on that result.
 */
package com.belralin.playersdk.videoplayer.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belralin.playersdk.videoplayer.base.SdkContext;

import java.io.File;

public class FileUtils {

    /**
     * Appends the configured cache path to the base cache directory and creates it when absent.
     * The directory is returned whether or not creation succeeded.
     */
    public static File getXKCacheDirectory() {
        File baseDir = getCacheDirectory();
        File cacheDir = new File(baseDir, SdkContext.getInstance().getConfig().getCachePath());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getCacheDirectory() {
        return getCacheDirectory(true);
    }

    /**
     * Looks for the name directly in the base cache directory, not in the configured subdirectory;
     * empty or null names return false.
     */
    public static boolean exists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File cacheDirectory = getCacheDirectory();
        File requestFile = new File(cacheDirectory, fileName);
        return requestFile.exists();
    }

    public static File getCacheDirectory(boolean preferExternal) {
        File appCacheDir = null;
        String externalStorageState;
        // A NullPointerException from the storage state query is treated as unmounted, so the
        // internal cache is used.
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        }
        Context context = SdkContext.getInstance().getContext();
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }
        return appCacheDir;
    }

    /**
     * Builds Android/data/<package>/cache under external storage. It returns null when that folder
     * cannot be created, which sends the caller on to the internal cache.
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
        }
        return appCacheDir;
    }

}
