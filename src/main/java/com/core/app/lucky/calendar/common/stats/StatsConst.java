/*
 * String constants for analytics reporting: action names (EVENT_), parameter keys and values
 * (KEY_), and module names (MODULE_). When they are passed to StatsHelper.trackEvent as module and
 * action, the two are joined with an underscore to form the reported event name, e.g.
 * MODULE_CALENDAR with EVENT_SHOW_MONTH_VIEW gives calendar_show_month_view.
 */
package com.core.app.lucky.calendar.common.stats;

/**
 * Only the string values are reported, so changing a value splits the data between old and new
 * names, whereas renaming a constant changes nothing in the reports.
 */
public class StatsConst {
    /*******************************事件类型**********************************/
    public static final String EVENT_CLICK_ENTRY_CARD = "click_entry_card";

    /**
     * These are actions rather than full event names; the module prefix is added at report time,
     * so one action can appear under several modules as distinct events.
     */
    public static final String EVENT_SHOW_WEEK_VIEW = "show_week_view";
    public static final String EVENT_CLICK_WEEK_VIEW = "click_week_view";
    public static final String EVENT_SCROLL_WEEK_VIEW = "scroll_week_view";

    public static final String EVENT_SHOW_MONTH_VIEW = "show_month_view";
    public static final String EVENT_CLICK_MONTH_VIEW = "click_month_view";
    public static final String EVENT_SCROLL_MONTH_VIEW = "scroll_month_view";

    public static final String EVENT_BACK_TO_CALENDAR = "back_to_calendar";
    public static final String EVENT_SWITCH_MONTH_OR_WEEK = "switch_month_or_week";
    public static final String EVENT_ALIGN_TOP = "align_top";

    public static final String EVENT_CLICK_DETAIL_VIEW = "click_detail_view";
    public static final String EVENT_CLICK_DETAIL_LUCK_CARD = "click_detail_luck_card";
    public static final String EVENT_SCROLL_DETAIL_VIEW = "scroll_detail_view";
    public static final String EVENT_CLICK_ENTRY_LUCK_CARD = "click_entry_luck_card";

    public static final String EVENT_SHOW_LIST_ITEM = "show_list_item";
    public static final String EVENT_CLICK_LIST_ITEM = "click_list_item";
    public static final String EVENT_CLICK_DISLIKE = "click_dislike";

    public static final String EVENT_DRAG_REFRESH = "drag_refresh";
    public static final String EVENT_PULL_REFRESH = "pull_refresh";

    public static final String EVENT_HIDE_TITLEBAR = "hide_titlebar";

    public static final String EVENT_VISIT_CHANNEL_COUNT = "visit_channel_count";
    public static final String EVENT_VISIT_CHANNEL_WAY = "visit_channel_way";

    public static final String EVENT_PLAY_MODE = "play_mode";
    public static final String EVENT_PLAYER_STATUS = "player_status";
    /************************************************************************/

    /*******************************上报字段***********************************/
    public static final String KEY_BY_CLICK = "by_click";//点击日期
    /**
     * Despite the KEY_ prefix, this group mixes parameter names such as title, position and reason
     * with words that read as values, such as start, pause and full_screen; check the call site
     * before using one as a key.
     */
    public static final String KEY_BY_SCROLL = "by_scroll";//滑动日历
    public static final String KEY_NORMAL = "normal";
    public static final String KEY_FULL_SCREEN = "full_screen";
    public static final String KEY_TO_NEXT = "to_next";
    public static final String KEY_TO_PREV = "to_prev";
    public static final String KEY_START = "start";
    public static final String KEY_PAUSE = "pause";
    public static final String KEY_COMPLETE = "complete";
    public static final String KEY_TAG = "tag";//卡片所属的标签
    public static final String KEY_CATEGORY = "category";//tab所属的频道
    public static final String KEY_TITLE = "title";
    public static final String KEY_POSITION = "position";
    public static final String KEY_REASON = "reason";
    public static final String KEY_OTHER_DAY = "other_day";//点击了月视图下的非本月日期
    public static final String KEY_CHANNEL = "channel";
    /*******************************模块类型**********************************/
    public static final String MODULE_CALENDAR = "calendar";
    /**
     * Module values form the part before the underscore, e.g. MODULE_FEED_LIST with
     * EVENT_CLICK_LIST_ITEM is reported as feed_list_click_list_item.
     */
    public static final String MODULE_FEED_LIST = "feed_list";
    public static final String MODULE_FEED_DETAIL_ARTICLE = "feed_detail_article";
    public static final String MODULE_FEED_DETAIL_VIDEO = "feed_detail_video";
    public static final String MODULE_FEED_DETAIL_RECMD = "feed_detail_recmd";
    public static final String MODULE_HUANGLI = "huangli";
    /*************************************************************************/

    public static final String KEY_WEEK = "week";
    public static final String KEY_MONTH = "month";
    public static final String KEY_TODAY = "today";
}
