/*
 * Application subclass that, on creation, adds a Corona runtime listener. Its onLoaded callback
 * exposes this package's seven NamedJavaFunction classes to Lua as fields of the PluginsCalvavik
 * table; the other lifecycle callbacks do nothing.
 */
package com.calvavik.tilepuzzle;

import androidx.multidex.MultiDexApplication;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaApplication extends MultiDexApplication {
    
    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
        
        @Override
        public void onLoaded(CoronaRuntime runtime) {
            LuaState L = runtime.getLuaState();
            
            // Each function becomes PluginsCalvavik.<getName()> in Lua, so getName values must stay
            // unique and match the Lua callers.
            NamedJavaFunction[] functionarray = {
                    new AppsflyerFuncs(),
                    new FacebookFuncs(),
                    new FirebaseFuncs(),
                    new FirebaseRemoteConfigFuncs(),
                    new GameAnalyticsFuncs(),
                    new CalvavikGeneralFuncs(),
                    new ApplovinMaxAdsFuncs()
            };
            
            L.register("PluginsCalvavik", functionarray);
            // register leaves the PluginsCalvavik table on the Lua stack, so it is popped to
            // restore the stack to its earlier height.
            L.pop(1);
        }
        
        @Override
        public void onStarted(CoronaRuntime runtime) { }
        
        @Override
        public void onSuspended(CoronaRuntime runtime) { }
        
        @Override
        public void onResumed(CoronaRuntime runtime) { }
        
        @Override
        public void onExiting(CoronaRuntime runtime) { }
    }
    
    @Override
    public void onCreate() {
        // Application.onCreate runs before any activity is created, so the listener is in place
        // before a Corona activity starts its runtime.
        super.onCreate();
    
        // Register the runtime listener so the Lua functions get loaded with the runtime
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
    }
}
