-- A short game script: listens for the ad events and calls each of the seven bridges.
local P = PluginsCalvavik

local function onAdEvent(event)
    print("Lua got " .. event.name .. ": " .. event.status)
    if event.name == "InterstitialVideoEvent" and event.status == "onAvailable" and not shownInterstitial then
        shownInterstitial = true
        P.ApplovinMaxAdsFuncs("showInterstitialVideo", "", "", "", "false")
    end
end
Runtime:addEventListener("InterstitialVideoEvent", onAdEvent)
Runtime:addEventListener("RewardedVideoEvent", onAdEvent)
Runtime:addEventListener("BannerEvent", onAdEvent)

local function ads(action) return P.ApplovinMaxAdsFuncs(action, "inter-unit", "rewarded-unit", "banner-unit", "false") end
ads("consent")
ads("init")
print("interstitial available before init completes:", ads("isInterstitialAvailable"))

P.AppsflyerFuncs("init", "dev-key", "")
P.AppsflyerFuncs("tracklevel", 4)
print("AppsFlyer id:", P.AppsflyerFuncs("getid"))

P.FacebookFuncs("init")
P.FacebookFuncs("purchase", 0.99)

P.FirebaseFuncs("init")
P.FirebaseFuncs("level", 3.9)

P.FirebaseRemoteConfigFuncs("init", "debug")

P.GameAnalyticsFuncs("init", "1.0.0", "game-key", "secret-key")
P.GameAnalyticsFuncs("gethints", 5, "general", "daily_bonus")

print("Play Store installed:", P.CalvavikGeneralFuncs("isappinstalled", "com.android.vending"))
P.CalvavikGeneralFuncs("setappbadge", 3)

-- The remote values are there once the fetch has completed, after this script.
timer = function()
    print("welcome_message:", P.FirebaseRemoteConfigFuncs("getString", "welcome_message"))
    print("hints_per_rewarded_ad:", P.FirebaseRemoteConfigFuncs("getNumber", "hints_per_rewarded_ad"))
    print("rewarded available:", ads("isRewardedAvailable"))
    ads("showBanner")
end
Runtime:addEventListener("RewardedVideoEvent", function(event)
    if event.status == "onAvailable" then timer() end
end)
