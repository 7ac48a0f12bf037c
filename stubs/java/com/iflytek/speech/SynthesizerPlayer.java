/* Stand-in for the iFlytek speech SDK (not rebuilt): speech synthesis speaks nothing. */
package com.iflytek.speech;

import android.content.Context;

public class SynthesizerPlayer {
	public SynthesizerPlayer(Context context, String params) {
	}

	public void setVoiceName(String voice) {
	}

	public void playText(String text) {
	}
}
