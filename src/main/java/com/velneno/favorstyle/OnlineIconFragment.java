/*
 * Shows the server's icons in a four-column grid and lets a tap make one the edited app's icon. A
 * background thread reads the list and then each picture, and posts every decoded one to the main
 * thread. There its bytes go into data and its bitmap into the adapter together, so the two lists
 * share indexes and a tapped position finds the bytes to write. steup must run before
 * onCreateView, which builds its views from the activity.
 */
package com.velneno.favorstyle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velneno.Setting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The "online" tab of the icon editor: the icons the server lists (Tools/GetIconList.aspx, one
 * picture address a line). A tap keeps the picture in the editor's temporary online icon file and
 * takes it.
 */
public class OnlineIconFragment extends Fragment {
	private EditIconActivity activity;
	/**
	 * Backing list of the adapter: adapter.add appends here, keeping it as long as data.
	 */
	private final List<Bitmap> icons = new ArrayList<Bitmap>();
	private final List<byte[]> data = new ArrayList<byte[]>();
	private ArrayAdapter<Bitmap> adapter;

	public void steup(EditIconActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(activity);
		grid.setNumColumns(4);
		// Resource id 0 is never inflated, since getView builds its own square ImageView.
		adapter = new ArrayAdapter<Bitmap>(activity, 0, icons) {
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView v = convertView != null ? (ImageView) convertView : new ImageView(activity);
				v.setLayoutParams(new GridView.LayoutParams(activity.iconWidth, activity.iconWidth));
				v.setImageBitmap(icons.get(position));
				return v;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String temp = activity.getOnlineTempIconPath();
				new File(temp).getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(temp)) {
					out.write(data.get(position));
				} catch (Exception e) {
				}
				// Decoded from the written file; a failed write or decode leaves the current icon
				// as it was.
				Bitmap bmp = BitmapFactory.decodeFile(temp);
				if (bmp != null)
					activity.setCurrentAppIcon(new BitmapDrawable(getResources(), bmp));
			}
		});
		load();
		return grid;
	}

	private void load() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					String list = new String(read(Setting.WebRoot + "Tools/GetIconList.aspx"), "UTF-8");
					// Blank lines, addresses that fail to download and bytes that don't decode are
					// skipped; the rest keep the list's order.
					for (String line : list.split("\n")) {
						if (line.trim().equals(""))
							continue;
						final byte[] bytes;
						try {
							bytes = read(line.trim());
						} catch (Exception e) {
							continue;
						}
						final Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						if (bmp != null)
							handler.post(new Runnable() {
								public void run() {
									// Both lists grow in one main-thread step, so a tap never
									// finds a bitmap without its bytes.
									data.add(bytes);
									adapter.add(bmp);
								}
							});
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies in 8 KB blocks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
