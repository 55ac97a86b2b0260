/*
 * Exposes Firebase Remote Config to Lua. "init" configures the singleton and starts an
 * asynchronous fetch-and-activate, and the getter commands read values from the instance
 * afterwards. The didRunInit flag guards the getters and the token command, which push nil until
 * "init" has run. Because the fetch is asynchronous, a getter called before it completes reads
 * whatever values are active at that moment. The completion listener stores the fetch outcome in a
 * separate flag.
 */
package com.calvavik.tilepuzzle;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class FirebaseRemoteConfigFuncs implements NamedJavaFunction {
	private FirebaseRemoteConfig mFirebaseRemoteConfig;

	/**
	 * Set at the end of init, right after the fetch is started and not when it finishes, so it
	 * only shows that the instance exists.
	 */
	boolean didRunInit = false;
	/**
	 * Written by the completion listener; it stays false until a fetch finishes successfully.
	 */
	boolean didFetchAndActivateRemoteConfigCorrectly = false;

	@Override
	public int invoke(LuaState L) {
		String funcName = L.checkString(1);
		// Every command, including "init", needs a string second argument: it is the mode for
		// "init" and the parameter key for the getters, and without it a Lua error is raised.
		String remoteValue = L.checkString(2);

		if(funcName.equals("init")) {
			//Create Reference to Firebase Remote Config Instance
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

			//If we are debugging, set remote config fetch interval to 10 seconds
			FirebaseRemoteConfigSettings configSettings;
			// Any other value, for example "release", keeps the library's default minimum fetch
			// interval.
			if (remoteValue.equals("debug")) {
				Log.d("remoteConfigManager", "Warning! Using Debug Fetch interval!");
				configSettings = new FirebaseRemoteConfigSettings.Builder()
						.setMinimumFetchIntervalInSeconds(10)
						.build();
			} else {
				//If not debugging, this will use the default fetch interval
				configSettings = new FirebaseRemoteConfigSettings.Builder()
						.build();
			}

			mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

			//Fetch the remote values, then "Activate". Once activated, the values can be accessed via getters (below)
			mFirebaseRemoteConfig.fetchAndActivate()
					.addOnCompleteListener(CoronaEnvironment.getCoronaActivity(), new OnCompleteListener<Boolean>() {
						@Override
						public void onComplete(Task<Boolean> task) {
							if (task.isSuccessful()) {
								didFetchAndActivateRemoteConfigCorrectly = true;
							} else {
								didFetchAndActivateRemoteConfigCorrectly = false;
							}
						}
					});
					
			didRunInit = true;
		} 
		//Getters
		else if (funcName.equals("getString")) {
			if (didRunInit) {
				L.pushString(mFirebaseRemoteConfig.getString(remoteValue));
			} else {
				L.pushNil();
			}
		} else if (funcName.equals("getBoolean")) {
			if (didRunInit) {
				L.pushBoolean(mFirebaseRemoteConfig.getBoolean(remoteValue));
			} else {
				L.pushNil();
			}
		} else if (funcName.equals("getNumber")) {
			// Pushed as int, so the long value is truncated
			if (didRunInit) {
				L.pushInteger((int)mFirebaseRemoteConfig.getLong(remoteValue));
			} else {
				L.pushNil();
			}
		} 
		
		//Fetch the Firebase installation auth token and log it
		else if (funcName.equals("getFirebaseAuthToken")) {
			if (didRunInit) {
				
				// Passing true forces a new token instead of a cached one; the result only goes to
				// the log, and this branch pushes nothing to Lua.
				FirebaseInstallations.getInstance().getToken(true)
						.addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
							@Override
							public void onComplete(Task<InstallationTokenResult> task) {
								if (task.isSuccessful() && task.getResult() != null) {
									Log.d("Installations", "Installation auth token: " + task.getResult().getToken());
								} else {
									Log.e("Installations", "Unable to get Installation auth token");
								}
							}
						});
			} else {
				L.pushNil();
			}
		}
		
		// Lua receives the top stack value as the single result.
		return 1;
	}

	@Override
	public String getName() {
		return "FirebaseRemoteConfigFuncs";
	}
}
