// Stand-in for GameAnalytics' GAProgressionStatus.
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}
