/*
 * Fills a four-column grid with the icons of every activity the launcher can start. A tapped icon
 * goes to the editing activity as a bitmap drawable. steup must be called before the view is
 * created, since the grid, its cells and the click handler all use that activity.
 */
package com.velneno.favorstyle;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velneno.Setting;

import java.util.List;

/** The "app" tab of the icon editor: the icons of the installed apps; a tap takes one. */
public class AppsIconFragment extends Fragment {
	private EditIconActivity activity;

	public void steup(EditIconActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> apps = Setting.pm.queryIntentActivities(main, 0);
		GridView grid = new GridView(activity);
		grid.setNumColumns(4);
		grid.setAdapter(new ArrayAdapter<ResolveInfo>(activity, 0, apps) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused when given; each cell is a square iconWidth on a side.
				ImageView v = convertView != null ? (ImageView) convertView : new ImageView(activity);
				v.setLayoutParams(new GridView.LayoutParams(activity.iconWidth, activity.iconWidth));
				v.setImageDrawable(apps.get(position).loadIcon(Setting.pm));
				return v;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The icon is loaded again for the tap and redrawn by Utilities.createIconBitmap
				// before it goes to setCurrentAppIcon.
				Drawable icon = apps.get(position).loadIcon(Setting.pm);
				activity.setCurrentAppIcon(new BitmapDrawable(getResources(), Utilities.createIconBitmap(icon, activity)));
			}
		});
		return grid;
	}
}
