package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.velneno.Setting;
import com.velneno.mobiletool.NoSortHashtable;

/**
 * A row of check boxes, one per entry of a NoSortHashtable (title to value). In single mode
 * checking one unchecks the others, as radio buttons do.
 */
public class CheckBoxGroup extends LinearLayout {
	private NoSortHashtable fields = new NoSortHashtable();
	private boolean single;
	private EventPool.OperateEventListener listener;

	public CheckBoxGroup(Context context) {
		super(context);
	}

	public void setOnMenuItemClickListener(EventPool.OperateEventListener listener) {
		this.listener = listener;
	}

	/** Shows the entries in a row with those named in value, a comma-separated list, checked; multi: several may be checked. */
	public void SetData(NoSortHashtable fields, String value, boolean multi) {
		EventPool.OperateEventListener saved = listener;
		listener = null;
		SetData(fields, value, !multi, false);
		for (int i = 0; i < fields.size(); i++)
			((CheckBox) getChildAt(i)).setChecked(("," + value + ",").contains("," + fields.getKey(i) + ","));
		listener = saved;
	}

	/** Shows the entries with the one titled value checked; vertical stacks them instead of a row. */
	public void SetData(NoSortHashtable fields, String value, boolean single, boolean vertical) {
		this.fields = fields;
		this.single = single;
		removeAllViews();
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
		for (int i = 0; i < fields.size(); i++) {
			CheckBox box = new CheckBox(getContext());
			box.setText(fields.getKey(i));
			box.setTextColor(Color.BLACK);
			box.setTextSize(Setting.RatioFont(14));
			box.setChecked(fields.getKey(i).equals(value));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (checked && CheckBoxGroup.this.single)
						for (int j = 0; j < getChildCount(); j++)
							if (getChildAt(j) != button)
								((CheckBox) getChildAt(j)).setChecked(false);
					if (checked && listener != null)
						listener.Operate(new EventPool().new OperateEvent(CheckBoxGroup.this, button.getText().toString()));
				}
			});
			addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** The checked entries, title to value, in their order. */
	public NoSortHashtable GetValue() {
		NoSortHashtable checked = new NoSortHashtable();
		for (int i = 0; i < getChildCount(); i++)
			if (((CheckBox) getChildAt(i)).isChecked())
				checked.put(fields.getKey(i), fields.get(i));
		return checked;
	}
}
