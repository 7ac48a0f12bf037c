/*
 * Mutable holder of a news item's position and source numbers for statistics, filled only through
 * setters. It is not Serializable, and News leaves it out of its Parcel.
 */
package com.gx.dfttsdk.sdk.news.bean;

public class StatisticsLog {
    private int sourcePosition;
    private String pageType;
    private String adPosition;
    private int adIndex;
    private int position;
    private int source;
    /**
     * Points back to a News, which itself holds a StatisticsLog, so the two objects can reference
     * each other.
     */
    private News news;

    public void setSourcePosition(int sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setNews(News news) {
        this.news = news;
    }
}
