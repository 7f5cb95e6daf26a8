/*
 * Static front through which the game reaches the channel plugin and device or app details. Most
 * calls go through plugin(). On first use it reads the channel tag from app metadata, builds one
 * PluginBase with it and clears the user fields; later calls reuse that instance. The static user
 * fields, platform tag and resource version are shared process-wide state. finishALL tears down
 * the loading and game activities through the channel SDK.
 */
package com.garrania.plugin;

import android.app.Activity;
import android.content.Context;

import com.hireal.utils.Util;
import com.garrania.support.App;
import com.garrania.support.Config;
import com.garrania.support.DeviceUuidFactory;
import com.garrania.support.GameActivity;
import com.garrania.support.LoadingActivity;
import com.belrevex.open.fastaccess.channel.FastSdk;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Bridge {
    private static Plugin sPlugin;
    /**
     * Empty until plugin() runs for the first time, so platformTag() and isQihu360() see "" before
     * that.
     */
    private static String platformTag = "";
    public static int resVersion = 0;
    public static String userInfo = "";
    public static String uid = "";
    public static String serverid = "";
    public static String vip_level = "";
    public static int level = 0;
    public static String openid = "";
    public static boolean switchCount = false;


    /**
     * Clears only the per-user fields; userInfo, resVersion and switchCount keep their values.
     */
    public static void initUserInfo() {
        uid = "";
        serverid = "";
        vip_level = "";
        level = 0;
        openid = "";
    }

    /**
     * The tag is read before the plugin is built because the constructor takes it; the user fields
     * are cleared only on this first call.
     */
    public static Plugin plugin() {
        if (sPlugin != null) return sPlugin;
        platformTag = App.getMetaStr("BRIDGE_CHANNEL_USING");
        sPlugin = new PluginBase(platformTag);
        initUserInfo();
        return sPlugin;
    }

    public static String platformTag() {
        return platformTag;
    }

    public static boolean isBaidu91() {
        return false;
    }

    public static boolean isQihu360() {
        return "qihu360".equals(platformTag);
    }

    public static String metaData(String key) {
        return App.getMetaStr(key);
    }

    /**
     * Takes the context from the game's main activity; the overload below takes it from the
     * caller.
     */
    public static String getHashedDeviceId() {
        return DeviceUuidFactory.getIMEI(GameActivity.getMainActivity());
    }

    public static String getHashedDeviceId(Context ctx) {
        return DeviceUuidFactory.getIMEI(ctx);
    }

    public static void init(Plugin.PluginInitComplete listener, Activity mainActivity) {
        plugin().init(listener, mainActivity);
    }

    public static void destroy() {
        plugin().destroy();
    }

    public static void login(String paramUrl, int loginResult) {
        plugin().login(paramUrl, loginResult);
    }

    public static void switchAccount(String paramUrl, int loginResult) {
        plugin().switchAccount(paramUrl, loginResult);
    }

    public static void quickStart(int luaIndex) {
        plugin().quickStart(luaIndex);
    }

    public static void purchase(String paramUrl, int luaCallback) {
        plugin().purchase(paramUrl, luaCallback);
    }

    public static void logout(int luaIndex) {
        plugin().logout(luaIndex);
    }

    public static void openBBS(String paramUrl) {
        plugin().openBBS(paramUrl);
    }

    public static void antiAddictionQuery(String userId, String sessionId, int result) {
        plugin().antiAddictionQuery(userId, sessionId, result);
    }

    public static void realNameRegister(String userId) {
        plugin().realNameRegister(userId);
    }

    public static void onPause() {
        plugin().pause();
    }

    public static void onResume() {
        plugin().resume();
    }

    /**
     * Resource folder under Config.APP_DATA_PATH, with a trailing separator so file names can be
     * appended directly.
     */
    public static String getWritablePath() {
        return Config.APP_DATA_PATH + "RES" + File.separator;
    }

    public static boolean isTest() {
        return false;
    }

    public static void onLoginSuccessed(String openid) {
        plugin().onLoginSuccessed(openid);
    }

    public static int getResVesion() {
        return resVersion;
    }

    public static String getUserInfo() {
        userInfo = "test";
        return userInfo;
    }

    public static void addEvent(String eventName, String paramsJsonStr) {
        plugin().addEvent(eventName, paramsJsonStr);
    }

    public static void addEconomy(String paramUrl) {
        plugin().addEconomy(paramUrl);
    }

    public static void setPayment(String paramUrl) {
        plugin().setPayment(paramUrl);
    }

    public static void addQuest(String paramUrl) {
        plugin().addQuest(paramUrl);
    }

    public static void preLogin(Activity ctx, Plugin.PreLoginListener listener) {
        // The device id comes from the activity passed in, not from the main activity.
        plugin().preLogin(ctx, getHashedDeviceId(ctx), listener);
    }

    public static void setCocosActivity(Cocos2dxActivity gameActivity) {
        plugin().setCocosCtx(gameActivity);
    }


    /**
     * Each activity is checked for null, handed to the SDK's onDestroy and then finished, the
     * loading activity first.
     */
    public static void finishALL() {
        if (LoadingActivity.getActivity() != null) {
            FastSdk.getChannelInterface().onDestroy(LoadingActivity.getActivity());
            LoadingActivity.getActivity().finish();
        }
        if (GameActivity.getMainActivity() != null) {
            FastSdk.getChannelInterface().onDestroy(GameActivity.getMainActivity());
            GameActivity.getMainActivity().finish();
        }

    }


    /**
     * @Description 快速接入接口，当前所在的平台，快速登录获取的渠道号
     */

    public static String getSubChannel() {
        if (LoadingActivity.getActivity() != null) {
            return LoadingActivity.getActivity().userLoginResponse.getChannel();
        } else {
            return "unknow";
        }
    }

    /**
     * Version code of this app's own package, read through the app context.
     */
    public static int getAPKVersion() {
        return Util.getVersionCode(App.getContext(), App.getContext().getPackageName());
    }

    public static boolean checkNetwork() {
        return Util.getNetworkState(App.getContext());
    }


}
