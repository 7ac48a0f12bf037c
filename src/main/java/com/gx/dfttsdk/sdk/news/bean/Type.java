/*
 * Serializable tag bean kept in a News's tags list and sent through a Parcel by Java
 * serialization, so its fields must stay serializable. Only position and index can be changed
 * here; the rest are read-only.
 */
package com.gx.dfttsdk.sdk.news.bean;

public class Type implements java.io.Serializable {
    private String position;
    private String source;
    private int index;
    private boolean show;
    private String name;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSource() {
        return source;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isShow() {
        return show;
    }

    public String getName() {
        return name;
    }
}
