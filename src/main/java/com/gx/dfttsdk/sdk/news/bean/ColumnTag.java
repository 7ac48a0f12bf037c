/*
 * Column (channel) bean filled from server JSON by from and carried inside a News, which parcels
 * it by Java serialization. ChannelHelper drops tags whose name is empty, and getTitle returns the
 * name as the title.
 */
package com.gx.dfttsdk.sdk.news.bean;

import org.json.JSONObject;

public class ColumnTag implements java.io.Serializable {
    private String columnId;
    private String name;
    private String type;
    private String columnType;
    private String newsType;
    private String code;
    private boolean subscribed;
    /**
     * tagType, searchTag and fixed are not read by from; they keep their defaults until a caller
     * sets them.
     */
    private String tagType;
    private boolean searchTag;
    private boolean fixed;

    public String getColumnId() {
        return columnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getColumnType() {
        return columnType;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getCode() {
        return code;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public void setSearchTag(boolean searchTag) {
        this.searchTag = searchTag;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /** The title a keyword column shows is its name. */
    public String getTitle() {
        return name;
    }

    public static ColumnTag from(JSONObject o) {
        // optString yields "" for a missing key, so every string that from sets is non-null; e.g.
        // {"id":"12"} gives columnId "12" and name "".
        ColumnTag t = new ColumnTag();
        t.columnId = o.optString("id");
        t.name = o.optString("name");
        t.type = o.optString("type");
        t.columnType = o.optString("columntype");
        t.newsType = o.optString("newstype");
        t.code = o.optString("code");
        return t;
    }
}
