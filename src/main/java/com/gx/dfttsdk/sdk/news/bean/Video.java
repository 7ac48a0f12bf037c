/*
 * Serializable video info on a News; News.from creates it when the JSON has a duration, and uses
 * the list image url as its cover.
 */
package com.gx.dfttsdk.sdk.news.bean;

public class Video implements java.io.Serializable {
    private String duration;
    private String coverUrl;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
