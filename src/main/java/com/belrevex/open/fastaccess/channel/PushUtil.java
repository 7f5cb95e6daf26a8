/*
 * Static push helpers where registration does nothing with its arguments and token lookup returns
 * null.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

/**
 * 支持的push SDK
 */
public class PushUtil {
	public static void registerPush(Context ctx, String uid, String productId) {
		
	}
	
	public static String getToken(Context ctx) {
		return null;
	}
}
