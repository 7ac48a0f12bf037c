/* Stand-in for the Baidu update-check SDK (not rebuilt): the listener the lock screen and first-run slides implement. */
package com.baidu.kirin;

import com.baidu.kirin.objects.KirinCheckState;

import java.util.HashMap;

public interface CheckUpdateListener {
	void checkUpdateResponse(KirinCheckState state, HashMap<String, String> info);
}
