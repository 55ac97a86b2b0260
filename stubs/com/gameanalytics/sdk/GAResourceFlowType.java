// Stand-in for GameAnalytics' GAResourceFlowType.
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    Source, Sink
}
