package com.gx.dfttsdk.components.event;

/** An event the SDK posts on the EventBus for its host. */
public class BridgeEvent {
    public String action;

    public static BridgeEvent obtain() {
        return new BridgeEvent();
    }
}
