/* Stand-in for the iFlytek speech SDK (not rebuilt): a dictation error. */
package com.iflytek.speech;

public class SpeechError extends Exception {
}
