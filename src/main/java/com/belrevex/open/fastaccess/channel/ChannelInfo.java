/*
 * Bean for the channel's numeric id, sent as the channel query parameter, and its extendInfo JSON
 * text.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The channel's id and its own parameters (extendInfo, a JSON text).
 */
public class ChannelInfo {
	private int id;
	private String extendInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}
}
