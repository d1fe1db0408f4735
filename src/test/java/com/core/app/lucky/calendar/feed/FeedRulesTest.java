/*
 * Tests the building blocks of the feed directly, without the full page flow. These cover the
 * per-channel cache limit and removal, how ui_style decides which documents parseContent keeps,
 * the callbacks SuperSwipeRefreshLayout reports, channel updates reaching FeedViewHelper, and the
 * requests FeedListModel sends for another channel or for a dislike.
 */
package com.core.app.lucky.calendar.feed;

import static com.core.app.lucky.calendar.feed.FeedTestSupport.idle;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.visiblePage;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feed.bean.FeedListData;
import com.core.app.lucky.calendar.feed.model.FeedListModel;
import com.core.app.lucky.calendar.library.CacheHelper;
import com.core.app.lucky.calendar.view.SuperSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.observers.TestObserver;
import okio.Buffer;
import retrofit2.HttpException;

/** The rules the feed jobs rest on: the cache, item styles, the refresh widget, the pages of new channels. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    /**
     * Only the length of images matters here; its entries stay null.
     */
    private static FeedItemFactory.FeedItem item(String docid, String style, int images) {
        FeedDocument doc = new FeedDocument();
        doc.docid = docid;
        doc.item_style = style;
        doc.images = new String[images];
        return new FeedItemFactory.FeedItem(FeedItemFactory.FeedItem.TYPE_NORMAL, doc);
    }

    @Test
    public void theCacheKeepsThirtyItemsAndRemovesADislikedOneFromItsChannelsCache() {
        CacheHelper.remove("key_feeds_video");
        assertNull(FeedCache.getCacheFeeds("key_feeds_video"));
        List<FeedItemFactory.FeedItem> items = new ArrayList<>();
        for (int i = 0; i < 35; i++) {
            items.add(item("v" + i, "general_video_item", 1));
        }
        // As the check below shows, video_recommend maps to key_feeds_video. A second, short news
        // cache is written to show that removal stays inside one channel's cache.
        FeedCache.updateCache(items, FeedCache.getDefaultCacheKey("video_recommend"));
        FeedCache.updateCache(items.subList(0, 3), FeedCache.getDefaultCacheKey("news_recommend"));
        // Of 35 items, only 30 are stored.
        assertEquals(30, FeedCache.getCacheFeeds("key_feeds_video").size());

        FeedCache.removeArticle("v1", FeedCache.getDefaultCacheKey("video_recommend"));
        List<FeedItemFactory.FeedItem> video = FeedCache.getCacheFeeds("key_feeds_video");
        // Removing v1 leaves 29. Index 1 now holds v2, so order is kept and the stored items begin
        // at v0.
        assertEquals(29, video.size());
        assertEquals("v2", video.get(1).document.docid);
        // The news cache keeps its 3 items even though v1 is among them.
        assertEquals(3, FeedCache.getCacheFeeds("key_feeds_news").size());
    }

    @Test
    public void newsCardsSkipItemsWithoutTheImagesTheirStyleNeeds() {
        FeedListData data = new FeedListData();
        data.ui_style = "news_card";
        data.documents = new ArrayList<>(Arrays.asList(item("a", "1", 1).document, item("b", "3", 2).document,
                item("c", "3", 3).document, item("d", "2", 1).document, item("e", "20", 0).document,
                item("f", "general_video_item", 1).document, item("g", "", 1).document));
        List<FeedItemFactory.FeedItem> items = FeedItemFactory.parseContent(data, 1);
        StringBuilder kept = new StringBuilder();
        for (FeedItemFactory.FeedItem i : items) {
            kept.append(i.document.docid).append(i.document.getStyle());
        }
        // Under news_card, a (style 1, one image), c (style 3, three images) and d (style 2, one
        // image) are kept. b (style 3 with only two images), e (style 20, no images), the video
        // and the empty style are dropped.
        assertEquals("a1c3d2", kept.toString());

        data.ui_style = "inline_video_channel_card";
        // The inline video style keeps all 7 documents, whatever their style or images.
        assertEquals(7, FeedItemFactory.parseContent(data, 1).size());
        data.ui_style = "mix_card";
        // mix_card puts a TYPE_GUIDE item first.
        assertEquals(FeedItemFactory.FeedItem.TYPE_GUIDE, FeedItemFactory.parseContent(data, 1).get(0).type);
        data.documents = new ArrayList<>();
        // An empty document list gives null, not an empty list.
        assertNull(FeedItemFactory.parseContent(data, 1));
    }

    @Test
    public void anAutoRefreshEndsInALoadAndAStoppedRefreshRetractsOnce() {
        SuperSwipeRefreshLayout layout = new SuperSwipeRefreshLayout(RuntimeEnvironment.getApplication());
        StringBuilder calls = new StringBuilder();
        layout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onStartRefresh() {
                calls.append("start ");
            }

            @Override
            public void onLoadComplete() {
                calls.append("load ");
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }

            @Override
            public void onAllFinished() {
                calls.append("finished ");
            }
        });
        // Stopping a refresh that never began records nothing.
        layout.setRefreshing(false);
        layout.setRefreshing(true, true);
        idle(500);
        layout.setRefreshing(false);
        idle(500);
        // The auto refresh started with the second true argument reports a load but no start, and
        // the single stop afterwards reports finished exactly once.
        assertEquals("load finished ", calls.toString());
    }

    @Test
    public void newChannelsReplaceThePagesOfOthersAndLeaveTheOldListAlone() {
        FeedHostActivity host = Robolectric.buildActivity(FeedHostActivity.class).setup().get();
        List<FeedCategoryItem> cached = channels("news_society", "news_tech");
        host.feedViewHelper.updateNewData(cached);
        waitUntil("page", () -> visiblePage(host.getSupportFragmentManager()) != null);
        // The second call shares news_tech with the first list but replaces news_society.
        host.feedViewHelper.updateNewData(channels("news_recommend", "news_tech"));
        idle(200);
        // The list passed in earlier still holds its 2 items after the update.
        assertEquals(2, cached.size());
        FeedListFragment page = visiblePage(host.getSupportFragmentManager());
        // The visible page now belongs to the new first channel.
        assertEquals("news_recommend", page.getArguments().getString(FeedListFragment.FEED_TYPE));
    }

    @Test
    public void aListModelAskedForAnotherChannelLoadsThatChannel() {
        FeedListModel model = new FeedListModel();
        List<FeedListData> got = new ArrayList<>();
        model.getNewestFeedData("news_society").subscribe(got::add);
        waitUntil("society", () -> got.size() == 1);
        // The same model is reused, so the second request must not reuse the first channel.
        model.getNewestFeedData("news_tech").subscribe(got::add);
        waitUntil("tech", () -> got.size() == 2);
        assertEquals("news_tech", got.get(1).documents.get(0).channelId);
    }

    @Test
    public void aDislikeSendsItsSourceAndItemsAsAForm() throws Exception {
        // The stand-in has no feedback route: its 404 carries the request that was sent.
        FeedListModel model = new FeedListModel();
        for (String id : new String[] {"d1", "d2"}) {
            // A new observer is used for each id, so every pass sends and checks its own request.
            TestObserver<Boolean> observer = model.dislike("news_tech", Arrays.asList(id, "d3")).test();
            waitUntil("the answer to " + id, () -> observer.errorCount() == 1);
            Buffer sent = new Buffer();
            ((HttpException) observer.errors().get(0)).response().raw().request().body().writeTo(sent);
            // The body is a form: from_id first, then one feed_ids field for each id, in list
            // order.
            assertEquals("from_id=news_tech&feed_ids=" + id + "&feed_ids=d3", sent.readUtf8());
        }
    }

    /**
     * Each id also serves as the channel name.
     */
    private static List<FeedCategoryItem> channels(String... ids) {
        List<FeedCategoryItem> list = new ArrayList<>();
        for (String id : ids) {
            FeedCategoryItem item = new FeedCategoryItem();
            item.id = id;
            item.name = id;
            list.add(item);
        }
        return list;
    }
}
