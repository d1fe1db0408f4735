/*
 * Popup that lets the user pick a reason for disliking one feed item. setFeedItem gives the item's
 * reasons to a FeedDislikeAdapter. showAsDropDown registers the popup on the event bus, dims the
 * activity window, clears earlier picks and resets the title. A click in the adapter posts a
 * DislikeItemEvent, which onDislikeItem receives: it toggles that reason, posts a FeedDislikeEvent
 * with the item and reasons, dismisses, and logs a stats event. The dismiss listener unregisters
 * the popup and restores full opacity. The context must be an Activity, because changeWindowAlpha
 * casts it.
 */
package com.core.app.lucky.calendar.feed;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.DislikeItemEvent;
import com.core.app.lucky.calendar.busevent.FeedDislikeEvent;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.view.DynamicLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedDislikePopupWindow extends PopupWindow {

    private Context mContext;

    private TextView mTitle;

    /**
     * Reasons chosen since the last show; showAsDropDown clears it.
     */
    private ArrayList<String> mDislikeReason = new ArrayList<>();

    /**
     * Alpha applied to the whole activity window while the popup is showing.
     */
    private static final float ALPHA_SHOW = 0.6f;
    private static final float ALPHA_DEFAULT = 1.0f;
    private FeedItemFactory.FeedItem mFeedItem;
    private FeedDislikeAdapter mFeedDislikeAdapter;
    private String mChannelName;

    public FeedDislikePopupWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_feed_list_dislike, null);
        setContentView(view);
        mTitle = view.findViewById(R.id.title);
        mFeedDislikeAdapter = new FeedDislikeAdapter(context);
        DynamicLinearLayout reasons = view.findViewById(R.id.reasons);
        reasons.setAdapter(mFeedDislikeAdapter);

        // The bus registration lasts from each show until its dismiss. Dismissing also restores
        // full window opacity.
        setOnDismissListener(() -> {
            EventBusHelper.unregister(this);
            changeWindowAlpha(ALPHA_DEFAULT);
        });
    }

    /**
     * The POSTING thread mode runs this on whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDislikeItem(DislikeItemEvent dislikeItemEvent) {
        // A reason already in the list is taken out and a new one is added. onReasonChoosen
        // dismisses as soon as any reason is held, so in practice one click adds a reason and
        // closes the popup.
        if (mDislikeReason.contains(dislikeItemEvent.getDislikeReason())) {
            mDislikeReason.remove(dislikeItemEvent.getDislikeReason());
        } else {
            mDislikeReason.add(dislikeItemEvent.getDislikeReason());
        }
        // Called before the stats call, so the stats event is still sent after the popup is
        // dismissed.
        onReasonChoosen();

        // Stats are sent only when an item with a document is set.
        if (mFeedItem != null && mFeedItem.document != null) {
            StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_CLICK_DISLIKE,
                    new StatsHelper.ParamsBuilder()
                            .putString(StatsConst.KEY_CHANNEL, mChannelName)
                            .putString(StatsConst.KEY_TITLE, mFeedItem.document.title)
                            .putString(StatsConst.KEY_REASON, dislikeItemEvent.getDislikeReason())
                            .putString(StatsConst.KEY_TAG, Arrays.toString(mFeedItem.document.tags))
                            .build());
        }
    }

    /**
     * With no reasons it shows the plain close title. Otherwise it shows the plural title and
     * colours the first occurrence of the count's digits. For example, with 2 reasons it finds "2"
     * in the text and colours that one character.
     */
    private void updateTitle() {
        if (mDislikeReason.size() == 0) {
            mTitle.setText(R.string.feed_list_close_title);
        } else {
            String content = mContext.getResources().getQuantityString(R.plurals.feed_list_dislike_title,
                    mDislikeReason.size(), mDislikeReason.size());
            SpannableStringBuilder builder = new SpannableStringBuilder(content);

            int index = content.indexOf(String.valueOf(mDislikeReason.size()));
            builder.setSpan(new ForegroundColorSpan(mContext.getResources()
                            .getColor(R.color.feed_list_dislike_choosed_color))
                    , index, index + String.valueOf(mDislikeReason.size()).length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitle.setText(builder);
        }
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    /**
     * The item and its document must be non-null, since the document's dislike_reason is read
     * without a check. notifyDataSetChanged rebuilds the rows.
     */
    public void setFeedItem(FeedItemFactory.FeedItem feedItem) {
        mFeedItem = feedItem;
        mFeedDislikeAdapter.setDislikeReason(mFeedItem.document.dislike_reason);
        mFeedDislikeAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The window is shown first. Bus registration follows and is undone by the dismiss
        // listener set in the constructor.
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        EventBusHelper.register(this);
        changeWindowAlpha(ALPHA_SHOW);
        // Clearing the picks and resetting the title on every show keeps reasons from an earlier
        // item from carrying over.
        mDislikeReason.clear();
        updateTitle();
    }

    private void onReasonChoosen() {
        if (mDislikeReason.size() > 0) {
            // The event carries the item and this reason list, for subscribers that remove the
            // item from the feed.
            EventBusHelper.post(new FeedDislikeEvent(mFeedItem, mDislikeReason));
            dismiss();
        }
    }

    /**
     * Reads, changes and writes back the window attributes of the hosting Activity. The cast fails
     * with a ClassCastException for any other Context.
     */
    private void changeWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
