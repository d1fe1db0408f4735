/*
 * Holds one feed item and lets it be passed in a Parcel. The Parcel constructor and writeToParcel
 * handle the same fields in the same order; rank_ext is in neither, so a copy read back has it
 * null. getStyle picks a layout style constant from item_style and the image count. updateData
 * overwrites the content fields from a FeedRecContent, and the two getStat methods turn the
 * category lists into strings.
 */
package com.core.app.lucky.calendar.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.core.app.lucky.calendar.feed.bean.feedstyle.FeedStyles.ItemStyle;
import com.core.app.lucky.calendar.feeddetails.bean.FeedRecContent;
import com.core.app.lucky.calendar.library.LoggerHelper;

import java.util.List;

public class FeedDocument implements Parcelable {
    private static final String TAG = "FeedDocument";

    public String date;
    public String traceid;
    public String eid;
    public String url;
    public String title;
    public String item_style;
    public String type;
    public String source;
    public String action_item_type;
    public String docid;
    public String cp;
    public String feedsContentId;
    public String channelId;

    public boolean hasBody;
    public boolean finish;
    public boolean liked;
    public boolean unliked;
    public boolean hasHtmlPage;

    public float pctr_score;
    public float pdwelltime_score;
    public float candidate_score;
    public float pctr_bscore;
    public float quality;
    public float duration;
    public float score;

    public int detailPageType;

    public List<String> subCategory;
    public int imgCount;
    public int likeCount;
    public int srcFileSize;
    public String[] tags;
    public int commentCount;
    public String[] dislike_reason;
    public int unlikeCount;
    public List<String> category;

    public long videoPlayCount;
    public String[] images;
    public long publishTime;
    public RankExt rank_ext;
    public FeedTrackExt track_ext;

    public FeedDocument() {

    }

    /**
     * Reads each value in the exact order writeToParcel writes it; adding or moving a field on one
     * side only shifts every later read. Booleans travel as one byte each, and any nonzero byte
     * reads as true.
     */
    protected FeedDocument(Parcel in) {
        date = in.readString();
        traceid = in.readString();
        eid = in.readString();
        pctr_score = in.readFloat();
        subCategory = in.createStringArrayList();
        imgCount = in.readInt();
        pdwelltime_score = in.readFloat();
        likeCount = in.readInt();
        source = in.readString();
        srcFileSize = in.readInt();
        title = in.readString();
        type = in.readString();
        liked = in.readByte() != 0;
        duration = in.readFloat();
        score = in.readFloat();
        action_item_type = in.readString();
        detailPageType = in.readInt();
        pctr_bscore = in.readFloat();
        finish = in.readByte() != 0;
        hasBody = in.readByte() != 0;
        publishTime = in.readLong();
        images = in.createStringArray();
        item_style = in.readString();
        unliked = in.readByte() != 0;
        docid = in.readString();
        // FeedTrackExt's class loader is passed so its CREATOR can be found; a null track_ext
        // comes back null.
        track_ext = in.readParcelable(FeedTrackExt.class.getClassLoader());
        candidate_score = in.readFloat();
        videoPlayCount = in.readLong();
        hasHtmlPage = in.readByte() != 0;
        cp = in.readString();
        url = in.readString();
        commentCount = in.readInt();
        tags = in.createStringArray();
        quality = in.readFloat();
        dislike_reason = in.createStringArray();
        unlikeCount = in.readInt();
        feedsContentId = in.readString();
        category = in.createStringArrayList();
        channelId = in.readString();
    }

    /**
     * Required by Parcelable; rebuilds each document through the Parcel constructor.
     */
    public static final Creator<FeedDocument> CREATOR = new Creator<FeedDocument>() {
        @Override
        public FeedDocument createFromParcel(Parcel in) {
            return new FeedDocument(in);
        }

        @Override
        public FeedDocument[] newArray(int size) {
            return new FeedDocument[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field; null strings, lists and arrays
        // are written as null and read back as null.
        dest.writeString(date);
        dest.writeString(traceid);
        dest.writeString(eid);
        dest.writeFloat(pctr_score);
        dest.writeStringList(subCategory);
        dest.writeInt(imgCount);
        dest.writeFloat(pdwelltime_score);
        dest.writeInt(likeCount);
        dest.writeString(source);
        dest.writeInt(srcFileSize);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeFloat(duration);
        dest.writeFloat(score);
        dest.writeString(action_item_type);
        dest.writeInt(detailPageType);
        dest.writeFloat(pctr_bscore);
        dest.writeByte((byte) (finish ? 1 : 0));
        dest.writeByte((byte) (hasBody ? 1 : 0));
        dest.writeLong(publishTime);
        dest.writeStringArray(images);
        dest.writeString(item_style);
        dest.writeByte((byte) (unliked ? 1 : 0));
        dest.writeString(docid);
        dest.writeParcelable(track_ext, flags);
        dest.writeFloat(candidate_score);
        dest.writeLong(videoPlayCount);
        dest.writeByte((byte) (hasHtmlPage ? 1 : 0));
        dest.writeString(cp);
        dest.writeString(url);
        dest.writeInt(commentCount);
        dest.writeStringArray(tags);
        dest.writeFloat(quality);
        dest.writeStringArray(dislike_reason);
        dest.writeInt(unlikeCount);
        dest.writeString(feedsContentId);
        dest.writeStringList(category);
        dest.writeString(channelId);
    }

    // item_style "1"/"20" 至少1图, "2" 至少1图, "3" 至少3图, 否则返回 -1
    public int getStyle() {
        // Branches are tried top to bottom and the first match wins. Example: IMAGE_3 with two
        // images fails the three-image check and ends in the else branch with STYLE_ERROR, while
        // IMAGE_2 with five images gives STYLE_BIG_IMAGE; null images always end in STYLE_ERROR.
        if (TextUtils.isEmpty(item_style)) {
            LoggerHelper.d(TAG, "getStyle() empty item_style");
            return ItemStyle.STYLE_ERROR;
        } else if ((item_style.equals(ItemStyle.IMAGE_1) || item_style.equals(ItemStyle.IMAGE_20)) && images != null && images.length >= 1) {
            return ItemStyle.STYLE_ONE_IMAGE;
        } else if (item_style.equals(ItemStyle.IMAGE_2) && images != null && images.length >= 1) {
            return ItemStyle.STYLE_BIG_IMAGE;
        } else if (item_style.equals(ItemStyle.IMAGE_3) && images != null && images.length >= 3) {
            return ItemStyle.STYLE_THREE_IMAGE;
        } else {
            LoggerHelper.d(TAG, "getStyle() not match item_style:" + item_style + " image count=" + (images == null ? 0 : images.length));
            return ItemStyle.STYLE_ERROR;
        }
    }

    /**
     * Assigns references, so the document then shares content's lists and arrays; ids, counters,
     * scores and flags stay as they were. content must not be null.
     */
    public void updateData(FeedRecContent content) {
        this.url = content.url;
        this.title = content.title;
        this.category = content.category;
        this.subCategory = content.subCategory;
        this.duration = content.duration;
        this.source = content.source;
        this.images = content.images;
        this.tags = content.tags;

    }

    /**
     * Joins category with commas, then adds one space and subCategory joined with commas; the
     * space appears only when both are present. Example: [a, b] and [c] give "a,b c", subCategory
     * [c] alone gives "c", and neither gives an empty string.
     */
    public String getStatCombinCategory() {
        String combineCategory = "";
        boolean isCategoryPresent = false;
        StringBuilder combineCategoryBuilder = new StringBuilder();
        if (category != null && !category.isEmpty()) {
            combineCategoryBuilder.append(TextUtils.join(",", category));
            isCategoryPresent = true;
        }
        if (subCategory != null && !subCategory.isEmpty()) {
            if (isCategoryPresent) {
                combineCategoryBuilder.append(" ");
            }
            combineCategoryBuilder.append(TextUtils.join(",", subCategory));
        }
        combineCategory = combineCategoryBuilder.toString();

        return combineCategory;
    }

    /**
     * Same comma join over category alone; an empty string when it is null or empty.
     */
    public String getStatCategory() {
        String combineCategory = "";
        if (category != null && !category.isEmpty()) {
            combineCategory = TextUtils.join(",", category);
        }

        return combineCategory;
    }
}
