/*
 * Builds a fixed-height top bar with a background image and three equal-size text buttons laid out
 * left to right. Each click first records a position below the pressed button in Setting.MouseX
 * and Setting.MouseY, then calls ResetSongList, SearchSongWord or SearchSong on the bar's parent.
 * That parent must be a MusicPlayer or the click throws a ClassCastException. AdjustPosition
 * applies the same layout again for a new size.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.MusicPlayer;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.control.ImageButtonEx;
import com.velneno.Setting.Rect;

public class MusicTopMenuBar extends AbsoluteLayout {
	private ImageView imgBg;
	private ImageButtonEx btnResetSong;
	private ImageButtonEx btnSearchSongWord;
	private ImageButtonEx btnSearchSong;
	private Context context;

	/**
	 * Only the background width follows lp; the buttons keep the fixed size and spacing used in
	 * the constructor.
	 */
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		imgBg.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.width,Setting.int56));

		btnResetSong.setLayoutParams(new LayoutParams(Setting.int130,
				Setting.int32, Setting.int4, Setting.int8));

		Rect rcResetSong = Setting.GetRect(btnResetSong);
		// Each later button copies the first button's size and top and starts Setting.int4 past
		// the previous button's right edge.
		btnSearchSongWord.setLayoutParams(new LayoutParams(rcResetSong.width,
				rcResetSong.height, rcResetSong.right + Setting.int4, rcResetSong.top));

		Rect rcSearchSongWord = Setting.GetRect(btnSearchSongWord);
		btnSearchSong.setLayoutParams(new LayoutParams(rcResetSong.width,
				rcResetSong.height, rcSearchSongWord.right + Setting.int4, rcResetSong.top));

	}

	public MusicTopMenuBar(Context mainContext, LayoutParams lp) {
		super(mainContext);
		setLayoutParams(lp);
		context = mainContext;
		// The background is as wide as the bar and Setting.int56 tall.
		imgBg = Setting.AddImageView(context, this, R.drawable.menubg, 0, 0, lp.width, Setting.int56);
		// 重设播放列表
		btnResetSong = new ImageButtonEx(
				context, context.getString(R.string.BtnResetSong) + "(R)",
				R.drawable.clearbg, 0, 0, false);
		btnResetSong.SetTextColor(Color.BLACK);

		this.addView(btnResetSong, new LayoutParams(Setting.int130,
				Setting.int32, Setting.int4,  Setting.int8));
		Rect rcResetSong = Setting.GetRect(btnResetSong);
		btnResetSong.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The click position is recorded before the player action, so the action can read
				// it from Setting.
				SetMousePosition(arg0);
				((MusicPlayer) arg0.getParent().getParent()).ResetSongList();

			}

		});
		
		// 查询歌词
		btnSearchSongWord = new ImageButtonEx(
				context, context.getString(R.string.BtnSearchSongWord)
				+ "(W)", R.drawable.clearbg, 0, 0, false);
		btnSearchSongWord.SetTextColor(Color.BLACK);

		this.addView(btnSearchSongWord, new LayoutParams(rcResetSong.width,
				rcResetSong.height, rcResetSong.right + Setting.int4, rcResetSong.top));
		Rect rcSearchSongWord = Setting.GetRect(btnSearchSongWord);
		btnSearchSongWord.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SetMousePosition(arg0);
				((MusicPlayer) arg0.getParent().getParent()).SearchSongWord();
			}

		});

		// 搜索音乐
		btnSearchSong = new ImageButtonEx(
				context,
				context.getString(R.string.BtnSearchSong) + "(S)",
				R.drawable.clearbg, 0, 0, false);
		btnSearchSong.SetTextColor(Color.BLACK);

		this.addView(btnSearchSong,
				new LayoutParams(rcResetSong.width,
						rcResetSong.height, rcSearchSongWord.right + Setting.int4, rcResetSong.top));
		btnSearchSong.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SetMousePosition(arg0);
				((MusicPlayer) arg0.getParent().getParent()).SearchSong();
			}
		});
		
		
	}

	/**
	 * Anchors the pointer position just right of the button's left edge and one bar height below
	 * the bar's bottom: a bar with bottom 56 and height 56 gives MouseY 112. Any exception leaves
	 * the earlier values in place.
	 */
	private void SetMousePosition(View v) {
		try {
			Rect rt = Setting.GetRect((MusicTopMenuBar) v.getParent());
			Rect rtItem = Setting.GetRect(v);
			Setting.MouseX = rtItem.left + Setting.int4;
			Setting.MouseY = rt.bottom + rt.height;
		} catch (Exception ex) {

		}
	}
}
