/*
 * Static holder of the single channel. init parses fastaccess.json from the assets into a
 * BuildPackageInfo and wraps it in a UC channel. getChannelInterface returns that channel, or null
 * until init has run.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.impl.uc.UCChannelInterfaceImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the package's channel config from the assets and hands out its channel.
 */
public class FastSdk {
	public static final String CONFIG = "fastaccess.json";
	private static ChannelInterface channelInterface;

	public static void init(Context context) {
		try {
			InputStream in = context.getAssets().open(CONFIG);
			try {
				channelInterface = new UCChannelInterfaceImpl(
						JSON.parseObject(in, BuildPackageInfo.class));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// An unreadable config ends startup with an unchecked exception instead of leaving the
			// channel null.
			throw new IllegalStateException("cannot read " + CONFIG, e);
		}
	}

	public static ChannelInterface getChannelInterface() {
		return channelInterface;
	}
}
