/*
 * Forwards the refresh-enabled flag only to FeedListFragment instances and ignores any other
 * fragment.
 */
package com.core.app.lucky.calendar.feed;

import android.support.v4.app.Fragment;

public class FeedUtil {

    public static void setFragmentRefreshAble(Fragment fragment, boolean isRefreshAble) {
        if (fragment instanceof FeedListFragment) {
            ((FeedListFragment) fragment).setRefreshAble(isRefreshAble);
        }
    }
}
