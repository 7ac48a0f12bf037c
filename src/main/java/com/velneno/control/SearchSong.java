package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.mobiletool.Async;

/**
 * Looks a song up on the server by its name and downloads it; the listener gets the saved path,
 * or "CloseEvent" when the window is closed without one.
 */
public class SearchSong extends SuperWindow {
	private final TextEditView textSong;
	private final WindowButton buttonFind, buttonCancel;
	private EventPool.OperateEventListener mic;
	private final String page, savePath;

	public SearchSong(Context context, String song, LayoutParams lp) {
		this(context, song, "tools/SearchSong.aspx", "", lp);
	}

	/** page: the server page that answers with the file; savePath: where it goes ("" for the music folder). */
	protected SearchSong(Context context, String song, String page, String savePath, LayoutParams lp) {
		super(context);
		this.page = page;
		this.savePath = savePath;
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		hasSetBackground = true;
		textSong = Setting.AddTextEditView(context, this, Setting.GetText(context, "SongName"), song, "", 0,
				Setting.int10, lp.width, Setting.int60);
		buttonFind = Setting.AddWindowButton(context, this, R.drawable.btn_find, Setting.GetText(context, "BtnFind"),
				Setting.int10, Setting.int60 + Setting.int20);
		buttonFind.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Find();
			}
		});
		buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"),
				lp.width / 2, Setting.int60 + Setting.int20);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fire("CloseEvent");
			}
		});
	}

	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
	}

	public void setOnDownloadedSongWordListener(EventPool.OperateEventListener mic) {
		this.mic = mic;
	}

	/** Downloads the song named in the box. */
	public void Find() {
		String song = textSong.GetText().trim();
		if (song.equals("")) {
			Setting.ShowMessage(context, Setting.GetText(context, "SearchWordTips"));
			return;
		}
		String path = savePath.equals("") ? Setting.SDCardDir + "music/" + song + ".mp3" : savePath;
		Async async = new Async(Setting.GetUrl(context, page) + "?song=" + Uri.encode(song), path);
		async.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent e) {
				fire(e.getPara());
			}
		});
		async.execute("0");
	}

	private void fire(Object para) {
		EventPool.OperateManager m = new EventPool().new OperateManager();
		m.addOperateListener(mic);
		m.fireOperate(para);
	}
}
