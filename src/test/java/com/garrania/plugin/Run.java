package com.garrania.plugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.garrania.fortest.Fortest;
import com.garrania.support.GameActivity;
import com.garrania.support.LoadingActivity;
import com.reyun.sdk.ReYun;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/**
 * Runs the app as it starts on a device, against the server stand-in on 127.0.0.1.
 */
public class Run {
    /**
     * Static so the one server bound to the fixed port lives across tests in the same JVM;
     * building a second on that port would fail to bind.
     */
    private static StubServer server;

    /**
     * Starts the server stand-in once; clears what the app and the stand-ins kept from earlier
     * runs, as a new process would.
     */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer(PluginCocosAware.SALT);
        }
        // Set again even when the server is reused, since a test may have changed the salt on the
        // shared instance.
        server.salt = PluginCocosAware.SALT;
        // The field is private, so reflection resets it to null, the value a fresh process would
        // start with.
        Field plugin = Bridge.class.getDeclaredField("sPlugin");
        plugin.setAccessible(true);
        plugin.set(null, null);
        Bridge.switchCount = false;
        Fortest.configURL = StubServer.ADDRESS + "/config";
        Fortest.fortest.setDefault();
        UCGameSDK.defaultSDK().payEnabled = false;
        // The recorders are emptied so that a test's waitFor checks see only calls made in this
        // run.
        Cocos2dxLuaJavaBridge.received.clear();
        ReYun.recorded.clear();
        return server;
    }

    /** Lets the main looper and the clock run until done holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 100 ms looper time make the 10 s. The 50 ms real sleep gives the stub
        // server's own threads time to answer.
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Starts the app up to the channel's login. */
    public static LoadingActivity login() throws Exception {
        // setup() takes the activity through create, start and resume, so its startup work begins
        // here.
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(() -> loading.userLoginResponse != null);
        return loading;
    }

    /** Starts the app and goes through login into the game screen. */
    public static GameActivity start() throws Exception {
        server();
        final LoadingActivity loading = login();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity hands each intent out once, so the assignment inside the check
        // keeps it. The one-slot array lets the lambda write it, since captured locals must be
        // effectively final.
        waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        // Built from that intent so GameActivity sees what LoadingActivity put in it.
        return Robolectric.buildActivity(GameActivity.class, next[0]).setup().get();
    }
}
