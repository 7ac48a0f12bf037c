package com.velneno;

/** The web chat window; the sign-in windows mark it signed in. */
public class WebQQWnd {
	/** Whether the chat is signed in. */
	public static boolean isQQAlive;
}
