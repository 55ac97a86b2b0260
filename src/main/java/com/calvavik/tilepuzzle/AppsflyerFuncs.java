/*
 * Forwards attribution and analytics calls from Lua to the AppsFlyer SDK: the first argument
 * selects an action, and the later arguments depend on it. "init" supplies the dev key and starts
 * tracking. Most other actions build an event-value map and send it with trackEvent under a fixed
 * event name, and any unrecognized action name is itself logged as an event.
 */
package com.calvavik.tilepuzzle;

import com.ansca.corona.CoronaEnvironment;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerFuncs implements NamedJavaFunction {
    
    @Override
    public int invoke(LuaState L) {
        
        final String action = L.checkString(1);
        
        if (action.equals("init")) {
            
            // Argument 2 is the dev key; argument 3 must be a string, but its value is not used.
            final String devKey = L.checkString(2);
            L.checkString(3);
            
            AppsFlyerLib.getInstance().init(devKey, null, CoronaEnvironment.getApplicationContext());
            // IMEI collection and debug logging are switched off at init; the enablelogging action
            // can turn logging on later.
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setDebugLog(false);
            // startTracking takes the Application obtained from the Corona activity, so init needs
            // that activity to exist.
            AppsFlyerLib.getInstance().startTracking(CoronaEnvironment.getCoronaActivity().getApplication());
        } else if (action.equals("limit")) {
            // limit passes true to stopTracking; no action here passes false.
            AppsFlyerLib.getInstance().stopTracking(true, CoronaEnvironment.getApplicationContext());
        } else if (action.equals("tracklevel")) {
            int lvl = L.checkInteger(2);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The level is stored as an Integer, so tracklevel with 12 sends af_level_achieved
            // with af_level = 12.
            eventValue.put("af_level", lvl);
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_level_achieved", eventValue);
        } else if (action.equals("trackpurchase")) {
            // Revenue comes from argument 2 as a Double. Content type and currency are fixed to
            // hintpack and USD, so productId from argument 3 is the only other field that varies.
            Double revenue = L.checkNumber(2);
            String productId = L.checkString(3);
    
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_content_type", "hintpack");
            eventValue.put("af_content_id", productId);
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_purchase", eventValue);
        } else if (action.equals("trackpurchasevalidation")) {
            String price = L.checkString(2);
            String productId = L.checkString(3);
            String signature = L.checkString(4);
            String receipt = L.checkString(5);
    
            HashMap<String, String> eventValueProduct = new HashMap<String, String>();
            eventValueProduct.put("productId", productId);
            
            // A new listener with empty callbacks is registered on every validation call, so
            // validation success or failure is not passed back to Lua.
            AppsFlyerLib.getInstance().registerValidatorListener(CoronaEnvironment.getApplicationContext(), new AppsFlyerInAppPurchaseValidatorListener() {
                @Override
                public void onValidateInApp() {
                }

                @Override
                public void onValidateInAppFailure(String error) {
                }
            });
            
            // The price is passed on as the string from argument 2, with currency USD and the
            // productId map as extra event data.
            AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(CoronaEnvironment.getApplicationContext(), "YOUR_GOOGLE_PLAY_LICENSE_KEY", signature, receipt, price, "USD", eventValueProduct);
    
        } else if (action.equals("tutorial_finished")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            eventValue.put("af_content_id", "Introduction");
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_tutorial_completion", eventValue);
        } else if (action.equals("rated_app")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_rating_value", 5);
            eventValue.put("af_content_id", "RatingIncentivized");
            eventValue.put("af_content_type", "RatingPopup");
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_rate", eventValue);
        } else if (action.equals("facebook_friendsinvited")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_invite", eventValue);
        } else if (action.equals("facebook_loggedin")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_login", eventValue);
        } else if (action.equals("push_opened")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_opened_from_push_notification", eventValue);
        } else if (action.equals("getid")) {
            // getid is the only action that pushes a value: the AppsFlyer UID for this application
            // context.
            L.pushString(AppsFlyerLib.getInstance().getAppsFlyerUID(CoronaEnvironment.getApplicationContext()));
        } else if (action.equals("trackuserid")) {
            String userID = L.checkString(2);
            AppsFlyerLib.getInstance().setCustomerUserId(userID);
        } else if (action.equals("updated_app")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_update", eventValue);
        } else if (action.equals("enablelogging")) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        } else {
            // Fallback for any other action name, which becomes the event name. For example,
            // action "level_restart" logs event "level_restart" with af_success = true, and a
            // misspelled known action lands here too.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), action, eventValue);
        }
        
        return 1;
    }
    
    @Override
    public String getName() {
        return "AppsflyerFuncs";
    }
}
