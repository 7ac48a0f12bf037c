/*
 * A window that shows and stores the voice choices: the mode in the static Setting.OperateMode,
 * the speaker in the VoiceSpeaker config and the music in the BgMusicSetting config. Each setter
 * saves its choice, marks the matching menu key as checked through Setting.setMenuStatus, and
 * calls ShowStatus to rewrite the three status lines. The constructor lays out the title bar, menu
 * bar and status text from top to bottom inside rcWnd.
 */
package com.velneno;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.velneno.control.LanguageTopMenuBar;
import com.velneno.control.SuperWindow;

/**
 * The voice window: its menu bar picks the mode (translate, change sound, chat), the speaker and
 * the background music; the window keeps the choices in the settings and shows them.
 * Dragged by its title, closed by its close button.
 */
public class LanguageMaster extends SuperWindow {
	public final TextView title, status;
	public final View btnClose;
	public final LanguageTopMenuBar menuBar;

	public LanguageMaster(Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		title = AddTitleBar(context, Setting.GetText(context, "WndLanguageMaster"));
		btnClose = AddCloseButton(context);
		// The menu bar sits just below the title bar at int40 and is int56 + int8 tall. The status
		// text starts right below it.
		menuBar = new LanguageTopMenuBar(context, Setting.CreateLayoutParams(0, Setting.int40, rcWnd.width,
				Setting.int56 + Setting.int8));
		addView(menuBar);
		int top = Setting.int40 + Setting.int56 + Setting.int8;
		status = Setting.AddTextView(context, this, "", Setting.int10, top, rcWnd.width - Setting.int20,
				rcWnd.height - top);
		status.setTextColor(Color.BLACK);
		SetPaper();
		ShowStatus();
	}

	private void ShowStatus() {
		// An empty OperateMode is shown as chat mode. For example, "TranslateMode" looks up the
		// string "MenuTranslateMode"; with no music setting stored, "MenuNoBgMusicSetting" is
		// used.
		status.setText(Setting.GetText(context, "Menu" + (Setting.OperateMode.equals("") ? "ChatMode"
				: Setting.OperateMode)) + "\n" + Setting.GetConfig(context, "VoiceSpeaker", "") + "\n"
				+ Setting.GetText(context, "Menu" + Setting.GetConfig(context, "BgMusicSetting", "NoBgMusicSetting")));
	}

	public void SetVoice(String voice) {
		Setting.SetConfig(context, "VoiceSpeaker", voice);
		String voices = "";
		// Each VoiceEngines entry "x:y" adds "voice_y". For example, "a:one,b:two" gives
		// "voice_one,voice_two,eng_henry,eng_mary", and only "voice_" + voice is then checked.
		for (String v : Setting.GetText(context, "VoiceEngines").split(","))
			voices += "voice_" + v.split(":")[1] + ",";
		Setting.setMenuStatus(voices + "eng_henry,eng_mary", "voice_" + voice);
		ShowStatus();
	}

	public void SetEnglishVoice(String voice) {
		SetVoice(voice);
		// SetVoice has just cleared both eng_ keys, because they are in its group. This call
		// checks "eng_" + voice among them.
		Setting.setMenuStatus("eng_henry,eng_mary", "eng_" + voice);
	}

	public void SetBgMusicSetting(String setting) {
		Setting.SetConfig(context, "BgMusicSetting", setting);
		Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", setting);
		ShowStatus();
	}

	/** The desktop's wallpaper behind the window, or plain white. */
	public void SetPaper() {
		hasSetBackground = true;
		// getCurWallpaper caches the decoded bitmap, so the second call returns the same one
		// without reading the file again.
		if (Setting.getCurWallpaper(context) != null)
			setBackgroundDrawable(new BitmapDrawable(getResources(), Setting.getCurWallpaper(context)));
		else
			setBackgroundColor(Color.WHITE);
	}

	private void SetMode(String mode) {
		// The mode is static, so it holds for every reader of Setting and not only for this
		// window.
		Setting.OperateMode = mode;
		ShowStatus();
	}

	public void TranslateMode() {
		SetMode("TranslateMode");
	}

	public void ChangeSoundMode() {
		SetMode("ChangeSoundMode");
	}

	public void ChatMode() {
		SetMode("ChatMode");
	}
}
