/*
 * Plain holder of the role's strings, filled by the game and read by the user plugin; nothing here
 * checks or converts them.
 */
package com.peltetra.framework;

/**
 * The game's role, as the game hands it to setGameUserInfo. logType "0" or "1" reports a new role,
 * "2" a level change; extData is JSON with roletime and rolelevelTime.
 */
public class GameUserInfo {
	public String gameUserID;
	public String gameUserName;
	public String level;
	public String zoneID;
	public String zoneName;
	public String logType;
	public String extData;
}
