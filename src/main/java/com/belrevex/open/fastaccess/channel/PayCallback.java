/*
 * Receives the channel's payment result text on success or on failure.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
	void onSuccess(String result);

	void onFail(String result);
}
