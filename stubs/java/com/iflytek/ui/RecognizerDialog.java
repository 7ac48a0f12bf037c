/* Stand-in for the iFlytek speech SDK (not rebuilt): dictation recognises nothing; show() ends at once with no text. */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.speech.SpeechConfig;

public class RecognizerDialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void show() {
		if (listener != null)
			listener.onEnd(null);
	}
}
