package com.garrania.plugin;

/**
 * 平台列表中需要实现的接口
 */
public interface MarketPlugin {
    /**
     * 登录平台账号
     *
     * @param uri         登录url
     * @param luaCallback 回调Lua
     */
    void login(final String uri, final int luaCallback);

    /**
     * 切换平台账号
     *
     * @param uri         登录url
     * @param luaCallback 回调Lua
     */
    void switchAccount(final String uri, final int luaCallback);

    /**
     * 平台预登录接口
     *
     * @param luaCallback 回调Lua
     */
    void quickStart(int luaCallback);

    /**
     * 平台支付接口
     *
     * @param orderUrl    订单信息
     * @param luaCallback 回调Lua
     */
    void purchase(final String orderUrl, final int luaCallback);

    /**
     * 平台登出接口
     */
    void logout(int luaCallback);

    /**
     * 打开论坛
     */
    void openBBS(final String url);

    /**
     * 防沉溺查询
     */
    void antiAddictionQuery(String userId, String sessionId, int luaCallback);

    /**
     * 实名注册
     */
    void realNameRegister(String userId);

    /**
     * 记录Media玩家登陆
     */
    void onLoginSuccessed(String openId);

    /**
     * 添加统计事件名
     *
     * @param eventName 事件名称
     * @param des       描述
     */
    void addEvent(final String eventName, final String des);

    /**
     * 添加统计货币流动
     */
    void addEconomy(final String economy);

    /**
     * 添加统计玩家购买
     */
    void setPayment(final String pay);

    /**
     * 添加统计任务完成
     */
    void addQuest(final String quest);
}
