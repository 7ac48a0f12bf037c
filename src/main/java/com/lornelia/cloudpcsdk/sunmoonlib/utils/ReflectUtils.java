package com.lornelia.cloudpcsdk.sunmoonlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class ReflectUtils {
	/** Calls the named no-argument method (any access) of the object on the main thread. */
	public static void invokeMethod(final Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				final Method m = c.getDeclaredMethod(name);
				m.setAccessible(true);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						try {
							m.invoke(target);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
				return;
			} catch (NoSuchMethodException e) {
			}
		}
	}
}
