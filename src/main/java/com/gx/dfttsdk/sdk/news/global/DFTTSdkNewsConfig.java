/*
 * One shared settings object; only serverUrl changes, and the other getters return fixed values.
 */
package com.gx.dfttsdk.sdk.news.global;

/** The SDK's settings; the host sets the news server's address. */
public class DFTTSdkNewsConfig {
    private static final DFTTSdkNewsConfig INSTANCE = new DFTTSdkNewsConfig();
    /**
     * Empty until DFTTSdkNews.init sets it, so reads before init get an empty string.
     */
    private String serverUrl = "";

    public static DFTTSdkNewsConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAdSWork() {
        return false;
    }

    public boolean isVideoAdSWork() {
        return false;
    }

    public int getShowItemNewsReadNumThreshold() {
        return 100;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
