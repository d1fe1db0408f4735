/*
 * Plain holder of string fields; FeedDocument keeps one as rank_ext but does not parcel it.
 */
package com.core.app.lucky.calendar.feed.bean;

public class RankExt {
    public String candidate_key;
    public String rank_queue ;
    public String reasonByClickItemId ;
    public String reasonByExploitTags ;
    public String reasonByExploreTags ;
    public String reasonBySearchTags ;
}
