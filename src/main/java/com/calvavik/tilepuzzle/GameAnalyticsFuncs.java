/*
 * Forwards Lua analytics calls to the GameAnalytics SDK. The first argument names the command, and
 * each branch reads its remaining positional arguments and makes one SDK call; an unknown command
 * does nothing. "init" makes its configuration calls before initializeWithGameKey: build, resource
 * currencies, item types and custom dimension values. The progression, resource and ad branches
 * share argument layouts and differ only in the status, flow type or ad type constant they pass.
 * The class keeps no state of its own.
 */
package com.calvavik.tilepuzzle;

import com.ansca.corona.CoronaEnvironment;
import com.gameanalytics.sdk.GAAdAction;
import com.gameanalytics.sdk.GAAdType;
import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GameAnalyticsFuncs implements NamedJavaFunction {
	@Override
	public int invoke(LuaState L) {
		String funcName = L.checkString(1);
		
		if(funcName.equals("init")) {
			// Arguments 2 to 4 are the build string, the game key and the secret key, in that
			// order.
			String gameVersion = L.checkString(2);
			String gameKey = L.checkString(3);
			String secretKey = L.checkString(4);
			
			GameAnalytics.configureBuild(gameVersion);
			
			// Every resource currency sent later must be listed here, including "hints" and
			// "diamonds", used by the resource branches below.
			GameAnalytics.configureAvailableResourceCurrencies("coins", "gems", "points", "hearts", "stardust", "coinBankCoins", "addTimeHint", "findPairHint", "addTimeBooster", "findPairBooster", "eventpoints", "general", "hints", "diamonds");
			// "general" is the only item type configured here, while the resource branches pass
			// the item_type they receive from Lua unchanged.
			GameAnalytics.configureAvailableResourceItemTypes("general");
			// These locale codes are the configured values for custom dimension 01, which
			// "dimension_one" sets; no value lists are configured for dimensions 02 and 03.
			GameAnalytics.configureAvailableCustomDimensions01("en","de","es","fr","pt_br","pt");
			
			// Verbose logging starts off, and the "enablelogging" command turns it on later.
			GameAnalytics.setEnabledVerboseLog(false);
			GameAnalytics.initializeWithGameKey(CoronaEnvironment.getCoronaActivity(), gameKey, secretKey);
			
		} else if (funcName.equals("setmanual")) {
			GameAnalytics.setEnabledManualSessionHandling(true);
		} else if (funcName.equals("limit")) {
			GameAnalytics.endSession();
		} else if (funcName.equals("dimension_one")) {
			String dimension = L.checkString(2);
			GameAnalytics.setCustomDimension01(dimension);
		} else if (funcName.equals("dimension_two")) {
			String dimension = L.checkString(2);
			GameAnalytics.setCustomDimension02(dimension);
		} else if (funcName.equals("dimension_three")) {
			String dimension = L.checkString(2);
			GameAnalytics.setCustomDimension03(dimension);
		} else if (funcName.equals("userinfo")) {
			// Arguments are checked but not sent anywhere
			String sex = L.checkString(2);
			String gender = L.checkString(3);
		} else if (funcName.equals("event")) {
			String eventType = L.checkString(2);
			// The Lua number is narrowed to float, so large or very precise values lose precision.
			float eventValue = (float) L.checkNumber(3);
			
			GameAnalytics.addDesignEventWithEventId(eventType, eventValue);
			
		} else if (funcName.equals("purchase")) {
			Integer purchaseValue = L.checkInteger(2);
			String item_type = L.checkString(3);
			String item_id = L.checkString(4);
			String cart_type = L.checkString(5);
			String receipt = L.checkString(6);
			String signature = L.checkString(7);
			
			// The amount is read as an integer and sent with the fixed currency "USD" and the
			// store "google_play"; arguments 3 to 7 pass through unchanged.
			GameAnalytics.addBusinessEventWithCurrency("USD", purchaseValue, item_type, item_id, cart_type, receipt, "google_play", signature);
			
		} else if (funcName.equals("levelcomplete")) {
			String progression01 = L.checkString(2);
			String progression02 = L.checkString(3);
			String progression03 = L.checkString(4);
			
			// All three progression names are read with checkString, so Lua must supply each one
			// as a string.
			GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, progression01, progression02, progression03);
			
		} else if (funcName.equals("gethints")) {
			Float eventAmount = (float) L.checkNumber(2);
			String item_type = L.checkString(3);
			String item_id = L.checkString(4);

			// Source records hints gained, and "spendhints" uses Sink for hints spent, with the
			// same amount, item type and item id layout.
			GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Source, "hints", eventAmount, item_type, item_id);
			
		} else if (funcName.equals("spendhints")) {
			Float eventAmount = (float) L.checkNumber(2);
			String item_type = L.checkString(3);
			String item_id = L.checkString(4);

			GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Sink, "hints", eventAmount, item_type, item_id);
			
		} else if (funcName.equals("getdiamonds")) {
			Float eventAmount = (float) L.checkNumber(2);
			String item_type = L.checkString(3);
			String item_id = L.checkString(4);

			// Same layout as the hint branches, with the "diamonds" currency, which also appears
			// in the init currency list.
			GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Source, "diamonds", eventAmount, item_type, item_id);
			
		} else if (funcName.equals("spenddiamonds")) {
			Float eventAmount = (float) L.checkNumber(2);
			String item_type = L.checkString(3);
			String item_id = L.checkString(4);

			GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Sink, "diamonds", eventAmount, item_type, item_id);
			
		} else if (funcName.equals("levelstart")) {
			String progression01 = L.checkString(2);
			String progression02 = L.checkString(3);
			String progression03 = L.checkString(4);
			
			GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, progression01, progression02, progression03);
			
		} else if (funcName.equals("levelfail")) {
			String progression01 = L.checkString(2);
			String progression02 = L.checkString(3);
			String progression03 = L.checkString(4);
			
			GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, progression01, progression02, progression03);
			
		} else if (funcName.equals("enablelogging")) {
			GameAnalytics.setEnabledVerboseLog(true);
			
		} else if(funcName.equals("rewardedadevent")){
			String eventType = L.checkString(2);
			String sdkType = L.checkString(3);
			String vendorId = L.checkString(4);

			// The names "shown", "userWasRewarded", "clicked" and "error" map to Show,
			// RewardReceived, Clicked and FailedShow; any other name logs nothing. Arguments 3 and
			// 4 pass straight through to the SDK.
			if (eventType.equals("shown")) {
				GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.RewardedVideo, sdkType, vendorId);
			} else if (eventType.equals("userWasRewarded")) {
				GameAnalytics.addAdEvent(GAAdAction.RewardReceived, GAAdType.RewardedVideo, sdkType, vendorId);
			} else if (eventType.equals("clicked")) {
				GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.RewardedVideo, sdkType, vendorId);
			} else if (eventType.equals("error")) {
				GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.RewardedVideo, sdkType, vendorId);
			}
		}
		else if(funcName.equals("interstitialadevent")){
			String eventType = L.checkString(2);
			String sdkType = L.checkString(3);
			String vendorId = L.checkString(4);

			// Unlike the rewarded branch, the interstitial and banner branches have no
			// "userWasRewarded" case, so that name logs nothing here.
			if (eventType.equals("shown")) {
				GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.Interstitial, sdkType, vendorId);
			} else if (eventType.equals("clicked")) {
				GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.Interstitial, sdkType, vendorId);
			} else if (eventType.equals("error")) {
				GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.Interstitial, sdkType, vendorId);
			}
		}
		else if(funcName.equals("banneradevent")){
			String eventType = L.checkString(2);
			String sdkType = L.checkString(3);
			String vendorId = L.checkString(4);

			if (eventType.equals("shown")) {
				GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.Banner, sdkType, vendorId);
			} else if (eventType.equals("clicked")) {
				GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.Banner, sdkType, vendorId);
			} else if (eventType.equals("error")) {
				GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.Banner, sdkType, vendorId);
			}
		}
		else if (funcName.equals("error")) {
			String message = L.checkString(2);
			
			// Every error message from Lua is logged at Error severity; this branch never uses
			// another severity.
			GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.Error, message);
		}
		// Lua receives the top stack value as the single result; no branch here pushes one.
		return 1;
	}

	@Override
	public String getName() {
		return "GameAnalyticsFuncs";
	}
}
