/*
 * Drives the news feed end to end under Robolectric. Each test starts FeedHostActivity, hands
 * channels from FeedTestSupport to FeedViewHelper.updateNewData, and waits until the visible
 * FeedListFragment has the expected number of rows laid out. Rows are identified by which of the
 * one-image, three-image or video containers is visible, then driven with clicks, drags on the
 * swipe layout and EventBus posts. The news cache key is cleared before each test and
 * FeedTestSupport.restoreService runs after each one, so cached items and a service switch left by
 * one test do not reach the next.
 */
package com.core.app.lucky.calendar.feed;

import static com.core.app.lucky.calendar.feed.FeedTestSupport.channels;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.drag;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.idle;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.list;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.visiblePage;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedListItemEvent;
import com.core.app.lucky.calendar.feed.bean.FeedCategory;
import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.library.CacheHelper;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.view.lazyviewpager.LazyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The news list jobs, each through FeedViewHelper's pager of FeedListFragment pages. */
@RunWith(RobolectricTestRunner.class)
public class FeedListJobsTest {

    /**
     * Replaced by each start, and read by waitForPage, so it always refers to the newest host.
     */
    private FeedHostActivity mHost;

    @Before
    public void clearCache() {
        // Without this, rows cached by an earlier test would appear first and change the row
        // counts tests wait for.
        CacheHelper.remove("key_feeds_news");
    }

    @After
    public void restore() throws Exception {
        FeedTestSupport.restoreService();
    }

    private FeedListFragment startNews(int rows) {
        mHost = Robolectric.buildActivity(FeedHostActivity.class).setup().get();
        mHost.feedViewHelper.updateNewData(channels(false));
        return waitForPage(rows);
    }

    private FeedListFragment waitForPage(int rows) {
        // Three conditions must hold: a page is visible, its adapter has exactly rows items, and
        // at least one child is laid out. The last one matters because row() depends on bound view
        // holders.
        waitUntil(rows + " rows", () -> visiblePage(mHost.getSupportFragmentManager()) != null
                && list(visiblePage(mHost.getSupportFragmentManager())).getAdapter().getItemCount() == rows
                && list(visiblePage(mHost.getSupportFragmentManager())).getChildCount() > 0);
        FeedListFragment page = visiblePage(mHost.getSupportFragmentManager());
        idle(100);
        return page;
    }

    private static View row(FeedListFragment page, int position) {
        RecyclerView list = list(page);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and given time to lay out first. Otherwise itemView would
        // throw.
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Records the ranges the adapter reports as inserted, as "start+count". */
    private static List<String> insertions(FeedListFragment page) {
        List<String> ranges = new ArrayList<>();
        // Registered after the page has loaded, so only later insertions are recorded. A six-row
        // pull at the top records "0+6".
        list(page).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                ranges.add(positionStart + "+" + itemCount);
            }
        });
        return ranges;
    }

    private static String title(View row) {
        // ids and containers are parallel arrays. The title of the first visible container is
        // read, so a three-image row (index 1) yields item_three_image_title. If none of the
        // containers is visible, the result is null.
        int[] ids = {R.id.item_one_image_title, R.id.item_three_image_title, R.id.txv_desc};
        int[] containers = {R.id.item_one_image_container, R.id.item_three_image_container, R.id.video_item_container};
        for (int i = 0; i < ids.length; i++) {
            if (row.findViewById(containers[i]).getVisibility() == View.VISIBLE) {
                return ((TextView) row.findViewById(ids[i])).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void channelsBecomeTabsAndTheFirstTabStartsFromItsCache() {
        FeedDocument cached = new FeedDocument();
        cached.docid = "cached-1";
        cached.title = "缓存里的新闻";
        cached.item_style = "1";
        cached.date = "2019-01-01 12:00:00";
        cached.images = new String[]{"https://api.calendar-service.example/media/image/red.png"};
        // Seeds the news cache with one style-1 item, so the first page opens with exactly that
        // single row before anything else arrives.
        FeedCache.updateCache(Collections.singletonList(new FeedItemFactory.FeedItem(1, cached)), "key_feeds_news");

        List<FeedCategoryItem> channels = channels(false);
        FeedListFragment first = startNews(1);
        TabLayout tabs = mHost.findViewById(R.id.feed_list_tabs);
        // There is one tab per channel, and each tab's custom view shows the channel name.
        assertEquals(channels.size(), tabs.getTabCount());
        assertEquals(channels.get(1).name, ((TextView) tabs.getTabAt(1).getCustomView()
                .findViewById(R.id.feed_tab_text_view)).getText().toString());
        assertEquals("缓存里的新闻", title(row(first, 0)));

        ((View) tabs.getTabAt(1).view).performClick();
        // The second channel has no cache, so its page waits for the six rows the service sends.
        FeedListFragment second = waitForPage(6);
        // Selecting another tab shows a separate fragment instance, not the first page reloaded.
        assertTrue(second != first);
        assertTrue(title(row(second, 0)).length() > 0);
    }

    @Test
    public void rowsShowTheStyleTheirDataHolds() {
        // news_recommend deals item styles 1, 3, 2 first; news_video deals videos.
        FeedListFragment page = startNews(6);
        View one = row(page, 0);
        assertEquals(View.VISIBLE, one.findViewById(R.id.item_one_image_container).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.item_three_image_container).getVisibility());
        // Rows 1 and 2 are told apart by which of the two image views is visible.
        View three = row(page, 1);
        assertEquals(View.VISIBLE, three.findViewById(R.id.item_three_image).getVisibility());
        assertEquals(View.GONE, three.findViewById(R.id.item_big_image).getVisibility());
        View big = row(page, 2);
        assertEquals(View.VISIBLE, big.findViewById(R.id.item_big_image).getVisibility());
        assertEquals(View.GONE, big.findViewById(R.id.item_three_image).getVisibility());

        // The card row rebound to an item without a document keeps none of the card.
        FeedItemFactory categories = new FeedItemFactory();
        // A factory holding one TYPE_GUIDE item with an empty category list, which therefore
        // carries no document.
        categories.addFeedItems(Collections.singletonList(new FeedItemFactory.FeedItem(
                FeedItemFactory.FeedItem.TYPE_GUIDE, new ArrayList<FeedCategory>())), 1);
        // A separate adapter rebinds only row 0's existing holder, as recycling would, and leaves
        // the list's own data untouched.
        new FeedListAdapter(mHost, categories).onBindViewHolder(
                (FeedListAdapter.ViewHolder) list(page).getChildViewHolder(one), 0);
        assertEquals(View.GONE, one.findViewById(R.id.item_one_image_container).getVisibility());

        TabLayout tabs = mHost.findViewById(R.id.feed_list_tabs);
        // The last tab is the video channel, whose rows use the video container.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        View video = row(waitForPage(6), 0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_item_container).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.item_one_image_container).getVisibility());
    }

    @Test
    public void pullToRefreshInsertsNewRowsAboveWithTheTipAndTheLastReadRow() {
        FeedListFragment page = startNews(6);
        String oldFirst = title(row(page, 0));
        List<String> inserted = insertions(page);
        View swipe = page.getView().findViewById(R.id.feed_swipe_refresh);
        // Dragging down from y 20 to y 400 on the swipe layout is a pull at the top.
        drag(swipe, 20, 400);
        waitUntil("12 rows", () -> list(page).getAdapter().getItemCount() == 12);
        // The six new rows arrive as one range at position 0, rather than replacing the list.
        assertEquals(Collections.singletonList("0+6"), inserted);
        idle(100);
        // Position 0 is laid out, so the list now shows the new rows at the top.
        assertTrue(list(page).findViewHolderForAdapterPosition(0) != null);
        waitUntil("the tip", () -> page.getView().findViewById(R.id.feed_refresh_tips_layout).getVisibility() == View.VISIBLE);
        // The tip text is the success string formatted with the number of new rows, 6.
        assertEquals(mHost.getString(R.string.feed_list_tips_success, 6),
                ((TextView) page.getView().findViewById(R.id.feed_refresh_tips)).getText().toString());
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.feed_card_last_read).getVisibility());
        // The old first row moves down by the 6 inserted rows to position 6, and only that row
        // shows the last-read marker.
        View lastRead = row(page, 6);
        assertEquals(oldFirst, title(lastRead));
        assertEquals(View.VISIBLE, lastRead.findViewById(R.id.feed_card_last_read).getVisibility());

        // Tapping the last-read row refreshes once more.
        lastRead.findViewById(R.id.feed_card_last_read).performClick();
        // 18 is 12 plus another page of 6.
        waitUntil("18 rows", () -> list(page).getAdapter().getItemCount() == 18);
        // The list returns to top 0 once the refresh header has retracted.
        waitUntil("header back", () -> page.getView().findViewById(R.id.feed_list).getTop() == 0);
    }

    @Test
    public void pushAtTheBottomAppendsRows() {
        FeedListFragment page = startNews(6);
        String first = title(row(page, 0));
        // Scrolls to the last row, so the next drag starts at the bottom of the list.
        row(page, 5);
        List<String> inserted = insertions(page);
        View swipe = page.getView().findViewById(R.id.feed_swipe_refresh);
        // Dragging up from y 400 to y 20 is a push at the bottom.
        drag(swipe, 400, 20);
        waitUntil("12 rows", () -> list(page).getAdapter().getItemCount() == 12);
        // The new page is appended after the existing six, as "6+6", and row 0 is unchanged.
        assertEquals(Collections.singletonList("6+6"), inserted);
        assertEquals(first, title(row(page, 0)));
        assertTrue(title(row(page, 11)).length() > 0);
        waitUntil("footer back", () -> page.getView().findViewById(R.id.feed_list).getTop() == 0);
    }

    @Test
    public void aPageTheSystemRestoresStillStopsThePagerWhileASeekBarIsDragged() {
        ActivityController<FeedHostActivity> before = Robolectric.buildActivity(FeedHostActivity.class).setup();
        mHost = before.get();
        mHost.feedViewHelper.updateNewData(channels(false));
        waitForPage(6);
        Bundle state = new Bundle();
        // pause and stop come before saveInstanceState, matching the order the system uses before
        // it destroys an activity.
        before.pause().stop().saveInstanceState(state);
        // Building the activity from the saved bundle has the FragmentManager restore the pages,
        // rather than creating them fresh.
        mHost = Robolectric.buildActivity(FeedHostActivity.class).setup(state).get();
        mHost.feedViewHelper.updateNewData(channels(false));
        waitForPage(6);
        LazyViewPager pager = mHost.findViewById(R.id.feed_list_container);
        // The posted event must still reach the pager through the restored page, and the pager
        // then refuses touches: onTouchEvent returns false for ACTION_DOWN.
        EventBusHelper.post(new FeedListItemEvent(false));
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void serviceDownShowsTheErrorLayoutAndRetryLoads() throws Exception {
        AtomicBoolean down = FeedTestSupport.serviceSwitch();
        // The channels are fetched before the service is switched down, so only the feed request
        // fails.
        List<FeedCategoryItem> channels = channels(false);
        down.set(true);
        mHost = Robolectric.buildActivity(FeedHostActivity.class).setup().get();
        mHost.feedViewHelper.updateNewData(channels);
        waitUntil("the page", () -> visiblePage(mHost.getSupportFragmentManager()) != null);
        View page = visiblePage(mHost.getSupportFragmentManager()).getView();
        // This is the error layout inside the page, not the host's own hidden one.
        View error = page.findViewById(R.id.network_error_layout);
        waitUntil("the error layout", () -> error.getVisibility() == View.VISIBLE);

        down.set(false);
        // With the service back up, the retry loads six rows and the error layout goes away.
        error.findViewById(R.id.network_error_retry).performClick();
        waitForPage(6);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void dislikeRemovesTheItemFromTheListAndTheCache() throws Exception {
        FeedTestSupport.hostToast();
        FeedListFragment page = startNews(6);
        // Row 1 is a style-3 row, so its close button sits in the three-image container.
        View victim = row(page, 1);
        String title = title(victim);
        ViewGroup container = victim.findViewById(R.id.item_three_image_container);
        container.findViewById(R.id.close).performClick();
        idle(50);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup reasons = popup.getContentView().findViewById(R.id.reasons);
        // The popup offers two reason rows, and the first reason's text is checked as shown.
        assertEquals(2, reasons.getChildCount());
        TextView reason = reasons.getChildAt(0).findViewById(R.id.reason1);
        assertEquals("不感兴趣", reason.getText().toString());
        reason.performClick();
        idle(50);

        assertFalse(popup.isShowing());
        assertEquals(mHost.getString(R.string.dislike_tip), ShadowToast.getTextOfLatestToast());
        // Choosing a reason closes the popup, shows the dislike tip and removes the row, taking 6
        // rows down to 5.
        assertEquals(5, list(page).getAdapter().getItemCount());
        List<FeedItemFactory.FeedItem> cache = FeedCache.getCacheFeeds("key_feeds_news");
        // The cache also drops to 5, and none of the remaining items has the disliked title.
        assertEquals(5, cache.size());
        for (FeedItemFactory.FeedItem item : cache) {
            assertFalse(title.equals(item.document.title));
        }

        // A new list starts from the cache, still without it.
        FeedListFragment again = startNews(5);
        // The new page is built from the 5 cached rows; the disliked title must not come back.
        for (int i = 0; i < 5; i++) {
            assertFalse(title.equals(title(row(again, i))));
        }

        // The same popup, shown again for another item, still takes a reason.
        ((FeedDislikePopupWindow) popup).setFeedItem(cache.get(0));
        // The same popup instance is shown again for the first cached item.
        popup.showAsDropDown(row(again, 0));
        // The reason view found earlier still works after setFeedItem, so the popup is reused
        // rather than rebuilt.
        reasons.getChildAt(0).findViewById(R.id.reason1).performClick();
        idle(50);
        // The cache goes from 5 to 4 because the first cached item is removed.
        assertEquals(4, FeedCache.getCacheFeeds("key_feeds_news").size());
    }
}
