/*
 * A drop-down selector: a text field with a button image on its right that, when tapped, opens a
 * PopupWindow holding a ListView of strings just below the field. Each string is shown only up to
 * its first "/", while the full string is kept as the field's tag and returned by
 * getSelectedValue. Tapping a row first tells the listener from setOnSelectItemChangedListener the
 * full string, then sends message 1 to this view's own Handler, whose handleMessage updates the
 * field and closes the popup. The list passed to setDatas is shared, not copied, by the adapter,
 * so changes made in handleMessage show in both.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;

import java.util.ArrayList;

public class CustomSelectView extends AbsoluteLayout implements Handler.Callback {

	private TextView et;
	private ImageView image;

	/**
	 * Width of the text field and of the popup: the view width less Setting.Ratio(22), the space
	 * kept for the button image.
	 */
	private int pwidth;

	private PopupWindow selectPopupWindow = null;

	/**
	 * Built with this view as its callback, so messages from list rows arrive in handleMessage on
	 * the thread that created the view.
	 */
	private Handler handler;

	private OptionsAdapter optionsAdapter = null;

	private Context context;

	/**
	 * After setDatas this is the same list object the adapter reads, so indexes sent by rows match
	 * it.
	 */
	private ArrayList<String> datas = new ArrayList<String>();

	private ListView listView = null;

	/**
	 * May be null; the event manager skips null listeners, so a click then only updates the field.
	 */
	private EventPool.OperateEventListener mic;

	public CustomSelectView(Context context, LayoutParams lp) {
		super(context);
		super.setLayoutParams(lp);

		this.context = context;
		handler = new Handler(this);

		// If Setting.Ratio(22) is 22, a width of 200 gives a field 178 wide and an image at x 178,
		// 22 wide.
		pwidth = lp.width - Setting.Ratio(22);
		// The field is centred vertically: its top is (height - Setting.int24) / 2.
		et = Setting.AddTextView(context, this, "", 0, (lp.height - Setting.int24) / 2, pwidth,
				Setting.int24);
		et.setBackgroundResource(R.drawable.selinputbg);
		et.setTextColor(Color.BLACK);
		Setting.Rect rcText = Setting.GetRect(et);
		
		
		image = Setting.AddImageView(context, this, R.drawable.selbtn, lp.width - Setting.Ratio(22), rcText.top,
				Setting.Ratio(22), Setting.int24);

		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindwShowing();
			}
		});
		
		// Needs pwidth, so it runs after it is set; it also creates listView, which setDatas
		// relies on.
		initPopuWindow();
	}

	/**
	 * selValue must not be null, since getAccountName calls contains on it; a fresh adapter is
	 * bound to the given list each time.
	 */
	public void setDatas(ArrayList<String> datas,String selValue){
		this.datas = datas;
		et.setText(getAccountName(selValue));
		et.setTag(selValue);
		optionsAdapter = new OptionsAdapter(handler, datas);
		listView.setAdapter(optionsAdapter);
	}

	private void initPopuWindow() {
		LinearLayout loginwindow = new LinearLayout(context);
		listView = new ListView(context);

		// An OutOfMemoryError while loading the background is swallowed and the list simply has
		// none.
		try {
			listView.setBackgroundResource(R.drawable.sellistbg);
		} catch (OutOfMemoryError e) {
		}
		loginwindow.addView(listView);
		// Passing true makes the popup focusable; its width matches the text field.
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // it
																		// could
																		// be
																		// outside-clickable
	}

	private void popupWindwShowing() {
		// Shifted up 3 pixels so the list overlaps the field's bottom edge.
		selectPopupWindow.showAsDropDown(et, 0, -3);
	}

	private void dismiss() {
		selectPopupWindow.dismiss();
	}

	public boolean handleMessage(Message msg) {
		final Bundle dataBundle = msg.getData();

		switch (msg.what) {
		case 1:
			int selIndex = dataBundle.getInt("selIndex");
			// The index comes from a row position and is valid because datas and the adapter's
			// list are one object.
			et.setText(getAccountName(datas.get(selIndex)));
			et.setTag(datas.get(selIndex));
			dismiss();
			break;
		case 2:
			int delIndex = dataBundle.getInt("delIndex");
			// Removing from datas also shrinks the adapter's list, so notifyDataSetChanged is
			// enough to refresh.
			datas.remove(delIndex);
			optionsAdapter.notifyDataSetChanged();
			break;
		}

		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	
	/**
	 * Caches a row's text view in the row's tag so recycled rows skip rebuilding.
	 */
	private class ViewHolder {
		private TextView textView;
	}
	// 登录记录下拉选择适配器
	private class OptionsAdapter extends BaseAdapter{
		private ArrayList<String> list = new ArrayList<String>();
		private Handler handler;

		private OptionsAdapter(Handler handler, ArrayList<String> list) {
			this.handler = handler;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			
			// A row is built only when no recycled view is given; the holder goes in its tag for
			// reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				LinearLayout myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);
				
				holder.textView = new CustomTextView(context);
				holder.textView.setTextColor(Color.BLACK);
				myLayout1.addView(holder.textView);

				convertView = myLayout1;
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String account = list.get(position);
			holder.textView.setText(getAccountName(account));
			holder.textView.setTag(account);
			
			// The listener is set on every bind because a recycled row may now stand for a
			// different position.
			holder.textView.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("selIndex", position);
					msg.setData(data);
					msg.what = 1;
					
					// The listener fires synchronously, while the queued message updates the field
					// later, so the listener runs while the field still shows the old value.
					EventPool.OperateManager manager = new EventPool().new OperateManager();
					manager.addOperateListener(mic);
					manager.fireOperate(v.getTag().toString());
					handler.sendMessage(msg);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Returns the part before the first "/": "ab/cd/e" gives "ab", "/x" gives "", and a string
	 * without "/" is returned whole.
	 */
	private String getAccountName(String account){
		if(account.contains("/")){
			return account.substring(0, account.indexOf("/"));
		}else{
			return account;
		}
	}
	
	public void setOnSelectItemChangedListener(
			EventPool.OperateEventListener mic) {
		this.mic = mic;
	}

	/**获取SelectView中的值
	 */
	public String getSelectedValue() {
		// Gives "" until a value is set by setDatas or a row tap.
		return et.getTag()==null?"":et.getTag().toString();
	}
}
