/*
 * Gathers device, build and package facts for the app, mostly through the app-wide context from
 * LCApp. The debug and staging checks look for hidden marker files in the directory
 * FileUtil.getDiskCacheDir returns. Device and trace identifiers pass through a private MD5 helper
 * that yields lowercase hex or "" on empty input or failure. Package lookups go through the
 * PackageManager and report failures as null or false instead of throwing.
 */
package com.core.app.lucky.calendar.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.library.PermissionHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CommonUtils {


    private static final String BRAND_XIAOMI = "xiaomi";

    /**
     * True when either marker file exists, so placing one of the two files in the cache directory
     * switches the app out of online mode without rebuilding it.
     */
    public static boolean isNotOnline() {
        return isIsDebugMode() || isIsStagingMode();
    }

    public static boolean isIsDebugMode() {
        return FileUtil.isFileExist(FileUtil.getDiskCacheDir().getAbsolutePath() + "/.core_app_lucky_calendar_debug");
    }

    public static boolean isIsStagingMode() {
        return FileUtil.isFileExist(FileUtil.getDiskCacheDir().getAbsolutePath() + "/.core_app_lucky_calendar");
    }

    public static String getImei() {
        // If both the device id and the stats fallback are empty, md5 returns "" rather than a
        // hash of the empty string.
        return md5(getMachineImei());
    }

    private static String getMachineImei() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) LCApp.getLCAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId is only called once READ_PHONE_STATE is granted; without it imei stays
            // "" and the stats id is used below.
            boolean hasPhonePermission = PermissionHelper.checkPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPhonePermission) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // Any failure here, including a missing telephony service, is logged and falls through
            // to the fallback instead of propagating.
            LoggerHelper.w("fail to get imei");
        }
        if (TextUtils.isEmpty(imei)) {
            // fall back to the stats device id
            imei = StatsHelper.getDeviceId();
        }
        return imei;
    }

    /**
     * Hashes the platform-default-charset bytes of s and returns 32 lowercase hex characters, two
     * per digest byte.
     */
    private static String md5(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length);
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF keeps a negative byte from sign-extending, e.g. (byte) 0xF3
                // gives "f3" rather than "fffffff3".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Single-digit values are left-padded so every byte takes two characters, e.g.
                // 0x0A becomes "0a".
                while (h.length() == 1) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException ignore) {
            LoggerHelper.w("md5 encode fail");
        }
        return "";
    }

    public static String generateTraceId() {
        // The current millisecond time is concatenated with the stats device id, so two calls in
        // the same millisecond on one device produce the same id.
        return md5(String.valueOf(System.currentTimeMillis()) + StatsHelper.getDeviceId());
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isXiaomiDevice() {
        return BRAND_XIAOMI.equalsIgnoreCase(getDeviceBrand());
    }

    public static String getPackageName() {
        return LCApp.getLCAppContext().getPackageName();
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo(getPackageName());
        // "1.x" is returned whenever the lookup below fails or yields null.
        return packageInfo != null ? packageInfo.versionName : "1.x";
    }

    public static PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = LCApp.getLCAppContext().getPackageManager();
        try {
            // Flags 0 asks for the basic package record only; a package that is not found raises
            // an exception, which is logged and turned into null.
            return packageManager.getPackageInfo(packageName, 0);
        } catch (Exception ex) {
            LoggerHelper.e(ex);
        }
        return null;
    }

    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Walks the full installed-package list linearly; an empty or null list counts as not
        // installed.
        List<PackageInfo> packageInfos = LCApp.getLCAppContext().getPackageManager().getInstalledPackages(0);
        if (packageInfos == null || packageInfos.isEmpty()) {
            return false;
        }
        for (PackageInfo info : packageInfos) {
            if (packageName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * whether is landscape  of the  screen.
     *
     * @return true if the orientation is landscape
     */
    public static boolean orientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
