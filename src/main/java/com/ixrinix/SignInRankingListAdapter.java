/*
 * Binds sign-in ranking entries to list rows, showing each entry's date, a display name, a message
 * and an optional emoji, with the last two rendered by MyTextViewEx.insertGif. The avatar is
 * loaded asynchronously through AQuery and falls back to a default icon when the request fails.
 * Tapping the avatar opens DecorTaskFriends for that row's user. Views are recycled through a
 * ViewHolder kept in each row's tag.
 */
package com.ixrinix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ixrinix.gif.MyTextViewEx;
import com.miraria.R;

import java.util.List;

public class SignInRankingListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The Activity is kept for starting DecorTaskFriends, while the inflater and AQuery use the
	 * application context.
	 */
	private Activity ac;
	final AQuery laq;
	private List<SignInInfo> coll;

	public SignInRankingListAdapter(Activity ac,
			List<SignInInfo> coll) {
		this.coll = coll;
		this.ac = ac;
		context = ac.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		laq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SignInInfo entity = coll.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.signin_item_msg, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = ((TextView) convertView
					.findViewById(R.id.tv_sendtime));
			viewHolder.tvUsername = ((TextView) convertView
					.findViewById(R.id.tv_username));
			viewHolder.tvMsg = ((MyTextViewEx) convertView
					.findViewById(R.id.tv_msg));
			viewHolder.tvEmoji = (MyTextViewEx) (convertView
					.findViewById(R.id.tv_emoji));
			viewHolder.ivHead = ((ImageView) convertView
					.findViewById(R.id.iv_userhead));

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		viewHolder.tvSendTime.setText(entity.getDate());
		// Falls back to the user name when no nickname is set.
		if (TextUtils.isEmpty(entity.getNickName())) {
			viewHolder.tvUsername.setText(entity.getUserName());
		} else {
			viewHolder.tvUsername.setText(entity.getNickName());
		}

		viewHolder.tvMsg.insertGif(entity.getMessage());
		// getEnoji() must not return null here, since its character is read directly.
		if (!TextUtils.isEmpty(entity.getEnoji().getCharacter())) {
			viewHolder.tvEmoji.setVisibility(View.VISIBLE);

			viewHolder.tvEmoji.insertGif(entity.getEnoji().getCharacter());
		} else {
			viewHolder.tvEmoji.setVisibility(View.GONE);
		}
		// Returning true consumes every touch on the emoji view, so it takes no taps or scrolls of
		// its own.
		viewHolder.tvEmoji.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// 赋值
		AQuery aq = laq.recycle(convertView);
		// laq.recycle binds AQuery to this row's view for reuse in the list; the image is fetched
		// with file caching but no memory caching, scaled to a width of 200, with no fallback
		// resource id.
		aq.id(viewHolder.ivHead).image(entity.imgUrl, false, true, 200, 0,
				new BitmapAjaxCallback() {

					@Override
					protected void callback(String url, ImageView iv,
							Bitmap bm, AjaxStatus status) {
						// The superclass call sets the loaded bitmap first; only a response whose
						// code is not 200 replaces it with the default icon.
						super.callback(url, iv, bm, status);
						if (status != null && status.getCode() != 200)
							try {
								iv.setImageResource(R.drawable.chat_default_icon);
							} catch (OutOfMemoryError e) {

							}
					}
				});
		// The listener is replaced on every bind and captures this call's final entity, so a
		// recycled row opens the user it currently shows; the second argument is the logged-in
		// user's name from Setting.
		viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DecorTaskFriends.go_Activity(ac, entity.getUserName(),
						Setting.getUserInfo(context).mUserName);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView ivHead;
		public TextView tvUsername;
		public TextView tvSendTime;
		public MyTextViewEx tvMsg;
		public MyTextViewEx tvEmoji;

	}

}
