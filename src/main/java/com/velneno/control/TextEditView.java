/*
 * Builds a one-line form row inside an absolute layout: a black, vertically centred label on the
 * left and an EditText that starts at the label's right edge. Both constructors create the label,
 * read its rectangle, add the edit box beside it, then re-centre the box vertically using its
 * measured height. AdjustPosition repeats that layout for new outer params, reusing the label
 * width stored at construction.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.velneno.Setting;

public class TextEditView extends AbsoluteLayout {

	private TextView label;
	private EditText text;
	/**
	 * Measured label width, set only by the first constructor when labelWidth is 0; AdjustPosition
	 * never reads it.
	 */
	private int labelWidth;
	private int textWidth;

	/**
	 * Re-lays out the row after its size changes. The label gets the stored labelWidth, so a row
	 * built by the first constructor with labelWidth 0 gets a zero-width label here. The box then
	 * starts at the label's right edge and is int20 narrower than the rest of the row.
	 */
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);

		label.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth,
				lp.height, 0, 0));
		Setting.Rect rcLb = Setting.GetRect(label);

		Setting.Rect rcTxt = Setting.GetRect(text);
		int t = (lp.height - rcTxt.height) / 2;
		text.setLayoutParams(Setting.CreateLayoutParams(rcLb.right, t, lp.width
				- rcLb.width - Setting.int20, rcLb.height-t*2));
	}

	public TextEditView(Context context, String labelTitle, String editTitle,
			String hintTitle, int labelWidth, LayoutParams lp) {
		super(context);

		this.setLayoutParams(lp);

		this.labelWidth = labelWidth;

		label = Setting.AddTextView(context, this, labelTitle, 0, 0, labelWidth,
				lp.height);
		label.setTextSize(Setting.RatioFont(14));
		label.setSingleLine();
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER_VERTICAL);

		// A zero width means fit the label to its title, measured at font size 16 although the
		// label draws at 14; labelWidth itself stays 0.
		if (labelWidth == 0) {
			textWidth = Setting.GetTextViewWidth(context, labelTitle, Setting.RatioFont(16));
			label.setLayoutParams(new AbsoluteLayout.LayoutParams(this.textWidth, lp.height, 0, 0));
		}

		Setting.Rect rcLb = Setting.GetRect(label);

		text = Setting.AddEditText(context, this, editTitle, rcLb.right, (lp.height - Setting.int36) / 2, lp.width - rcLb.width - Setting.int5, Setting.int36);
		text.setHint(hintTitle);
		text.setSingleLine();
		text.setTextSize(Setting.RatioFont(14));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(Setting.int6, 0, 0, 0);

		Setting.Rect rcTxt = Setting.GetRect(text);
		// Vertical inset that centres the box; e.g. a 60-high label and a 36-high box give t = 12,
		// so the box sits at y 12 with height 60 - 24 = 36.
		int t = (lp.height - rcTxt.height) / 2;
		// With no fixed label width, the box is stretched over the whole row from the origin, on
		// top of the label.
		if(labelWidth>0) text.setLayoutParams(Setting.CreateLayoutParams(rcLb.right, t, lp.width
				- rcLb.width - Setting.int5, rcLb.height-t*2));
		else text.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}

	public void SetText(String text) {
		this.text.setText(text);
	}

	public void SetTextColor(int color) {
		text.setTextColor(color);
	}

	public EditText GetEditText() {
		return text;
	}

	public String GetText() {
		return this.text.getText().toString();
	}

	public void SetEnable(boolean canEdit) {
		text.setEnabled(canEdit);
	}

	public TextEditView(Context context, String labelTitle, String editTitle,
			String hintTitle,LayoutParams lp) {
		super(context);

		this.setLayoutParams(lp);

		// Here the label width always comes from measuring the title at font 14, so the labelWidth
		// > 0 test below depends on that measurement.
		labelWidth = Setting.GetTextViewWidth(context, labelTitle, Setting.RatioFont(14));
		label = Setting.AddTextView(context, this, labelTitle, 0, 0, labelWidth, lp.height);
		label.setTextSize(Setting.RatioFont(14));
		label.setSingleLine();
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER_VERTICAL);

		Setting.Rect rcLb = Setting.GetRect(label);

		text = Setting.AddEditText(context, this, editTitle, rcLb.right, (lp.height - Setting.int30) / 2, lp.width - rcLb.width - Setting.int10, Setting.int30);
		text.setHint(hintTitle);
		text.setSingleLine();
		text.setTextSize(Setting.RatioFont(14));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(Setting.int6, 0, 0, 0);

		Setting.Rect rcTxt = Setting.GetRect(text);
		int t = (lp.height - rcTxt.height) / 2;
		if (labelWidth > 0)
			text.setLayoutParams(Setting.CreateLayoutParams(rcLb.right, t, lp.width - rcLb.width - Setting.int5, rcLb.height-t*2));
		else
			text.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}
}
