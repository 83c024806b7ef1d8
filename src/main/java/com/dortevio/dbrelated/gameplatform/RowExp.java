/*
 * Value object for one user's experience record: uid, date, an experience value, level, an upgrade
 * cap and a free "other" string. It also carries the matching key-name constants and converts
 * itself to JSON. The full and copy constructors copy strings through copyStringData, while the
 * setters store the references they are given. log has an empty body, so the trace in toJson
 * produces no output.
 */
package com.dortevio.dbrelated.gameplatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户等级
 *
 */
public class RowExp {
	
	private final static String tag = "RowExp";

	private String uid;			// 用户名id
	private String date;		// 经验日期
	private int expDate;		// 当前经验值(个人)
	private int level;			// 当前用户级别
	private int expOwn;			// 升级上限值
	private String other;
	
	public static final String NAME_UID     = "uid";
	public static final String NAME_DATE    = "date";
	public static final String NAME_EXP_DATE = "expDate";
	public static final String NAME_LEVEL   = "level";
	public static final String NAME_EXP_OWN = "expOwn";
	public static final String NAME_OHTER   = "other";

	public RowExp() {
		
	}

	/**
	 * Each string argument is copied, and a null argument stays null.
	 */
	public RowExp(String uid, String date, int expDate, int level, int expOwn,
			String other) {
		this.uid = copyStringData(uid);
		this.date = copyStringData(date);
		this.expDate = expDate;
		this.level = level;
		this.expOwn = expOwn;
		this.other = copyStringData(other);
	}

	/**
	 * A null src leaves every field at its default: null strings and zero ints.
	 */
	public RowExp(RowExp src) {
		if (src != null) {
			uid = copyStringData(src.getUid());;
			date = copyStringData(src.getDate());;
			expDate = src.getExpDate();
			level = src.getLevel();
			expOwn = src.getExpOwn();
			other = copyStringData(src.getOther());;
		}
	}
	
	/**
	 * The toString text is built for log, which discards it. Android's JSONObject drops a key
	 * whose value is null, so a null uid, date or other is left out. It returns null on a
	 * JSONException.
	 */
	public String toJson() {
		log("====== toJson:" + toString());
		try {
		    JSONObject jsonObject = new JSONObject();
		    jsonObject.put(NAME_UID,      uid);
		    jsonObject.put(NAME_DATE,     date);
		    jsonObject.put(NAME_EXP_DATE, expDate);
		    jsonObject.put(NAME_LEVEL,    level);
		    jsonObject.put(NAME_EXP_OWN,  expOwn);
		    jsonObject.put(NAME_OHTER,    other);
		    return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns a distinct String with the same characters, or null for null input.
	 */
	private String copyStringData(String src) {
		String ret = null;
		if (src != null) {
			ret = new String(src);
		}
		return ret;
	}

	public int getExpDate() {
		return expDate;
	}

	public void setExpDate(int expDate) {
		this.expDate = expDate;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getExpOwn() {
		return expOwn;
	}

	public void setExpOwn(int expOwn) {
		this.expOwn = expOwn;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	@Override
	public String toString() {
		return "RowExp [uid=" + uid + ", date=" + date + ", expDate="
				+ expDate + ", level=" + level + ", expOwn=" + expOwn
				+ ", other=" + other + "]";
	}

	/**
	 * Empty body: both the level and the message are ignored.
	 */
	private final static void log(int level, String msg) {
	}

	private final static void log(String msg) {
		log(1, msg);
	}
	
}
