/*
 * Supplies the views for a grid or list of chat emoji, one row per ChatEmoji in the given list.
 * Each row shows the emoji's image resource and, unless the adapter was built in English mode, a
 * hint text taken from the emoji's character string. Rows reuse recycled views through a
 * ViewHolder stored in the view's tag.
 */
package com.ixrinix;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miraria.R;

import java.util.List;

public class EmojiListsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ChatEmoji> coll;
	/**
	 * When true, the hint text is hidden and only the image is shown.
	 */
	private boolean isEnglish;

	public EmojiListsAdapter(Context context, List<ChatEmoji> coll,
			boolean isEnglish) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		this.isEnglish = isEnglish;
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
		final ChatEmoji entity = coll.get(position);
		ViewHolder viewHolder;

		// A recycled view already holds its ViewHolder in the tag, so the inflate and lookups run
		// only for new views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.signin_item_emoji, null);
			viewHolder = new ViewHolder();
			viewHolder.emojiHint = ((TextView) convertView
					.findViewById(R.id.tv_emoji_hint));
			viewHolder.ivEmoji = ((ImageView) convertView
					.findViewById(R.id.iv_emoji));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isEnglish) {

			viewHolder.ivEmoji.setBackgroundResource(entity.getId());
			viewHolder.emojiHint.setVisibility(View.GONE);

		} else {
			viewHolder.emojiHint.setVisibility(View.VISIBLE);

			// Entries with an empty character are shown as blanks: both backgrounds and the hint
			// are cleared, so a recycled view does not keep the previous emoji.
			if (TextUtils.isEmpty(entity.getCharacter())) {
				convertView.setBackgroundDrawable(null);
				viewHolder.ivEmoji.setBackgroundDrawable(null);
				viewHolder.emojiHint.setText("");
			} else {
				// The character needs at least two characters for the substring below; for
				// example, "[ab]" gives the hint "ab".
				viewHolder.ivEmoji.setBackgroundResource(entity.getId());
				// strip the enclosing bracket characters for the hint text
				viewHolder.emojiHint.setText(entity.getCharacter().substring(1,
						entity.getCharacter().length() - 1));
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView emojiHint;
		public ImageView ivEmoji;

	}

}
