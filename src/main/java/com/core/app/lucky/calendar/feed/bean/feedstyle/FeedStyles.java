/*
 * String constants naming the card styles and item styles found in feed data, plus two predicates
 * that classify a style string. UiStyles holds the card-level names, such as news, novel, joke,
 * mix, video and vote cards. ItemStyle holds the item-level video names, the digit-string image
 * styles and the integer view holder style codes. isVideo and isMixRec compare their argument
 * against these constants with TextUtils.equals, so a null or unknown style simply yields false.
 */
package com.core.app.lucky.calendar.feed.bean.feedstyle;

import android.text.TextUtils;

/**
 * Feed列表UI展示风格、UI样式
 *
 */
public class FeedStyles {
    public FeedStyles() {
    }

    /**
     * 卡片样式（就是一条Feed，是个视频还是单个新闻
     */
    public class UiStyles {
        public static final String CARD_BASE = "news_base";

        public static final String CARD_NEWS = "news_card";
        public static final String CARD_TOP_NOVEL = "top_novel_card";
        public static final String CARD_HOT_NOVEL = "hot_novel_card";
        public static final String CARD_TOPIC_NOVEL = "topic_novel_card";
        public static final String CARD_JOKE = "joke_card";
        public static final String CARD_MIX = "mix_card";
        public static final String CARD_LONG_VIDEO = "long_video_channel_card";
        public static final String CARD_SHORT_VIDEO = "short_video_channel_card";
        public static final String CARD_INLINE_VIDEO = "inline_video_channel_card";
        public static final String CARD_TOP_VIDEO = "top_video_channel_card";
        public static final String CARD_VIDEO_CATEGORY = "video_category_card";
        public static final String CARD_VIDEO_BANNER = "video_banner_channel_card";
        public static final String CARD_VOTE = "vote_card";
    }

    /**
     * Item样式
     */
    public class ItemStyle {
        /**
         * 视频（Video）风格
         */
        public static final String GENERAL_VIDEO_ITEM = "general_video_item";
        public static final String INLINE_VIDEO_ITEM = "inline_video_item";

        /**
         * 图片（Image）风格
         */
        public static final String IMAGE_NONE = "0";
        public static final String IMAGE_1 = "1";
        public static final String IMAGE_2 = "2";
        public static final String IMAGE_3 = "3";
        public static final String IMAGE_4 = "4";
        public static final String IMAGE_10 = "10";//大图
        public static final String IMAGE_20 = "20";

        /**
         * ViewHolder风格
         */
        public static final int STYLE_BIG_IMAGE = 2;
        public static final int STYLE_ONE_IMAGE = 1;
        public static final int STYLE_NO_IMAGE = 0;
        public static final int STYLE_THREE_IMAGE = 3;
        /**
         * STYLE_ERROR is -1, outside the range 0 to 3 used by the other view holder styles.
         */
        public static final int STYLE_ERROR = -1;
    }

    /**
     * Only the general and inline video item styles count as video. TextUtils.equals accepts null,
     * and the constants are non-null, so a null itemStyle returns false instead of throwing.
     */
    public static boolean isVideo(String itemStyle) {
        if (TextUtils.equals(itemStyle, FeedStyles.ItemStyle.GENERAL_VIDEO_ITEM) ||
                (TextUtils.equals(itemStyle, FeedStyles.ItemStyle.INLINE_VIDEO_ITEM))) {
            return true;
        }
        return false;
    }



    /**
     * True only for the mix card UI style. Any other card style, including null, gives false.
     */
    public static boolean isMixRec(String uiStyle) {
        if (TextUtils.equals(uiStyle, FeedStyles.UiStyles.CARD_MIX)) {
            return true;
        }
        return false;
    }


}
