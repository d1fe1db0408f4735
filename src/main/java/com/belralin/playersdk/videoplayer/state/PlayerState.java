package com.belralin.playersdk.videoplayer.state;

/**
 * Process-wide player state. mCurrentStatus is the cover shown: 0 none, 1 loading, 2 complete,
 * 3 error, 4 net tip, 7 first loading. mResumed is true while the host is resumed.
 */
public class PlayerState {
    public static int mCurrentStatus = 0;
    public static boolean mResumed = false;
}
