/* Stand-in for the Baidu update-check SDK (not rebuilt): the state an update check reports. */
package com.baidu.kirin.objects;

public enum KirinCheckState {
	ALREADY_UP_TO_DATE, NEWER_VERSION_FOUND, ERROR_CHECK_VERSION
}
