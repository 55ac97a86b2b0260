/*
 * Runs each analytics bridge of PluginsCalvavik from Lua, one test per bridge plus one for the
 * general helpers, and compares the exact, ordered log lines each SDK writes under its tag to see
 * which calls the bridge made. Chunks run through CoronaHost.run, which idles the main looper
 * afterwards, so asynchronous results such as a remote config fetch are visible only to a later
 * chunk. The general helper test instead reads Robolectric's package manager and the broadcasts
 * the application sent.
 */
package com.calvavik.tilepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ansca.corona.CoronaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private CoronaActivity activity;

    @Before
    public void launch() {
        activity = CoronaHost.launch();
    }

    /**
     * Collects, in order, the messages logged under one tag, so a test can compare the exact call
     * sequence one SDK saw.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Joins its lines into one chunk; locals such as R do not outlive it, which is why the remote
     * config test declares R again in its second chunk.
     */
    private static void run(String... lines) {
        CoronaHost.run(String.join("\n", lines), "test");
    }

    @Test
    public void appsFlyerTracksUntilLimited() {
        // getid must return a non-empty id, and the same one on a second call.
        run("local A = PluginsCalvavik.AppsflyerFuncs",
                "A('init', 'dev-key', '')",
                "A('enablelogging')",
                "A('tracklevel', 4)",
                "A('trackpurchase', 1.99, 'hints_10')",
                "for _, a in ipairs({'tutorial_finished', 'rated_app', 'facebook_friendsinvited', 'facebook_loggedin',",
                "    'push_opened', 'updated_app', 'shared_board'}) do A(a) end",
                "A('trackpurchasevalidation', '0.99', 'hints_10', 'signature', 'receipt')",
                "local id = A('getid')",
                "assert(#id > 0 and A('getid') == id, id)",
                "A('trackuserid', 'player-7')",
                "A('limit')",
                "A('tracklevel', 5)");
        // Init logs the key and starts tracking with debug logging off until enablelogging turns
        // it on. Each named action becomes one event with fixed parameters, with shared_board
        // keeping its own name. The purchase is sent in USD and its validation reports failure.
        // After limit stops tracking, tracklevel 5 is logged as dropped.
        assertEquals(List.of("init dev-key", "setCollectIMEI false", "setDebugLog false", "startTracking",
                "setDebugLog true",
                "trackEvent af_level_achieved {af_level=4}",
                "trackEvent af_purchase {af_content_id=hints_10, af_content_type=hintpack, af_currency=USD, af_revenue=1.99}",
                "trackEvent af_tutorial_completion {af_content_id=Introduction, af_success=true}",
                "trackEvent af_rate {af_content_id=RatingIncentivized, af_content_type=RatingPopup, af_rating_value=5}",
                "trackEvent af_invite {af_success=true}",
                "trackEvent af_login {af_success=true}",
                "trackEvent af_opened_from_push_notification {af_success=true}",
                "trackEvent af_update {af_success=true}",
                "trackEvent shared_board {af_success=true}",
                "validateAndTrackInAppPurchase 0.99 USD {productId=hints_10}",
                "onValidateInAppFailure: validation service unreachable",
                "setCustomerUserId player-7",
                "stopTracking true",
                "tracking stopped, dropped af_level_achieved"), logs("AppsFlyerLib"));
    }

    @Test
    public void facebookSetsItsFlagsAndLogsEvents() {
        run("local F = PluginsCalvavik.FacebookFuncs",
                "F('init'); F('purchase', 0.99); F('tutorial'); F('event', 'board_cleared'); F('level', 12); F('limit')");
        // Flags and events are logged under separate tags, so only the order within each tag is
        // checked. Init turns auto-logging and advertiser id collection on and data limiting off,
        // and limit flips all three.
        assertEquals(List.of("setAutoLogAppEventsEnabled true", "setLimitEventAndDataUsage false",
                "setAdvertiserIDCollectionEnabled true", "fullyInitialize",
                "setAutoLogAppEventsEnabled false", "setLimitEventAndDataUsage true",
                "setAdvertiserIDCollectionEnabled false"), logs("FacebookSdk"));
        // The level is passed as a number value, so 12 appears as 12.0.
        assertEquals(List.of("logPurchase 0.99 USD", "logEvent fb_mobile_tutorial_completion",
                "logEvent board_cleared", "logEvent fb_mobile_level_achieved 12.0"), logs("AppEventsLogger"));
    }

    @Test
    public void firebaseLogsUntilLimited() {
        run("local F = PluginsCalvavik.FirebaseFuncs",
                "F('init')",
                "F('userproperty', 'language', 'de'); F('userid', 'player-7')",
                "F('eventvalue', 'board', 'daily', 2.5); F('event', 'shop_opened', 'unused')",
                "F('level', 3.9); F('spendhints', 2)",
                "F('senderror', 'board not found')",
                "F('limit')",
                "F('event', 'after_limit', 'unused')");
        // eventvalue logs both its string and its value, and the second argument of event is not
        // logged. Level 3.9 becomes level=3, so the level is cut to a whole number. spendhints
        // logs its count as a double under the name Hints, and after limit an event is dropped.
        assertEquals(List.of("setAnalyticsCollectionEnabled true", "setUserProperty language de",
                "setUserId player-7", "logEvent board string=daily value=2.5", "logEvent shop_opened",
                "logEvent level_up level=3",
                "logEvent spend_virtual_currency item_name=Hints value=2.0 virtual_currency_name=Hints",
                "setAnalyticsCollectionEnabled false", "collection off, dropped after_limit"),
                logs("FirebaseAnalytics"));
        // senderror both logs the message and records an exception carrying the same text; init
        // and limit switch crash collection on and off.
        assertEquals(List.of("setCrashlyticsCollectionEnabled true", "log board not found",
                "recordException java.lang.Exception: board not found", "setCrashlyticsCollectionEnabled false"),
                logs("FirebaseCrashlytics"));
    }

    @Test
    public void remoteConfigServesFetchedValuesAfterInit() {
        // Before init every getter returns nil.
        run("local R = PluginsCalvavik.FirebaseRemoteConfigFuncs",
                "assert(R('getString', 'welcome_message') == nil and R('getBoolean', 'x') == nil and R('getNumber', 'x') == nil)",
                "R('init', 'debug')");
        // A second chunk is needed because the fetch started by init completes in callbacks that
        // run only when the looper idles after the first chunk. Keys with no value give '', false
        // and 0.
        run("local R = PluginsCalvavik.FirebaseRemoteConfigFuncs",
                "assert(R('getString', 'welcome_message') == 'Welcome back to Tile Puzzle!')",
                "assert(R('getBoolean', 'daily_bonus_enabled') == true and R('getNumber', 'hints_per_rewarded_ad') == 3)",
                "assert(R('getString', 'unknown') == '' and R('getBoolean', 'unknown') == false and R('getNumber', 'unknown') == 0)",
                "R('getFirebaseAuthToken', '')");
        CoronaHost.idle(Duration.ZERO);
        assertEquals(List.of("Warning! Using Debug Fetch interval!"), logs("remoteConfigManager"));
        assertEquals("minimumFetchIntervalInSeconds 10", logs("FirebaseRemoteConfig").get(0));
        // The token printed by getFirebaseAuthToken must be 36 characters of hex digits and
        // dashes.
        assertTrue(logs("Installations").get(0).matches("Installation auth token: [0-9a-f-]{36}"));
    }

    @Test
    public void gameAnalyticsAcceptsConfiguredResourcesAndMapsAdEvents() {
        // setmanual comes before init, so manual session handling is the first log line, and limit
        // ends the session.
        run("local G = PluginsCalvavik.GameAnalyticsFuncs",
                "G('setmanual'); G('init', '1.2.0', 'game-key', 'secret-key'); G('enablelogging')",
                "G('dimension_one', 'de'); G('dimension_two', 'kids'); G('dimension_three', 'adults')",
                "G('event', 'board:cleared', 1.5); G('purchase', 199, 'hintpack', 'hints_10', 'shop', 'receipt', 'sig')",
                "G('levelstart', 'world1', 'level3', 'try1'); G('levelcomplete', 'world1', 'level3', 'try1')",
                "G('levelfail', 'world1', 'level4', 'try1')",
                "G('gethints', 5, 'general', 'reward'); G('spendhints', 1, 'general', 'board')",
                "G('getdiamonds', 10, 'general', 'shop'); G('spenddiamonds', 3, 'general', 'board')",
                "for _, e in ipairs({'shown', 'userWasRewarded', 'clicked', 'error', 'unknown'}) do",
                "  G('rewardedadevent', e, 'max', 'rewarded'); G('interstitialadevent', e, 'max', 'inter')",
                "  G('banneradevent', e, 'max', 'banner')",
                "end",
                "G('error', 'board not found'); G('limit')");
        // Ad events map shown to Show, clicked to Clicked and error to FailedShow for all three ad
        // kinds. userWasRewarded maps to RewardReceived for the rewarded ad only, and unknown maps
        // to nothing. The loop goes by event, so the list groups by event, then rewarded,
        // interstitial, banner.
        List<String> logs = logs("GameAnalytics");
        // Init logs the build, the fixed resource currencies, item types and first dimension
        // values, then only the game key. Amounts appear as doubles, with Source for get and Sink
        // for spend. The purchase is logged in USD with google_play, without receipt or signature.
        assertEquals(List.of("setEnabledManualSessionHandling true", "configureBuild 1.2.0",
                "configureAvailableResourceCurrencies [coins, gems, points, hearts, stardust, coinBankCoins, "
                        + "addTimeHint, findPairHint, addTimeBooster, findPairBooster, eventpoints, general, hints, diamonds]",
                "configureAvailableResourceItemTypes [general]",
                "configureAvailableCustomDimensions01 [en, de, es, fr, pt_br, pt]", "setEnabledVerboseLog false",
                "initializeWithGameKey game-key", "setEnabledVerboseLog true", "setCustomDimension01 de",
                "setCustomDimension02 kids", "setCustomDimension03 adults", "addDesignEventWithEventId board:cleared 1.5",
                "addBusinessEventWithCurrency USD 199 hintpack hints_10 shop google_play",
                "addProgressionEventWithProgressionStatus Start world1 level3 try1",
                "addProgressionEventWithProgressionStatus Complete world1 level3 try1",
                "addProgressionEventWithProgressionStatus Fail world1 level4 try1",
                "addResourceEventWithFlowType Source hints 5.0 general reward",
                "addResourceEventWithFlowType Sink hints 1.0 general board",
                "addResourceEventWithFlowType Source diamonds 10.0 general shop",
                "addResourceEventWithFlowType Sink diamonds 3.0 general board",
                "addAdEvent Show RewardedVideo max rewarded", "addAdEvent Show Interstitial max inter",
                "addAdEvent Show Banner max banner", "addAdEvent RewardReceived RewardedVideo max rewarded",
                "addAdEvent Clicked RewardedVideo max rewarded", "addAdEvent Clicked Interstitial max inter",
                "addAdEvent Clicked Banner max banner", "addAdEvent FailedShow RewardedVideo max rewarded",
                "addAdEvent FailedShow Interstitial max inter", "addAdEvent FailedShow Banner max banner",
                "addErrorEventWithSeverity Error board not found", "endSession"), logs);
    }

    @Test
    public void generalHelpersCheckInstalledAppsAndSetTheBadge() {
        // Registers a package, so isappinstalled has one installed and one missing name to check.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.calvavik.wordpuzzle";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(activity.getPackageManager()).installPackage(installed);
        run("local C = PluginsCalvavik.CalvavikGeneralFuncs",
                "assert(C('isappinstalled', 'com.calvavik.wordpuzzle') == true)",
                "assert(C('isappinstalled', 'com.calvavik.notinstalled') == false)",
                "C('setappbadge', 7)");
        Intent badge = null;
        // Keeps the last badge broadcast; if none was sent, badge stays null and the next line
        // fails the test.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                badge = intent;
            }
        }
        // The intent must be addressed to the launcher package that CoronaHost.launch registered
        // for BADGE_COUNT_UPDATE, and carry the count 7 as badge_count.
        assertEquals(CoronaHost.BADGE_RECEIVER_PACKAGE, badge.getPackage());
        assertEquals(7, badge.getIntExtra("badge_count", -1));
    }
}
