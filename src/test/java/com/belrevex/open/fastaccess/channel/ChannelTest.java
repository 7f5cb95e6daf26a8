/*
 * Robolectric tests of the UC channel against StubServer. The helper builds a channel with id 7,
 * the given extend info and the given server address. It runs applicationInit, logs in on init
 * success, and waits until an init or login callback has written a message to result. The tests
 * cover the float button across activities and logout notices, init errors, and a failing sid
 * check.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.UCGameSDK;

import com.belrevex.open.fastaccess.channel.impl.uc.UCChannelInterfaceImpl;
import com.garrania.plugin.Bridge;
import com.garrania.plugin.Run;
import com.garrania.support.GameActivity;
import com.garrania.support.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Written by the callbacks; JUnit makes a new instance per test, so each test starts with it
     * null.
     */
    private final String[] result = new String[1];

    private UCChannelInterfaceImpl channel(String extendInfo, String serverUrl) throws Exception {
        return channel(extendInfo, serverUrl, Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** A UC channel on the given context; what its callbacks get lands in result. */
    private UCChannelInterfaceImpl channel(String extendInfo, String serverUrl, final Context context)
            throws Exception {
        Run.server();
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setId(7);
        channelInfo.setExtendInfo(extendInfo);
        BuildPackageInfo info = new BuildPackageInfo();
        info.setChannelInfo(channelInfo);
        info.setServerUrl(serverUrl);
        final UCChannelInterfaceImpl channel = new UCChannelInterfaceImpl(info);
        channel.onCreate(context);
        channel.applicationInit(context, new InitCallback() {
            public void onInitSuccess(String msg) {
                channel.login(context, null);
            }

            public void onInitFail(String msg) {
                result[0] = msg;
            }
        }, new LoginCallback() {
            public void onLoginSuccess(UserLoginResponse user, Object callbackParam) {
                result[0] = "uid " + user.getUid();
            }

            public void onLoginFailed(ReturnValue returnValue, Object callbackParam) {
                result[0] = returnValue.getMessage();
            }

            public void onLogout(String msg) {
            }
        }, null);
        // Blocks until init fails or the login ends either way; a success writes "uid " followed
        // by the id.
        Run.waitFor(() -> result[0] != null);
        return channel;
    }

    @Test
    public void floatButtonFollowsTheActivityAndTheSdksLogoutNotices() throws Exception {
        GameActivity game = Run.start();
        LoadingActivity loading = LoadingActivity.getActivity();
        UCGameSDK sdk = UCGameSDK.defaultSDK();
        // After start the float button shows; finishing all activities removes it, and the game
        // screen's onCreate shows it again.
        assertTrue(sdk.floatButtonShown);
        Bridge.finishALL();
        assertFalse(sdk.floatButtonCreated);
        FastSdk.getChannelInterface().onCreate(game);
        assertTrue(sdk.floatButtonShown);

        Long uid = loading.userLoginResponse.getUid();
        // After the -11 notice the test waits until the loading screen holds a user with a
        // different uid.
        sdk.logoutListener.callback(-11, "");
        Run.waitFor(() -> !uid.equals(loading.userLoginResponse.getUid()));

        // After -2 the float button is gone, a logout is logged, and a later onCreate does not
        // create it again.
        sdk.logoutListener.callback(-2, "");
        assertFalse(sdk.floatButtonCreated);
        assertTrue(ShadowLog.getLogsForTag("LoadingActivity").stream().anyMatch(l -> l.msg.startsWith("onLogout")));
        FastSdk.getChannelInterface().onCreate(game);
        assertFalse(sdk.floatButtonCreated);
    }

    @Test
    public void initWithoutGameIdFailsWithTheMessage() throws Exception {
        // With no gameId, init fails, the message ends with the required-fields text, and the same
        // text is the latest toast.
        channel("{\"serverId\":3012,\"cpId\":20087}", StubServer.ADDRESS);
        assertTrue(result[0], result[0].endsWith("cpId, gameId and serverId are required"));
        assertEquals(result[0], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initOnANonActivityContextFailsAndClosesTheDialog() throws Exception {
        // The application context is not an activity, so init reports a ClassCastException and the
        // dialog it opened is closed.
        channel("{\"gameId\":1,\"serverId\":2,\"cpId\":3}", StubServer.ADDRESS, RuntimeEnvironment.getApplication());
        assertTrue(result[0], result[0].contains("ClassCastException"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedSidCheckEndsInLoginFailed() throws Exception {
        // The "/down" path gives the sid GET no usable answer, so login fails with the bare
        // prefix.
        UCChannelInterfaceImpl channel = channel("{\"gameId\":1,\"serverId\":2,\"cpId\":3}", StubServer.ADDRESS + "/down");
        assertEquals("sid check failed: ", result[0]);

        // The protected fields are reachable from this same-package test; an empty sid goes to the
        // server, whose failure message validateSid returns unchanged.
        channel.buildPackageInfo.setServerUrl(StubServer.ADDRESS);
        channel.sessionId = "";
        assertEquals("session id is empty", channel.validateSid(null).getMessage());
    }
}
