/*
 * Bridges Lua calls to Firebase Analytics and Crashlytics. The first Lua argument names a command,
 * and invoke branches on it and reads any further arguments by position. The analytics instance is
 * stored in a field by "init" or "limit", and the logging commands reuse that field, so one of
 * those two must run first. "senderror" fetches the Crashlytics singleton itself.
 */
package com.calvavik.tilepuzzle;

import android.os.Bundle;

import com.ansca.corona.CoronaEnvironment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class FirebaseFuncs implements NamedJavaFunction {
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public int invoke(LuaState L) {
		// Argument 1 selects the command; checkString raises a Lua error if it is missing or not a
		// string, before any branch runs.
		String funcName = L.checkString(1);

		if(funcName.equals("init")) {

			mFirebaseAnalytics = FirebaseAnalytics.getInstance(CoronaEnvironment.getApplicationContext());
			// Both collection switches are set together here and cleared together in "limit", so
			// analytics and crash reporting are always toggled as a pair.
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		} else if (funcName.equals("limit")) {
			//This call stops analytics
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(CoronaEnvironment.getApplicationContext());
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
		} else if (funcName.equals("userproperty")) {
				String name = L.checkString(2);
				String property = L.checkString(3);
				
				mFirebaseAnalytics.setUserProperty(name, property);
				
		} else if (funcName.equals("userid")) {
				String userid = L.checkString(2);
				
				mFirebaseAnalytics.setUserId(userid);

		} else if (funcName.equals("eventvalue")) {
				String event = L.checkString(2);	
				String string = L.checkString(3);	
				Double value = L.checkNumber(4);	
				
				Bundle bundle = new Bundle();
				// The parameter keys "string" and "value" are fixed, so every "eventvalue" call
				// uses the same parameter names whatever the event name.
				bundle.putString("string", string);
				bundle.putDouble("value", value);			
				
				mFirebaseAnalytics.logEvent(event, bundle); 
		} else if (funcName.equals("event")) {
				String event = L.checkString(2);	
				String string = L.checkString(3);	
				
				Bundle bundle = new Bundle();
				mFirebaseAnalytics.logEvent(event, bundle); 
		} else if (funcName.equals("level")) {
				// The cast truncates a fractional Lua number, e.g. 3.7 is logged as level 3.
				Long level = (long) L.checkNumber(2);		
				
				Bundle bundle = new Bundle();
				
				bundle.putLong("level", level);
				mFirebaseAnalytics.logEvent("level_up", bundle);
		} else if (funcName.equals("senderror")){
			String errorMessage = L.checkString(2);
			//Record a non-fatal error in Crashlytics
			FirebaseCrashlytics myCrashlytics = FirebaseCrashlytics.getInstance();
			myCrashlytics.log(errorMessage);
			// The message is logged and also wrapped in an Exception, so it is recorded as a
			// non-fatal report with the same text.
			myCrashlytics.recordException(new Exception(errorMessage));
			
		} else if (funcName.equals("spendhints")) {
				Double amount = L.checkNumber(2);	

				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Hints");
				bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "Hints");
				bundle.putDouble(FirebaseAnalytics.Param.VALUE, amount);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
		}   else if (funcName.equals("enablelogging")) {
			// Accepted but has no effect
		} 

		// Lua receives one result, the value on top of the stack; no branch here pushes a value of
		// its own.
		return 1;
	}

	@Override
	public String getName() {
		return "FirebaseFuncs";
	}
}
