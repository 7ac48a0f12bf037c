package com.ixrinix.gif;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/** A chat message's text view: the message's markup (font tags) is shown as styled text. */
public class MyTextViewEx extends TextView {
	public MyTextViewEx(Context context) {
		super(context);
	}

	public MyTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void insertGif(String content) {
		setText(Html.fromHtml(content));
	}
}
