/*
 * Plain bean that fastjson fills from the shipped config; channelInfo gives the channel id and
 * parameters, and serverUrl is the base that validateSid appends /validateSid to.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The package's channel settings, read by FastSdk from the shipped config.
 */
public class BuildPackageInfo {
	private ChannelInfo channelInfo;
	private String notifyUrl;
	private String serverUrl;

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
