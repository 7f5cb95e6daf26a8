/*
 * Bean for the UC channel's parameters, read by fastjson from ChannelInfo's extendInfo text. The
 * three ids are boxed, so a missing key stays null; ChannelTest expects init to fail with "cpId,
 * gameId and serverId are required" when one is absent. The flags are primitives and default to
 * false.
 */
package com.belrevex.open.fastaccess.channel.impl.uc;

/**
 * The UC parameters, filled by fastjson from the channel's extend info.
 */
public class UCChannelInfo {
	private Integer gameId;
	private Integer serverId;
	private Integer cpId;
	private boolean landscape;
	private boolean standard;
	private boolean debug;

	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public Integer getServerId() {
		return serverId;
	}

	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}

	public Integer getCpId() {
		return cpId;
	}

	public void setCpId(Integer cpId) {
		this.cpId = cpId;
	}

	public boolean getLandscape() {
		return landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public boolean getStandard() {
		return standard;
	}

	public void setStandard(boolean standard) {
		this.standard = standard;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
