/*
 * Holds one luck card for the almanac page: icon, title and target URL, read-only through getters.
 */
package com.core.app.lucky.calendar.huangli.model;

/**
 * 黄历页的运势卡片：图标、标题和跳转地址
 */
public class DataLuckCard {
    private String icon;
    private String title;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
