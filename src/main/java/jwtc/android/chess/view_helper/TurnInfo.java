/*
 * Represents one turn record as a single string of five fields: turn count, user id, time, a
 * TURN_HEAD header code and free-form info. buildTurnInfo and toString write the same
 * separator-joined format, and the constructor parses it back into fields that are then read only
 * through getters.
 */
package jwtc.android.chess.view_helper;

import android.util.Log;

import java.util.regex.Pattern;

public class TurnInfo {
	private int turnCount;
	private String userId;
	private String time;
	private int header;
	private String info;
	
	/**
	 * Header codes stored in the header field and written as the fourth field of a turn string.
	 */
	public static class TURN_HEAD {
		public static final int FIRST_TURN = 0;
		public static final int MOVE = 1;
		public static final int UNDO_REQUEST = 2;
		public static final int UNDO_ACCEPT = 3;
		public static final int UNDO_REJECT = 4;
		public static final int CHECK_MATE = 5;
		public static final int RESIGN_REQUEST = 6;
		public static final int NEW_GAME_REQUEST = 7;
		public static final int NEW_GAME_ACCEPT = 8;
		public static final int NEW_GAME_REJECT = 9;
		public static final int ENDED = 10;
	}

	/**
	 * The separator holds regex metacharacters, so splitting must quote it, as the constructor
	 * does.
	 */
	public static final String MOVE_SEPARATOR = "(|)"; 
	
	public static String buildTurnInfo(int turnCount, String userId, String time, int header, String info){
		StringBuilder str2Return = new StringBuilder();
		
		// The field order must match the indexes the constructor reads. For example, (3, "u1",
		// "t", 1, "e2e4") gives "3(|)u1(|)t(|)1(|)e2e4". A null info is appended as "", as in toString.
		str2Return.append(String.valueOf(turnCount))
			.append(MOVE_SEPARATOR)
			.append(userId)
			.append(MOVE_SEPARATOR)
			.append(time)
			.append(MOVE_SEPARATOR)
			.append(header)
			.append(MOVE_SEPARATOR)
			.append(info != null ? info : "");
		
		Log.e("aaaa", "aaaa: buildTurnInfo: " + str2Return.toString());
		return str2Return.toString();
	}
	
	/**
	 * For example "3(|)u1(|)t(|)1(|)e2e4" gives turnCount 3, userId "u1", time "t", header 1 and
	 * info "e2e4". Fewer than four fields throws ArrayIndexOutOfBoundsException and a non-numeric
	 * count or header throws NumberFormatException. String.split drops trailing empty strings, so
	 * an empty info leaves info null.
	 */
	public TurnInfo(String strTurnInfo) {
		String[] moveDetails = strTurnInfo.split(Pattern.quote(MOVE_SEPARATOR));
		turnCount = Integer.parseInt(moveDetails[0]);
		userId = moveDetails[1];
		time = moveDetails[2];
		header = Integer.parseInt(moveDetails[3]);
		try {
			// The info part may be missing
			info = moveDetails[4];
		}catch (Exception e){}
	}
	
	public int getTurnCount() {
		return turnCount;
	}

	public String getUserId() {
		return userId;
	}

	public String getTime() {
		return time;
	}

	public int getHeader() {
		return header;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public String toString(){
		StringBuilder str2Return = new StringBuilder();
		
		str2Return.append(String.valueOf(turnCount))
			.append(MOVE_SEPARATOR)
			.append(userId)
			.append(MOVE_SEPARATOR)
			.append(time)
			.append(MOVE_SEPARATOR)
			.append(header)
			.append(MOVE_SEPARATOR)
			.append(info != null ? info : "");
		
		return str2Return.toString();
	}
}
