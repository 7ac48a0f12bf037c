/*
 * Registers one receiver for screen-on and screen-off broadcasts and forwards each to the current
 * listener; requestScreenStateUpdate also reports the present state at once, and
 * stopScreenStateUpdate unregisters the receiver.
 */
package com.velneno.mobiletool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/** Tells a listener when the screen turns on or off; it is told the current state first. */
public class ScreenObserver {
	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private final Context context;
	private ScreenStateListener listener;
	/**
	 * Reads the listener field at delivery time, so it must not be null while registered; stop
	 * unregisters before clearing it.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
				listener.onScreenOn();
			else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
				listener.onScreenOff();
		}
	};

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
		// Reports the current state at once, since a broadcast comes only on the next change.
		if (((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn())
			listener.onScreenOn();
		else
			listener.onScreenOff();
	}

	public void stopScreenStateUpdate() {
		// A non-null listener marks a registered receiver; unregistering one that was never
		// registered throws.
		if (listener != null)
			context.unregisterReceiver(receiver);
		listener = null;
	}
}
