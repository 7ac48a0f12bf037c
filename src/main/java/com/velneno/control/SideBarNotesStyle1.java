/*
 * Shows a side-bar note: a background image fills the whole view, and a text area covers the band
 * from 17% to 87% of its height, showing note text stored in config under a key built from the
 * widget's id. The id comes from the parent CustomWidgetView when the view is attached, so
 * refresh, setNotes and download use the right keys and files only after attach. onClick opens a
 * two-item menu. One item edits the note text in a dialog. The other shows a web page of styles,
 * and the chosen style is downloaded as a per-widget background PNG plus config values, after
 * which refresh redraws the widget.
 */
package com.velneno.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.CustomWidgetView;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.FileOperate;

import java.io.File;
import java.io.IOException;

@SuppressLint("DefaultLocale")
public class SideBarNotesStyle1 extends AbsoluteLayout implements RootWiget {
	private Context context;
	private AbsoluteLayout.LayoutParams lp;
	private Bitmap bmp;
	private String id;
	private ImageView imgBg;
	private TextView txtContent;
	/**
	 * Text color from the theme. When it is non-empty, refresh tries the theme's own background
	 * drawable and pairs it with this color.
	 */
	private String NotesTextColor = "";

	public SideBarNotesStyle1(Context context,
							  AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.lp = lp;
		this.context = context;
		setLayoutParams(lp);
		NotesTextColor = Setting.GetConfigFromTheme(context, "NotesTextColor");

		imgBg = Setting.AddImageView(context, this, R.drawable.sidebar_notes, 0,
				0, lp.width, lp.height);

		// The text starts at 17% of the height and is 70% tall. For a 200px-high widget it sits at
		// y=34 with height 140.
		txtContent = Setting.AddTextView(context, this, "", 0,
				(int) (lp.height * 0.17), lp.width, (int) (lp.height * 0.7));
		txtContent.setTextColor(Color.BLACK);
		txtContent.setGravity(Gravity.TOP | Gravity.LEFT);
		txtContent.setPadding(Setting.int4, Setting.int4, 0, 0);
		txtContent.setTextSize(Setting.RatioSideBarFont(8));
		txtContent.setHint("\u8bf7\u8f93\u5165\u4fbf\u7b7e\u4fe1\u606f");
		// Applies the current sidebar alpha and tint to the background before first display.
		adjustEffect();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (bmp != null)
			bmp.recycle();
		super.onDetachedFromWindow();
	}

	public String GetControlId() {
		return id;
	}

	@Override
	protected void onAttachedToWindow() {
		// Builds the per-widget suffix: parent id 7 gives "_id7". It keys the note text, the
		// background file and the style settings. The cast throws ClassCastException if the parent
		// is not a CustomWidgetView.
		id = "_id" + ((CustomWidgetView) getParent()).id;
		refresh();
		super.onAttachedToWindow();
	}

	@Override
	public void onClick() {
		try {
			// The text after the colon in each entry matches a command name that the listener
			// below compares against.
			Object[] menuArr = new Object[2];
			menuArr[0] = "\u4fbf\u7b7e\u5185\u5bb9..-:SetContent";
			menuArr[1] = "\u5207\u6362\u98ce\u683c:NotesStyles";
			MenuPanel mp = new MenuPanel(context,  menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if (menuName.equals("SetContent")) {
						setNotes();
					}  else if (menuName.equals("NotesStyles")) {
						SetNotesStyles();
					}
				}
			});
			// The menu is added to the launcher's root layout, not to this widget.
			Launcher.getInstance(context).al.addView(mp);
		} catch (Exception ex) {

		}
	}

	/**
	 * The last style chosen in the web page, held between the page's callback and the dialog's
	 * confirm button. It is cleared once a download starts.
	 */
	private String selectedPara = "";

	protected void SetNotesStyles() {
		WebControl wc = new WebControl(context, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0),
				Setting.GetUrl(context, "/Tools/GetClassicNotes.aspx"));
		wc.bringToFront();
		wc.setTag("WebControl");
		// The page reports the chosen style as "cmd:setnotesbg:<image url>|<name_value>:<name_value>..."
		wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String url = event.getPara().toString();
				if (url.startsWith("cmd:setnotesbg:")) {
					selectedPara = url.substring("cmd:setnotesbg:".length());
				}
			}
		});
		// Transparent backgrounds on the control and its inner web view let the dialog background
		// show through.
		wc.setBackgroundColor(0);
		wc.wv.setBackgroundColor(0);

		CommonDialog builder = new CommonDialog(context)
				.setIconId(R.drawable.icon_alert).setTitle("\u8bf7\u9009\u62e9\u4fbf\u7b7e\u63d2\u4ef6\u7684\u98ce\u683c\uff1a")
				.setMessage("")
				.setPositiveButton(Setting.GetText(context,"Confirm"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int i) {
								// Confirm without a choice in the page only shows a message. The
								// dialog is cancelled only on the other branch.
								if (selectedPara.equals("")) {
									Setting.ShowMessage(context, "\u8bf7\u5148\u9009\u62e9\u60a8\u559c\u6b22\u7684\u4fbf\u7b7e\u63d2\u4ef6\u98ce\u683c\u3002");
								} else {
									// For "a.png|NotesTextColor_#000000", imgurl is "a.png" and
									// notesPara is {"NotesTextColor_#000000"}.
									String imgurl = selectedPara.split("\\|")[0];
									String notesPara[] = selectedPara.split("\\|")[1].split(":");

									// Cleared before the download so that the next opening of the
									// dialog starts with no choice.
									selectedPara = "";
									download(imgurl, notesPara);
									dialogInterface.cancel();
								}
							}
						})
				.setNegativeButton(Setting.GetText(context,"Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.cancel();
							}
						});
		builder.setView(wc);
		builder.SetAutoCloseMode(false);
		// The dialog takes four fifths of the screen height, to fit the web page.
		builder.setHeight(Setting.ScreenHeight * 4 / 5);
		builder.show();

	}

	/**
	 * Downloads the chosen background. On completion the listener copies the file to
	 * sidebar_notes_<id>.png under the app path and saves each name_value pair as config
	 * name_<id>. For example, "NotesTextColor_#333333" with id "_id7" stores #333333 under
	 * "NotesTextColor__id7", which refresh reads. Only the part between the first and second
	 * underscore is taken as the value.
	 */
	private void download(String url,final String[] notesPara) {
		Download down = new Download(context, url, "\u4fbf\u7b7e\u63d2\u4ef6\u6b63\u5728\u4e0b\u8f7d\u4e2d");
		// Store the downloaded background and the style settings under this widget's id
		down.setOnDownloadedListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String localfile = event.getPara().toString();
				FileOperate fo = new FileOperate();
				try {
					fo.copyFile(new File(localfile), new File(Setting.CurrentAppPath + "sidebar_notes_" + id + ".png"));
					for (int i = 0; i < notesPara.length; i++) {
						String paraName = notesPara[i].split("_")[0];
						String paraValue = notesPara[i].split("_")[1];
						Setting.SetConfig(context, paraName + "_" + id, paraValue);
					}
					// Runs only after the copy and every setting have been saved, so the new
					// background and text color appear together.
					refresh();
				} catch (IOException e) {
					Setting.ShowMessage(context, "Could not save the note background.");
				}
			}
		});
	}

	/**
	 * Opens a multi-line editor prefilled with the current note. Confirm trims the text and
	 * rejects empty input with a message. Otherwise it saves the text as NotesContent_<id>, shows
	 * it in the widget and hides the keyboard before closing.
	 */
	private void setNotes() {
		final EditText edit = new EditText(context);
		edit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit.setTextSize(Setting.RatioSideBarFont(12));
		edit.setMinLines(3);
		edit.setGravity(Gravity.TOP | Gravity.LEFT);
		edit.setHint("\u8bf7\u8f93\u5165\u4fbf\u7b7e\u4fe1\u606f");
		edit.setText(txtContent.getText());

		CommonDialog builder = new CommonDialog(context)
				.setIconId(R.drawable.icon_alert)
				.setTitle(Setting.GetText(context, "InputTips"))
				.setMessage("\u8bf7\u8f93\u5165\u6216\u67e5\u770b\u4fbf\u7b7e\u4fe1\u606f\uff1a")
				.setPositiveButton(Setting.GetText(context,"Confirm"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int i) {
								String newTitle = edit.getText().toString()
										.trim();
								if (newTitle.equals("")) {
									Setting.ShowMessage(context, "\u8bf7\u8f93\u5165\u4fbf\u7b7e\u4fe1\u606f\u3002");

								} else {
									Setting.SetConfig(context,
											"NotesContent_" + id, newTitle);
									txtContent.setText(newTitle);
									Setting.closeBoard(context, edit);
									dialogInterface.cancel();
								}
							}
						})
				.setNegativeButton(Setting.GetText(context,"Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.cancel();
							}
						});
		builder.setView(edit);
		builder.SetAutoCloseMode(false);
		builder.setHeight(Setting.int300);
		builder.show();
		edit.setSingleLine(false);
	}

	/**
	 * Picks the background in this order. First, a downloaded sidebar_notes_<id>.png with its
	 * saved color, or white if none is saved. Next, the theme's drawable with the theme color,
	 * tried only when the theme sets a color. Last, the built-in image with white text. The note
	 * text is then reloaded from config, and is empty if none is saved.
	 */
	public void refresh() {
		String fileName = Setting.CurrentAppPath + "sidebar_notes_" + id + ".png";
		File f = new File(fileName);
		if (f.exists()) {
			// The file is decoded at a ratio-scaled 210x217 size, not at the widget's layout size.
			imgBg.setImageBitmap(Setting.getBmpFromFile(fileName, Setting.Ratio(210), Setting.Ratio(217)));
			// Color.parseColor throws IllegalArgumentException on a malformed saved value.
			txtContent.setTextColor(Color.parseColor(Setting.GetConfig(context, "NotesTextColor_" + id, "#FFFFFF")));
		} else {
			Drawable drawThemeSkin = null;
			if (!NotesTextColor.equals("")) {
				drawThemeSkin = Setting.readDrawableFromTheme(context, R.drawable.sidebar_notes);
			}
			if (drawThemeSkin == null) {
				imgBg.setImageBitmap(Setting.readBitMap(context,
						R.drawable.sidebar_notes));
				txtContent.setTextColor(Color.WHITE);
			} else {
				imgBg.setImageDrawable(drawThemeSkin);
				txtContent.setTextColor(Color.parseColor(NotesTextColor));
			}
		}
		txtContent.setText(Setting.GetConfig(context,
				"NotesContent_" + id, ""));
	}

	/**
	 * With sidebar adjustment on, the background takes the app bar alpha and is multiplied by the
	 * app bar color. Otherwise it gets full opacity and no filter. Only the background changes,
	 * not the text.
	 */
	public void adjustEffect()
	{
		imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
		imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);

		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(
				Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter
				: null);
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter
				: null);
	}
}
