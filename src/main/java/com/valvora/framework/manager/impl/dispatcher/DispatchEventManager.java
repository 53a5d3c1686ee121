package com.valvora.framework.manager.impl.dispatcher;

import com.squareup.otto.Bus;

/**
 * The app's event bus (Otto): results such as LiveResultBean are posted on it for whoever
 * subscribed. Otto delivers on the main thread and refuses posts from other threads.
 */
public class DispatchEventManager {

    private final Bus mBus = new Bus();

    public Bus getBus() {
        return mBus;
    }
}
