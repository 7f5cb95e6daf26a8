/* Stand-in for the UC game SDK (sign-in and billing service, not rebuilt): only what the game calls. */
package cn.uc.gamesdk.info;

/** Boxed ids, so that a missing one reaches init as null. */
public class GameParamInfo {
    public Integer gameId;
    public Integer serverId;
    public Integer cpId;
    public FeatureSwitch featureSwitch;

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public void setCpId(Integer cpId) {
        this.cpId = cpId;
    }

    public void setFeatureSwitch(FeatureSwitch featureSwitch) {
        this.featureSwitch = featureSwitch;
    }
}
