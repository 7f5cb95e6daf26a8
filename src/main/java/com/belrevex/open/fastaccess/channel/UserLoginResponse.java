/*
 * Bean that fastjson fills from the value of a successful validateSid answer. uid is a boxed Long
 * that the loading screen logs and the tests compare. channel and channelUid are text, kept as the
 * server sends them.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The user that the fast-access server answers for a valid session id.
 */
public class UserLoginResponse {
	private Long uid;
	private String accessToken;
	private String channel;
	private String channelUid;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelUid() {
		return channelUid;
	}

	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}
}
