/*
 * One feed channel; FeedViewHelper shows name on its tab and uses id as the tab tag.
 */
package com.core.app.lucky.calendar.feed.bean;

public class FeedCategoryItem {
    public String id;
    public String name;
    public int subscriber;
}
