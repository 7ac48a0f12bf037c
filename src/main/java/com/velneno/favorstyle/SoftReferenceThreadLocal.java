package com.velneno.favorstyle;

import java.lang.ref.SoftReference;

/**
 * A per-thread value held softly: the first get on a thread, or a get after the collector has
 * cleared the value, makes a new one with initialValue.
 */
abstract class SoftReferenceThreadLocal<T> {
	private final ThreadLocal<SoftReference<T>> mThreadLocal = new ThreadLocal<SoftReference<T>>();

	protected abstract T initialValue();

	public void set(T t) {
		mThreadLocal.set(new SoftReference<T>(t));
	}

	public T get() {
		SoftReference<T> reference = mThreadLocal.get();
		T obj = reference == null ? null : reference.get();
		if (obj == null) {
			obj = initialValue();
			set(obj);
		}
		return obj;
	}
}
