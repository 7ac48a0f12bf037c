/*
 * Builds the player's black stage: a song status line, a lyrics area and three buttons that call
 * back into the parent MusicPlayer. AdjustPosition stacks the status line, the lyrics and a bottom
 * bar of three equal buttons. StartPlay and StopPlay drive the parent's MediaPlayer and switch the
 * play button's caption between "||" and ">".
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.velneno.MusicPlayer;
import com.velneno.Setting;

/**
 * The music player's stage: the song playing, its lyrics, and the previous, play/pause and next
 * buttons.
 */
public class MusicPlayView extends AbsoluteLayout {
	private final TextView txtStatus, txtWord;
	private final Button btnPre, btnPlay, btnNext;

	public MusicPlayView(Context context, LayoutParams lp) {
		super(context);
		setBackgroundColor(Color.BLACK);
		txtStatus = Setting.AddTextView(context, this, "", 0, 0, 0, 0);
		txtStatus.setTextColor(Color.WHITE);
		txtStatus.setGravity(Gravity.CENTER);
		txtWord = Setting.AddTextView(context, this, "", 0, 0, 0, 0);
		txtWord.setTextColor(Color.YELLOW);
		txtWord.setGravity(Gravity.CENTER_HORIZONTAL);
		btnPre = addButton(context, "|<");
		btnPlay = addButton(context, ">");
		btnNext = addButton(context, ">|");
		btnPre.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				player().PlayPreSong();
			}
		});
		btnNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				player().PlayNextSong();
			}
		});
		btnPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A playing song pauses. Otherwise a shown status means a song is already loaded,
				// so it resumes; with no status, the parent starts playback itself.
				if (player().player.isPlaying())
					StopPlay();
				else if (txtStatus.getText().length() > 0)
					StartPlay();
				else
					player().Play();
			}
		});
		// Called last because it sets the layout of every child made above.
		AdjustPosition(lp);
	}

	private Button addButton(Context context, String text) {
		Button b = new Button(context);
		b.setText(text);
		addView(b);
		return b;
	}

	/**
	 * The view must sit directly inside a MusicPlayer, or the cast fails.
	 */
	private MusicPlayer player() {
		return (MusicPlayer) getParent();
	}

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		// Each button gets a third of the width by integer division; a width of 300 gives 100
		// each, at x 0, 100 and 200.
		int bar = Setting.int50, w = lp.width / 3;
		txtStatus.setLayoutParams(new LayoutParams(lp.width, Setting.int40, 0, 0));
		// The lyrics fill the space between the status line and the button bar, floored at zero
		// when the view is too short.
		txtWord.setLayoutParams(new LayoutParams(lp.width, Math.max(lp.height - bar - Setting.int40, 0), 0,
				Setting.int40));
		btnPre.setLayoutParams(new LayoutParams(w, bar, 0, lp.height - bar));
		btnPlay.setLayoutParams(new LayoutParams(w, bar, w, lp.height - bar));
		btnNext.setLayoutParams(new LayoutParams(w, bar, w * 2, lp.height - bar));
	}

	/** Shows the song that plays. */
	public void SetPlayStatus(String status) {
		txtStatus.setText(status);
	}

	/** Starts (or resumes) the prepared song and shows its lyrics. */
	public void StartPlay() {
		MusicPlayer mp = player();
		mp.player.start();
		btnPlay.setText("||");
		// The current song's text comes first, followed by each lyric line on its own line when
		// arrSongWord is set.
		txtWord.setText(mp.arrSongWord == null ? mp.CurrentSongWord
				: mp.CurrentSongWord + "\n" + android.text.TextUtils.join("\n", mp.arrSongWord));
	}

	/** Pauses the song. */
	public void StopPlay() {
		MusicPlayer mp = player();
		if (mp.player.isPlaying())
			mp.player.pause();
		btnPlay.setText(">");
	}
}
