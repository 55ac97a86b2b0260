// Stand-in for GameAnalytics' GAAdAction.
package com.gameanalytics.sdk;

public enum GAAdAction {
    Show, RewardReceived, Clicked, FailedShow
}
