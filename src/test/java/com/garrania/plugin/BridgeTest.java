/*
 * Robolectric tests that act as the Lua scripts. They call Bridge's static methods and read what
 * Lua got from Cocos2dxLuaJavaBridge.received, whose entries are a function id, a colon and a
 * value. They cover the start flow, the login token, token failures, test mode, pending orders,
 * account switch, payment and exit. They also cover role and analytics data and device and app
 * queries, using StubServer for requests and reading what the UC SDK and ReYun classes recorded.
 */
package com.garrania.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.garrania.fortest.Fortest;
import com.garrania.support.DeviceUuidFactory;
import com.garrania.support.GameActivity;
import com.garrania.support.LoadingActivity;
import com.reyun.sdk.ReYun;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The Lua side played by calling Bridge as the scripts do.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private static final List<String> LUA = Cocos2dxLuaJavaBridge.received;
    /**
     * A purchase order as Lua sends it: price 6.5, server 3, order id o-1, and a URL-encoded
     * product name.
     */
    private static final String ORDER = "{\"app_ext_1\":60,\"product_id\":\"10\",\"price\":6.5,\"serverId\":3,"
            + "\"app_order_id\":\"o-1\",\"product_name\":\"60%20gold\"}";

    /** The value that Lua's function got next. */
    private static String lua(int function) throws InterruptedException {
        // Polls until Lua has received something, takes the oldest entry and checks it went to the
        // expected function; e.g. "5:{...}" yields the JSON text.
        Run.waitFor(() -> !LUA.isEmpty());
        // A limit of 2 splits only at the first colon, so colons inside the value stay intact.
        String[] call = LUA.remove(0).split(":", 2);
        assertEquals(String.valueOf(function), call[0]);
        return call[1];
    }

    private static UserLoginResponse user() {
        return LoadingActivity.getActivity().userLoginResponse;
    }

    @Test
    public void startLogsInAndOpensTheGameScreen() throws Exception {
        Run.start();
        // Run.start leaves a logged-in user whose channel is "7", and the float button showing.
        assertEquals("7", user().getChannel());
        assertTrue(UCGameSDK.defaultSDK().floatButtonShown);
    }

    @Test
    public void luaLoginGetsTheToken() throws Exception {
        Run.start();
        // Lua's login gets JSON with feedback 1000, the user's uid and the token service path. An
        // anti-addiction query with that uid and token then answers Lua with an empty string.
        Bridge.login("", 5);
        JSONObject answer = new JSONObject(lua(5));
        assertEquals(1000, answer.getInt("feedback"));
        assertEquals(user().getUid().toString(), answer.getString("uid"));
        assertEquals("/token", answer.getString("service"));
        Bridge.antiAddictionQuery(answer.getString("uid"), answer.getString("token"), 8);
        assertEquals("", lua(8));
    }

    @Test
    public void refusedOrUnreadableTokenGivesNoGameScreenAndAnEmptyLuaAnswer() throws Exception {
        StubServer server = Run.server();
        // A different salt leaves the token unreadable, so preLogin yields null: a toast instead
        // of the game screen.
        server.salt = "not the game's salt";
        LoadingActivity loading = Run.login();
        Run.waitFor(() -> "login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(loading).getNextStartedActivity());

        Robolectric.buildActivity(GameActivity.class).setup();
        Bridge.switchCount = true;
        // With no valid token, Lua's login answer is empty.
        Bridge.login("", 6);
        assertEquals("", lua(6));

        String device = Bridge.getHashedDeviceId(loading);
        server.put("/busy", "{\"msg\":\"busy\"}");
        // Test mode for this device sends the token request to /busy, whose answer has no token.
        // Lua again gets an empty answer, and preLogin reports null.
        Fortest.fortest.setConfig("{\"isTest\":true,\"nameList\":\"" + device + "\",\"testURL\":\""
                + StubServer.ADDRESS + "/busy\",\"tag\":\"qa\"}", device);
        Bridge.switchCount = true;
        Bridge.login("", 7);
        assertEquals("", lua(7));
        final String[] token = {"none"};
        // token starts as "none", so the wait ends only after the listener has reported null.
        Bridge.preLogin(loading, userInfo -> token[0] = userInfo);
        Run.waitFor(() -> token[0] == null);
    }

    @Test
    public void ordersAreKeptOnceTheGameScreenIsKnown() throws Exception {
        Run.server();
        // Once Bridge knows the Cocos activity, a pushed order stays pending until it is completed
        // with the same id.
        Bridge.setCocosActivity(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
        PluginCocosAware plugin = (PluginCocosAware) Bridge.plugin();
        plugin.pushPendingOrder("o-1");
        assertEquals("o-1", plugin.getPendingOid());
        plugin.completePendingOrder("o-1");
        assertNull(plugin.getPendingOid());
    }

    @Test
    public void testModeSendsTheTokenRequestToTestUrlOnlyForListedDevices() throws Exception {
        // This device's id is listed after another, comma-separated; with test mode on and a tag
        // set, its token request goes to testURL.
        String device = DeviceUuidFactory.getIMEI(RuntimeEnvironment.getApplication());
        String config = "{\"isTest\":true,\"nameList\":\"a1," + device + "\",\"testURL\":\""
                + StubServer.ADDRESS + "/test/token\",\"tag\":\"qa\"}";
        Run.server().put("/config", config);
        Run.start();
        Bridge.login("", 5);
        assertEquals("/test/token", new JSONObject(lua(5)).getString("service"));

        // An unlisted device, or a config without a tag, makes the test URL not valid.
        Fortest.fortest.setConfig(config, "unlisted");
        assertFalse(Fortest.fortest.urlIsValid());
        Fortest.fortest.setConfig(config.replace(",\"tag\":\"qa\"", ""), device);
        assertFalse(Fortest.fortest.urlIsValid());
    }

    @Test
    public void switchAccountLogsInAgainAndLuaGetsTheNewUsersToken() throws Exception {
        Run.start();
        Long first = user().getUid();
        // Switching account starts a new channel login; Lua's next login answer carries the new
        // uid, and switchCount ends false.
        Bridge.switchAccount("", 0);
        Run.waitFor(() -> !first.equals(user().getUid()));
        Bridge.login("", 5);
        JSONObject answer = new JSONObject(lua(5));
        assertEquals(user().getUid().toString(), answer.getString("uid"));
        assertFalse(Bridge.switchCount);
    }

    @Test
    public void purchasePaysThroughTheChannelAndAnswersLua() throws Exception {
        Run.start();
        Bridge.purchase(ORDER, 9);
        // With payment off in the SDK, Lua gets "-500," at once. The payment still has amount 6.5,
        // and its custom info joins uid, channel and other fields with "|", ending in JSON of the
        // server and order ids.
        assertEquals("-500,", lua(9));
        PaymentInfo payment = UCGameSDK.defaultSDK().lastPayment;
        assertEquals(6.5f, payment.getAmount(), 0);
        assertEquals(user().getUid() + "|7|null|null|false|||{\"sid\":3,\"oid\":\"o-1\"}", payment.getCustomInfo());

        UCGameSDK.defaultSDK().payEnabled = true;
        Bridge.purchase(ORDER, 10);
        // With payment on, the answer has four comma-separated parts, the second being the price.
        String[] paid = lua(10).split(",");
        assertEquals(4, paid.length);
        assertEquals("6.5", paid[1]);
    }

    @Test
    public void exitEndsTheGameAfterTheFloatButtonGoes() throws Exception {
        Run.start();
        // The security manager turns System.exit into an exception, so the test can check the
        // status and keep running; finally removes it for later tests.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Bridge.logout(0);
            fail("the game did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // By then the float button is gone and the loading screen is finishing.
        assertFalse(UCGameSDK.defaultSDK().floatButtonCreated);
        assertTrue(LoadingActivity.getActivity().isFinishing());
    }

    @Test
    public void roleDataGoesToAnalyticsAndTheChannel() throws Exception {
        Run.start();
        // The channel gets the role under loginGameRole, with the user's channelUid as roleId.
        // Analytics records a login line with uid, level and zone.
        Bridge.onLoginSuccessed("{\"roleId\":\"r1\",\"roleLevel\":\"12\",\"zoneId\":\"3\","
                + "\"roleName\":\"Guan\",\"zoneName\":\"East\"}");
        JSONObject role = UCGameSDK.defaultSDK().extendData.get("loginGameRole");
        assertEquals(user().getChannelUid(), role.getString("roleId"));
        assertEquals("Guan", role.getString("roleName"));
        assertEquals("12", role.getString("roleLevel"));
        assertEquals("3", role.getString("zoneId"));
        assertEquals("East", role.getString("zoneName"));
        assertEquals(Arrays.asList("login " + user().getUid() + " 12 3"), ReYun.recorded);
    }

    @Test
    public void analyticsRecordsEventsEconomyPaymentsAndKnownQuestStatuses() throws Exception {
        Run.server();
        Bridge.addEvent("levelUp", "{\"level\":\"3\"}");
        Bridge.addEconomy("{\"itemName\":\"sword\",\"itemAmount\":2,\"itemTotalPrice\":30.5,\"level\":4}");
        Bridge.setPayment("{\"iapName\":\"gold\",\"virtualCoinAmount\":60,\"level\":4}");
        // Four statuses are sent, but only a, c and f are recorded; x is dropped.
        for (String status : new String[] {"a", "c", "f", "x"}) {
            Bridge.addQuest("{\"questId\":\"q1\",\"status\":\"" + status + "\",\"questType\":\"main\",\"level\":4}");
        }
        assertEquals(Arrays.asList("event levelUp {level=3}", "economy sword 2 30.5 4",
                "payment gold free 0 0.0 60.0 gold 1 4", "quest q1 a main 4", "quest q1 c main 4",
                "quest q1 f main 4"), ReYun.recorded);
    }

    @Test
    public void deviceAndAppQueries() throws Exception {
        GameActivity game = Run.start();
        LoadingActivity loading = LoadingActivity.getActivity();
        // The hashed device id is the same with or without a context.
        assertEquals(Bridge.getHashedDeviceId(loading), Bridge.getHashedDeviceId());
        // The writable path is the data directory plus RES and a trailing slash.
        assertEquals(game.getApplicationInfo().dataDir + "/RES/", Bridge.getWritablePath());
        assertEquals("7", Bridge.getSubChannel());
        // Version code 1, and meta-data value uc, which is also the platform tag.
        assertEquals(1, Bridge.getAPKVersion());
        assertEquals("uc", Bridge.metaData("BRIDGE_CHANNEL_USING"));
        assertEquals("uc", Bridge.platformTag());
        assertTrue(Bridge.checkNetwork());
        // A null active network makes checkNetwork false.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Bridge.checkNetwork());

        // finishALL finishes both the loading and the game screen.
        Bridge.finishALL();
        assertTrue(loading.isFinishing());
        assertTrue(game.isFinishing());
    }
}
