// Stand-in for outside code that can't be had: the ad SDK's mark of a router of its own.
package com.bytedance.sdk.component.uchain.listener;

public interface ICustomRouter {
}
