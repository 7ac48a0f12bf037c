package com.velneno.control;

import android.content.Context;

/** Looks a song's lyrics up on the server and saves them at lrcPath (see SearchSong). */
public class SearchSongWord extends SearchSong {
	public SearchSongWord(Context context, String song, String lrcPath, LayoutParams lp) {
		super(context, song, "tools/SearchSongWord.aspx", lrcPath, lp);
	}
}
