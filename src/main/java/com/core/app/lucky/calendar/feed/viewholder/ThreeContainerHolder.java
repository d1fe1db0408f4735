/*
 * Binds a feed document to a row that shows either a strip of three images or one big image, plus
 * a title, a source, a time and a close button. The constructor finds every view once. It searches
 * the time, source and close views inside the container, so the container lookup has to come
 * first. On each bind, showThreeOrBigImage shows one image layout and hides the other, loads the
 * images, fills the text and re-arms the close button.
 */
package com.core.app.lucky.calendar.feed.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

public class ThreeContainerHolder extends BaseHolder {

    public ImageView itemThreeImage1;
    public ImageView itemThreeImage2;
    public ImageView itemThreeImage3;
    public ImageButton itemThreeImageClose;
    public ImageView itemBigImage;
    public ViewGroup itemThreeImage;
    public TextView itemThreeImageTime;
    public TextView itemThreeImageSource;
    public TextView itemThreeImageTitle;

    /**
     * The big-image view and the three-image group are both looked up. Only one of them is shown
     * per bind.
     */
    public ThreeContainerHolder(View view, boolean isRecPage) {
        super(isRecPage);
        container = view.findViewById(R.id.item_three_image_container);
        itemThreeImageTitle = view.findViewById(R.id.item_three_image_title);
        itemBigImage = view.findViewById(R.id.item_big_image);
        itemThreeImage = view.findViewById(R.id.item_three_image);
        itemThreeImage1 = view.findViewById(R.id.item_three_image_1);
        itemThreeImage2 = view.findViewById(R.id.item_three_image_2);
        itemThreeImage3 = view.findViewById(R.id.item_three_image_3);
        itemThreeImageTime = container.findViewById(R.id.time);
        itemThreeImageSource = container.findViewById(R.id.source);
        itemThreeImageClose = container.findViewById(R.id.close);
        this.isRec = isRecPage;
    }

    /**
     * The threeImage flag picks the layout. For example, true hides itemBigImage, shows the group
     * and needs images[0..2]; false shows itemBigImage and needs only images[0].
     */
    public void showThreeOrBigImage(Context context, FeedItemFactory.FeedItem item, int position, boolean threeImage) {
        FeedDocument document = item.document;
        show(true);
        // Both visibilities are set on every call, so a row that was bound in the other mode
        // switches over cleanly.
        if (threeImage) {
            itemBigImage.setVisibility(View.GONE);
            itemThreeImage.setVisibility(View.VISIBLE);
            // With fewer than three images, none of the three slots is loaded, even if one or two
            // URLs exist.
            if (document.images != null && document.images.length >= 3) {
                ImageLoader.loadRoundImage(context, document.images[0], itemThreeImage1, R.drawable.placeholder_pic_normal);
                ImageLoader.loadRoundImage(context, document.images[1], itemThreeImage2, R.drawable.placeholder_pic_normal);
                ImageLoader.loadRoundImage(context, document.images[2], itemThreeImage3, R.drawable.placeholder_pic_normal);
            }
        } else {
            itemThreeImage.setVisibility(View.GONE);
            itemBigImage.setVisibility(View.VISIBLE);
            // The big image uses a different placeholder drawable from the three small slots.
            if (document.images != null && document.images.length >= 1) {
                ImageLoader.loadRoundImage(context, document.images[0], itemBigImage, R.drawable.placeholder_pic_big);
            }
        }
        itemThreeImageTitle.setText(document.title);
        itemThreeImageSource.setText(document.source);
        // On an isRec holder the time text is skipped and keeps its earlier content.
        if (!isRec) {
            itemThreeImageTime.setText(NumberUtil.getTimeDiff(document.date));
        }
        // The close event carries the position given to this call, the close button itself and the
        // item.
        itemThreeImageClose.setOnClickListener(v -> EventBusHelper.post(new FeedListItemEvent(position, itemThreeImageClose, item)));
    }

}
