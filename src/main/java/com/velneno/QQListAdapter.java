/*
 * Supplies list rows for QQBaseInfo entries. Each row shows a title, or a user's name when a
 * QQUserInfo has no title, followed by the latest message on a second line when one exists.
 * QQUserInfo rows also get a status icon. setList swaps the backing list and asks the view to
 * redraw, and getView reuses row views through a GridHolder stored in the view's tag.
 */
package com.velneno;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class QQListAdapter extends BaseAdapter {

	private List<QQBaseInfo> list = new ArrayList<QQBaseInfo>();
	private Context context;

	QQListAdapter(Context c) {
		context = c;
	}

	/**
	 * A null argument becomes an empty list, so getCount and getItem never touch null. A non-null
	 * list is kept by reference, not copied.
	 */
	public void setList(List<QQBaseInfo> list) {
		if (list == null) {
			this.list = new ArrayList<QQBaseInfo>();
		} else {
			this.list = list;
		}
		this.notifyDataSetChanged();
	}

	public List<QQBaseInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		GridHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.qq_listview_item, null);

			holder = new GridHolder();
			holder.appImage = (ImageView) convertView.findViewById(R.id.item_image);
			holder.appName = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		// A width of -1 is MATCH_PARENT, and the height comes from a dimension resource; these
		// params are set on every call, recycled rows included.
		AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
				-1,
				context.getResources().getDimensionPixelSize(
						R.dimen.listview_item_emoji_size));
		convertView.setLayoutParams(ll);

		QQBaseInfo info = list.get(index);

		// A null entry leaves a recycled row showing whatever it displayed before.
		if (info != null) {

			// A user with name X, no title and latest message "hi" shows "X\nhi"; with no message
			// it shows only "X".
			if (info instanceof QQUserInfo && TextUtils.isEmpty(info.getTitle())) {
				holder.appName.setText(new StringBuilder(String.valueOf(((QQUserInfo) info)
						.getUserName()))
						.append(TextUtils.isEmpty(info.getNearestMsg()) ? ""
								: "\n" + info.getNearestMsg()).toString());
			} else {
				holder.appName.setText(new StringBuilder(String.valueOf(info.getTitle()))
						.append(TextUtils.isEmpty(info.getNearestMsg()) ? ""
								: "\n" + info.getNearestMsg()).toString());
			}

			// Status 0 selects the qq_login icon and any other value selects qq_unlogin; rows that
			// are not QQUserInfo keep the icon their recycled view already had.
			if (info instanceof QQUserInfo) {
				if (((QQUserInfo) info).getStatus() == 0) {
					holder.appImage.setBackgroundResource(R.drawable.qq_login);
				} else {
					holder.appImage
							.setBackgroundResource(R.drawable.qq_unlogin);
				}
			}

		}

		return convertView;
	}

	private class GridHolder {
		ImageView appImage;
		TextView appName;
	}

}
