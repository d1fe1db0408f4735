/*
 * Binds a feed document to a recommended-video row with a thumbnail, a title, a source and a
 * duration. The constructor finds the views, and showItem fills them from the document's first
 * image and its text fields.
 */
package com.core.app.lucky.calendar.feed.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.NumberUtil;
import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.library.glide.ImageLoader;

public class VideoRecContainerHolder extends BaseHolder {
	public ImageView thumb;
	public TextView title;
	private TextView source;
	private TextView duration;

	/**
	 * All views are searched in the whole row view, not inside the container.
	 */
	public VideoRecContainerHolder(View view, boolean isRecPage) {
		super(isRecPage);
		container = view.findViewById(R.id.item_video_rec_container);
		thumb = view.findViewById(R.id.item_video_rec_thumb);
		title = view.findViewById(R.id.item_video_rec_title);
		source = view.findViewById(R.id.item_video_rec_source);
		duration = view.findViewById(R.id.item_video_rec_duration);
	}

	/**
	 * This takes no position and sets no click listener. The row has no time or close view, so
	 * isRec is never read.
	 */
	public void showItem(Context context, FeedItemFactory.FeedItem item) {
		FeedDocument document = item.document;
		show(true);
		ImageLoader.loadRoundImage(context, document.images[0], thumb, R.drawable.placeholder_pic_normal);
		title.setText(document.title);
		source.setText(document.source);
		duration.setText(NumberUtil.formatTime(document.duration));
	}
}
