// Stand-in for GameAnalytics' GAErrorSeverity.
package com.gameanalytics.sdk;

public enum GAErrorSeverity {
    Error
}
