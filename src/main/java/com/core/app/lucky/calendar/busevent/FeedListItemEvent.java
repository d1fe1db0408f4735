/*
 * Bus message for feed list actions; each constructor fixes the command type, so the Type returned
 * by getCmd tells which fields were filled.
 */
package com.core.app.lucky.calendar.busevent;

import android.view.View;

import com.core.app.lucky.calendar.feed.FeedItemFactory;

public class FeedListItemEvent {

  private View view;
  private int position;
  private Type cmd;
  private FeedItemFactory.FeedItem feedItem;
  private boolean viewPageSlideAvailable;

  /**
   * CLOSE carries position, view and item; the CLICK constructor below sets only item and
   * position, leaving view null.
   */
  public FeedListItemEvent(int position, View view, FeedItemFactory.FeedItem feedItem) {
    this.position = position;
    this.view = view;
    this.feedItem = feedItem;
    cmd = Type.CLOSE;
  }

  public FeedListItemEvent(FeedItemFactory.FeedItem feedItem, int position) {
    this.feedItem = feedItem;
    cmd = Type.CLICK;
    this.position = position;
  }

  /**
   * SLIDE carries only this flag and RESECT_VIDEO carries nothing, so the other getters return
   * null, 0 or false for them.
   */
  public FeedListItemEvent(boolean available) {
    cmd = Type.SLIDE;
    viewPageSlideAvailable = available;
  }

  public FeedListItemEvent() {
    cmd = Type.RESECT_VIDEO;
  }

  public enum Type {
    CLICK, CLOSE, SLIDE, RESECT_VIDEO
  }

  public int getPosition() {
    return position;
  }

  public View getView() {
    return view;
  }

  public FeedItemFactory.FeedItem getFeedItem() {
    return feedItem;
  }

  public Type getCmd() {
    return cmd;
  }

  public boolean isViewPageSlideAvailable() {
    return viewPageSlideAvailable;
  }
}
