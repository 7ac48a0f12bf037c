package com.lornelia.gamestream.core.ui.gamestream;

import android.app.Activity;

/** The stream screen; only its mouse-mode flag is read here. */
public class GameStreamActivity extends Activity {
	public static boolean isMouse3dMode;
}
