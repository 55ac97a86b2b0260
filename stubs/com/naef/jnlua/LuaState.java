// Replacement for JNLua's LuaState on LuaJ: a value stack (index 1 = bottom of the current frame,
// -1 = top), where each Java function called from Lua gets a frame of its own holding its
// arguments, and returns the given number of values from the frame's top.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
    private final Globals globals = JsePlatform.standardGlobals();
    private final List<LuaValue> stack = new ArrayList<>();
    /** Stack position of the current frame's first value. */
    private int base = 0;

    /** Pushes the compiled chunk as a function; a syntax error is raised as a Lua error. */
    public void load(String chunk, String chunkname) {
        // Syntax errors surface as LuaJ's LuaError, not JNLua's LuaSyntaxException.
        push(globals.load(chunk, chunkname));
    }

    /** Calls the function below the argCount arguments on top, pushing returnCount results (-1: all). */
    public void call(int argCount, int returnCount) {
        int function = stack.size() - argCount - 1;
        LuaValue[] args = stack.subList(function + 1, stack.size()).toArray(new LuaValue[0]);
        LuaValue callee = stack.get(function);
        setTop(function);
        // Lua errors propagate as LuaJ's LuaError; JNLua raises LuaRuntimeException.
        Varargs results = callee.invoke(args);
        int count = returnCount < 0 ? results.narg() : returnCount;
        for (int i = 1; i <= count; i++) {
            push(results.arg(i));
        }
    }

    /** Sets the global table name to the functions, keyed by their names, and leaves it on the stack. */
    public void register(String name, NamedJavaFunction[] functions) {
        LuaTable table = new LuaTable();
        for (NamedJavaFunction function : functions) {
            table.set(function.getName(), wrap(function));
        }
        globals.set(name, table);
        push(table);
    }

    private LuaValue wrap(final NamedJavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                int callerBase = base;
                base = stack.size();
                try {
                    for (int i = 1; i <= args.narg(); i++) {
                        push(args.arg(i));
                    }
                    int count = function.invoke(LuaState.this);
                    LuaValue[] results = new LuaValue[count];
                    for (int i = 0; i < count; i++) {
                        results[i] = value(i - count);
                    }
                    return LuaValue.varargsOf(results);
                } finally {
                    setTop(base);
                    base = callerBase;
                }
            }
        };
    }

    private int position(int index) {
        return index > 0 ? base + index - 1 : stack.size() + index;
    }

    private LuaValue value(int index) {
        int position = position(index);
        return position >= base && position < stack.size() ? stack.get(position) : LuaValue.NIL;
    }

    private void push(LuaValue value) {
        stack.add(value);
    }

    private void setTop(int size) {
        stack.subList(size, stack.size()).clear();
    }

    private LuaValue check(int index, boolean ok, String expected) {
        LuaValue value = value(index);
        if (!ok) {
            boolean missing = position(index) >= stack.size();
            throw new LuaError("bad argument #" + index + " (" + expected + " expected, got "
                    + (missing ? "no value" : value.typename()) + ")");
        }
        return value;
    }

    public String checkString(int index) {
        return check(index, value(index).isstring(), "string").tojstring();
    }

    public int checkInteger(int index) {
        return (int) check(index, value(index).isnumber(), "number").todouble();
    }

    public double checkNumber(int index) {
        return check(index, value(index).isnumber(), "number").todouble();
    }

    public int getTop() {
        return stack.size() - base;
    }

    public void pop(int count) {
        setTop(stack.size() - count);
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    public void pushInteger(int value) {
        push(LuaValue.valueOf(value));
    }

    public void pushString(String value) {
        push(LuaValue.valueOf(value));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushValue(int index) {
        push(value(index));
    }

    public void newTable() {
        push(new LuaTable());
    }

    public void getGlobal(String name) {
        push(globals.get(name));
    }

    public void getField(int index, String key) {
        push(value(index).get(key));
    }

    /** Sets t[key] = the value on top, t being at index, and pops the value. */
    public void setField(int index, String key) {
        LuaValue table = value(index);
        LuaValue value = value(-1);
        pop(1);
        table.set(key, value);
    }
}
