package com.gx.dfttsdk.sdk.news.bean.enumparams;

/** Which load an error page retries: the column list or the news list. */
public enum RequestViewExpansionEnum {
    LIST, COLUMN
}
