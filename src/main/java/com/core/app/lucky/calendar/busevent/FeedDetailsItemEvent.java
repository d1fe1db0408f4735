/*
 * Bus message carrying a feed item for a details view, flagged as video or not, and optionally
 * carrying a position and a close view.
 */
package com.core.app.lucky.calendar.busevent;

import android.view.View;

import com.core.app.lucky.calendar.feed.FeedItemFactory;

public class FeedDetailsItemEvent {
  public FeedItemFactory.FeedItem feedItem;
  public boolean isVideo;
  public View closeView;
  public int position;

  /**
   * Leaves closeView null and position 0; only the four-argument constructor sets them.
   */
  public FeedDetailsItemEvent(FeedItemFactory.FeedItem feeditem) {
    feedItem = feeditem;
    isVideo = false;
  }

  /**
   * isVideo comes from the caller, while closeView and position keep their default values.
   */
  public FeedDetailsItemEvent(boolean isVideo, FeedItemFactory.FeedItem feeditem) {
    this.isVideo = isVideo;
    feedItem = feeditem;
  }

  public FeedDetailsItemEvent(boolean isVideo, int position, FeedItemFactory.FeedItem feeditem, View view){
    this.isVideo = isVideo;
    feedItem = feeditem;
    closeView = view;
    this.position = position;
  }

  public View getView() {
    return closeView;
  }

  public FeedItemFactory.FeedItem getFeedItem() {
    return feedItem;
  }

  public int getPosition() {
    return position;
  }

}
