/*
 * Fixes both NetCallback parts to Object, so subclasses cast the parsed result and server beans
 * themselves.
 */
package com.gx.dfttsdk.news.core_framework.common.net.callback;

public abstract class RequestCallback extends NetCallback<Object, Object> {
}
