/*
 * Shows a panel where the user picks a chat text size from a dropdown and a text color from a grid
 * dialog. The constructor inflates the panel and wires both pickers. It must call initData before
 * refreshData, or the dropdown receives an empty list. Confirming a color, or choosing a size,
 * stores the value through Setting.SetConfig under "text_color" or "text_size" and sends a
 * "com.font.color.change" broadcast. mTempColor carries the tapped color from the grid click to
 * the adapter's highlight and to the confirm handler.
 */
package com.velneno;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.velneno.control.SuperWindow;
import com.velneno.Setting;
import com.velneno.control.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class QQFontWnd extends SuperWindow implements SpinerPopWindow.IOnItemSelectListener {

	private Context context;
	private View mView;
	private ImageView mColor;
	private TextView mFontSize;
	private SpinerPopWindow mSpinerPopWindow;
	private List<String> dataList = new ArrayList<String>();
	private CommonDialog mDialog;
	private GridView mGridView;
	private ArrayList<String> mDataColor = new ArrayList<String>();
	private String mTempColor;
	private GridItemAdapter mColorAdapter;
	private QQChatWnd mQQChatWnd;
	private String mDefaultColor;
	private String mDefaultSize;

	public QQFontWnd(QQChatWnd qqChatWnd, Context context, String params,
			AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.mQQChatWnd = qqChatWnd;
		setLayoutParams(lp);
		if (mView == null) {
			LayoutInflater menuInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = menuInflater.inflate(R.layout.qq_color_font, null);
		}
		if (mColor == null) {
			mColor = (ImageView) mView.findViewById(R.id.qq_text_color);
		}
		if (mFontSize == null) {
			mFontSize = (TextView) mView.findViewById(R.id.qq_font_size);
		}
		mSpinerPopWindow = new SpinerPopWindow(context);
		mFontSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpinWindow();
			}
		});

		addView(mView);

		mColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectColor();
			}
		});

		// Both values are read once, at construction; getView uses mDefaultColor to mark the
		// current color until a grid cell has been tapped.
		mDefaultColor = Setting.GetConfig(context, "text_color", "#000000");
		mDefaultSize = Setting.GetConfig(context, "text_size", "20");
		mFontSize.setText(mDefaultSize);

		initData();

		// dataList is filled by initData just above, so the popup receives the ten sizes.
		mSpinerPopWindow.refreshData(dataList, 0);
		mSpinerPopWindow.setItemListener(this);
	}

	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);

		// Keeps rcWnd in step with the layout params that were just applied.
		this.rcWnd = Setting.GetRect(lp);
	}

	private void showSpinWindow() {

		// Matching the size field's width lines the dropdown up under the field it opens from.
		mSpinerPopWindow.setWidth(mFontSize.getWidth());
		mSpinerPopWindow.showAsDropDown(mFontSize);
	}

	/**
	 * Scans the spinner's adapter and selects the first item whose toString equals value; for
	 * example "14" in the size list selects index 2. With no match the selection is left
	 * unchanged, and a null value throws on equals.
	 */
	public void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter();
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	/**
	 * The dialog and grid are created once and reused, but each call installs a new click listener
	 * and a new adapter, so the grid always reflects mDataColor and mTempColor.
	 */
	private void showSelectColor() {
		if (mDialog == null) {
			mDialog = new CommonDialog(context);
		}
		if (mGridView == null) {
			mGridView = new GridView(context);
		}
		// With 8 columns the 20 colors fill three rows: 8, 8 and 4.
		mGridView.setNumColumns(8);
		mGridView.setHorizontalSpacing(10);
		mGridView.setVerticalSpacing(10);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mDataColor directly; notifyDataSetChanged redraws the cells
				// so the highlight moves to the tapped color.
				mTempColor = mDataColor.get(position);
				mColorAdapter.notifyDataSetChanged();
			}
		});
		mColorAdapter = new GridItemAdapter();
		mGridView.setAdapter(mColorAdapter);
		mDialog.setTitle(context.getString(R.string.qq_color_name));
		mDialog.setConView(mGridView);
		// The dialog takes one third of the screen height.
		mDialog.setHeight(Setting.ScreenHeight / 3);
		mDialog.setPositiveButton(context.getString(R.string.Confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// mTempColor is empty until a cell is tapped, so confirming without a pick
						// closes the dialog without saving or broadcasting. mTempColor is not
						// cleared on cancel, so a cancelled pick is still highlighted when the
						// dialog reopens.
						if (!TextUtils.isEmpty(mTempColor)) {
							Setting.SetConfig(
									QQFontWnd.this.context,
									"text_color",
									mTempColor);
							Intent intent = new Intent();
							intent.setAction("com.font.color.change");
							QQFontWnd.this.context.sendBroadcast(intent);
						}
						dialog.cancel();
					}
				});
		mDialog.setNegativeButton(context.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		mDialog.show();
	}

	/**
	 * Holds the two views of a grid cell in the view's tag, so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		public TextView color;
		private RelativeLayout layout;
	}

	public class GridItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataColor.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataColor.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.color_grid_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.color = (TextView) convertView
						.findViewById(R.id.detail_color);
				viewHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.color_item_relatvie);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Highlights the tapped color, or the stored default while nothing has been tapped;
			// every other cell has its background cleared, because recycled views keep the old
			// highlight.
			if (TextUtils.isEmpty(mTempColor)) {
				if (mDefaultColor.equals(mDataColor.get(position))) {
					viewHolder.layout
							.setBackgroundResource(R.drawable.color_bg);
				} else {
					viewHolder.layout.setBackground(null);
				}
			} else {
				if (mTempColor.equals(mDataColor.get(position))) {
					viewHolder.layout
							.setBackgroundResource(R.drawable.color_bg);
				} else {
					viewHolder.layout.setBackground(null);
				}
			}
			// Text and background use the same parsed color, so the hex label blends into its
			// cell.
			viewHolder.color.setText(mDataColor.get(position));
			viewHolder.color.setBackgroundColor(Color.parseColor(mDataColor
					.get(position)));
			viewHolder.color.setTextColor(Color.parseColor(mDataColor
					.get(position)));
			return convertView;
		}
	}

	/**
	 * Appends to both lists, so calling it more than once would duplicate every size and color.
	 */
	private void initData() {
		dataList.add("10");
		dataList.add("12");
		dataList.add("14");
		dataList.add("16");
		dataList.add("18");
		dataList.add("22");
		dataList.add("24");
		dataList.add("26");
		dataList.add("28");
		dataList.add("30");

		mDataColor.add("#FF0000");
		mDataColor.add("#FFC125");
		mDataColor.add("#FFF68F");
		mDataColor.add("#F5DEB3");
		mDataColor.add("#EEEED1");
		mDataColor.add("#EEDC82");
		mDataColor.add("#EED2EE");
		mDataColor.add("#D15FEE");
		mDataColor.add("#FFF65F");
		mDataColor.add("#BF3EFF");
		mDataColor.add("#919191");
		mDataColor.add("#8EE5EE");
		mDataColor.add("#8B8B7A");
		mDataColor.add("#000000");
		mDataColor.add("#7CFC00");
		mDataColor.add("#36648B");
		mDataColor.add("#8B327A");
		mDataColor.add("#000760");
		mDataColor.add("#7C6500");
		mDataColor.add("#36678B");

	}

	@Override
	public void onItemClick(int pos) {
		setTextValue(pos);
	}

	private void setTextValue(int pos) {
		// Positions outside 0..9 (for example -1) are ignored, so nothing is saved or broadcast.
		if (pos >= 0 && pos < dataList.size()) {
			String value = dataList.get(pos);
			mFontSize.setText(value);
			Setting.SetConfig(context, "text_size", dataList.get(pos));
			Intent intent = new Intent();
			intent.setAction("com.font.color.change");
			context.sendBroadcast(intent);
		}
	}
}
