/*
 * Base for channel implementations. It holds the package settings given at construction, the
 * context set by onCreate, the callbacks and session id that subclasses fill in, and the user the
 * server answers. validateSid builds a query from the channel id and sessionId and runs a blocking
 * GET on its own thread. It waits for that thread with join, then parses the JSON into a
 * ReturnValue; a successful answer also replaces userLoginResponse.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.hireal.utils.HttpUtil;

import java.util.Map;

/**
 * What every channel shares: the activity it runs on, the callbacks, and the session id check
 * against the fast-access server.
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {
	protected BuildPackageInfo buildPackageInfo;
	protected LoginCallback loginCallback;
	protected PayCallback payCallback;
	/**
	 * A null value is sent as an empty sid.
	 */
	protected String sessionId;
	protected Context currentContext;
	protected UserLoginResponse userLoginResponse;

	public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		this.buildPackageInfo = buildPackageInfo;
	}

	public void onCreate(Context context) {
		currentContext = context;
	}

	public void onConfigurationChanged(Context context, Configuration newConfig) {
	}

	public void onDestroy(Context context) {
	}

	public void setUserExtData(Context context, Map<String, String> userExtData) {
		setUserExtData0(context, userExtData);
	}

	protected abstract void setUserExtData0(Context context, Map<String, String> userExtData);

	/**
	 * Asks the fast-access server whether sessionId is a valid login of this channel, and keeps
	 * the user it answers. The request runs on its own thread, and this waits for it.
	 */
	public ReturnValue<UserLoginResponse> validateSid(Context context) {
		final String params = "channel=" + buildPackageInfo.getChannelInfo().getId() + "&sid="
				+ (sessionId == null ? "" : sessionId);
		// A one-element array lets the anonymous thread hand back its answer; it stays "" if the
		// thread does not set it.
		final String[] answer = {""};
		Thread request = new Thread() {
			public void run() {
				answer[0] = HttpUtil.get(buildPackageInfo.getServerUrl() + "/validateSid", params);
			}
		};
		request.start();
		try {
			// join holds the caller until the GET ends, so the method is synchronous although the
			// request runs on another thread.
			request.join();
			ReturnValue<UserLoginResponse> r = JSON.parseObject(answer[0],
					new TypeReference<ReturnValue<UserLoginResponse>>() {
					});
			// fastjson gives null for an empty answer, so an empty HttpUtil result falls through
			// to the failed result below.
			if (r != null) {
				if (r.isSuccess()) {
					userLoginResponse = r.getValue();
				}
				return r;
			}
		} catch (Exception e) {
			// falls through to the failed result
		}
		// The message carries the raw answer, e.g. just "sid check failed: " when the GET returned
		// nothing.
		return new ReturnValue<UserLoginResponse>(false, null, "sid check failed: " + answer[0]);
	}
}
