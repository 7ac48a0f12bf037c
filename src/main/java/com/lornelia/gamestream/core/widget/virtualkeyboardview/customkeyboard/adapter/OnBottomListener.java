package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

/** Told when a list has been scrolled to its last item. */
public interface OnBottomListener {
	void onScrollToBottom();
}
