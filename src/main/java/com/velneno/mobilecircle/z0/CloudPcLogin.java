package com.velneno.mobilecircle.z0;

/** Holds the callback of a cloud-PC sign-in. */
public class CloudPcLogin {
	/** Callers override the steps they need. */
	public static class Callback {
		public void onSuccess(Object data) {
		}

		public void onFail(String msg) {
		}

		public void a(String msg) {
		}

		public void onFinish(String msg) {
		}
	}
}
