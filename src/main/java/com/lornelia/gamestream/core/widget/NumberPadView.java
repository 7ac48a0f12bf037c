/*
 * Vertical layout of four button rows: 1-3, 4-6, 7-9, then the confirm key and 0. Number keys are
 * stored at the index of their digit. All ten share one click listener, set through
 * setOnNumberKeyClickListener. The confirm key has its own listener.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lornelia.gamestream.core.R;

/** Keys 1-9 and 0 in a grid, with an extra key that confirms the entry. */
public class NumberPadView extends LinearLayout {
	/**
	 * Index equals digit: slot 0 holds the 0 key and slots 1-9 hold keys 1-9.
	 */
	private final Button[] numberKeys = new Button[10];
	private final Button altKey;

	public NumberPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = null;
		for (int i = 1; i <= 9; i++) {
			// A new row starts at 1, 4 and 7, so each row holds three keys.
			if (i % 3 == 1)
				row = addRow(context);
			numberKeys[i] = addKey(row, String.valueOf(i));
		}
		// The last row is built after the loop so the confirm key comes before 0.
		row = addRow(context);
		altKey = addKey(row, context.getString(R.string.dl_number_pad_ok));
		numberKeys[0] = addKey(row, "0");
	}

	private LinearLayout addRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private Button addKey(LinearLayout row, String text) {
		Button key = new Button(getContext());
		key.setText(text);
		// Zero width with weight 1 gives every key in a row the same width.
		row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return key;
	}

	public void setOnNumberKeyClickListener(OnClickListener listener) {
		// The same listener gets every digit; it can tell keys apart by the view it receives.
		for (Button key : numberKeys)
			key.setOnClickListener(listener);
	}

	public void setOnAltKeyClickListener(OnClickListener listener) {
		altKey.setOnClickListener(listener);
	}
}
