/*
 * Turns each SearchContentEntity into a row whose look and click depend on its type. Type 0 is a
 * bold header, type 2 launches an app, type 3 opens a file and types 4 and 5 are divider lines.
 * Type 6 says there are no more results, type 8 stops the center's local search, and any other
 * type shows its title. When an entity carries an icon, the row shows it before the text.
 */
package com.velneno.mobilecircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.mobilecircle.NewSearchCenter;
import com.velneno.mobilecircle.entity.SearchContentEntity;
import com.velneno.mobiletool.Execute;

import java.io.File;
import java.util.List;

/** The search center's rows (see SearchContentEntity's types); an app or file row opens its target. */
public class SearchResultAdapter extends BaseAdapter {
	private final NewSearchCenter center;
	private final Context context;
	private final List<SearchContentEntity> items;

	public SearchResultAdapter(NewSearchCenter center, Context context, List<SearchContentEntity> items) {
		this.center = center;
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		// A null list shows as empty rather than failing.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final SearchContentEntity e = items.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(Setting.titlePadding, Setting.titlePadding, Setting.titlePadding, Setting.titlePadding);
		TextView text = new TextView(context);
		text.setTextColor(Color.DKGRAY);
		switch (e.getType()) {
		case 0:
			text.setTypeface(Typeface.DEFAULT_BOLD);
			text.setText(e.getTitle());
			break;
		case 2:
			text.setText(e.getAppInfo().appname);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Execute.ExcuteApp(context, e.getAppInfo().pname, e.getAppInfo().cname);
				}
			});
			break;
		case 3:
			text.setText(e.getFileInfo().showName);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openFile(e.getFileInfo().path);
				}
			});
			break;
		case 4:
		case 5:
			row.setBackgroundResource(R.color.bg_line);
			// A one-pixel top padding over the line colour draws a thin divider; the row returns
			// before any text or icon is added.
			row.setPadding(0, 1, 0, 0);
			return row;
		case 6:
			text.setText(R.string.search_no_more);
			break;
		case 8:
			text.setText(e.getTitle());
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					center.stopLocalSearch();
				}
			});
			break;
		default:
			text.setText(e.getTitle());
		}
		// A loaded drawable takes priority over an icon file path.
		if (e.getIcon() != null || e.getIconPath() != null) {
			ImageView icon = new ImageView(context);
			if (e.getIcon() != null)
				icon.setImageDrawable(e.getIcon());
			else
				icon.setImageURI(Uri.fromFile(new File(e.getIconPath())));
			// The icon is a square twice the search icon size.
			row.addView(icon, new LinearLayout.LayoutParams(Setting.searchIconSize * 2, Setting.searchIconSize * 2));
		}
		row.addView(text);
		return row;
	}

	private void openFile(String path) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		// The new-task flag lets the viewer start from a context that may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no installed app can open the file, a short toast appears instead of a crash.
		try {
			context.startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(context, "Cannot open this file", Toast.LENGTH_SHORT).show();
		}
	}
}
