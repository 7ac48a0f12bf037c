/* Stand-in for the Baidu update-check SDK (not rebuilt): the listener for the user's update choice. */
package com.baidu.kirin;

import org.json.JSONObject;

public interface PostChoiceListener {
	void PostUpdateChoiceResponse(JSONObject response);
}
