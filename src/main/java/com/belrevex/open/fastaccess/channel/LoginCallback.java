/*
 * Reports a login with the validated user, a failure with its ReturnValue, and logouts.
 */
package com.belrevex.open.fastaccess.channel;

public interface LoginCallback {
	void onLoginSuccess(UserLoginResponse userLoginResponse, Object callbackParam);

	void onLoginFailed(ReturnValue returnValue, Object callbackParam);

	void onLogout(String msg);
}
