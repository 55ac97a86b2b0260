// Stand-in for AppLovin's SDK configuration, handed to the initialization listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
