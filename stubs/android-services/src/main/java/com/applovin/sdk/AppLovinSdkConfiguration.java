// Stand-in for AppLovin's AppLovinSdkConfiguration (its members are not read by the app).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
