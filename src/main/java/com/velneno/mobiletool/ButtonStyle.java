package com.velneno.mobiletool;

import android.graphics.Color;

/**
 * How a desktop icon's caption is drawn.
 */
public class ButtonStyle {
	public int fontColor = Color.WHITE;
	public int fontSize = 12;
	public boolean isShadow = true;
	public boolean isUnderline;
	public boolean isBold;
}
