/*
 * Game screen activity. On create it registers itself with Bridge, starts the plugin layer,
 * forwards creation to the channel and calls MyAlarm.initAlarm. Pause and resume go to Bridge, and
 * configuration changes go to the channel.
 */
package com.garrania.support;

import android.content.res.Configuration;
import android.os.Bundle;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.garrania.alarm.MyAlarm;
import com.garrania.plugin.Bridge;
import com.garrania.plugin.Plugin;
import com.hireal.utils.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen: the engine runs here and the Lua scripts call Bridge.
 */
public class GameActivity extends Cocos2dxActivity {
    private static GameActivity mainActivity;

    public static GameActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically so other code can reach the running game screen through
        // getMainActivity.
        mainActivity = this;
        Bridge.setCocosActivity(this);
        Bridge.init(new Plugin.PluginInitComplete() {
            @Override
            public void initComplete(boolean succ) {
                Util.logI("GameActivity", "plugin init " + succ);
            }
        }, this);
        // FastSdk.init must have run in App.onCreate, or getChannelInterface returns null here.
        FastSdk.getChannelInterface().onCreate(this);
        MyAlarm.initAlarm(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bridge.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bridge.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FastSdk.getChannelInterface().onConfigurationChanged(this, newConfig);
    }
}
