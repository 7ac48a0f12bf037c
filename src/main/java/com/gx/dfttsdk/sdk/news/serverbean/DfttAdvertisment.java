package com.gx.dfttsdk.sdk.news.serverbean;

import org.json.JSONObject;

/** One item of the server's answer, as sent. */
public class DfttAdvertisment {
    public final JSONObject json;

    public DfttAdvertisment(JSONObject json) {
        this.json = json;
    }
}
