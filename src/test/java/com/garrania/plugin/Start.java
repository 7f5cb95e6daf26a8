package com.garrania.plugin;

import com.garrania.support.LoadingActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: LoadingActivity through login into GameActivity, printing the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Sends the log output Robolectric captures to the console, so the app's log prints
        // between the == lines.
        ShadowLog.stream = System.out;
        System.out.println("== starting LoadingActivity");
        System.out.println("== opened " + Run.start().getClass().getName() + " as uid "
                + LoadingActivity.getActivity().userLoginResponse.getUid());
        Bridge.login("", 1);
        // Run.start emptied received, so this waits for a call made after startup; after 10 s
        // waitFor fails the test.
        Run.waitFor(() -> !Cocos2dxLuaJavaBridge.received.isEmpty());
        System.out.println("== Lua login callback got " + Cocos2dxLuaJavaBridge.received);
    }
}
