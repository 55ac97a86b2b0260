/*
 * Routes Lua calls to the Facebook SDK: the first argument picks an action. Most actions log an
 * app event through an AppEventsLogger made for the current Corona activity, while init and limit
 * switch automatic event logging and advertiser-ID collection on or off. activatelogging and
 * unknown actions do nothing.
 */
package com.calvavik.tilepuzzle;

import com.ansca.corona.CoronaEnvironment;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookFuncs implements NamedJavaFunction {
    
    @Override
    public int invoke(LuaState L) {
    
        final String action = L.checkString(1);
        AppEventsLogger logger = AppEventsLogger.newLogger(CoronaEnvironment.getCoronaActivity());
        
        if (action.equals("purchase"))
        {
            double revenue = L.checkNumber(2);
            // BigDecimal.valueOf uses the double's decimal string form, so 0.99 stays 0.99, and
            // the currency is always USD.
            logger.logPurchase(BigDecimal.valueOf(revenue), Currency.getInstance("USD"));
        }
        else if (action.equals("tutorial"))
        {
            logger.logEvent("fb_mobile_tutorial_completion");
        }
        else if (action.equals("event"))
        {
            String eventName = L.checkString(2);
            logger.logEvent(eventName);
        }
        else if (action.equals("activatelogging"))
        {
        }
        else if (action.equals("limit"))
        {
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.setLimitEventAndDataUsage(CoronaEnvironment.getApplicationContext(), true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        }
        else if (action.equals("init"))
        {
            // init and limit set the same three settings to opposite values; only init also calls
            // fullyInitialize.
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setLimitEventAndDataUsage(CoronaEnvironment.getApplicationContext(), false);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            FacebookSdk.fullyInitialize();
        }
        else if (action.equals("level"))
        {
            double level = L.checkNumber(2);
            // The level is logged as the event's value to sum, so level 7 logs
            // fb_mobile_level_achieved with 7.0.
            logger.logEvent("fb_mobile_level_achieved", level);
        }
        
        return 1;
    }
    
    @Override
    public String getName() {
        return "FacebookFuncs";
    }
}
