/*
 * First screen of the start flow. On create it hands itself to the channel and runs
 * applicationInit; a successful init starts a channel login. The first successful login stores the
 * user and calls enterGame. enterGame loads the test config and asks Bridge.preLogin for a token,
 * then opens GameActivity or shows a toast. Channel payment results go to Lua through the plugin's
 * purchase callback.
 */
package com.garrania.support;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.garrania.fortest.Fortest;
import com.garrania.plugin.Bridge;
import com.garrania.plugin.Plugin;
import com.garrania.plugin.PluginBase;
import com.hireal.utils.HttpUtil;
import com.hireal.utils.Util;

/**
 * The start: inits the channel, logs in, asks the token service, then opens the game screen.
 */
public class LoadingActivity extends Activity {
    private static final String TAG = "LoadingActivity";
    /**
     * Static reference so other classes and tests can reach the running instance.
     */
    private static LoadingActivity activity;
    /**
     * Public and replaced on every successful login, so readers see the latest user.
     */
    public UserLoginResponse userLoginResponse;
    /**
     * Guards enterGame, so a later login such as an account switch updates the user without
     * opening the game screen again.
     */
    private boolean entered = false;

    public static LoadingActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // onCreate comes before applicationInit so the channel already holds this activity as its
        // current context.
        FastSdk.getChannelInterface().onCreate(this);
        FastSdk.getChannelInterface().applicationInit(this, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                FastSdk.getChannelInterface().login(LoadingActivity.this, null);
            }

            @Override
            public void onInitFail(String msg) {
                // A failed init only logs; no login is tried and the screen stays.
                Util.logI(TAG, "init failed: " + msg);
            }
        }, new LoginCallback() {
            @Override
            public void onLoginSuccess(UserLoginResponse user, Object callbackParam) {
                userLoginResponse = user;
                Util.logI(TAG, "logged in, uid " + user.getUid());
                if (!entered) {
                    entered = true;
                    enterGame();
                }
            }

            @Override
            public void onLoginFailed(ReturnValue returnValue, Object callbackParam) {
                // The ReturnValue's message is shown unchanged.
                Toast.makeText(LoadingActivity.this, returnValue.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLogout(String msg) {
                Util.logI(TAG, "onLogout " + msg);
            }
        }, new PayCallback() {
            @Override
            public void onSuccess(String result) {
                // Both outcomes reach the same Lua callback with the result text unchanged.
                Bridge.plugin().luaCallback(PluginBase.purchasecallback, result);
            }

            @Override
            public void onFail(String result) {
                Bridge.plugin().luaCallback(PluginBase.purchasecallback, result);
            }
        });
    }

    /**
     * Fetches the test-mode config, then asks the token service; a token opens the game screen.
     */
    private void enterGame() {
        // The network calls run on a background thread; only the last step is posted back, because
        // starting an activity and showing a toast belong on the UI thread.
        new Thread() {
            public void run() {
                // setConfig runs first so the token request made by preLogin sees the current
                // test-mode settings.
                Fortest.fortest.setConfig(HttpUtil.get(Fortest.configURL, ""),
                        Bridge.getHashedDeviceId(LoadingActivity.this));
                Bridge.preLogin(LoadingActivity.this, new Plugin.PreLoginListener() {
                    @Override
                    public void afterLogin(final String userInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // null means no token was obtained; the loading screen then stays
                                // and shows a toast.
                                if (userInfo != null) {
                                    Util.logI(TAG, "token: " + userInfo);
                                    startActivity(new Intent(LoadingActivity.this, GameActivity.class));
                                } else {
                                    Toast.makeText(LoadingActivity.this, "login failed", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }

    public void switchAccount() {
        // This only asks the channel; the new user arrives through the login callback above, which
        // does not reopen the game screen.
        FastSdk.getChannelInterface().switchAccount(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FastSdk.getChannelInterface().onConfigurationChanged(this, newConfig);
    }
}
