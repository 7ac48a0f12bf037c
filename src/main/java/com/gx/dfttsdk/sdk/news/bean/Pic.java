/*
 * Serializable gallery picture. GalleryPageParser fills its url and caption from a parsed page;
 * the gallery adapter reads saved and asks the presenter to flip it on a tap.
 */
package com.gx.dfttsdk.sdk.news.bean;

public class Pic implements java.io.Serializable {
    private String url;
    private String caption;
    private boolean saved;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
