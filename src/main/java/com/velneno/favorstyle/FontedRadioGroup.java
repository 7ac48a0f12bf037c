/*
 * RadioButton that applies Setting.ThemeFontTypeface in every constructor and keeps the platform
 * font when none is loaded. The call comes after super, so it also replaces any typeface given
 * through XML attributes.
 */
package com.velneno.favorstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.velneno.Setting;

public class FontedRadioGroup extends RadioButton{

	public FontedRadioGroup(Context context) {
		super(context);

		if (Setting.ThemeFontTypeface != null){
			setTypeface(Setting.ThemeFontTypeface);
		}
	}
	
	public FontedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (Setting.ThemeFontTypeface != null){
			setTypeface(Setting.ThemeFontTypeface);
		}
	}
	
	public FontedRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (Setting.ThemeFontTypeface != null){
			setTypeface(Setting.ThemeFontTypeface);
		}
	}
	
}
