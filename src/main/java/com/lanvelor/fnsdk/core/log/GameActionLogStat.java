/*
 * Tracks which game actions have been logged, as bits in one int. Each LOG_ constant is a distinct
 * power of two. hasLog is true only when every bit of the given flag is set, and resetLogStat
 * clears them all.
 */
package com.lanvelor.fnsdk.core.log;

public class GameActionLogStat {
	
	public static final int LOG_FINISH = 1;
	public static final int LOG_SELECT_SERVER = 2;
	public static final int LOG_CREATE_ROLE = 4;
	public static final int LOG_ENTER_GAME = 8;
	public static final int LOG_ROLE_LEVEL = 16;
	
	private int logFlags = 0;
	
	public boolean hasLog(int flag) {
		int result = logFlags & flag;
		return result == flag;
	}
	
	public boolean hasLogFinish() {
	    return hasLog(LOG_FINISH);
	}

	public boolean hasLogSelectServer() {
        return hasLog(LOG_SELECT_SERVER);
    }
	
	public void resetLogStat() {
		logFlags = 0;
	}
	
	/**
	 * A flag is added only when its bits are not already all present, so repeats have no effect.
	 * For example, logFlags 2 with flag 4 gives 6; calling again with flag 4 leaves 6.
	 */
	public void updataLogStat(int flag) {
		int result = logFlags & flag;
		if (result != flag) {
			logFlags += flag;
		}
	}
}
