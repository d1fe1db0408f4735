/*
 * One group of FeedDocument items in a feed list, with its style, time, position and type strings.
 */
package com.core.app.lucky.calendar.feed.bean;

import java.util.ArrayList;

public class FeedListData {
    private static final String TAG = "FeedListData";
    public String ui_style ;
    public long time ;
    public int pos ;
    public String mtype ;
    public ArrayList<FeedDocument> documents;

}
