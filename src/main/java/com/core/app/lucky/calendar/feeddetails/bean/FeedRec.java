/*
 * Holds one recommendation response: the main content item plus its related feed documents.
 */
package com.core.app.lucky.calendar.feeddetails.bean;

import com.core.app.lucky.calendar.feed.bean.FeedDocument;

import java.util.List;

public class FeedRec {
    public FeedRecContent content;
    public List<FeedDocument> related;
}
