/*
 * Contract between the game and one channel. applicationInit registers the init, login and pay
 * callbacks that later calls report through. The activities forward their create, configuration
 * and destroy events through the lifecycle methods.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Map;

/**
 * What the game calls on the channel that FastSdk hands out.
 */
public interface ChannelInterface {
	void applicationInit(Context context, InitCallback initCallback,
			LoginCallback loginCallback, PayCallback payCallback);

	void login(Context context, Object callbackParam);

	void logout(Context context, Object callbackParam);

	void switchAccount(Context context);

	void pay(Context context, String itemName, Integer amount, String callBackInfo);

	void exit(Context context, Object callbackParam, ExitCallback exitCallback);

	void setUserExtData(Context context, Map<String, String> userExtData);

	void onCreate(Context context);

	void onConfigurationChanged(Context context, Configuration newConfig);

	void onDestroy(Context context);
}
