/*
 * Plays a sound file through one shared MediaPlayer and releases the previous player before making
 * each new one. On any failure it logs the error and still calls the completion listener.
 */
package com.velneno.control;

import android.media.MediaPlayer;
import android.util.Log;

/** Plays one sound file at a time. */
public class MediaManager {
	private static MediaPlayer player;

	public static void playSound(String path, MediaPlayer.OnCompletionListener onDone) {
		try {
			if (player != null)
				player.release();
			player = new MediaPlayer();
			player.setOnCompletionListener(onDone);
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e("MediaManager", "Cannot play sound: " + path, e);
			if (player != null)
				player.release();
			if (onDone != null)
				onDone.onCompletion(player);
		}
	}
}
