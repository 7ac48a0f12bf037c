/* Stand-in for the iFlytek speech SDK (not rebuilt): one dictation result. */
package com.iflytek.speech;

public class RecognizerResult {
	public String text = "";
}
