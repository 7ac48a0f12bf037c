package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velneno.MusicPlayer;
import com.velneno.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The music player's playlist: the paths of the "PlayList" setting (";" between them). */
public class MusicPlayList extends AbsoluteLayout {
	public List<String> lstSong = new ArrayList<String>();
	private final ListView list;
	private final ArrayAdapter<String> adapter;

	public MusicPlayList(Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MusicPlayer) getParent()).Play(position);
			}
		});
		addView(list, new LayoutParams(lp.width, lp.height, 0, 0));
		ReSetMusicList();
	}

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		list.setLayoutParams(new LayoutParams(lp.width, lp.height, 0, 0));
	}

	/** Reads the playlist from the setting again and shows it. */
	public void ReSetMusicList() {
		lstSong.clear();
		for (String path : Setting.GetConfig(getContext(), "PlayList", "").split(";"))
			if (!path.equals(""))
				lstSong.add(path);
		FillMusicList();
	}

	/** Shows the songs of lstSong by their file names. */
	public void FillMusicList() {
		adapter.clear();
		for (String path : lstSong)
			adapter.add(new File(path).getName());
	}

	public String getCheckedMusic(int position) {
		return position >= 0 && position < lstSong.size() ? lstSong.get(position) : "";
	}

	/** The song before position; the first song is followed by the last. */
	public int getPreSong(int position) {
		return position > 0 ? position - 1 : Math.max(lstSong.size() - 1, 0);
	}

	/** The song after position; the last song is followed by the first. */
	public int getNextSong(int position) {
		return position + 1 < lstSong.size() ? position + 1 : 0;
	}
}
