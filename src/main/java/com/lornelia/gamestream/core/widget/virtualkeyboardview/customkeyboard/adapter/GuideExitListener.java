package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

/** Told when a keyboard guide has shown its last page. */
public interface GuideExitListener {
	void onGuideExit();
}
