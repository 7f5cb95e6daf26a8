/*
 * Connects the Lua game layer to the FastSdk channel interface for login, payment and exit, and
 * forwards role, event, economy, quest and payment data to ReYun. Login verification builds a
 * signed GET to a token service from the uid and access token held in LoadingActivity's login
 * response. The request runs on a worker thread through httpSyncGet, and the result counts as
 * success only when its JSON "feedback" is 1000. preLogin caches the verified response in
 * loginResult, and login hands that cache to Lua unless switchAccount has set Bridge.switchCount,
 * in which case it verifies again. purchase records the order in static fields shared by all
 * instances before calling the SDK.
 */
package com.garrania.plugin;

import android.app.Activity;

import com.hireal.utils.Util;
import com.garrania.fortest.Fortest;
import com.garrania.support.App;
import com.garrania.support.LoadingActivity;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.reyun.sdk.ReYun;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase extends PluginCocosAware {

    /**
     * Static but reassigned to the runtime class's simple name by every constructor call, so this
     * initial value only holds until the first instance exists.
     */
    public static String TAG = "oppo";

    public static final String OPENID_NAME = "openid";
    public static final String ACCESS_TOKEN_NAME = "access_token";
    public static final String EXPIRES_IN = "expires_in";
    /**
     * Lua callback handle of the most recent purchase, -1 until purchase runs; a second purchase
     * overwrites it.
     */
    public static int purchasecallback = -1;
    public static int coins = 0;
    /**
     * price times ten, read with getInt so a fractional price is truncated first: price 6.5 gives
     * 6, then 60.
     */
    public static int vipScore = 0;
    /**
     * Raw verified token service response: empty at start, set by preLogin (null when that
     * verification fails) and by a successful login.
     */
    private String loginResult = "";
    public static String pid = "";

    public static final String LOGIN_BACK_INFO = "login_back_info";


    /**
     * Product ids recognised by getPrice; each id string equals the price it maps to.
     */
    public static final String GOLD_10 = "10";
    public static final String GOLD_50 = "50";
    public static final String GOLD_100 = "100";
    public static final String GOLD_300 = "300";
    public static final String GOLD_500 = "500";
    public static final String GOLD30_DAY = "30";

    /**
     * The name also keys the order preferences file and the HTTP user agent in PluginCocosAware.
     */
    public PluginBase(String name) {
        super(name);
        dealingPurchase = false;
        TAG = getClass().getSimpleName();

    }

    @Override
    public void init(PluginInitComplete listener, Activity mainActivity) {
        // cocosCtx is not set here; purchase, logout, switchAccount and luaCallback all post
        // through it, so setCocosCtx must have run before them.
        this.applicationCtx = mainActivity.getApplicationContext();
        this.mainActivity = mainActivity;

        Bridge.userInfo = "";
        // Completion is reported synchronously and always with true.
        listener.initComplete(true);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void preLogin(Activity act, String deviceId,
            final PreLoginListener callback) {
        // The wrapper caches the result before forwarding, so a later login without an account
        // switch can answer from loginResult without a network call.
        loginDeal(act, deviceId, new PreLoginListener() {

            @Override
            public void afterLogin(String loginResult) {

                PluginBase.this.loginResult = loginResult;

                callback.afterLogin(loginResult);

            }

        });

    }

    @Override
    public void login(String deviceId, final int callback) {
        String loginurl;

        // True only after switchAccount; otherwise the cached preLogin result is returned as is.
        if (Bridge.switchCount) {
            Util.logI(getClass().getSimpleName(), "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
            String uid = LoadingActivity.getActivity().userLoginResponse.getUid().toString();
            String sessionId = LoadingActivity.getActivity().userLoginResponse.getAccessToken();
            loginurl = App.getMetaStr("TOKEN_SERVICE");
            if (Fortest.fortest.urlIsValid()) {
                loginurl = Fortest.fortest.getURL();
            }

            // Signature is the MD5 of uid followed directly by SALT, e.g. uid "42" hashes "42" +
            // SALT.
            String sign = Util.getMD5(String.format("%s%s", uid, SALT));
            loginurl = String.format("%s?from=%s&sign=%s&uid=%s&sessionId=%s&deviceId=%s", loginurl,
                    this.name, sign, uid, sessionId, deviceId);

            // Returns at once; onComplete runs later on the worker thread, and luaCallback moves
            // delivery to the GL thread.
            httpSyncGet(loginurl, new OnHttpComplete() {

                @Override
                public void onComplete(String ret) {
                    JSONObject json = toJson(ret);
                    try {
                        // JSONObject.get throws when "feedback" is absent, so a missing key ends
                        // in the catch below; a null json (empty body, "fail", or unparsable text)
                        // takes the else branch.
                        if (json != null && json.get("feedback") != null) {
                            int code = json.getInt("feedback");
                            if (code != 1000) {
                                // Every failure path reports an empty string to Lua, whereas
                                // dealLogin reports null.
                                luaCallback(callback, "");
                            } else {
                                Util.logI(getClass().getSimpleName(), ret);
                                PluginBase.this.loginResult = ret;
                                luaCallback(callback, PluginBase.this.loginResult);
                            }
                        } else {
                            luaCallback(callback, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        luaCallback(callback, "");
                    }

                }
            });

        } else {
            luaCallback(callback, loginResult);
        }

        // Cleared synchronously right after the request starts, before any response, so each
        // switchAccount triggers at most one fresh verification.
        Bridge.switchCount = false;
    }

    @Override
    public void switchAccount(String deviceId, final int callback) {
        // The Lua callback is never invoked here; the new account's result reaches Lua on the next
        // login call, which sees switchCount set.
        cocosCtx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bridge.switchCount = true;
                if (LoadingActivity.getActivity() != null) {
                    LoadingActivity.getActivity().switchAccount();
                }
            }
        });

    }

    @Override
    public void purchase(final String jsonMsg, final int callback) {
        cocosCtx.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Stored before parsing, so it is kept even when the JSON below fails and no
                    // payment starts.
                    purchasecallback = callback;

                    Util.logI(TAG, jsonMsg);
                    JSONObject js = toJson(jsonMsg);

                    JSONObject callbackInfo = new JSONObject();

                    // getInt, getString and getDouble throw JSONException for a missing or
                    // non-numeric field; the catch only logs, so no payment starts and nothing is
                    // reported to Lua.
                    coins = js.getInt("app_ext_1");
                    pid = js.getString("product_id");

                    vipScore = js.getInt("price") * 10;
                    callbackInfo.put("sid", js.get("serverId"));
                    callbackInfo.put("oid", js.get("app_order_id"));
                    // Amount passed to the SDK is price times 100 truncated to int: price 6 gives
                    // 600.
                    int money = (int) (js.getDouble("price") * 100);
                    // Uses the single-argument URLDecoder.decode, which decodes with the platform
                    // default charset.
                    String name = URLDecoder.decode(js.getString("product_name"));
                    // sid and oid travel as a JSON string in the SDK's extra argument.
                    FastSdk.getChannelInterface().pay(cocosCtx, name, money,
                            callbackInfo.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void logout(int callback) {

        cocosCtx.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Util.logI("aaaa", "exit");
                // Both the normal and the custom exit path end the process with System.exit(0), so
                // the Lua callback is never answered.
                FastSdk.getChannelInterface().exit(cocosCtx, null, new ExitCallback() {

                    @Override
                    public void onExitSuccess(String msg) {
                        if (LoadingActivity.getActivity() != null) {
                            // Skipped when no LoadingActivity is live, but Bridge.finishALL and
                            // the process exit still run.
                            FastSdk.getChannelInterface().onDestroy(LoadingActivity.getActivity());
                            LoadingActivity.getActivity().finish();
                        }

                        Bridge.finishALL();
                        System.exit(0);
                    }

                    @Override
                    public void onCustomExit(String msg) {
                        onExitSuccess(msg);
                    }
                });
            }
        });
    }

    @Override
    public void realNameRegister(String platformUid) {
    }

    boolean dealingPurchase = false;

    /**
     * act is not read; the work is delegated to dealLogin.
     */
    private void loginDeal(Activity act, String deviceId, PreLoginListener callBack) {
        dealLogin(deviceId, callBack);
    }

    public void relogin() {
    }

    /**
     * Same request as login, but reports null rather than an empty string on every failure, and
     * does not touch loginResult itself; preLogin's wrapper caches the result.
     */
    private void dealLogin(String deviceId, final PreLoginListener callback) {
        String loginurl;
        // Assumes LoadingActivity already holds a login response with uid and access token.
        String uid = LoadingActivity.getActivity().userLoginResponse.getUid().toString();
        String sessionId = LoadingActivity.getActivity().userLoginResponse.getAccessToken();
        loginurl = App.getMetaStr("TOKEN_SERVICE");
        if (Fortest.fortest.urlIsValid()) {
            loginurl = Fortest.fortest.getURL();
        }

        String sign = Util.getMD5(String.format("%s%s", uid, SALT));
        String loginurl2 = String.format("%s?from=%s&sign=%s&uid=%s&sessionId=%s&deviceId=%s", loginurl,
                this.name, sign, uid, sessionId, deviceId);

        httpSyncGet(loginurl2, new OnHttpComplete() {

            @Override
            public void onComplete(String ret) {
                JSONObject json = toJson(ret);
                try {
                    if (json != null && json.get("feedback") != null) {
                        int code = json.getInt("feedback");
                        if (code != 1000) {
                            callback.afterLogin(null);
                        } else {
                            Util.logI(getClass().getSimpleName(), ret);
                            callback.afterLogin(ret);
                        }
                    } else {
                        callback.afterLogin(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.afterLogin(null);
                }

            }

        });

    }

    @Override
    public void onLoginSuccessed(String json) {
        try {
            Util.logI(TAG, json);
            Util.logI("beat", "Beat ....................." + ReYun.getAppId()
                    + "   " + ReYun.getChannelId() + "   "
                    + ReYun.isAppOnForeground());
            JSONObject useData = new JSONObject(json);
            // Role id, level and zone are written to shared Bridge statics before any SDK call;
            // roleLevel arrives as a string and is parsed to int.
            Bridge.uid = useData.getString("roleId");
            Bridge.level = Integer.parseInt(useData.getString("roleLevel"));
            Bridge.serverid = useData.getString("zoneId");

            // ReYun receives the channel account uid from the login response, not the roleId read
            // above.
            ReYun.setLoginWithAccountID(
                    String.valueOf(LoadingActivity.getActivity().userLoginResponse.getUid()),
                    Bridge.level,
                    Bridge.serverid);

            String name = useData.getString("roleName");
            String zoneName = useData.getString("zoneName");

            Map<String, String> userExtData = new HashMap<String, String>();
            userExtData.put("ACTION", "1");
            // ROLE_ID sent to the channel is the channel uid from the login response, not the
            // game's roleId.
            userExtData.put("ROLE_ID", LoadingActivity.getActivity().userLoginResponse.getChannelUid());
            userExtData.put("ROLE_NAME", name);
            userExtData.put("ROLE_LEVEL", Bridge.level + "");
            // Party, balance and VIP are fixed values rather than read from the input.
            userExtData.put("PARTY_NAME", "test");
            userExtData.put("BALANCE", "0");
            userExtData.put("VIP", "0");
            userExtData.put("ZONE_ID", Bridge.serverid);
            userExtData.put("ZONE_NAME", zoneName);
            FastSdk.getChannelInterface().setUserExtData(
                    LoadingActivity.getActivity(), userExtData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addEvent(String eventName, String json) {
        try {
            JSONObject js = new JSONObject(json);
            Util.logI("beat", "Beat ....................." + ReYun.getAppId()
                    + "   " + ReYun.getChannelId() + "   "
                    + ReYun.isAppOnForeground());

            Util.logI(TAG, "EventName : " + eventName + "  " + json);
            Map<String, String> tempMap = new HashMap<String, String>();
            // Every value is flattened with getString, so {"lv":3} becomes "lv" -> "3"; a nested
            // object becomes its JSON text.
            Iterator<String> keyIter = js.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String value = js.getString(key);
                tempMap.put(key, value);
            }
            ReYun.setEvent(eventName, tempMap);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void resume() {
        super.resume();

    }

    @Override
    public void addEconomy(String json) {

        try {

            Util.logI(TAG, "addEconomy  begin:   " + json);
            JSONObject js = new JSONObject(json);
            String itemName = js.getString("itemName");

            // A missing or non-numeric field throws before setEconomy, so nothing is sent and the
            // end log line is skipped.
            long itemAmount = js.getLong("itemAmount");
            float itemTotalPrice = (float) js.getDouble("itemTotalPrice");
            int level = js.getInt("level");

            ReYun.setEconomy(itemName, itemAmount, itemTotalPrice, level);
            Util.logI(TAG, "addEconomy end :   " + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addQuest(String json) {
        // Default only; any status other than "a", "c" or "f" returns without reporting.
        ReYun.QuestStatus status = ReYun.QuestStatus.a;

        try {
            JSONObject js = new JSONObject(json);
            String questId = js.getString("questId");
            String statusName = js.getString("status");
            if ("a".equals(statusName)) {
                status = ReYun.QuestStatus.a;
            } else if ("c".equals(statusName)) {
                status = ReYun.QuestStatus.c;
            } else if ("f".equals(statusName)) {
                status = ReYun.QuestStatus.f;
            } else {
                return;
            }

            String questType = js.getString("questType");
            int level = js.getInt("level");
            ReYun.setQuest(questId, status, questType, level);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setPayment(String json) {

        try {
            JSONObject js = new JSONObject(json);

            // Both transactionId and iapName come from the "iapName" field.
            String transactionId = js.getString("iapName");
            // Payment type, currency type, currency amount and iap amount are fixed; only
            // virtualCoinAmount, iapName and level come from the input.
            String paymentType = "free";
            String currencyType = "0";
            float currencyAmount = 0;
            // Read with getInt, so a fractional amount is truncated before widening to float: 12.7
            // becomes 12.0.
            float virtualCoinAmount = js.getInt("virtualCoinAmount");
            String iapName = js.getString("iapName");
            long iapAmount = 1;
            int level = js.getInt("level");

            ReYun.setPayment(transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName,
                    iapAmount, level);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * uid is not read; an unknown or null pid gives 0, e.g. "50" gives 50 and "60" gives 0.
     */
    public static float getPrice(String pid, String uid) {
        if (GOLD_10.equals(pid)) {
            return 10;
        }
        if (GOLD_50.equals(pid)) {
            return 50;
        }
        if (GOLD_100.equals(pid)) {
            return 100;
        }
        if (GOLD_300.equals(pid)) {
            return 300;
        }
        if (GOLD_500.equals(pid)) {
            return 500;
        }
        if (GOLD30_DAY.equals(pid)) {
            return 30;
        }
        return 0;
    }


}
