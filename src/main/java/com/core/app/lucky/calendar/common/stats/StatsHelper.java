/*
 * Static front over the MiStat analytics SDK. init configures it with fixed credentials and a
 * channel read from manifest meta-data, catching and logging any exception. The page methods pass
 * a page name to MiStat's page start and end calls. The trackEvent overloads build the event name
 * and attach optional parameters, wrapping a single pair for the caller or taking several from
 * ParamsBuilder. The tracking methods call MiStat directly, with no check that init succeeded.
 */
package com.core.app.lucky.calendar.common.stats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.xiaomi.stat.MiStat;
import com.xiaomi.stat.MiStatParams;

/**
 * 这里提供app的统计功能，基于{@link MiStat}
 * 事件名由模块名和动作名以"_"拼接而成
 */
public class StatsHelper {
    private static final String DEFAULT_CHANNEL = "miui";
    private static final String CHANNEL_NAME = "CHANNEL";
    private static final String EMPTY_CHANNEL_VALUE = "${CHANNEL_VALUE}";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    public static void init(Context context){
        try{
            MiStat.initialize(context, APP_ID, APP_KEY, true, getChannelValue());
            MiStat.setCustomPrivacyState(true);
            MiStat.setStatisticEnabled(true);
            MiStat.setNetworkAccessEnabled(true);
            MiStat.setUploadNetworkType(0x1f);
            MiStat.setExceptionCatcherEnabled(true);
            MiStat.setDebugModeEnabled(false);

            LoggerHelper.d("init done");
        }catch (Exception e){
            LoggerHelper.e(e,"init error");
        }
    }

    public static void trackPageStart(String pageName){
        MiStat.trackPageStart(pageName);
    }

    public static void trackPageEnd(String pageName){
        MiStat.trackPageEnd(pageName);
    }

    public static void trackPageEnd(String pageName,MiStatParams params){
        MiStat.trackPageEnd(pageName,params);
    }

    public static void trackPageEnd(String pageName,String key,String value){
        // Wraps one key/value pair in a new MiStatParams before reporting.
        trackPageEnd(pageName,new ParamsBuilder().putString(key,value).build());
    }

    public static void trackEvent(String module,String action,MiStatParams params){
        // Example: module feed_list and action click_dislike give the event name
        // feed_list_click_dislike.
        String key = module + "_" + action;
        MiStat.trackEvent(key,params);
    }

    public static void trackEvent(String module,String action){
        String key = module + "_" + action;
        MiStat.trackEvent(key);
    }

    public static void trackEvent(String module,String action,String key,String value){
        // These overloads differ only in value type, and each sends exactly one parameter; to send
        // several, fill a ParamsBuilder and use the three-argument trackEvent.
        trackEvent(module,action,new ParamsBuilder().putString(key,value).build());
    }

    public static void trackEvent(String module,String action,String key,int value){
        trackEvent(module,action,new ParamsBuilder().putInt(key,value).build());
    }

    public static void trackEvent(String module,String action,String key,long value){
        trackEvent(module,action,new ParamsBuilder().putLong(key,value).build());
    }

    public static void trackEvent(String module,String action,String key,double value){
        trackEvent(module,action,new ParamsBuilder().putDouble(key,value).build());
    }

    public static String getDeviceId() {
        return MiStat.getDeviceId();
    }

    /**
     * build returns the builder's own MiStatParams rather than a copy, so putting more values
     * after build also changes the object already returned.
     */
    public static class ParamsBuilder {
        private MiStatParams statParams;

        public ParamsBuilder(){
            statParams = new MiStatParams();
        }

        public ParamsBuilder putInt(String key,int value){
            statParams.putInt(key,value);
            return this;
        }

        public ParamsBuilder putLong(String key,long value){
            statParams.putLong(key,value);
            return this;
        }

        public ParamsBuilder putString(String key,String value){
            statParams.putString(key,value);
            return this;
        }

        public ParamsBuilder putDouble(String key,double value){
            statParams.putDouble(key,value);
            return this;
        }

        public MiStatParams build(){
            return statParams;
        }

    }

    // 渠道值取自manifest中名为"CHANNEL"的meta-data，未替换时使用默认渠道
    private static String getChannelValue(){
        // Starts empty so that a failed lookup falls through to the default channel.
        String value = "";
        try {
            Context appContext = LCApp.getLCAppContext();
            ApplicationInfo appInfo = appContext.getPackageManager().
                    getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // getString returns null when there is no CHANNEL entry, and the check below sends
            // that case to the default as well.
            value = appInfo.metaData.getString(CHANNEL_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Example: null, an empty string or the literal ${CHANNEL_VALUE} all become miui; any
        // other value is used as is.
        if (TextUtils.isEmpty(value) || value.equals(EMPTY_CHANNEL_VALUE)) {
            value = DEFAULT_CHANNEL;
        }

        LoggerHelper.i("StatsHelper","getChannelValue: "+value);
        return value;
    }
}
