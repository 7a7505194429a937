/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) game registration data.
 */
package cn.uc.gamesdk.open;

public class GameParamInfo {
	private int serverId;
	private int gameId;
	private boolean enablePayHistory;
	private boolean enableUserChange;
	private UCOrientation orientation;

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setEnablePayHistory(boolean enablePayHistory) {
		this.enablePayHistory = enablePayHistory;
	}

	public void setEnableUserChange(boolean enableUserChange) {
		this.enableUserChange = enableUserChange;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}
}
