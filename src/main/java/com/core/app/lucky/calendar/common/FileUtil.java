/*
 * Builds the app's storage paths and launches image capture or gallery pick. getDiskCacheDir picks
 * the app cache directory, external when storage allows; it is also used by CommonUtils for its
 * marker files. The image path is assembled in layers, root then Cache then Image, with the root
 * on shared external storage when mounted and in the app's internal files directory otherwise.
 * getOutputMediaFileUri creates a fresh timestamped image file and wraps it as a URI that
 * openCamera passes to the camera app as the output target.
 */
package com.core.app.lucky.calendar.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.common.database.AIFileProvider;
import com.core.app.lucky.calendar.library.LoggerHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    public static final String ROOT_NAME = "LuckCalendar";
    /**
     * 子目录： 缓存目录
     */
    public static final String CACHE_NAME = "Cache";
    /**
     * 子目录： 图片目录
     */
    public static final String IMAGE_NAME = "Image";
    /**
     * 根目录名称
     */
    public static final String ROOT_PATH = File.separator + ROOT_NAME + File.separator;

    /**
     * 缓存目录
     */
    public static final String CACHE_PATH_NAME = File.separator + CACHE_NAME + File.separator;

    /**
     * 图片缓存目录
     */
    public static final String IMAGE_PATH_NAME = File.separator + IMAGE_NAME + File.separator;

    public static File getDiskCacheDir() {

        File cacheDir;
        Context context = LCApp.getLCAppContext();
        // External cache is used when storage is mounted or is built-in and not removable;
        // otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            try {
                cacheDir = context.getExternalCacheDir();
            } catch (Exception e) {
                LoggerHelper.e("getExternalCacheDir", e);
                // If reading the external cache directory throws, the internal cache directory is
                // used instead so callers still get a location.
                cacheDir = context.getCacheDir();
            }
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String filePathName) {
        // Empty or null paths are treated as missing instead of reaching the File constructor.
        if (TextUtils.isEmpty(filePathName)) return false;
        File file = new File(filePathName);
        return file.exists();
    }


    /**
     * 获取以时间戳命名的图片文件
     */
    public static File getImgFile(Context context) {
        File path = new File(getImageCacheDirPath(context));
        if (!path.exists()) {
            // The directory chain is created on demand; the result of mkdirs is not checked, so a
            // failure only shows up when the file is written.
            path.mkdirs();
        }
        // The name has one-second resolution, so two calls within the same second return the same
        // file, e.g. img_20240101_120000.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(path, File.separator + "img_" + timeStamp + ".jpg");
    }

    public static String getImageCacheDirPath(Context context) {
        return getCacheDirPath(context) + IMAGE_PATH_NAME;
    }

    public static String getCacheDirPath(Context context) {
        return getRootPath(context) + CACHE_PATH_NAME;
    }

    public static String getRootPath(Context context) {
        // Only the MEDIA_MOUNTED state selects shared external storage; every other state,
        // including read-only, falls back to internal storage.
        return checkMounted() ? getRootPathOnSdcard() : getRootPathOnPhone(context);
    }

    public static boolean checkMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static String getRootPathOnSdcard() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + ROOT_PATH;
    }

    public static String getRootPathOnPhone(Context context) {
        return context.getFilesDir().getAbsolutePath() + ROOT_PATH;
    }

    /**
     * 获取访问的文件路径
     */
    public static Uri getOutputMediaFileUri(Context context) {
        // Below Android N a plain file URI is passed to other apps; from N on a content URI from
        // FileProvider under the AIFileProvider authority is used, because file URIs shared with
        // other apps are rejected there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(getImgFile(context));
        } else {
            return FileProvider.getUriForFile(context, AIFileProvider.PROVIDER_AUTHORITY, getImgFile(context));
        }
    }


    /**
     * 拍照
     */
    public static void openCamera(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full image to uri instead of returning a
        // thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // NavigateManager only launches when the activity argument really is an Activity, so a
        // null activity silently does nothing.
        NavigateManager.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 从相册选择图片
     */
    public static void selectPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick result arrives in onActivityResult under requestCode with the chosen image's
        // content URI.
        NavigateManager.startActivityForResult(activity, intent, requestCode);
    }

}
