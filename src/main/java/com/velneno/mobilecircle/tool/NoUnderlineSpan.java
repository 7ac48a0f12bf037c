/*
 * A span that sets the paint to one fixed colour and turns underlining off, for text drawn without
 * an underline.
 */
package com.velneno.mobilecircle.tool;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/** Colours text and takes any underline off. */
public class NoUnderlineSpan extends CharacterStyle {
	private final int color;

	public NoUnderlineSpan(int color) {
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(color);
		tp.setUnderlineText(false);
	}
}
