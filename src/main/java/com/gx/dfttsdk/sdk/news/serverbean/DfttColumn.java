package com.gx.dfttsdk.sdk.news.serverbean;

import org.json.JSONObject;

/** One item of the server's answer, as sent. */
public class DfttColumn {
    public final JSONObject json;

    public DfttColumn(JSONObject json) {
        this.json = json;
    }
}
