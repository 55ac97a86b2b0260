// Stand-in for AppLovin MAX's MaxReward; the bridge passes it through without reading it.
package com.applovin.mediation;

public interface MaxReward {
}
