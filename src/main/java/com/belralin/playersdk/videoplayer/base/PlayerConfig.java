/*
 * Holds the SDK's cache path; createDefaultConfig supplies "calendar", which SdkContext uses when
 * no config was set.
 */
package com.belralin.playersdk.videoplayer.base;

public class PlayerConfig {

    private String mCachePath;

    public String getCachePath() {
        return mCachePath;
    }

    public void setCachePath(String cachePath) {
        mCachePath = cachePath;
    }


    public static PlayerConfig createDefaultConfig() {

        PlayerConfig config = new PlayerConfig();
        config.setCachePath("calendar");

        return config;
    }
}
