/*
 * Static helpers for feed video. They build a PlayParam from a feed document and classify a
 * channel type as video. The remaining helpers inspect only child index 0 of a root ViewGroup to
 * detect a full screen player, route back presses to its full screen controller and hide the
 * system bars. These root helpers therefore rely on a full screen player being attached as the
 * root's first child.
 */
package com.core.app.lucky.calendar.feed.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.core.app.lucky.calendar.feed.FeedListFragment;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feed.view.PlayerViewImpl;
import com.belralin.playersdk.videoplayer.FullScreenController;
import com.belralin.playersdk.videoplayer.core.PlayParam;

public class VideoUtil {
    /**
     * 创建视频播放参数
     * @param doc feed文档
     * @return 获取视频播放参数
     */
    public static PlayParam buildPlayParam(FeedDocument doc) {
        // Playback always starts at progress 0 and uses the document's first image as the cover,
        // so doc.images must hold at least one element or this throws.
        return new PlayParam.Builder(doc.url)
                .lastprogress(0)
                .coverUrl(doc.images[0])
                .name(doc.title)
                .builder();
    }

    /**
     * A type counts as video if it equals the video channel id exactly or begins with the video
     * channel prefix.
     */
    public static boolean isVideoFeed(String type) {
        if (TextUtils.equals(type, FeedListFragment.CHANEL_ID_VIDEO)
                || type.startsWith(FeedListFragment.CHANEL_ID_VIDEO_PREFIX)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when a feed PlayerViewImpl sits at index 0 and its controller's
     * onBackPressed returned true. No root, another child, no controller, or onBackPressed
     * returning false all give true. Calling this invokes onBackPressed as a side effect.
     */
    public static boolean canBackWhenVideoPlayFullScreen(ViewGroup root) {
        if (root != null) {
            View view = root.getChildAt(0);
            if (view != null && view instanceof PlayerViewImpl) {
                FullScreenController controller = ((PlayerViewImpl) view).getFullScreenController();
                return controller == null || controller.onBackPressed() == false;
            }
        }
        return true;
    }

    public static boolean isFullScreenPlaying(ViewGroup root) {
        if (root != null) {
            View view = root.getChildAt(0);

            // Unlike the other helpers, this accepts both this app's PlayerViewImpl and the SDK's
            // core PlayerViewImpl.
            if (view != null && (view instanceof PlayerViewImpl
                    || view instanceof com.belralin.playersdk.videoplayer.core.playerview.PlayerViewImpl)) {
                return true;
            }
        }
        return false;
    }

    public static void hideFullScreenNavigationBar(ViewGroup root) {
        if (root != null) {
            View view = root.getChildAt(0);
            if (view != null && view instanceof PlayerViewImpl) {
                showSystemNavigationBar(false, root);
            }
        }
    }

    public static void showSystemNavigationBar(boolean show, ViewGroup container) {
        // On API 12 to 18, hiding sets only the hide-navigation and fullscreen flags. From API 19
        // the sticky immersive flag is added, so swiped-in bars hide again by themselves.
        // show=true clears all flags with 0. API 11 and below are left untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            container.setSystemUiVisibility(show ? 0 : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flag;
            if (show) {
                flag = 0;
            } else {
                flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            container.setSystemUiVisibility(flag);
        }
    }
}
