// Stand-in for JNLua's named Java function: a Java function callable from Lua under its name.
package com.naef.jnlua;

public interface NamedJavaFunction {
    /**
     * Reads its arguments from the Lua state (index 1 up), pushes its results and returns how
     * many of the values on top of the stack Lua receives.
     */
    int invoke(LuaState luaState);

    String getName();
}
