/*
 * Two buttons on a background image each open a MenuPanel over the launcher. Each menu item is a
 * string of a label, a colon and a code, and the chosen code is dispatched to the parent
 * InstalledApps or to the launcher's app background. The rename and delete entries take their
 * items from sortItems, which is rebuilt on each click so it follows Setting.AppList.
 * AdjustPosition places the background and both buttons and can be called again on resize.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.InstalledApps;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;

/**
 * The installed-apps window's menu bar: a sort menu (new, rename, delete, smart sort, QR install)
 * and a view menu (recommended-apps bar, window background). It sits directly in an InstalledApps.
 */
public class AppTopMenuBar extends AbsoluteLayout {
	private ImageButtonEx btnSort;
	private ImageButtonEx btnView;
	private ImageView imgBg;
	private Context context;

	public AppTopMenuBar(Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		imgBg = Setting.AddImageView(context, this, R.drawable.menubg, 0, 0, lp.width, lp.height);
		btnSort = new ImageButtonEx(context, Setting.GetText(context, "BtnOpeate"), R.drawable.clearbg, 0, 0, false);
		btnSort.SetTextColor(Color.BLACK);
		btnSort.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A nested array pairs a label with the list of per-sort items that sortItems
				// builds.
				showMenu(v, new Object[] { Setting.GetText(context, "MenuCreateSort") + ":CreateSort",
						new Object[] { Setting.GetText(context, "MenuRenameSort") + ":", sortItems("Update_") },
						new Object[] { Setting.GetText(context, "MenuDeleteSort") + "-:", sortItems("Delete_") },
						Setting.GetText(context, "MenuSmartSort") + ":SmartSort",
						Setting.GetText(context, "MenuQRCodeInstall") + ":QRCodeInstall" });
			}
		});
		btnView = new ImageButtonEx(context, Setting.GetText(context, "BtnStyle"), R.drawable.clearbg, 0, 0, false);
		btnView.SetTextColor(Color.BLACK);
		btnView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showMenu(v, new Object[] { Setting.GetText(context, "MenuShowRecommendPanel") + "-:ShowRecommendPanel",
						Setting.GetText(context, "MenuSetAppBackground") + "..:AppBackground",
						Setting.GetText(context, "MenuClearAppBackground") + ":ClearAppBackground" });
			}
		});
		addView(btnSort);
		addView(btnView);
		// Both buttons were created at position 0,0; this call gives them their real places.
		AdjustPosition(lp);
	}

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
		btnSort.setLayoutParams(Setting.CreateLayoutParams(Setting.int4, 0, Setting.int100, lp.height));
		// The sort button spans int4 to int4 + int100, so starting this one at int8 + int100
		// leaves an int4 gap between them.
		btnView.setLayoutParams(Setting.CreateLayoutParams(Setting.int8 + Setting.int100, 0, Setting.int100, lp.height));
	}

	/** One item per hand-made sort, its code the prefix and the sort's name. */
	private Object[] sortItems(String prefix) {
		// With no sorts in Setting.AppList the array is empty. For a sort named Games and the
		// prefix Delete_, the item is Games:Delete_Games.
		Object[] items = new Object[Setting.AppList.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = Setting.AppList.getKey(i) + ":" + prefix + Setting.AppList.getKey(i);
		return items;
	}

	private void showMenu(View v, Object[] items) {
		// The panel's position goes into Setting's shared fields before the panel is built: int4
		// right of the pressed button's left edge, and at the bar's bottom.
		Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
		Setting.MouseY = Setting.GetRect(this).bottom;
		MenuPanel mp = new MenuPanel(context, items);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent e) {
				InstalledApps apps = (InstalledApps) getParent();
				String code = e.getPara().toString();
				// Both prefixes are seven characters long, so substring(7) returns the sort name,
				// as Update_Games gives Games. A code that matches no branch does nothing.
				if (code.equals("CreateSort"))
					apps.CreateSort();
				else if (code.startsWith("Update_"))
					apps.UpdateSort(code.substring(7));
				else if (code.startsWith("Delete_"))
					apps.DeleteSort(code.substring(7));
				else if (code.equals("SmartSort"))
					apps.SmartSort(false);
				else if (code.equals("QRCodeInstall"))
					apps.QRCodeInstall();
				else if (code.equals("ShowRecommendPanel"))
					apps.ShowRecommendPanel();
				else if (code.equals("AppBackground"))
					Launcher.getInstance(context).SetAppBackground(true);
				else if (code.equals("ClearAppBackground"))
					Launcher.getInstance(context).SetAppBackground(false);
			}
		});
		Launcher.getInstance(context).al.addView(mp);
	}
}
