package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;

/**
 * A pop-up menu at the last touch point. Items are "label:code"; "label-:code" draws a line after
 * the item, "label..:code" shows the label with "..." (it opens a dialog); an Object[] after an item
 * holds that item's submenu, shown indented under it. A click fires the item's code and closes the
 * menu; a checked code (Setting.getMenuStatus) is marked.
 */
public class MenuPanel extends LinearLayout {
	private EventPool.OperateManager manager = new EventPool().new OperateManager();

	public MenuPanel(Context context, Object[] items) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.menubg);
		setPadding(Setting.int4, Setting.int4, Setting.int4, Setting.int4);
		addItems(context, items, 0);
		measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int w = Math.max(getMeasuredWidth(), Setting.int120), h = getMeasuredHeight();
		int x = Math.max(0, Math.min(Setting.MouseX, Setting.ScreenWidth - w));
		int y = Math.max(0, Math.min(Setting.MouseY, Setting.ScreenHeight - h));
		setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
	}

	private void addItems(Context context, Object[] items, int level) {
		for (Object item : items) {
			// A null or empty slot is an item left out.
			if (item == null || "".equals(item))
				continue;
			if (item instanceof Object[]) {
				addItems(context, (Object[]) item, level + 1);
				continue;
			}
			String s = item.toString();
			int i = s.lastIndexOf(':');
			String label = i < 0 ? s : s.substring(0, i);
			final String code = i < 0 ? s : s.substring(i + 1);
			boolean line = label.endsWith("-");
			if (line)
				label = label.substring(0, label.length() - 1);
			if (label.endsWith(".."))
				label += ".";
			TextView tv = new TextView(context);
			tv.setText((Setting.getMenuStatus(code) ? "\u2713 " : "   ") + label);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(Setting.RatioFont(14));
			tv.setPadding(Setting.int8 + level * Setting.int16, Setting.int6, Setting.int8, Setting.int6);
			tv.setTag(code);
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ViewGroup parent = (ViewGroup) getParent();
					if (parent != null)
						parent.removeView(MenuPanel.this);
					manager.fireOperate(code);
				}
			});
			addView(tv);
			if (line) {
				View sep = new View(context);
				sep.setBackgroundColor(Color.GRAY);
				addView(sep, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
		}
	}

	public void setOnMenuItemClickListener(EventPool.OperateListener listener) {
		manager.addOperateListener(listener);
	}
}
