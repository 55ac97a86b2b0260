// Stand-in for AppLovin MAX's MaxError; the bridge passes it through without reading it.
package com.applovin.mediation;

public interface MaxError {
}
