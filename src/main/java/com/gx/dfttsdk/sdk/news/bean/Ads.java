package com.gx.dfttsdk.sdk.news.bean;

public class Ads implements java.io.Serializable {
    private String location;
    private String adType;
    private boolean dsp;
    private int index;
    private String timestamp;
    private String validDuration;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public boolean isDsp() {
        return dsp;
    }

    public void setDsp(boolean dsp) {
        this.dsp = dsp;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getValidDuration() {
        return validDuration;
    }

    public void setValidDuration(String validDuration) {
        this.validDuration = validDuration;
    }
}
