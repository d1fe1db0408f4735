/*
 * Keeps feed item lists as JSON strings in CacheHelper, one list per cache key, and reads them
 * back as FeedItem lists through a Gson TypeToken. updateCache replaces a key's stored list with
 * at most its first 30 items. removeArticle reads a list, drops one item and writes it back
 * through updateCache. getDefaultCacheKey picks between the video and news keys by category.
 */
package com.core.app.lucky.calendar.feed;

import android.text.TextUtils;

import com.core.app.lucky.calendar.feed.utils.VideoUtil;
import com.core.app.lucky.calendar.library.CacheHelper;
import com.core.app.lucky.calendar.library.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FeedCache {

    /**
     * Returns null, not an empty list, when nothing or an empty string is stored under the key, so
     * callers must null-check.
     */
    public static List<FeedItemFactory.FeedItem> getCacheFeeds(String cacheKey) {
        String json = CacheHelper.getString(cacheKey);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return (List<FeedItemFactory.FeedItem>) JsonHelper.fromJson(json
                    , new TypeToken<List<FeedItemFactory.FeedItem>>() {}.getType());
        }
    }

    public static void updateCache(List<FeedItemFactory.FeedItem> feedItems, String cacheKey) {
        // Only the first 30 items are kept; for example a 45-item list is stored as items 0 to 29.
        // subList is a view over the caller's list, and it is serialized right away.
        if (feedItems.size() > 30) {
            feedItems = feedItems.subList(0, 30);
        }
        // The old entry is removed before the new JSON is put under the same key.
        CacheHelper.remove(cacheKey);
        CacheHelper.put(cacheKey, JsonHelper.toJson(feedItems));
    }

    // Removes the last cached item with the given docid from the given cache and rewrites it
    public static void removeArticle(String docId, String cacheKey) {
        List<FeedItemFactory.FeedItem> feedItems = getCacheFeeds(cacheKey);
        if (feedItems == null) {
            return;
        }
        boolean removed = false;
        // Walking from the end and breaking on the first hit means only the match nearest the end
        // goes, even if the docid appears more than once.
        for (int i = feedItems.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(feedItems.get(i).document.docid, docId)) {
                feedItems.remove(i);
                removed = true;
                break;
            }
        }
        // The cache is rewritten only on a hit. The rewrite goes through updateCache, so it is
        // also cut to 30 items.
        if (removed) {
            updateCache(feedItems, cacheKey);
        }
    }

    public static String getDefaultCacheKey(String category) {
        return VideoUtil.isVideoFeed(category) ? CacheHelper.KEY_FEEDS_VIDEO
                : CacheHelper.KEY_FEEDS_NEWS;
    }


}
