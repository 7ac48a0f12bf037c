/*
 * Callbacks for a view taking part in a Launcher transition, with prepare, start, per-step
 * progress t and end. Each phase is told whether it is animated and whether it heads to the
 * workspace.
 */
package com.velneno.favorstyle;

import android.view.View;

import com.velneno.launcher.Launcher;

interface LauncherTransitionable {
	View getContent();

	void onLauncherTransitionStart(Launcher l, boolean animated,
			boolean toWorkspace);

	void onLauncherTransitionStep(Launcher l, float t);

	void onLauncherTransitionEnd(Launcher l, boolean animated,
			boolean toWorkspace);

	void onLauncherTransitionPrepare(Launcher l, boolean animated,
			boolean toWorkspace);
}
