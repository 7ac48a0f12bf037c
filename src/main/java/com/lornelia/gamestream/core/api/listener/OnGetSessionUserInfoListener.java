/*
 * Callback pair for the session user-info request: one method for the response, one for the
 * failure log.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;

/** Answer to SiteApi.getSessionUserInfo. */
public interface OnGetSessionUserInfoListener {
	void onGetSessionUserInfoSuccess(SessionUserInfoRes res);

	void onGetSessionUserInfoFailed(DLFailLog failMsg);
}
