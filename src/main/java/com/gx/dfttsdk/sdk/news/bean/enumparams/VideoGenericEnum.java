/*
 * Three video event kinds, named for details, sharing and an orientation change.
 */
package com.gx.dfttsdk.sdk.news.bean.enumparams;

public enum VideoGenericEnum {
    VIDEO_DETAILS, VIDEO_SHARE, ORIENTATION_CHANGED
}
