/*
 * Adapter for the recommendation list under a news page. Each row inflates one layout and wraps it
 * in three container holders: one-image, three-or-big-image and video. Binding hides all three and
 * then fills the one that matches the item's style. Clicks do not open anything here. They record
 * a click stat and post a FeedDetailsItemEvent on the event bus, with the video flag set for the
 * video container, and NewsDetailsActivity subscribes to that event.
 */
package com.core.app.lucky.calendar.feeddetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedDetailsItemEvent;
import com.core.app.lucky.calendar.common.doubleclick.NoDoubleViewClickListener;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feed.bean.feedstyle.FeedStyles;
import com.core.app.lucky.calendar.feed.viewholder.OneContainerHolder;
import com.core.app.lucky.calendar.feed.viewholder.ThreeContainerHolder;
import com.core.app.lucky.calendar.feed.viewholder.VideoRecContainerHolder;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendarview.BaseRecyclerViewAdapter;

import java.util.List;

public class NewsRecListAdapter extends BaseRecyclerViewAdapter<FeedItemFactory.FeedItem> {
    private Context mContext;

    private static final String TAG = "NewsRecListAdapter";

    public NewsRecListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Replaces the current items (addAll clears them first). Null or empty input keeps them but
     * still refreshes the list.
     */
    public void updateData(List<FeedItemFactory.FeedItem> feedList) {
        if (feedList != null && !feedList.isEmpty()) {
            addAll(feedList);
        }
        notifyDataSetChanged();
    }


    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the view type; the holders inside decide what is
        // visible.
        View view = mInflater.inflate(R.layout.feed_card_rec_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, FeedItemFactory.FeedItem item, int position) {
        ((ViewHolder) holder).showItem(item, position);
    }


    /**
     * Wraps one row view in all three container holders, each built over the same itemView and
     * given true.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ThreeContainerHolder threeContainerHolder;
        OneContainerHolder oneContainerHolder;
        VideoRecContainerHolder videoContainerHolder;

        ViewHolder(View itemView) {
            super(itemView);
            oneContainerHolder = new OneContainerHolder(itemView, true);
            threeContainerHolder = new ThreeContainerHolder(itemView, true);
            videoContainerHolder = new VideoRecContainerHolder(itemView, true);
        }

        void showItem(final FeedItemFactory.FeedItem feedItem, int position) {
            // New listeners are made on every bind so each captures the item now bound to the
            // recycled row.
            NoDoubleViewClickListener listener = new NoDoubleViewClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    trackEventForItemClick(feedItem);
                    EventBusHelper.post(new FeedDetailsItemEvent(feedItem));
                }
            };
            threeContainerHolder.container.setOnClickListener(listener);
            oneContainerHolder.container.setOnClickListener(listener);
            // The video container posts the event with the flag set to true, which
            // NewsDetailsActivity.handleBusEvent ignores.
            videoContainerHolder.container.setOnClickListener(new NoDoubleViewClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    trackEventForItemClick(feedItem);
                    EventBusHelper.post(new FeedDetailsItemEvent(true, feedItem));
                }
            });

            // Close buttons on cards are always hidden in this list.
            threeContainerHolder.itemThreeImageClose.setVisibility(View.GONE);
            oneContainerHolder.itemOneImageClose.setVisibility(View.GONE);

            // Items of any type other than TYPE_NORMAL skip the visibility reset and content
            // binding below.
            if (feedItem.type == FeedItemFactory.FeedItem.TYPE_NORMAL) {
                // All three are hidden first so a recycled row does not keep the previous item's
                // container; the branch below fills one of them.
                threeContainerHolder.show(false);
                oneContainerHolder.show(false);
                videoContainerHolder.show(false);

                if (feedItem.document == null) {
                    LoggerHelper.e(TAG, "posistion=" + position + " document is null");
                    return;
                }

                // The video check uses item_style and runs before getStyle, so a video style never
                // reaches the image cases.
                if (FeedStyles.isVideo(feedItem.document.item_style)) {
                    videoContainerHolder.showItem(itemView.getContext(), feedItem);
                } else {
                    // Style 1 is one image, 2 is the big-image form, 3 is three images. Any other
                    // style leaves every container hidden.
                    switch (feedItem.document.getStyle()) {
                        case FeedStyles.ItemStyle.STYLE_ONE_IMAGE:
                            oneContainerHolder.showOneImage(itemView.getContext(), feedItem, position);
                            break;

                        case FeedStyles.ItemStyle.STYLE_BIG_IMAGE:
                            threeContainerHolder.showThreeOrBigImage(itemView.getContext(), feedItem, position, false);
                            break;

                        case FeedStyles.ItemStyle.STYLE_THREE_IMAGE:
                            threeContainerHolder.showThreeOrBigImage(itemView.getContext(), feedItem, position, true);
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        /**
         * No click stat is recorded when the item or its document is null.
         */
        private void trackEventForItemClick(FeedItemFactory.FeedItem feedItem) {
            if (feedItem != null && feedItem.document != null) {
                StatsHelper.trackEvent(StatsConst.MODULE_FEED_DETAIL_RECMD, StatsConst.EVENT_CLICK_LIST_ITEM, StatsConst.KEY_CATEGORY,
                    feedItem.document.getStatCategory());
            }
        }
    }

}
