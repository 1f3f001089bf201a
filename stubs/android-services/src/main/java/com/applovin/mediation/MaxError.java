// Stand-in for AppLovin MAX's MaxError (its members are not read by the app).
package com.applovin.mediation;

public interface MaxError {
}
