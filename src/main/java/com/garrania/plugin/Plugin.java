package com.garrania.plugin;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The full plugin contract: the MarketPlugin calls plus lifecycle, Lua callbacks and pre-login.
 */
public interface Plugin extends MarketPlugin {
    /**
     * 插件初始化入口
     *
     * @param listener     初始化完成的监听器
     * @param mainActivity 插件中需要的Activity
     */
    void init(PluginInitComplete listener, Activity mainActivity);

    /**
     * 游戏资源里面需要回调的方法
     *
     * @param funcName 方法名
     * @param result   参数
     */
    void luaCallback(String funcName, String result);

    /**
     * 游戏资源里面需要回调的方法
     *
     * @param index  索引
     * @param result 参数
     */
    void luaCallback(int index, String result);

    /**
     * 销毁函数
     */
    void destroy();

    /**
     * Counterpart to resume; Bridge.onPause calls it.
     */
    void pause();

    /**
     * 恢复函数
     */
    void resume();

    /**
     * 预登陆接口
     */
    void preLogin(Activity ctx, String device_id, Plugin.PreLoginListener listener);

    /**
     * 记录gamectx
     */
    void setCocosCtx(Cocos2dxActivity ctx);

    /**
     * 平台初始化成功回调
     */
    public interface PluginInitComplete {
        /**
         * succ tells whether platform initialization succeeded.
         */
        public void initComplete(boolean succ);
    }

    /**
     * 预登录回调
     */
    public interface PreLoginListener {
        /**
         * Receives the user info produced by pre-login.
         */
        public void afterLogin(String userInfo);
    }
}
