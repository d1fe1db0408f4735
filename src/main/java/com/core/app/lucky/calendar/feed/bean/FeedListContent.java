/*
 * Holds one feed list result: document groups in data, channel lists in defaultCategory, plus
 * integer counters.
 */
package com.core.app.lucky.calendar.feed.bean;

import java.util.ArrayList;

public class FeedListContent {
    public int hasInsertion ;
    public int count ;
    public int loadCount ;
    public ArrayList<FeedCategory> defaultCategory;
    public ArrayList<FeedListData> data;
    public int insertPos ;
}
