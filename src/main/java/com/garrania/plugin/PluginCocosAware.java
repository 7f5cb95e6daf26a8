/*
 * Base for plugins bound to the cocos2d-x activity: it holds the activity and application contexts
 * and the plugin name, delivers results to Lua on the GL thread, keeps pending order ids in a
 * per-plugin SharedPreferences file, and performs HTTP GETs on a fresh thread. Subclasses chain
 * httpSyncGet, then toJson on the body, then luaCallback to answer Lua. Stub features answer with
 * an empty string so the caller's Lua function is still called and released.
 */
package com.garrania.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Log;

import com.hireal.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PluginCocosAware implements Plugin {
    // Salt appended to the uid when signing token service requests
    protected static final String SALT = "YOUR_SIGN_SALT";
    protected Cocos2dxActivity cocosCtx;
    protected Activity mainActivity;
    protected String name;
    protected Context applicationCtx;
    public static final String PREFIX_ORDER_PREFS = "ORDERS_";
    public static final String ORDER_STATUS_PENDING = "pending";

    public PluginCocosAware(String name) {
        this.name = name;
    }

    @Override
    public void setCocosCtx(Cocos2dxActivity ctx) {
        cocosCtx = ctx;
        mainActivity = ctx;
        applicationCtx = ctx.getApplicationContext();
    }

    @Override
    public void pause() {
        Log.d(name, "pause not implemented in this plugin");
    }

    @Override
    public void resume() {
        Log.d(name, "resume not implemented in this plugin");
    }

    @Override
    public void luaCallback(final String globalFunc, final String params) {
        cocosCtx.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(globalFunc, params);
            }
        });
    }

    @Override
    public void luaCallback(final int callback, final String params) {
        // A handle of 0 means the caller passed no function, so nothing is posted.
        if (callback != 0) {
            cocosCtx.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, params);
                    // Released right after the call, so each handle is delivered once; a second
                    // call with the same handle runs after its release.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                }
            });
        }
    }

    protected String getPendingOid() {
        // One preferences file per plugin, e.g. name "Foo" uses "ORDERS_Foo"; each key is an order
        // id whose value is its status.
        SharedPreferences sp = applicationCtx.getSharedPreferences(PREFIX_ORDER_PREFS + name, 0);
        Map<String, String> orders = (Map<String, String>) sp.getAll();
        // With several pending orders, which one is returned depends on the map's iteration order,
        // not insertion order.
        for (String key : orders.keySet())
            if (ORDER_STATUS_PENDING.equals(orders.get(key)))
                return key;
        return null;
    }

    protected void pushPendingOrder(String oid) {
        SharedPreferences sp = applicationCtx.getSharedPreferences(PREFIX_ORDER_PREFS + name, 0);
        // commit writes synchronously, so the order is on disk before this returns.
        sp.edit().putString(oid, ORDER_STATUS_PENDING).commit();
    }

    protected void completePendingOrder(String oid) {
        SharedPreferences sp = applicationCtx.getSharedPreferences(PREFIX_ORDER_PREFS + name, 0);
        sp.edit().remove(oid).commit();
    }

    /**
     * Despite the name, it returns immediately; the callback runs on the new thread, not the UI or
     * GL thread.
     */
    protected void httpSyncGet(final String uri, final OnHttpComplete callback) {
        Thread thread = new Thread() {
            public void run() {
                AndroidHttpClient client = AndroidHttpClient.newInstance(name, applicationCtx);
                // Only the connection timeout is set, at 30 seconds; no read timeout is configured
                // here.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
                HttpGet httpget = new HttpGet(uri);
                String ret;
                try {
                    HttpResponse resp = client.execute(httpget);
                    // Result contract: the body on status 200, an empty string on any other
                    // status, "fail" on IOException.
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        ret = readFromInput(resp.getEntity().getContent());
                    } else {
                        ret = "";
                    }
                    resp.getEntity().consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = "fail";
                } finally {
                    client.close();
                }
                callback.onComplete(ret);
                Util.logI("qq", "  tttttttttClient" + ret);

            }
        };
        thread.start();
    }

    protected String readFromInput(InputStream is) throws IOException {
        // Lines are joined without separators, so "{\n\"a\":1}" becomes "{\"a\":1}"; the reader
        // uses the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder ret = new StringBuilder();
        for (String line = br.readLine(); line != null; line = br.readLine()) {
            ret.append(line);
        }
        return ret.toString();
    }

    /**
     * Returns null for null or empty input and for text that is not a JSON object, so callers must
     * check for null.
     */
    protected JSONObject toJson(String s) {
        JSONObject ret = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                ret = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public interface OnHttpComplete {
        public void onComplete(String ret);
    }

    @Override
    public void quickStart(final int callback) {
        Log.e(name, "Not implemented in this plugin");
        // Answers with an empty string so the Lua function is still called and its handle
        // released.
        luaCallback(callback, "");
    }

    @Override
    public void openBBS(String url) {
        Log.e(name, "Not implemented in this plugin");
    }

    @Override
    public void antiAddictionQuery(String uid, String token,
                                   final int callback) {
        Log.e(name, "Not implemented in this plugin");
        // Same empty-string answer as quickStart; uid and token are not read.
        luaCallback(callback, "");
    }
}
