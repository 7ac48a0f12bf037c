/*
 * Replacement for the Xabber client UI (not served): the pages of the open chats, one a chat, each
 * a title (R.id.title) over the list of its messages (android.R.id.list).
 */
package com.xabber.android.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velneno.R;
import com.xabber.android.ui.dialog.ConfirmDialogListener;
import com.xabber.android.ui.dialog.ExportChatDialogBuilder;
import com.xabber.android.data.message.MessageManager;
import com.xabber.android.data.roster.RosterManager;

import java.util.ArrayList;
import java.util.List;

public class ChatViewerAdapter extends BaseAdapter {
	/** The id of the export dialog that a chat page's menu opens. */
	public static final int DIALOG_EXPORT_CHAT_ID = 512;
	private final Activity activity;
	private List<MessageManager.Chat> chats = new ArrayList<MessageManager.Chat>();
	private View.OnClickListener onClickListener;

	public ChatViewerAdapter(Activity activity, String account, String user) {
		this.activity = activity;
		MessageManager.getInstance().openChat(account, user);
		chats = MessageManager.getInstance().getActiveChats();
	}

	public int getCount() {
		return chats.size();
	}

	public Object getItem(int position) {
		return chats.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageManager.Chat chat = chats.get(position);
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setId(R.id.title);
		title.setTextColor(Color.DKGRAY);
		title.setText(RosterManager.getInstance().getBestContact(chat.getAccount(), chat.getUser()).getName());
		title.setOnClickListener(onClickListener);
		// The chat's menu: a long press on the title asks to export the chat.
		title.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				MessageManager.Chat chat = (MessageManager.Chat) ((View) v.getParent()).getTag();
				if (onClickListener instanceof ConfirmDialogListener)
					new ExportChatDialogBuilder(activity, DIALOG_EXPORT_CHAT_ID, (ConfirmDialogListener) onClickListener,
							chat.getAccount(), chat.getUser()).show();
				return true;
			}
		});
		page.addView(title);
		ListView list = new ListView(activity);
		list.setId(android.R.id.list);
		page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		page.setTag(chat);
		onChatChange(page, false);
		return page;
	}

	/** Shows the chat's messages again in its page. */
	public void onChatChange(View page, boolean incoming) {
		MessageManager.Chat chat = (MessageManager.Chat) page.getTag();
		List<String> lines;
		synchronized (MessageManager.getInstance()) {
			lines = new ArrayList<String>(chat.lines);
		}
		ListView list = (ListView) page.findViewById(android.R.id.list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, lines));
		list.setSelection(lines.size() - 1);
	}

	public void onChange() {
		chats = MessageManager.getInstance().getActiveChats();
		notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
	}

	/**
	 * The key, editor-action and text listeners are ignored in this stub and its pages have no
	 * message box, while Xabber's adapter hands each of them to every chat page's message input.
	 */
	public void setOnKeyListener(View.OnKeyListener listener) {
	}

	public void setOnEditorActionListener(OnEditorActionListener listener) {
	}

	public void setOnTextChangedListener(OnTextChangedListener listener) {
	}
}
