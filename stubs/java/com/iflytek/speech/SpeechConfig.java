/* Stand-in for the iFlytek speech SDK (not rebuilt): dictation settings. */
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE {
		rate8k, rate16k
	}
}
