/*
 * Offers two device helpers to Lua, picked by the first argument: checking whether a package is
 * installed, and setting the launcher icon badge count.
 */
package com.calvavik.tilepuzzle;

import android.content.pm.PackageManager;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import me.leolin.shortcutbadger.ShortcutBadger;

public class CalvavikGeneralFuncs implements NamedJavaFunction {
    
    @Override
    public int invoke(LuaState L) {
        
        final String action = L.checkString(1);
        
        if (action.equals("isappinstalled")) {
            
            final String appname = L.checkString(2);
    
            // getApplicationInfo throws NameNotFoundException for an unknown package name, which
            // is turned into false; a found package yields true.
            try {
                CoronaEnvironment.getCoronaActivity().getPackageManager().getApplicationInfo(appname, 0);
                L.pushBoolean(true);
            } catch (PackageManager.NameNotFoundException e) {
                L.pushBoolean(false);
            }
        } else if (action.equals("setappbadge")) {
            int badgeCount = L.checkInteger(2);
            ShortcutBadger.applyCount(CoronaEnvironment.getApplicationContext(), badgeCount);
        }
        
        return 1;
    }
    
    @Override
    public String getName() {
        return "CalvavikGeneralFuncs";
    }
}
