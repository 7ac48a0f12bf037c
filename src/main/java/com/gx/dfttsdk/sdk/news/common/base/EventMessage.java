/*
 * A typed message with an untyped payload; AD_LIST_SHOW is its only type.
 */
package com.gx.dfttsdk.sdk.news.common.base;

public class EventMessage {
    public enum EventType {
        AD_LIST_SHOW
    }

    public EventType type;
    public Object data;
}
