// Stand-in for outside code that can't be had: the ad SDK's watcher of an event chain's life.
package com.bytedance.sdk.component.uchain.listener;

public interface IEventChainLifeCycleListener {
}
