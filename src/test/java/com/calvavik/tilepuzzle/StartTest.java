/*
 * Checks that a freshly launched activity exposes the bridge functions to Lua and that the ads
 * bridge enforces its argument count.
 */
package com.calvavik.tilepuzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void luaReachesTheSevenBridges() {
        CoronaHost.launch();
        // The sorted name list must match exactly seven functions. ApplovinMaxAdsFuncs must work
        // with five arguments and raise an error naming argument 5 when given four.
        CoronaHost.run(String.join("\n",
                "local names = {}",
                "for name, fn in pairs(PluginsCalvavik) do",
                "  assert(type(fn) == 'function', name)",
                "  table.insert(names, name)",
                "end",
                "table.sort(names)",
                "assert(table.concat(names, ',') == 'ApplovinMaxAdsFuncs,AppsflyerFuncs,CalvavikGeneralFuncs,"
                        + "FacebookFuncs,FirebaseFuncs,FirebaseRemoteConfigFuncs,GameAnalyticsFuncs', table.concat(names, ','))",
                "assert(PluginsCalvavik.ApplovinMaxAdsFuncs('isInterstitialAvailable', '', '', '', 'false') == false)",
                "local ok, err = pcall(PluginsCalvavik.ApplovinMaxAdsFuncs, 'isInterstitialAvailable', '', '', '')",
                "assert(not ok and err:find('bad argument #5'), err)"), "start");
    }
}
