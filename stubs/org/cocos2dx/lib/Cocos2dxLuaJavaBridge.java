/* Stand-in for the Cocos2d-x Lua bridge (the engine is not rebuilt): keeps what Lua would receive. */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** "function:value" for each call, in order; the function is a Lua id or a global name. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        received.add(luaFunctionId + ":" + value);
    }

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        received.add(luaFunctionName + ":" + value);
    }

    /**
     * Does nothing here; Cocos2d-x frees the Lua function behind the id.
     */
    public static void releaseLuaFunction(int luaFunctionId) {
    }
}
