/*
 * RecyclerView adapter for a feed list, reading its items straight from the FeedItemFactory's live
 * list. Every row inflates one layout that holds four container holders. On each bind all four are
 * hidden, and then the one that matches the item's style and type is shown. Clicks are posted on
 * the event bus: a card click posts a FeedListItemEvent and the last-read tip posts a
 * FeedGetMoreEvent. The adapter tracks at most one inline-playing video: the play click resets any
 * earlier holder and records the new holder and its position. The host drives pause, resume,
 * off-screen reset and full-screen changes through the public methods.
 */
package com.core.app.lucky.calendar.feed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedGetMoreEvent;
import com.core.app.lucky.calendar.busevent.FeedListItemEvent;
import com.core.app.lucky.calendar.common.doubleclick.NoDoubleViewClickListener;
import com.core.app.lucky.calendar.feed.bean.feedstyle.FeedStyles;
import com.core.app.lucky.calendar.feed.viewholder.OneContainerHolder;
import com.core.app.lucky.calendar.feed.viewholder.ThreeContainerHolder;
import com.core.app.lucky.calendar.feed.viewholder.VideoContainerHolder;
import com.core.app.lucky.calendar.feed.viewholder.VideoMixContainerHolder;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.belralin.playersdk.videoplayer.util.PlayerViewUtil;

import java.util.ArrayList;

public class FeedListAdapter
        extends RecyclerView.Adapter<FeedListAdapter.ViewHolder> {

    private static final String TAG = "FeedListAdapter";
    private static final int INVALID_INDEX = -1;

    /**
     * The same list object as the factory's, so items added there need a matching notify call on
     * this adapter before they show.
     */
    private ArrayList<FeedItemFactory.FeedItem> mFeedItems;
    private FeedItemFactory mFeedItemFactory;

    /**
     * Row index that shows the last-read tip; INVALID_INDEX shows it on no row.
     */
    private int mLastReadIndex = INVALID_INDEX;

    /**
     * Paired with mCurrentPlayPosition. Both are set by the play click and cleared together in
     * resetPlayHolder.
     */
    private VideoContainerHolder mCurrentPlayViewHolder = null;

    private int mCurrentPlayPosition = INVALID_INDEX;

    private ViewGroup mVideoFullScreenView;

    private Context mContext;

    /**
     * Read only in the ViewHolder constructor, so it must be set before rows are created; rows
     * that already exist keep their margin.
     */
    private boolean mIsVideoFeed;

    public FeedListAdapter(Context context, FeedItemFactory feedItemFactory) {
        mFeedItemFactory = feedItemFactory;
        mFeedItems = mFeedItemFactory.getFeedItems();
        mContext = context;
    }

    public void setIsVideoFeed(boolean isVideoFeed) {
        mIsVideoFeed = isVideoFeed;
    }

    public void setLastReadIndex(int lastReadIndex) {
        mLastReadIndex = lastReadIndex;
    }

    public void setFullScreenView(ViewGroup videoFullScreenView) {
        mVideoFullScreenView = videoFullScreenView;
    }

    /**
     * first and end are an inclusive visible range. For example, a video playing at 7 is reset
     * when rows 2 to 6 are visible, and a video at 6 keeps playing.
     */
    public void resetPlayingItem(int first, int end) {
        if (mCurrentPlayViewHolder == null || mCurrentPlayPosition == INVALID_INDEX) {
            return;
        } else if (mCurrentPlayPosition < first || mCurrentPlayPosition > end) {
            resetPlayHolder();
        }
    }

    @NonNull
    @Override
    public FeedListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                         int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.feed_card_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FeedListAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so showItem resets visibility and listeners on every bind.
        holder.showItem(mFeedItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFeedItems.size();
    }

    public int getVideoPlayingItemPosition() {
        return mCurrentPlayPosition;
    }

    /**
     * Returns 0 when no holder is playing.
     */
    public long getVideoPlayingPosition() {
        long position = 0;
        if (mCurrentPlayViewHolder != null) {
            position = mCurrentPlayViewHolder.getLastPlayingPosition();
        }
        return position;
    }

    public void resetPlayHolder() {
        if (mCurrentPlayPosition != INVALID_INDEX) {

            if (mCurrentPlayViewHolder != null) {
                mCurrentPlayViewHolder.resetVideo();
            }
            mCurrentPlayViewHolder = null;
            mCurrentPlayPosition = INVALID_INDEX;
        }
    }

    public void pauseVideo() {
        if (mCurrentPlayPosition == INVALID_INDEX || mCurrentPlayViewHolder == null) {
            return;
        }
        mCurrentPlayViewHolder.pauseVideo();
    }

    public void resumeVideo() {
        if (mCurrentPlayPosition == INVALID_INDEX || mCurrentPlayViewHolder == null) {
            return;
        }
        mCurrentPlayViewHolder.resumeVideo();
    }

    public void onConfigChanged(Activity activity, Configuration config) {
        if (mCurrentPlayViewHolder != null) {
            // In multi-window mode the change is ignored. Otherwise the holder gets the
            // full-screen container to move its player into or out of.
            if (PlayerViewUtil.isInMultiWindowMode(activity)) {
                return;
            }
            mCurrentPlayViewHolder.onConfigChanged(config, mVideoFullScreenView);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View itemLastRead;
        OneContainerHolder oneContainerHolder;
        ThreeContainerHolder threeContainerHolder;
        VideoContainerHolder videoContainerHolder;
        VideoMixContainerHolder videoMixContainerHolder;

        ViewHolder(View itemView) {
            super(itemView);
            itemLastRead = itemView.findViewById(R.id.feed_card_last_read);
            oneContainerHolder = new OneContainerHolder(itemView, false);
            threeContainerHolder = new ThreeContainerHolder(itemView, false);
            videoContainerHolder = new VideoContainerHolder(itemView);
            videoMixContainerHolder = new VideoMixContainerHolder(itemView, false);
            // Rows in a video feed give the last-read tip an extra bottom margin.
            if (mIsVideoFeed) {
                LinearLayout.LayoutParams layoutParams
                        = (LinearLayout.LayoutParams)itemLastRead.getLayoutParams();
                layoutParams.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.feed_last_read_tip_margin_top);
                itemLastRead.setLayoutParams(layoutParams);
            }
        }

        void showItem(FeedItemFactory.FeedItem feedItem, int position) {
            itemLastRead.setVisibility(position == mLastReadIndex ? View.VISIBLE : View.GONE);
            // The tip's click asks the host for more items; the empty string is passed as is.
            itemLastRead.setOnClickListener(new NoDoubleViewClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    EventBusHelper.post(new FeedGetMoreEvent(""));
                }
            });

            // A new listener is made on each bind, so it captures this row's item and position.
            NoDoubleViewClickListener viewClickListener = new NoDoubleViewClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    EventBusHelper.post(new FeedListItemEvent(feedItem, position));
                }
            };

            threeContainerHolder.container.setOnClickListener(viewClickListener);
            oneContainerHolder.container.setOnClickListener(viewClickListener);
            videoContainerHolder.container.setOnClickListener(viewClickListener);
            videoMixContainerHolder.container.setOnClickListener(viewClickListener);

            // Every container is hidden first, so a recycled row cannot keep a view from its
            // earlier item.
            oneContainerHolder.show(false);
            threeContainerHolder.show(false);
            videoContainerHolder.show(false);
            videoMixContainerHolder.show(false);

            // Category items have no document and return here, with every container hidden.
            if (feedItem.document == null) {
                LoggerHelper.e(TAG, "position=" + position + " document is null");
                return;
            }

            if (FeedStyles.isVideo(feedItem.document.item_style)) {
                // Any earlier holder is reset first, and that may be this same holder. This one
                // then becomes the single playing holder and starts the video.
                videoContainerHolder.setPauseClickListener(v -> {
                    if (mCurrentPlayViewHolder != null) {
                        mCurrentPlayViewHolder.resetVideo();
                    }
                    mCurrentPlayViewHolder = videoContainerHolder;
                    videoContainerHolder.playVideo(mContext,feedItem.document);
                    // This is the position captured at bind time, which resetPlayingItem compares
                    // against the visible range.
                    mCurrentPlayPosition = position;
                });
                // Video items use the plain video container for the normal type and the mix
                // container for the guide type. The play listener is still attached to the plain
                // video container.
                if (feedItem.type == FeedItemFactory.FeedItem.TYPE_NORMAL) {
                    videoContainerHolder.showItem(mContext, feedItem, position);
                } else if (feedItem.type == FeedItemFactory.FeedItem.TYPE_GUIDE) {
                    videoMixContainerHolder.showItem(mContext, feedItem, position);
                }

            } else {
                // 1: one image, 2: big image, 3: three images
                switch (feedItem.document.getStyle()) {
                    case FeedStyles.ItemStyle.STYLE_ONE_IMAGE:
                        oneContainerHolder.showOneImage(mContext, feedItem, position);
                        break;
                    case FeedStyles.ItemStyle.STYLE_BIG_IMAGE:
                        threeContainerHolder.showThreeOrBigImage(mContext, feedItem, position, false);
                        break;
                    case FeedStyles.ItemStyle.STYLE_THREE_IMAGE:
                        threeContainerHolder.showThreeOrBigImage(mContext, feedItem, position, true);
                        break;
                    // Any other style leaves every container hidden.
                    default:
                        break;
                }
            }
        }
    }
}
