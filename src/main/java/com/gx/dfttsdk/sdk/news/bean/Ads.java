/*
 * Serializable ad bean held by a News and written into its Parcel with writeSerializable, so any
 * field added here must itself be serializable. Location, timestamp and valid duration can only be
 * read here; type, dsp flag and index can only be set.
 */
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

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setDsp(boolean dsp) {
        this.dsp = dsp;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getValidDuration() {
        return validDuration;
    }
}
