package com.gx.dfttsdk.sdk.news.serverbean;

import org.json.JSONObject;

/** One item of the server's answer, as sent. */
public class DfttPictureInfo {
    public final JSONObject json;

    public DfttPictureInfo(JSONObject json) {
        this.json = json;
    }
}
