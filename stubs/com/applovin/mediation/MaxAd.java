// Stand-in for AppLovin MAX's MaxAd; the bridge passes it through without reading it.
package com.applovin.mediation;

public interface MaxAd {
}
