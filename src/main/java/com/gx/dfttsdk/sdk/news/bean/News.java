/*
 * News item bean: built from server JSON by from, passed between Android components as a
 * Parcelable, and shown by the list and gallery adapters. The Parcel holds the ten string fields
 * as one string array, then six Java-serialized objects, then itemType, and createFromParcel reads
 * them back in exactly that order. statisticsLog is not written, so a copy read back from a Parcel
 * carries a fresh, empty StatisticsLog.
 */
package com.gx.dfttsdk.sdk.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;

import org.json.JSONObject;

import java.util.ArrayList;

public class News implements Parcelable {
    private String newsId;
    private String title;
    private String source;
    private String date;
    private String readCount;
    private String reviewCount;
    private String picCount;
    private String imageUrl;
    private String contentUrl;
    private String timestamp;
    /**
     * from sets this to NORMAL or AD; a News made with the no-arg constructor, such as a refresh
     * tips row, leaves it null.
     */
    private NewsLinkUIEnum linkUI;
    private ArrayList<Type> tags;
    /**
     * Non-null only when the JSON had a duration key; NewsListAdapter draws any News with a video
     * as a video row.
     */
    private Video video;
    private ArrayList<Pic> pics;
    private ColumnTag columnTag;
    /**
     * Starts as a new instance, so getStatisticsLog is non-null unless setStatisticsLog is given
     * null.
     */
    private StatisticsLog statisticsLog = new StatisticsLog();
    private Ads ads;
    /**
     * Chooses the row kind in the adapters: NetPageIndex.TIPS (9) for the refresh tips row, and 8
     * for a subscribe row in SearchResultNewsAdapter. from leaves it at 0.
     */
    private int itemType;

    public String getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getDate() {
        return date;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public String getPicCount() {
        return picCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public NewsLinkUIEnum getLinkUI() {
        return linkUI;
    }

    public ArrayList<Type> getTags() {
        return tags;
    }

    public Video getVideo() {
        return video;
    }

    public ArrayList<Pic> getPics() {
        return pics;
    }

    public ColumnTag getColumnTag() {
        return columnTag;
    }

    public void setColumnTag(ColumnTag columnTag) {
        this.columnTag = columnTag;
    }

    public StatisticsLog getStatisticsLog() {
        return statisticsLog;
    }

    public void setStatisticsLog(StatisticsLog statisticsLog) {
        this.statisticsLog = statisticsLog;
    }

    public Ads getAds() {
        return ads;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        @SuppressWarnings("unchecked")
        public News createFromParcel(Parcel in) {
            News n = new News();
            // The array must hold the ten entries writeToParcel wrote, in its order: id, title,
            // source, date, the read, review and picture counts, image url, content url and
            // timestamp.
            String[] s = in.createStringArray();
            n.newsId = s[0];
            n.title = s[1];
            n.source = s[2];
            n.date = s[3];
            n.readCount = s[4];
            n.reviewCount = s[5];
            n.picCount = s[6];
            n.imageUrl = s[7];
            n.contentUrl = s[8];
            n.timestamp = s[9];
            // The six serializable reads must follow the write order; reading them out of order
            // casts the wrong object and throws ClassCastException.
            n.linkUI = (NewsLinkUIEnum) in.readSerializable();
            // The unchecked casts rely on writeToParcel having put an ArrayList of Type here and
            // an ArrayList of Pic two reads later; a null list comes back as null.
            n.tags = (ArrayList<Type>) in.readSerializable();
            n.video = (Video) in.readSerializable();
            n.pics = (ArrayList<Pic>) in.readSerializable();
            n.columnTag = (ColumnTag) in.readSerializable();
            n.ads = (Ads) in.readSerializable();
            n.itemType = in.readInt();
            return n;
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this array's order or length requires the same change in createFromParcel,
        // which reads it by index.
        dest.writeStringArray(new String[]{newsId, title, source, date, readCount, reviewCount, picCount, imageUrl, contentUrl, timestamp});
        // Each writeSerializable uses Java serialization, so the enum, Type, Video, Pic, ColumnTag
        // and Ads must all stay Serializable.
        dest.writeSerializable(linkUI);
        dest.writeSerializable(tags);
        dest.writeSerializable(video);
        dest.writeSerializable(pics);
        dest.writeSerializable(columnTag);
        dest.writeSerializable(ads);
        // itemType goes last to match the final readInt.
        dest.writeInt(itemType);
    }

    /** A news item as the news server sends it. */
    public static News from(JSONObject o) {
        News n = new News();
        n.newsId = o.optString("id");
        n.title = o.optString("title");
        n.source = o.optString("source");
        n.date = o.optString("date");
        // Counts stay strings; optString turns a JSON number such as 120 into "120".
        n.readCount = o.optString("readnum");
        n.reviewCount = o.optString("revnum");
        n.picCount = o.optString("piccount");
        n.imageUrl = o.optString("img");
        n.contentUrl = o.optString("url");
        n.timestamp = o.optString("ts");
        // Only a kind of exactly "ad" gives AD; a missing or any other kind gives NORMAL.
        n.linkUI = "ad".equals(o.optString("kind")) ? NewsLinkUIEnum.AD : NewsLinkUIEnum.NORMAL;
        // has tests only that the key is present, so a duration with an empty value still makes a
        // Video. Its cover reuses the list image url.
        if (o.has("duration")) {
            n.video = new Video();
            n.video.setDuration(o.optString("duration"));
            n.video.setCoverUrl(n.imageUrl);
        }
        return n;
    }
}
