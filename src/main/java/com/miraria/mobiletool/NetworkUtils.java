package com.miraria.mobiletool;

/** The callbacks of a server request. */
public class NetworkUtils {
	public enum NetworkFialEnum {
		REQUEST_FAIL
	}

	public interface NetworkResult<T> {
		void onStart(String url);

		void onStop(String url);

		void onSuccess(T result, String url);

		void onFail(NetworkFialEnum failEnum, String message, String url);
	}
}
