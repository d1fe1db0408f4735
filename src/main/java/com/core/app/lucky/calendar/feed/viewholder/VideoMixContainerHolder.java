/*
 * Binds a feed document to a mixed-feed video row with a cover, a title, a duration, a source, a
 * time and a close button. The constructor finds the views, searching time, source and close
 * inside the container. showItem fills them all and wires the close button to post the row's
 * position and item on the event bus.
 */
package com.core.app.lucky.calendar.feed.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedListItemEvent;
import com.core.app.lucky.calendar.common.NumberUtil;
import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.glide.ImageLoader;

public class VideoMixContainerHolder extends BaseHolder {
    public ImageView cover;
    public TextView title;
    public TextView duration;
    private TextView time;
    private TextView source;
    private View close;

    public VideoMixContainerHolder(View view, boolean isRecommendPage) {
        super(isRecommendPage);
        container = view.findViewById(R.id.video_mix_container);
        title = view.findViewById(R.id.video_mix_title);
        cover = view.findViewById(R.id.video_mix_cover);
        duration = view.findViewById(R.id.video_mix_duration);
        time = container.findViewById(R.id.time);
        source = container.findViewById(R.id.source);
        close = container.findViewById(R.id.close);
    }

    /**
     * Unlike the image holders, the time is written whatever the value of isRec.
     */
    public void showItem(Context context, FeedItemFactory.FeedItem item, int position) {
        show(true);
        FeedDocument document = item.document;
        // Only the first image is used, as the cover.
        ImageLoader.loadRoundImage(context, document.images[0], cover, R.drawable.placeholder_mix_video);
        title.setText(document.title);
        source.setText(document.source);
        time.setText(NumberUtil.getTimeDiff(document.date));
        duration.setText(NumberUtil.formatTime(document.duration));
        // The listener is replaced on each bind, so the event uses this call's position and item.
        close.setOnClickListener(v -> EventBusHelper.post(new FeedListItemEvent(position, close, item)));
    }
}
