/*
 * Drives a news row end to end on Robolectric: the feed host gets the news channels from the
 * service, the test taps the first row, reads the started intent and its FeedDocument, builds
 * NewsDetailsActivity from that intent, and follows its web view and recommended list to a second
 * detail start. FeedTestSupport supplies the looper waits and the lookups of the visible pager
 * page and its list. Nothing moves unless the main looper is idled, so each check follows an idle
 * or a waitUntil.
 */
package com.core.app.lucky.calendar.feed;

import static com.core.app.lucky.calendar.feed.FeedTestSupport.channels;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.idle;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.list;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.visiblePage;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feeddetails.NewsDetailsActivity;
import com.core.app.lucky.calendar.library.CacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening a news row: the article in the web view, then the recommended list, then a recommendation. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsJobTest {

    @Test
    public void aNewsRowOpensItsArticleThenItsRecommendations() {
        // Removes the cached news entry before the host is built, so no rows stored by an earlier
        // run are in place when the list fills.
        CacheHelper.remove("key_feeds_news");
        FeedHostActivity host = Robolectric.buildActivity(FeedHostActivity.class).setup().get();
        // channels(false) fetches the news categories with a blocking call and hands them to the
        // host's feed view helper.
        host.feedViewHelper.updateNewData(channels(false));
        // Both parts are needed: visiblePage is null until the pager attaches a visible page with
        // a view, and the list has children only after the service answers, so visiblePage is
        // looked up again on each poll.
        waitUntil("rows", () -> visiblePage(host.getSupportFragmentManager()) != null
                && list(visiblePage(host.getSupportFragmentManager())).getChildCount() > 0);
        // A further 100 ms lets the list finish its layout, since findViewHolderForAdapterPosition
        // gives null for a position not yet laid out.
        idle(100);
        RecyclerView rows = list(visiblePage(host.getSupportFragmentManager()));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_one_image_container).performClick();

        // Robolectric records the started intent instead of launching it, so the test builds the
        // detail activity from it itself.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());
        FeedDocument doc = open.getParcelableExtra(NewsDetailsActivity.DATA);
        // The first row belongs to news_recommend, the same channel the recommendation check at
        // the end expects.
        assertEquals("news_recommend", doc.channelId);
        NewsDetailsActivity detail = Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
        WebView web = detail.findViewById(R.id.detail_web_view);
        // The WebView shadow keeps the last URL passed to loadUrl, so this checks the article URL
        // arrives unchanged.
        assertEquals(doc.url, shadowOf(web).getLastLoadedUrl());

        // The recommendations show once the page has loaded.
        View recommend = detail.findViewById(R.id.recommend_layout);
        RecyclerView recList = detail.findViewById(R.id.details_list);
        // A second of idling shows the recommendations stay hidden while the page has not finished
        // loading.
        idle(1000);
        assertEquals(View.GONE, recommend.getVisibility());
        // The web view loads nothing here, so the test reports 100 % progress to the chrome client
        // by hand; that is what makes the recommendations show.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        waitUntil("recommendations", () -> recommend.getVisibility() == View.VISIBLE && recList.getChildCount() > 0);

        RecyclerView.ViewHolder first = recList.findViewHolderForAdapterPosition(0);
        View one = first.itemView.findViewById(R.id.item_one_image_container);
        View three = first.itemView.findViewById(R.id.item_three_image_container);
        (one.getVisibility() == View.VISIBLE ? one : three).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        FeedDocument rec = next.getParcelableExtra(NewsDetailsActivity.DATA);
        // The recommendation is a different document than the one open, and its id carries the
        // news_recommend- prefix.
        assertTrue(!rec.docid.equals(doc.docid) && rec.docid.startsWith("news_recommend-"));
        assertEquals("news_recommend", rec.channelId);
        // Opening a recommendation finishes this detail page rather than stacking another on top
        // of it.
        assertTrue(detail.isFinishing());
    }
}
