/*
 * Builds a search panel with a start-folder field, an extension field, a status area and
 * Find/Cancel buttons, then walks the folder tree on a worker thread, collecting files with a
 * listed extension that are larger than 1 MiB. QueryFiles validates the input, asks for
 * confirmation, resets the shared result state and starts the worker, which recurses through
 * _getsearch and posts status text through handlerUI. When the walk ends, a per-search handler
 * dismisses the progress dialog and hands the path list to the listener from
 * setOnFilesSearchFinishedListener; Cancel hands that listener null. searchThread marks the
 * current worker, so a superseded worker stops adding results.
 */
package com.velneno.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.control.CommonDialog;
import com.velneno.control.EventPool;
import com.velneno.control.TextEditView;
import com.velneno.control.WindowButton;
import com.velneno.Setting.Rect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicSearchFiles extends SuperWindow {

	private Rect rcWnd;
	private WindowButton buttonDir, buttonFind, buttonCancel;
	private TextEditView textDir, textKeyword;
	private Context context;
	private Handler handler;
	private EventPool.OperateEventListener mic;
	/**
	 * Matching paths. Reset and every add happen while synchronized on this list, because the
	 * worker writes it while the UI thread clears it. The same list object is handed to the
	 * listener and is cleared again by the next confirmed search.
	 */
	private List<String> listApp = new ArrayList<String>();
	private String key = "";
	private TextView txtInfo;
	/**
	 * Number of matches so far, shown in the status text; it counts the same adds as listApp.
	 */
	private int findCount = 0;
	/**
	 * Status text written by the worker thread and read on the UI thread by handlerUI, since the
	 * worker may not touch txtInfo itself.
	 */
	private String msg = "";
	/**
	 * Set by cancelling the progress dialog; each recursion level returns when it sees the flag,
	 * so the whole walk unwinds.
	 */
	private boolean isNeedCancel = false;
	/**
	 * Identity of the worker that may still add results and report completion; it is set to null
	 * while a new search resets its state, so an older worker fails every identity check.
	 */
	private volatile Thread searchThread;
	/**
	 * The lowercased keyword wrapped in commas, so each extension can be matched as a whole
	 * comma-delimited item.
	 */
	private String strFileFormat = "";
	private Bitmap bitmap;
	/**
	 * Created in a field initializer on the constructing thread, so it runs on that thread's
	 * looper; both message codes just copy msg into txtInfo.
	 */
	private Handler handlerUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			txtInfo.setText(MusicSearchFiles.this.msg);
		}
	};

	/**
	 * currentPath must not be null; an empty string means the saved or default folder is used.
	 */
	public MusicSearchFiles(Context c, AbsoluteLayout.LayoutParams lp, String currentPath, String fileFormat) {
		super(c);
		context = c;
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);

		this.setBackgroundColor(Color.WHITE);
		hasSetBackground = true;

		buttonDir = Setting.AddWindowButton(c, this, R.drawable.btn_folder,
				c.getString(R.string.BtnSelectFindDir), 0, Setting.int6);
		Rect rtDir = Setting.GetRect(buttonDir);
		buttonDir.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SelectFindDir();
			}
		});
		// Right-aligns the folder button with a Setting.int5 margin; its rect is read again so
		// later controls are placed against the new position.
		buttonDir.setLayoutParams(new LayoutParams(rtDir.width, rtDir.height,
				lp.width - rtDir.width - Setting.int5, rtDir.top));
		rtDir = Setting.GetRect(buttonDir);

		// The last saved search folder is used, defaulting to Setting.SDCardDir, unless the caller
		// passes a non-empty path.
		String dir = Setting.GetConfig(c, "SelectFindDir", Setting.SDCardDir);
		if (!currentPath.equals(""))
			dir = currentPath;
		textDir = Setting.AddTextEditView(c, this,
				c.getString(R.string.InitialDirLable), dir,
				c.getString(R.string.InitialDirHint), 0, rtDir.top,
				rtDir.left, Setting.int60);
		// Returning false lets the touch continue to normal handling, so the field still takes
		// focus while the soft keyboard stays off.
		textDir.GetEditText().setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				textDir.GetEditText().setInputType(InputType.TYPE_NULL); // 禁用输入法
				return false;
			}
		});

		rtDir = Setting.GetRect(textDir);
		textKeyword = Setting.AddTextEditView(c, this,
				c.getString(R.string.FileExt),
				fileFormat, c.getString(R.string.FileExtHint),
				rtDir.left, rtDir.bottom, rtDir.width, rtDir.height);

		Rect rtKeyword = Setting.GetRect(textKeyword);
		txtInfo = Setting.AddTextView(c, this, c.getString(R.string.FileExtTips), rtKeyword.left,
				rtKeyword.bottom, lp.width, rtKeyword.bottom);
		txtInfo.setTextColor(Color.BLACK);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_pressed_middle);

		// The bitmap tiles horizontally only, so the status background stretches to any width.
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		bd.setTileModeX(Shader.TileMode.REPEAT);
		bd.setDither(true);
		txtInfo.setBackgroundDrawable(bd);

		txtInfo.setGravity(Gravity.TOP);
		txtInfo.setPadding(0, Setting.int20, 0, Setting.int20);

		buttonFind = Setting.AddWindowButton(c, this, R.drawable.btn_find,
				c.getString(R.string.BtnFindDirQuery), 0, rtDir.bottom);
		Rect rtFind = Setting.GetRect(buttonFind);
		buttonFind.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				QueryFiles();
			}
		});

		buttonCancel = Setting.AddWindowButton(c, this, R.drawable.btn_close,
				c.getString(R.string.Cancel), rtFind.width + 10, rtFind.top);
		Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Cancel reports through the same listener as a finished search, with null as the
				// payload instead of a list.
				EventPool.OperateManager oc = (new EventPool()).new OperateManager();
				oc.addOperateListener(mic);
				oc.fireOperate(null);
			}
		});

		// Centres Find and Cancel as one group along the bottom edge; for a width of 800, buttons
		// 100 wide and Setting.int10 of 10, Find starts at (800-100-100-10)/2 = 295 and Cancel at
		// Find's right edge plus 10.
		buttonFind.setLayoutParams(new LayoutParams(rtFind.width,
				rtFind.height, (lp.width - rcCancel.width - rtFind.width
				- Setting.int10) / 2, rcWnd.height - rtFind.height));
		rtFind = Setting.GetRect(buttonFind);
		buttonCancel.setLayoutParams(new LayoutParams(rcCancel.width,
				rcCancel.height, rtFind.right + Setting.int10, rtFind.top));

		// The status area fills the vertical gap between the extension field and the buttons, less
		// Setting.int20.
		txtInfo.setLayoutParams(new LayoutParams(rcWnd.width, rtFind.top
				- rtKeyword.bottom - Setting.int20, rtDir.left,
				rtKeyword.bottom + Setting.int10));
	}

	/**
	 * The bitmap is recycled here and also in FireCloseWindows, since it only backs the status
	 * area background.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (bitmap != null)
			bitmap.recycle();
		super.onDetachedFromWindow();
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);

		Rect rtDir = Setting.GetRect(buttonDir);
		buttonDir.setLayoutParams(new LayoutParams(rtDir.width, rtDir.height,
				lp.width - rtDir.width - Setting.int5, rtDir.top));
		rtDir = Setting.GetRect(buttonDir);
		textDir.AdjustPosition(Setting.CreateLayoutParams(0, rtDir.top,
				rtDir.left, Setting.int60));

		rtDir = Setting.GetRect(textDir);
		textKeyword.AdjustPosition(Setting.CreateLayoutParams(rtDir.left,
				rtDir.bottom + Setting.int10, rtDir.width, rtDir.height));

		Rect rtKeyword = Setting.GetRect(textKeyword);
		Rect rtFind = Setting.GetRect(buttonFind);
		Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonFind.setLayoutParams(new LayoutParams(rtFind.width,
				rtFind.height, (lp.width - rcCancel.width - rtFind.width
				- Setting.int10) / 2, rcWnd.height - rtFind.height));
		rtFind = Setting.GetRect(buttonFind);
		buttonCancel.setLayoutParams(new LayoutParams(rcCancel.width,
				rcCancel.height, rtFind.right + Setting.int10, rtFind.top));

		txtInfo.setLayoutParams(new LayoutParams(rcWnd.width, rtFind.top
				- rtKeyword.bottom - Setting.int20, rtDir.left,
				rtKeyword.bottom + Setting.int10));

		// Any open folder picker, found by its "SelectDir" tag prefix, is stretched to cover the
		// whole resized window.
		for (int ctrlIndex = 0; ctrlIndex < this.getChildCount(); ctrlIndex++) {
			if (this.getChildAt(ctrlIndex).getTag() != null)
				if (this.getChildAt(ctrlIndex).getTag().toString()
						.startsWith("SelectDir")) {
					((SelectDir) this.getChildAt(ctrlIndex))
							.AdjustPosition(new LayoutParams(rcWnd.width,
									rcWnd.height, 0, 0));
				}
		}
	}

	/**
	 * The listener gets the path list when a search ends, including one that was cancelled, and
	 * null when the Cancel button is pressed.
	 */
	public void setOnFilesSearchFinishedListener(EventPool.OperateEventListener oiec) {
		mic = oiec;
	}

	@Override
	public void FireCloseWindows() {
		if (bitmap != null)
			bitmap.recycle();
	}

	/**
	 * Opens a full-screen folder picker over the launcher; any exception while building or adding
	 * it is ignored, so the picker just does not appear.
	 */
	private void SelectFindDir() {
		try {

			SelectDir sd = new SelectDir(
					context,
					"SelectFindDir",
					context.getString(R.string.InitialDirHint),
					"/".equals(Setting.SDCardDir) ? "" : Setting.SDCardDir,
					SelectDir.SelectMode.Dir,
					new LayoutParams(Setting.ScreenWidth,
							Setting.WorkSpaceHeight, 0, 0));
			sd.bringToFront();
			sd.setTag("SelectDir");
			sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent oe) {
					String org_desc_path = oe.getPara().toString();
					Launcher.getInstance(context).CloseWindow("SelectDir");
					// The picker is closed before the result is checked, so both a choice and a
					// dismissal close it; "CloseEvent" means no folder was chosen.
					if (org_desc_path.equals("CloseEvent"))
						return;
					// A trailing slash is added, so "/sdcard/Music" becomes "/sdcard/Music/".
					if (!org_desc_path.endsWith("/"))
						org_desc_path = org_desc_path + "/";
					textDir.SetText(org_desc_path);
				}
			});

			Launcher.getInstance(context).al.addView(sd);
		} catch (Exception e) {

		}
	}

	/**
	 * Only the format and folder checks and the confirmation happen on the UI thread; the scan
	 * starts after the positive button is pressed.
	 */
	private void QueryFiles() {
		key = textKeyword.GetText().trim().toLowerCase(java.util.Locale.getDefault());
		// Rejects empty and one-character input, so at least two characters are needed, such as
		// "mp3".
		if (key.length() <= 1) {
			Setting.ShowMessage(
					context,
					context.getString(R.string.KeywordLessTwo));
			return;
		}
		final String dir = textDir.GetText().trim();
		if (dir.equals("")) {
			Setting.ShowMessage(
					context,
					context.getString(R.string.InitialDirHint));
			return;
		}
		// A null listing covers a missing path, a plain file or an unreadable folder, all reported
		// with the same hint.
		File[] all_file = new File(dir).listFiles();
		if (all_file == null) {
			Setting.ShowMessage(
					context,
					context.getString(R.string.InitialDirHint));
			return;
		}

		CommonDialog cd = new CommonDialog(context);
		cd.setTitle(context.getString(R.string.Alarm)).setMessage(context.getString(R.string.FileExtSearchTips)).
				setIconId(R.drawable.icon_question).
				setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Clearing searchThread inside the lock makes any still-running older
						// worker fail its identity check before it can add or report.
						synchronized (listApp) {
							searchThread = null;
							findCount = 0;
							listApp.clear();
							isNeedCancel = false;
						}
						// For input "mp3,wma" this gives ",mp3,wma,", which contains both ",mp3,"
						// and ",wma,".
						strFileFormat = "," + key + ",";
						final ProgressDialog pd = ProgressDialog.show(context, context
										.getString(R.string.Tips),
								context.getString(R.string.FindFilesProcess), true);
						pd.setCancelable(true);
						pd.setIndeterminate(true);
						// Cancelling only raises the flag; the worker still ends normally, so the
						// completion handler still delivers the partial list.
						pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								isNeedCancel = true;
							}
						});
						// Completion handler for this search; it runs on the UI thread, shows the
						// final count and hands listApp to the listener.
						handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								try {
									pd.dismiss();
								} catch (Exception e) {
								}

								txtInfo.setText(String.format(context.getString(R.string.FindFilesRes), findCount, key));
								EventPool.OperateManager oc = (new EventPool()).new OperateManager();
								oc.addOperateListener(mic);
								oc.fireOperate(listApp);
							}
						};
						final Handler searchHandler = handler;
						Thread searchWorker = new Thread() {
							@Override
							public void run() {
								// Scans the trimmed folder text that passed validation.
								_getsearch(new File(dir));
								// The check and the send share the lock with the reset block, so a
								// superseded worker never reports after a newer search has begun.
								synchronized (listApp) {
									if (Thread.currentThread() == searchThread)
										searchHandler.sendEmptyMessage(0);
								}
							}
						};
						// Assigned before start so the worker's first identity check already
						// matches it.
						searchThread = searchWorker;
						searchWorker.start();
					}
				}).setNegativeButton(context.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();


	}

	/**
	 * Depth-first walk of folder that skips hidden files and hidden folders and returns at once
	 * when the walk is superseded or cancelled.
	 */
	private void _getsearch(File folder) {
		File[] all_file = folder.listFiles();
		if (all_file == null)
			return;

		for (File tempf : all_file) {
			// A newer search replaced this worker, so it stops without posting anything.
			if (Thread.currentThread() != searchThread)
				return;
			if (isNeedCancel) {
				msg = String.format(context.getString(R.string.FindFilesRes), findCount, key);
				handlerUI.sendEmptyMessage(1);
				return;
			}
			if (tempf.isDirectory() && (!tempf.isHidden())) {
				_getsearch(tempf);
			} else {
				try {
					if (!tempf.isHidden()) {
						try {
							msg = " * "
									+ context
									.getString(R.string.FindFileProcessTips)
									+ tempf.getPath()
									+ "\n\n * "
									+ String.format(
									context.getString(R.string.FindFilesRes),
									findCount, key);
						} catch (Exception ex) {

						}
						// Status is refreshed for every visible file scanned, not only for
						// matches.
						handlerUI.sendEmptyMessage(0);

						String strName = tempf.getName();
						if (strName.contains(".")) {
							// For "Song.Live.MP3" only the text after the last dot is used, giving
							// ",mp3,", which is then searched for in strFileFormat.
							String ext = "," + strName.substring(strName.lastIndexOf(".") + 1).toLowerCase(java.util.Locale.getDefault()) +
									",";
							if (strFileFormat.contains(ext)) {
								//1M以下不认为是音乐
								if (tempf.length() > 1048576) {
									// Re-checked under the lock because a new search may have
									// reset the list since the loop's earlier check.
									synchronized (listApp) {
										if (Thread.currentThread() == searchThread) {
											findCount++;
											listApp.add(tempf.getPath());
										}
									}
									handlerUI.sendEmptyMessage(1);
								}
							}
						}
					}
				} catch (Exception ex) {

				}
			}
		}
	}
}
