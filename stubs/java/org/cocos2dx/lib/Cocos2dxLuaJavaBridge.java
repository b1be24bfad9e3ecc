package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the engine's Lua bridge (the game engine is not in this project): keeps and prints
 * each call that would reach the game's Lua, and the ids of the Lua functions released.
 */
public class Cocos2dxLuaJavaBridge {

    /** One call of a Lua function with a string. */
    public static class LuaCall {
        public final int functionId;
        public final String value;

        LuaCall(int functionId, String value) {
            this.functionId = functionId;
            this.value = value;
        }

        @Override
        public String toString() {
            return functionId + " " + value;
        }
    }

    private static final List<LuaCall> calls = new ArrayList<>();
    private static final Set<Integer> released = new HashSet<>();

    /**
     * Only records and prints the call, always returning 0; the engine's version is native and
     * reaches Lua.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        LuaCall call = new LuaCall(luaFunctionId, value);
        calls.add(call);
        System.out.println("Lua call: " + call);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        System.out.println("Lua release: " + luaFunctionId);
        return 0;
    }

    /** The calls that reached Lua, oldest first. */
    public static List<LuaCall> getCalls() {
        return calls;
    }

    /** The ids of the Lua functions released. */
    public static Set<Integer> getReleased() {
        return released;
    }

    /** Forgets the calls and releases, for a fresh test. */
    public static void reset() {
        calls.clear();
        released.clear();
    }
}
