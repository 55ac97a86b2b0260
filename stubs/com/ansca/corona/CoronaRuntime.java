// Stand-in for the Corona engine's runtime: one Lua state with the engine's global Runtime object,
// whose addEventListener(name, fn) and dispatchEvent(event) call the functions added for event.name.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private static final String RUNTIME_LUA =
            "local listeners = {}\n"
            + "Runtime = {}\n"
            + "function Runtime:addEventListener(name, fn)\n"
            + "  listeners[name] = listeners[name] or {}\n"
            + "  table.insert(listeners[name], fn)\n"
            + "end\n"
            + "function Runtime:dispatchEvent(event)\n"
            + "  for _, fn in ipairs(listeners[event.name] or {}) do fn(event) end\n"
            + "end\n";

    private final LuaState luaState = new LuaState();

    CoronaRuntime() {
        luaState.load(RUNTIME_LUA, "=Runtime");
        luaState.call(0, 0);
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
