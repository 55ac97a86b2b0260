/*
 * Drives PluginsCalvavik.ApplovinMaxAdsFuncs from Lua in a Robolectric-launched CoronaActivity and
 * checks three outputs: the event names and statuses that reach Lua's Runtime listeners, the
 * banner view added to the content layout, and the ad SDK's log lines. Each test launches through
 * CoronaHost and loads PRELUDE first, so later chunks can call ads and expect. CoronaHost.run
 * idles the main looper after each chunk, so callbacks an action posts have run by the next run
 * call. Timed retries are reached only by advancing simulated time with CoronaHost.idle.
 */
package com.calvavik.tilepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private CoronaActivity activity;

    /** Records the ad events that reach Lua; expect(list) checks and clears them. */
    private static final String PRELUDE = String.join("\n",
            "events = {}",
            "local function record(e) table.insert(events, e.name .. ':' .. e.status) end",
            "for _, name in ipairs({'InterstitialVideoEvent', 'RewardedVideoEvent', 'BannerEvent'}) do",
            "  Runtime:addEventListener(name, record)",
            "end",
            "function ads(action, interstitialId)",
            "  return PluginsCalvavik.ApplovinMaxAdsFuncs(action, interstitialId or 'inter', 'rewarded', 'banner', 'false')",
            "end",
            "function expect(list)",
            "  local got = table.concat(events, ',')",
            "  events = {}",
            "  assert(got == list, got)",
            "end");

    @Before
    public void launch() {
        // Launch must come first: run finds the activity through CoronaEnvironment, which the
        // activity sets in onCreate.
        activity = CoronaHost.launch();
        CoronaHost.run(PRELUDE, "prelude");
    }

    @Test
    public void initMakesBothAdsAvailable() {
        // The looper idles after the chunk, so the loads started by init have already called back
        // when the next chunk checks.
        CoronaHost.run("ads('init')", "init");
        CoronaHost.run("expect('InterstitialVideoEvent:onAvailable,RewardedVideoEvent:onAvailable')", "check");
    }

    @Test
    public void interstitialLoadsShowsAndReloads() {
        CoronaHost.run("assert(ads('isInterstitialAvailable') == false); ads('init')", "init");
        // Availability is asserted before events is cleared, so the check below sees only what
        // showing produced.
        CoronaHost.run("assert(ads('isInterstitialAvailable') == true); events = {}; ads('showInterstitialVideo')", "show");
        CoronaHost.run("expect('InterstitialVideoEvent:onShow,InterstitialVideoEvent:onHide,"
                + "InterstitialVideoEvent:onAvailable')", "check");
    }

    @Test
    public void failedInterstitialLoadRetriesWithCappedBackoff() {
        // An empty interstitial id makes that load fail while the rewarded ad still loads.
        CoronaHost.run("ads('init', '')", "init");
        CoronaHost.run("expect('InterstitialVideoEvent:onFailedToFetch,RewardedVideoEvent:onAvailable')", "check");
        // The test expects each retry after twice the previous delay, from 2 s up to a cap of 64
        // s, so the last two waits are equal. For example, with delay 8 the looper runs 7 s with
        // no event, then 1 s more brings one onFailedToFetch.
        for (int delay : new int[] {2, 4, 8, 16, 32, 64, 64}) {
            CoronaHost.idle(Duration.ofSeconds(delay - 1));
            CoronaHost.run("expect('')", "before " + delay + " s");
            CoronaHost.idle(Duration.ofSeconds(1));
            CoronaHost.run("expect('InterstitialVideoEvent:onFailedToFetch')", "after " + delay + " s");
        }
    }

    @Test
    public void rewardedLoadsShowsRewardsAndReloads() {
        CoronaHost.run("assert(ads('isRewardedAvailable') == false); ads('init')", "init");
        CoronaHost.run("assert(ads('isRewardedAvailable') == true); events = {}; ads('showRewardedVideo')", "show");
        CoronaHost.run("expect('RewardedVideoEvent:onDidDisplay,RewardedVideoEvent:onShow,"
                + "RewardedVideoEvent:onCompleteVideoWatch,RewardedVideoEvent:onComplete,RewardedVideoEvent:onHide,"
                + "RewardedVideoEvent:onAvailable')", "check");
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        CoronaHost.run("ads('init')", "init");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // Showing twice must add only one view, though both calls report a load.
        CoronaHost.run("events = {}; ads('showBanner'); ads('showBanner')", "show twice");
        assertEquals(children + 1, content.getChildCount());
        View banner = content.getChildAt(children);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(MaxAdView.class, banner.getClass());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(50, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        CoronaHost.run("expect('BannerEvent:didLoadAd,BannerEvent:didLoadAd'); ads('hideBanner')", "hide");
        assertNull(banner.getParent());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MaxAdView");
        assertEquals("stopAutoRefresh banner", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void privacyFlagsAndDebuggerReachTheSdk() {
        CoronaHost.run("for _, a in ipairs({'consent', 'noconsent', 'dooptout', 'clearoptout', 'showDebugger'}) do ads(a) end",
                "privacy");
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("AppLovin")) {
                logs.add(item.msg);
            }
        }
        assertEquals(List.of("setHasUserConsent true", "setHasUserConsent false", "setDoNotSell true",
                "setDoNotSell false", "showMediationDebugger"), logs);
    }

    @Test
    public void dispatchedEventsLeaveTheStackAsItWas() {
        final int[] tops = new int[2];
        // Posted tasks run in order when the looper idles, so tops[0] is read before init and
        // tops[1] after all of init's events; equal tops mean that dispatching events into Lua
        // left no values on the stack.
        activity.getRuntimeTaskDispatcher().send(runtime -> tops[0] = runtime.getLuaState().getTop());
        CoronaHost.run("ads('init')", "init");
        activity.getRuntimeTaskDispatcher().send(runtime -> tops[1] = runtime.getLuaState().getTop());
        CoronaHost.idle(Duration.ZERO);
        CoronaHost.run("expect('InterstitialVideoEvent:onAvailable,RewardedVideoEvent:onAvailable')", "check");
        assertEquals(tops[0], tops[1]);
    }
}
