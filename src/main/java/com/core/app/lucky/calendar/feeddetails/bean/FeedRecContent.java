/*
 * Plain data holder for one recommended content item, holding its title, link, categories, tags,
 * images, duration, file size and play count as filled from the response.
 */
package com.core.app.lucky.calendar.feeddetails.bean;

import java.util.List;

public class FeedRecContent {
    public String id;
    public String title;
    public String url;
    public List<String> category;
    public List<String> subCategory;
    public String[] tags;
    public String cp;
    public String source;
    public String date;
    public int duration;
    public String[] images;
    public int srcFileSize;
    public int totalPlayCount;
}
