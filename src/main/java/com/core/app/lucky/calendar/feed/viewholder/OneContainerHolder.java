/*
 * Binds one feed document to a row with a title, a single image, a source, a time and a close
 * button. The constructor finds the views once. Each showOneImage call then fills them and re-arms
 * the close button. The close button reports its position and item over the app's event bus.
 */
package com.core.app.lucky.calendar.feed.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedListItemEvent;
import com.core.app.lucky.calendar.common.NumberUtil;
import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.glide.ImageLoader;

public class OneContainerHolder extends BaseHolder {

    public ImageView itemOneImage;
    public ImageButton itemOneImageClose;
    public TextView itemOneImageTime;
    public TextView itemOneImageSource;
    public TextView itemOneImageTitle;

    /**
     * The container must be found first, because the time, source and close views are searched
     * only inside it, not in the whole row view.
     */
    public OneContainerHolder(View view, boolean isRecommandPage) {
        super(isRecommandPage);
        container = view.findViewById(R.id.item_one_image_container);
        itemOneImageTitle = view.findViewById(R.id.item_one_image_title);
        itemOneImage = view.findViewById(R.id.item_one_image);

        itemOneImageTime = container.findViewById(R.id.time);
        itemOneImageSource = container.findViewById(R.id.source);
        itemOneImageClose = container.findViewById(R.id.close);
    }

    public void showOneImage(Context context, FeedItemFactory.FeedItem item, int position) {
        FeedDocument document = item.document;
        show(true);
        itemOneImageTitle.setText(document.title);
        // Only the first image is used, and nothing is loaded when the array is null or empty, so
        // the image view keeps whatever it showed before.
        if (document.images != null && document.images.length >= 1) {
            ImageLoader.loadRoundImage(context, document.images[0], itemOneImage, R.drawable.placeholder_pic_normal);
        }
        itemOneImageSource.setText(document.source);
        // When isRec is true the time text is not written at all, so it keeps its earlier content.
        if (!isRec) {
            itemOneImageTime.setText(NumberUtil.getTimeDiff(document.date));
        }
        // The listener is replaced on every bind, so the posted event carries the position and
        // item of the latest call.
        itemOneImageClose.setOnClickListener(v -> EventBusHelper.post(new FeedListItemEvent(position, itemOneImageClose, item)));
    }

}
