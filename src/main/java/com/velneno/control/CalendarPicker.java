/*
 * Lays out a label and an EditText side by side. Tapping the field opens a DatePickerDialog seeded
 * from the field's current text, and the picked date is written back through SetText. The touch
 * listener makes the first tap open the picker even while the field can still take focus.
 */
package com.velneno.control;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.velneno.Setting;

import java.util.Calendar;

/** A labelled date field: a tap opens a date picker, which writes the date as yyyy/MM/dd. */
public class CalendarPicker extends AbsoluteLayout {
	private final TextView label;
	private final EditText text;
	private final int labelWidth;

	public CalendarPicker(final Context context, String labelTitle, String date, String hint, int labelWidth,
			LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		this.labelWidth = labelWidth;
		label = Setting.AddTextView(context, this, labelTitle, 0, 0, labelWidth, lp.height);
		label.setTextSize(Setting.RatioFont(14));
		label.setSingleLine();
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER_VERTICAL);
		text = Setting.AddEditText(context, this, date, labelWidth, 0, lp.width - labelWidth - Setting.int5, lp.height);
		text.setHint(hint);
		text.setTextSize(Setting.RatioFont(14));
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				try {
					String[] ymd = GetText().split("/");
					// Months in the text are 1-based and Calendar months are 0-based, so a text
					// month of 5 becomes 4. Empty text, fewer than three parts or non-numbers
					// throw, and the empty catch leaves the picker on today.
					c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
				} catch (Exception e) {
				}
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The picker's month is 0-based, hence the +1; padding turns month 3 into
						// 03.
						SetText(String.format("%04d/%02d/%02d", year, month + 1, day));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		text.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A field that is focusable in touch mode takes focus on its first tap without
				// firing a click, so the click is fired by hand here. Returning false lets the
				// field still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_UP && v.isFocusableInTouchMode() && !v.isFocused()) {
					v.performClick();
				}
				return false;
			}
		});
	}

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		label.setLayoutParams(Setting.CreateLayoutParams(0, 0, labelWidth, lp.height));
		// int5 is left free at the right of the field.
		text.setLayoutParams(Setting.CreateLayoutParams(labelWidth, 0, lp.width - labelWidth - Setting.int5, lp.height));
	}

	/** Whether the date may be typed; the picker opens either way. */
	public void SetEnable(boolean canEdit) {
		text.setFocusable(canEdit);
		text.setFocusableInTouchMode(canEdit);
	}

	public TextView GetTextView() {
		return text;
	}

	public void SetText(String date) {
		text.setText(date);
	}

	public String GetText() {
		return text.getText().toString();
	}
}
