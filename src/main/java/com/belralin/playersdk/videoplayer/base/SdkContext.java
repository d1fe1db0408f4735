/*
 * Process-wide singleton for SDK state: the application context, the player config, the current
 * play parameters, integer-keyed registrations of view names and event view ids, and players
 * queued for later release.
 */
package com.belralin.playersdk.videoplayer.base;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.belralin.playersdk.videoplayer.core.PlayParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdkContext {

    private static final SdkContext ourInstance = new SdkContext();

    private boolean mIsLazyRelease = false;

    /**
     * Static and set by init to the application context, so it outlives any activity; it stays
     * null until init is called.
     */
    public static Context mContext;

    private static List<ExoPlayer> sReleasedPlayers = new ArrayList<>();

    private PlayerConfig mConfig;

    private PlayParam mPlayParam;

    //视图类型 -> 注册的视图名
    private HashMap<Integer, String> mMap = new HashMap<>();

    /**
     * Only key 1 is written here, by registerPlayEventViewId.
     */
    private HashMap<Integer, ArrayList<Integer>> mEventMap = new HashMap<>();

    public static SdkContext getInstance() {
        return ourInstance;
    }

    private SdkContext() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public HashMap<Integer, ArrayList<Integer>> getEventMap() {
        return mEventMap;
    }

    public HashMap<Integer, String> getMap() {
        return mMap;
    }

    /**
     * Each register method stores one name under a fixed key (loading 1, complete 2, error 3, net
     * tip 4, controller 6, first loading 7, net strategy 8), so a second call replaces the earlier
     * name.
     */
    public void registerComplete(String pkgName) {
        mMap.put(2, pkgName);
    }

    public void registerErrorView(String pkgName) {
        mMap.put(3, pkgName);
    }

    public void registerLoadingView(String pkgName) {
        mMap.put(1, pkgName);
    }

    public void registerNetTipView(String pkgName){
        mMap.put(4, pkgName);
    }

    public void registerControllerView(String pkgName){
        mMap.put(6, pkgName);
    }

    public void registerFirstLoadingView(String pkgName){
        mMap.put(7, pkgName);
    }

    public void registerNetStrategy(String pkgName){
        mMap.put(8, pkgName);
    }

    /**
     * Appends to any list already under key 1 rather than replacing it, so repeated ids appear
     * more than once.
     */
    public void registerPlayEventViewId(ArrayList<Integer> viewId) {
        ArrayList<Integer> ids = mEventMap.get(1);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.addAll(viewId);

        mEventMap.put(1, ids);
    }

    /**
     * Created lazily, so callers that read it before setConfig lock in the default "calendar"
     * cache path.
     */
    public PlayerConfig getConfig() {
        if (mConfig == null) {
            mConfig = PlayerConfig.createDefaultConfig();
        }
        return mConfig;
    }

    public void setConfig(PlayerConfig config) {
        this.mConfig = config;
    }

    public PlayParam getPlayParam() {
        return mPlayParam;
    }

    public void setPlayParam(PlayParam playParam) {
        this.mPlayParam = playParam;
    }

    public void addReleasedPlayer(ExoPlayer player) {
        sReleasedPlayers.add(player);
    }

    /**
     * Releases every queued player and empties the queue, so this method does not release the same
     * player twice.
     */
    public void releasePlayer() {
        for (ExoPlayer player : sReleasedPlayers) {
            player.release();
        }
        sReleasedPlayers.clear();
    }

    public boolean isLazyRelease() {
        return mIsLazyRelease;
    }

    public void setLazyRelease(boolean lazyRelease) {
        this.mIsLazyRelease = lazyRelease;
    }
}
