/*
 * Turns a FeedListData response into FeedItem lists and holds the running list that
 * FeedListAdapter displays. parseContent wraps each document in a FeedItem. All items from one
 * response share a type: guide when the response's ui_style is a mixed style, normal otherwise.
 * News cards without a usable style are dropped. addFeedItems then appends or prepends a parsed
 * batch to the shared list, and removeItem takes one out. A FeedItem holds either a document or a
 * category list, never both, and only document items can open a detail or video screen.
 */
package com.core.app.lucky.calendar.feed;

import android.content.Context;

import com.core.app.lucky.calendar.feed.bean.FeedCategory;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feed.bean.FeedListData;
import com.core.app.lucky.calendar.feed.bean.feedstyle.FeedStyles;
import com.core.app.lucky.calendar.feeddetails.NewsDetailsActivity;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.videodetails.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedItemFactory {

    private static final String TAG = "FeedItemFactory";

    private ArrayList<FeedItem> mFeedItems = new ArrayList<>();

    /**
     * Returns the live list itself; FeedListAdapter keeps this reference, so changes made here
     * show up after the adapter is notified.
     */
    public ArrayList<FeedItem> getFeedItems() {
        return mFeedItems;
    }

    public static ArrayList<FeedItem> parseContent(FeedListData feedListData
            , int mode) {
        if (feedListData == null
                || feedListData.documents == null
                || feedListData.documents.size() == 0) {
            LoggerHelper.w(TAG, "parseContent() feedListData data is null");
            // Returns null only when there are no documents at all. A response whose documents are
            // all skipped yields an empty list instead.
            return null;
        }
        ArrayList<FeedItem> feedItems = new ArrayList<>();

        // The type is decided once per response and applied to every item in it.
        int type = FeedStyles.isMixRec(feedListData.ui_style)
                ? FeedItem.TYPE_GUIDE : FeedItem.TYPE_NORMAL;

        boolean isSkip;
        for (int i=0; i<feedListData.documents.size(); i++) {
            isSkip = isSkip(feedListData, feedListData.documents.get(i));
            if (!isSkip) {
                feedItems.add(new FeedItem
                        (type, feedListData.documents.get(i)));
            } else {
                LoggerHelper.w(TAG, "skip title:" + feedListData.documents.get(i).title
                        + ", item_style:" + feedListData.documents.get(i).item_style
                        + ",docid:" + feedListData.documents.get(i).docid);
            }
        }
        return feedItems;
    }

    // News cards without a usable style (-1 or 0) are skipped
    private static boolean isSkip(FeedListData feedListData, FeedDocument feedDocument) {
        // Only responses with the CARD_NEWS ui_style are filtered; other styles keep every
        // document.
        return FeedStyles.UiStyles.CARD_NEWS.equals(feedListData.ui_style)
                && (feedDocument.getStyle() == FeedStyles.ItemStyle.STYLE_ERROR
                || feedDocument.getStyle() == FeedStyles.ItemStyle.STYLE_NO_IMAGE);
    }

    public void addFeedItems(List<FeedItem> list, int insertMode) {
        if (list == null) {
            return;
        }

        // MODE_MORE appends at the end. Every other mode inserts the batch at the front in its own
        // order. For example, [a, b] plus [x, y] becomes [x, y, a, b].
        if (insertMode == FeedItemInsertIndex.MODE_MORE) {
            mFeedItems.addAll(list);
        } else {
            mFeedItems.addAll(0, list);
        }
    }

    /**
     * FeedItem does not override equals, so this removes the first entry that is the same object.
     */
    public void removeItem(FeedItem item) {
        mFeedItems.remove(item);
    }

    /**
     * Exactly one of document and categorys is set, depending on the constructor used; the other
     * stays null.
     */
    public static class FeedItem {

        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_GUIDE = 2;

        public final int type;

        public final FeedDocument document;

        public final ArrayList<FeedCategory> categorys;
        public FeedItem(int type, FeedDocument document) {
            this.type = type;
            this.document = document;
            this.categorys = null;
        }

        public FeedItem(int type, ArrayList<FeedCategory> categorys) {
            this.type = type;
            this.categorys = categorys;
            this.document = null;
        }

        /**
         * Does nothing for category items. Video styles open the player from position 0; any other
         * style opens the news detail screen.
         */
        public void toIntent(Context context) {
            if (document == null) {
                return;
            }
            if (FeedStyles.isVideo(document.item_style)) {
                toVideoIntent(context, 0);
            } else {
                NewsDetailsActivity.switchToNewsDetails(context, document);
            }
        }

        /**
         * Passes the document without a null check, so callers must call it only on document
         * items.
         */
        public void toVideoIntent(Context context, long playingPosition) {
            VideoPlayActivity.switchToVideoPlay(context, document, playingPosition);
        }
    }

    /**
     * Holds only the insert-mode constants used by addFeedItems; only MODE_MORE appends there.
     */
    public class FeedItemInsertIndex {
        public static final int MODE_CACHE = -1;
        public static final int MODE_DEFAULT = 1;
        public static final int MODE_NEWEST = 2;
        public static final int MODE_MORE = 3;
    }
}
