/*
 * Marks a news item as an ad or not; News.from sets AD only for kind "ad".
 */
package com.gx.dfttsdk.sdk.news.bean.enumparams;

public enum NewsLinkUIEnum {
    NORMAL, AD
}
