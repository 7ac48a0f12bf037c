/*
 * Base layout for the launcher's floating windows. It carries hooks that subclasses override,
 * forwards open and close requests to the Launcher instance, and passes data to one registered
 * listener. A title bar can drag the window by raw touch deltas. Child windows are found by their
 * view tag, which serves as the window name.
 */
package com.velneno.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.velneno.Setting;
import com.velneno.launcher.Launcher;

public class SuperWindow extends AbsoluteLayout {

	public Context context;
	private EventPool.OperateEventListener micData = null;
	protected Setting.Rect rcWnd = new Setting.Rect();
	public boolean hasSetBackground = false;

	public SuperWindow(Context context) {
		super(context);
		this.context = context;
		// vp is read only by movingEventListener at touch time, after this assignment has run, so
		// the listener declared above it can use it.
		vp = this;
	}

	public void AdjustPosition(LayoutParams lp) {
	}

	public void CloseByView(View v) {
		// Removes v's parent from the Launcher's al layout, closing the window that contains v.
		Launcher.getInstance(context).al.removeView((View) v.getParent());
	}

	public void FireSpecialOperate() {
	}

	public void Close() {
		try {
			// The tag is the window's name in the Launcher. With no tag, the resulting exception
			// is swallowed and nothing closes.
			Launcher.getInstance(context).CloseWindow(getTag().toString());
		} catch (Exception ee) {
		}
	}

	public void Open(String strName, String strTitle) {
		try {
			Launcher.getInstance(context).CreateWindow(strName, strTitle, "");
		} catch (Exception ee) {
		}
	}

	public void FireEvent(Object data) {
		if (micData != null) {
			// A new manager is built for each call and holds only the one listener, so each call
			// delivers data to it once.
			EventPool.OperateManager manager = (new EventPool()).new OperateManager();
			manager.addOperateListener(micData);
			manager.fireOperate(data);
		}
	}

	public void setOnDataPassListener(EventPool.OperateEventListener mic) {
		micData = mic;
	}

	public void CloseWindow(String wndName) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null) {
				String strName = getChildAt(i).getTag().toString();
				if (strName.equals(wndName)) {
					try {
						FireCloseWindows();
						removeViewAt(i);
						// Stepping back rechecks the index that the next child slid into, so every
						// child with the name is removed. For tags A, B, B: removing at index 1
						// and rechecking 1 finds the second B.
						i--;
					} catch (Exception ee) {
					}
				}
			}
		}
	}

	public void CloseWindowNoFire(String wndName) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null) {
				String strName = getChildAt(i).getTag().toString();
				if (strName.equals(wndName)) {
					try {
						removeViewAt(i);
						i--;
					} catch (Exception ee) {
					}
				}
			}
		}
	}

	public void CloseWindow(SuperWindow self, String wndName) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null) {
				String strName = getChildAt(i).getTag().toString();
				if (strName.equals(wndName)) {
					try {
						// Fires the close hook of self instead of this layout's.
						self.FireCloseWindows();
						removeViewAt(i);
						i--;
					} catch (Exception ee) {
					}
				}
			}
		}
	}

	public void FireCloseWindows() {
	}

	/** The name of the window that holds view. */
	public String getWndTag(View view) {
		// Reads this layout's own tag, giving null when none is set.
		return getTag() == null ? null : getTag().toString();
	}

	public View.OnTouchListener movingEventListener = new View.OnTouchListener() {
		int lastX, lastY; // 记录移动的最后的位置
		public boolean onTouch(View v, MotionEvent event) { // 触摸事件回调方法
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				vp.bringToFront();
				lastX = (int) event.getRawX(); // 获取触摸事件触摸位置的原始X坐标
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				int left = vp.getLeft() + dx;
				int top = vp.getTop() + dy;

				// A window as wide as the screen stays fixed.
				if (vp.getWidth() != Setting.ScreenWidth) {
					LayoutParams layoutParams = new LayoutParams( vp.getWidth(), vp.getHeight(), left, top);
					vp.setLayoutParams(layoutParams);
				}

				// Updating the last point on each move makes dx and dy incremental: after a down
				// at x 100, moves to 130 then 150 shift the window by 30 then 20.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			return true;
		}
	};

	private View vp;

	/** The window's place, kept by updateLayoutParams. */
	public LayoutParams windowParams;

	/** Frees what the window holds; windows override it. */
	public void onRelease() {
	}

	/** Moves or resizes the window; windows override it. */
	public void updateLayoutParams(LayoutParams params) {
		setLayoutParams(params);
		windowParams = params;
	}

	/** The window's title bar, across its top but for the close button: dragging it moves the window. */
	protected android.widget.TextView AddTitleBar(Context context, String text) {
		// Relies on rcWnd already being filled in by the subclass; the width leaves Setting.int40
		// free for the close button.
		android.widget.TextView title = Setting.AddTextView(context, this, text, 0, 0,
				rcWnd.width - Setting.int40, Setting.int40);
		title.setBackgroundColor(0xff2a5caa);
		title.setTextColor(android.graphics.Color.WHITE);
		title.setOnTouchListener(movingEventListener);
		return title;
	}

	/** The close button at the title bar's right end. */
	protected View AddCloseButton(Context context) {
		View btnClose = Setting.AddImageButton(context, this, com.velneno.R.drawable.btn_reboot,
				rcWnd.width - Setting.int40, 0, Setting.int40, Setting.int40);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Close();
			}
		});
		return btnClose;
	}
}
