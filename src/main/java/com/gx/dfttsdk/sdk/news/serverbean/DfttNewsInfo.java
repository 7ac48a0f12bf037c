package com.gx.dfttsdk.sdk.news.serverbean;

import org.json.JSONObject;

/** One item of the server's answer, as sent. */
public class DfttNewsInfo {
    public final JSONObject json;

    public DfttNewsInfo(JSONObject json) {
        this.json = json;
    }
}
