/*
 * Shows a menu bar with a background strip and three text buttons laid out left to right, each
 * opening a popup menu. Every button first calls SetMousePosition to store an anchor point in
 * Setting.MouseX/MouseY. It then builds a MenuPanel from "label:key" strings and adds it to the
 * launcher's al layout. A chosen item's key is routed to the parent view, cast to LanguageMaster,
 * so the bar must sit directly inside one. The constructor also passes the configured voice and
 * background-music keys to Setting.setMenuStatus, and AdjustPosition repeats the constructor's
 * layout steps.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.LanguageMaster;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;

public class LanguageTopMenuBar extends AbsoluteLayout {
	private ImageButtonEx btnFile;
	private ImageButtonEx btnView;
	private ImageButtonEx btnTool;
	private ImageView imgBg;
	private Context context;
	/**
	 * Inset in raw pixels around the background and the first button; unlike the Setting.intN
	 * values it is never passed through Setting.Ratio.
	 */
	private int padding = 4;

	public LanguageTopMenuBar(Context mainContext, LayoutParams lp) {
		super(mainContext);
		setLayoutParams(lp);
		this.context = mainContext;
		// The background spans the width minus the padding on both sides, so an 800-wide bar gets
		// a 792-wide strip at x=4.
		imgBg = Setting.AddImageView(context, this, R.drawable.menubg, padding, padding, lp.width - 2 * padding,
				Setting.int56);
		btnFile = new ImageButtonEx(context, Setting.GetText(context, "BtnOpeate"), R.drawable.clearbg, 0, 0, false);
		btnFile.SetTextColor(Color.BLACK);
		// Only the first button's width depends on Setting.IsEnglish; the other two copy its width
		// and height from rcFile.
		addView(btnFile, new LayoutParams(Setting.IsEnglish ? Setting.int120 : Setting.int100, Setting.int32,
				padding + Setting.int4, padding));
		// Read after addView so the next buttons can chain from it: each sits Setting.int4 right
		// of the previous one, sharing the first button's top.
		Setting.Rect rcFile = Setting.GetRect(btnFile);
		btnFile.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SetMousePosition(v);
				ShowFileMenu();
			}
		});

		btnView = new ImageButtonEx(context, Setting.GetText(context, "BtnStyle"), R.drawable.clearbg, 0, 0, false);
		btnView.SetTextColor(Color.BLACK);
		addView(btnView, new LayoutParams(rcFile.width, rcFile.height, rcFile.right + Setting.int4, rcFile.top));
		Setting.Rect rcView = Setting.GetRect(btnView);
		btnView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SetMousePosition(v);
				ShowSortMenu();
			}
		});
		btnTool = new ImageButtonEx(context, Setting.GetText(context, "BtnTool"), R.drawable.clearbg, 0, 0, false);
		btnTool.SetTextColor(Color.BLACK);
		addView(btnTool, new LayoutParams(rcFile.width, rcFile.height, rcView.right + Setting.int4, rcFile.top));
		btnTool.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SetMousePosition(v);
				ShowToolMenu();
			}
		});
		// VoiceEngines is a comma list of "label:key" pairs, and each entry must contain a colon
		// or menuPara[1] throws. For "A:x,B:y" this builds "voice_x,voice_y,", the same keys
		// ShowSortMenu produces.
		String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
		String voices = "";
		for (int i = 0; i < voice.length; i++) {
			String[] menuPara = voice[i].split(":");
			voices += "voice_" + menuPara[1] + ",";
		}
		// With no saved speaker, the default depends on Setting.IsEnglish.
		String VoiceSpeaker = Setting.GetConfig(context, "VoiceSpeaker", Setting.IsEnglish ? "mary" : "vixq");
		// Passes the whole group of voice keys together with the currently configured one.
		Setting.setMenuStatus(voices, "voice_" + VoiceSpeaker);

		String BgMusicSetting = Setting.GetConfig(context, "BgMusicSetting", "NoBgMusicSetting");
		// Same pattern for the two background-music keys, defaulting to the "No" entry.
		Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", BgMusicSetting);
	}

	/**
	 * Reapplies the constructor's geometry to the existing children, so it needs a fully built
	 * bar. btnFile must be placed first because the other two buttons are positioned from its
	 * rect.
	 */
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		imgBg.setLayoutParams(Setting.CreateLayoutParams(padding, padding, lp.width - 2 * padding, Setting.int56));

		btnFile.setLayoutParams(
				new LayoutParams(Setting.IsEnglish ? Setting.int120 : Setting.int100, Setting.int32, padding + Setting.int4, padding));
		Setting.Rect rcFile = Setting.GetRect(btnFile);
		btnView.setLayoutParams(new LayoutParams(rcFile.width, rcFile.height, rcFile.right + Setting.int4, rcFile.top));
		Setting.Rect rcView = Setting.GetRect(btnView);
		btnTool.setLayoutParams(new LayoutParams(rcFile.width, rcFile.height, rcView.right + Setting.int4, rcFile.top));
	}

	/**
	 * Builds one "label:voice_key" item per VoiceEngines entry. In TranslateMode it uses the two
	 * fixed English items instead. The click handler strips the prefix by length, for example
	 * "voice_vixq" becomes "vixq" (6 chars) and "eng_mary" becomes "mary" (4 chars).
	 */
	protected void ShowSortMenu() {
		String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
		Object[] voiceMenu = new Object[voice.length];
		for (int i = 0; i < voice.length; i++) {
			String[] menuPara = voice[i].split(":");
			voiceMenu[i] = menuPara[0] + ":voice_" + menuPara[1];
		}
		Object[] voiceEnglishMenu = {
				Setting.GetText(context, "MenuEnglishMan") + ":eng_henry",
				Setting.GetText(context, "MenuEnglishWoman") + ":eng_mary" };

		Object[] menuArr = Setting.OperateMode.equals("TranslateMode") ? voiceEnglishMenu : voiceMenu;
		try {
			MenuPanel mp = new MenuPanel(context, menuArr);
			// All three menus use the same tag.
			mp.setTag("MenuPanel_1");
			// getParent() is cast at click time, not when the menu is built.
			mp.setOnMenuItemClickListener((new EventPool()).new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if (menuName.startsWith("voice_")) {
						((LanguageMaster) getParent()).SetVoice(menuName.substring(6));
					} else if (menuName.startsWith("eng_"))
						((LanguageMaster) getParent()).SetEnglishVoice(menuName.substring(4));
				}
			});
			Launcher.getInstance(context).al.addView(mp);
		} catch (Exception e) {
		}
	}

	protected void ShowToolMenu() {
		// A nested Object[] makes a submenu: its first element is the parent label and key, and
		// the inner array holds the child items.
		Object[] menuArr = {

				new Object[] {
						Setting.GetText(context, "MenuBgMusicSetting") + "-:BgMusicSetting",
						new Object[] {
								Setting.GetText(context, "MenuHaveBgMusicSetting") + ":HaveBgMusicSetting",
								Setting.GetText(context, "MenuNoBgMusicSetting") + ":NoBgMusicSetting", } },

				Setting.GetText(context, "MenuRestoreDefaultSetting") + ":RestoreDefault",
		};

		try {
			MenuPanel mp = new MenuPanel(context, menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener((new EventPool()).new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if (menuName.equals("HaveBgMusicSetting")
							|| menuName.equals("NoBgMusicSetting")) {
						((LanguageMaster) getParent()).SetBgMusicSetting(menuName);
					} else if (menuName.equals("RestoreDefault")) {
						// Restores the desk background setting before asking the parent to redraw
						// its paper.
						Setting.RestoreDeskBg(context);
						((LanguageMaster) getParent()).SetPaper();
					} else if (menuName.equals("Usage")) {
						Launcher.getInstance(context).CreateWindow("Usage", Setting.GetText(context, "WndUsage"), "");

					}
				}
			});
			Launcher.getInstance(context).al.addView(mp);
		} catch (Exception e) {
		}
	}

	/**
	 * Each mode switch sets the matching voice on the parent before changing mode.
	 */
	protected void ShowFileMenu() {
		Object[] menuArr = { Setting.GetText(context, "MenuTranslateMode") + ":TranslateMode",
				Setting.GetText(context, "MenuChangeSoundMode") + ":ChangeSoundMode",
				Setting.GetText(context, "MenuChatMode") + ":ChatMode" };
		try {
			MenuPanel mp = new MenuPanel(context, menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener((new EventPool()).new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if (menuName.equals("TranslateMode")) {
						((LanguageMaster) getParent()).SetEnglishVoice("mary");
						((LanguageMaster) getParent()).TranslateMode();
					} else if (menuName.equals("ChangeSoundMode")) {
						((LanguageMaster) getParent()).SetVoice("vixq");
						((LanguageMaster) getParent()).ChangeSoundMode();
					} else if (menuName.equals("ChatMode")) {
						((LanguageMaster) getParent()).SetVoice("vixq");
						((LanguageMaster) getParent()).ChatMode();
					}
				}
			});
			Launcher.getInstance(context).al.addView(mp);
		} catch (Exception e) {
		}
	}

	/**
	 * Anchors the popup below the bar: MouseX is the button's left edge plus Setting.int4, and
	 * MouseY is the bar's bottom plus its height. For a bar at top 0 with height 60, MouseY is
	 * 120.
	 */
	private void SetMousePosition(View v) {
		try {
			Setting.Rect rt = Setting.GetRect((LanguageTopMenuBar) v.getParent());
			Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
			Setting.MouseY = rt.bottom + rt.height;
		} catch (Exception e) {
		}
	}

}
