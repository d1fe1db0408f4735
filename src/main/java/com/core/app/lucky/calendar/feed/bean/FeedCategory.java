/*
 * Holder for a list of channels, each a FeedCategoryItem.
 */
package com.core.app.lucky.calendar.feed.bean;

import java.util.List;

public class FeedCategory {
    public List<FeedCategoryItem> channels;
}
