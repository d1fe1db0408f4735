/*
 * Lays out a list of dislike reasons two per row for a DynamicLinearLayout. The row count is the
 * reason count divided by two, rounded up. Each row's ViewHolder owns two TextViews. Clicking one
 * posts a DislikeItemEvent carrying that TextView's text, and FeedDislikePopupWindow receives it.
 * Every row but the last gets a bottom margin.
 */
package com.core.app.lucky.calendar.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.DislikeItemEvent;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.view.DynamicLinearLayoutAdapter;

public class FeedDislikeAdapter extends DynamicLinearLayoutAdapter {

    /**
     * Null until setDislikeReason is called. getCount then reports 0 rows and getView fills
     * nothing.
     */
    private String[] mDislikeReasons;

    private Context mContext;
    private static final int ITEM_COUNT = 2;

    public FeedDislikeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only stores the array; the caller must notify the layout afterwards, as
     * FeedDislikePopupWindow does.
     */
    public void setDislikeReason(String[] dislikeReasons) {
        mDislikeReasons = dislikeReasons;
    }

    private int getCeilCount() {
        // The float division is needed so an odd count rounds up. For example 5 reasons give
        // ceil(2.5) = 3 rows, where integer division would give 2 and drop the fifth reason.
        return (int) Math.ceil(mDislikeReasons.length / (float)ITEM_COUNT);
    }

    @Override
    public int getCount() {
        return mDislikeReasons == null ? 0 : getCeilCount();
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_card_list_dislike_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the last row returns the view without filling it.
        if (mDislikeReasons == null || position + 1 > getCeilCount()) {
            return convertView;
        }

        // Row position covers reason indices position*2 and position*2+1. For example, with 5
        // reasons, row 2 shows index 4 in its first slot and hides the second slot, because index
        // 5 does not exist.
        for (int i = position * ITEM_COUNT; i < position * ITEM_COUNT + ITEM_COUNT; i++) {
            if (mDislikeReasons.length > i) {
                holder.reasons[i - position * ITEM_COUNT].setVisibility(View.VISIBLE);
                holder.reasons[i - position * ITEM_COUNT].setText(mDislikeReasons[i]);
            } else {
                holder.reasons[i - position * ITEM_COUNT].setVisibility(View.GONE);
                // Views are reused, so a hidden slot also loses its old text and cannot show a
                // stale reason.
                holder.reasons[i - position * ITEM_COUNT].setText("");
            }
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The last row, where position + 1 equals the row count, gets no bottom margin, so the
        // block does not end in extra space.
        if ((position + 1) == getCeilCount()) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.feed_list_close_popup_item_margin_bottom);
        }
        convertView.setLayoutParams(layoutParams);
        return convertView;
    }

    class ViewHolder {

        /**
         * Holds exactly ITEM_COUNT slots. The constructor fills indices 0 and 1 by id, so changing
         * ITEM_COUNT needs matching views.
         */
        public TextView[] reasons = new TextView[ITEM_COUNT];

        public ViewHolder(View view) {
            reasons[0] = view.findViewById(R.id.reason1);
            reasons[1] = view.findViewById(R.id.reason2);
            for (int i = 0; i < reasons.length; i++) {
                // The listener reads the text at click time, so a reused view posts whichever
                // reason was last bound to it. The reason string itself is the event payload.
                reasons[i].setOnClickListener(v -> EventBusHelper.post(
                                new DislikeItemEvent(((TextView) v).getText().toString())));
            }
        }
    }
}
