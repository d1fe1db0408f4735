/*
 * Exercises the disk-backed key-value cache through its static helpers. A list of beans is written
 * as JSON and read back with a generic type, and a malformed entry and a removed entry both read
 * as null. A cache whose folder cannot be opened drops writes and reads without throwing.
 */
package com.core.app.lucky.calendar.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    @Test
    public void beanListRoundTripsThroughGsonAndDisk() {
        List<FeedCategoryItem> items = new ArrayList<>();
        FeedCategoryItem item = new FeedCategoryItem();
        item.id = "news_1";
        item.name = "推荐";
        items.add(item);
        CacheHelper.putByGson(CacheHelper.KEY_FEED_CATEGORIES, items);

        // The anonymous TypeToken keeps the generic List type so Gson builds FeedCategoryItem
        // elements, yet the returned value still needs an unchecked cast.
        @SuppressWarnings("unchecked")
        List<FeedCategoryItem> read = (List<FeedCategoryItem>) CacheHelper.getObjectByGson(
                CacheHelper.KEY_FEED_CATEGORIES, new TypeToken<List<FeedCategoryItem>>() {}.getType());
        assertEquals(1, read.size());
        assertEquals("news_1", read.get(0).id);
        assertEquals("推荐", read.get(0).name);
    }

    @Test
    public void removedOrBrokenEntriesReadAsNull() {
        // The raw string is stored as is; failing to parse it yields null rather than an
        // exception.
        CacheHelper.put(CacheHelper.KEY_HOME_CALENDAR, "{not json");
        assertNull(CacheHelper.getObjectByGson(CacheHelper.KEY_HOME_CALENDAR, FeedCategoryItem.class));
        // remove returns true for an entry that exists, after which the raw string reads as null
        // too.
        assertTrue(CacheHelper.remove(CacheHelper.KEY_HOME_CALENDAR));
        assertNull(CacheHelper.getString(CacheHelper.KEY_HOME_CALENDAR));
    }

    @Test
    public void withoutCacheStorageNothingIsKeptAndNothingCrashes() throws Exception {
        // A file where the cache folder belongs: the disk cache cannot be opened.
        File folder = new File(LCApp.getLCAppContext().getCacheDir(), "data_cache");
        // createNewFile returns true only if nothing existed at that path, so the plain file now
        // blocks the cache folder.
        assertTrue(folder.createNewFile());
        // Clearing the static wrapper makes the next call open the disk cache again, this time
        // against the blocking file.
        ReflectionHelpers.setStaticField(CacheHelper.class, "sDiskCacheWrapper", null);
        try {
            CacheHelper.put(CacheHelper.KEY_HOME_CALENDAR, "{}");
            assertNull(CacheHelper.getString(CacheHelper.KEY_HOME_CALENDAR));
            assertFalse(CacheHelper.remove(CacheHelper.KEY_HOME_CALENDAR));
        } finally {
            assertTrue(folder.delete());
            // Cleared again so later tests reopen the cache on the real folder instead of keeping
            // the failed state.
            ReflectionHelpers.setStaticField(CacheHelper.class, "sDiskCacheWrapper", null);
        }
    }
}
