/*
 * Bus message pairing a feed item with the dislike reasons chosen for it; both references are
 * stored as given.
 */
package com.core.app.lucky.calendar.busevent;

import com.core.app.lucky.calendar.feed.FeedItemFactory;

import java.util.ArrayList;

public class FeedDislikeEvent {
  public FeedItemFactory.FeedItem feedItem;
  public ArrayList<String> dislikeReason;

  public FeedDislikeEvent(FeedItemFactory.FeedItem feedItem, ArrayList<String> dislikeReason){
    this.feedItem = feedItem;
    this.dislikeReason = dislikeReason;
  }
}
