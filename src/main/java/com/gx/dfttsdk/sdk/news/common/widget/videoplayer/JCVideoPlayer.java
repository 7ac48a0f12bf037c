package com.gx.dfttsdk.sdk.news.common.widget.videoplayer;

/**
 * The video player's statics the video tab calls when it pauses. Its lists open a video's page
 * instead of playing in place, so no player is ever playing here: both calls have nothing to stop.
 */
public class JCVideoPlayer {
    public static void w() {
    }

    public static void p() {
    }
}
