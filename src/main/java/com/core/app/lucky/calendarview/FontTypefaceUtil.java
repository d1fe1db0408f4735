/*
 * Loads typefaces from the app's "fonts" asset folder and keeps each one in a static map keyed by
 * file name. Each font is read only once per process, and later calls return the cached instance.
 * When loading fails, null is returned and nothing is cached, so the next call tries again.
 */
package com.core.app.lucky.calendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class FontTypefaceUtil {

    private static final String TAG = "FontTypefaceUtil";
    /**
     * Lives for the whole process, and entries are never removed.
     */
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static String FONT_MITYPE_70 = "Mitype2018-70.otf";
    public static String FONT_THIN = "Miui-Thin.ttf";
    /**
     * Public and not final, so reassigning it changes which font the one-argument getTypeface
     * loads.
     */
    public static String FONT_DEFAULT = FONT_MITYPE_70;

    //采用静态变量进行缓存。
    public static Typeface getTypeface(Context context) {

        return getTypeface(context, FontTypefaceUtil.FONT_DEFAULT);
    }

    public static Typeface getTypeface(Context context, String fontName) {

        Typeface typeface = fontCache.get(fontName);

        if (typeface == null) {
            try {
                // The asset path is built as, for example, "fonts/Miui-Thin.ttf".
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + fontName);

            } catch (Exception e) {
                Log.e(TAG, "getTypeface()", e);
                // Callers must handle null, and the failed name stays out of the cache.
                return null;
            }
            fontCache.put(fontName, typeface);
        }

        return typeface;
    }
}
