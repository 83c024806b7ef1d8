/*
 * Holds one uid's thirteen role chip counts. It also carries the column-name constants and the
 * content URI that OperaterRoleChip uses to query and write the table, and it serializes the
 * counts to a JSON string. Most JSON keys repeat the column names, but a few do not.
 */
package com.dortevio.dbrelated.gameplatform;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleChip {
	/**
	 * Equals the number of int count fields below, one per chip column.
	 */
	public static final int ROLE_CHIP_COUNT = 13;
	public static final String NAME_TABLE_ROLE_CHIP = "table_role_chip";
	public static final String NAME_UID = "uid";
	public static final String NAME_ERLANG_GOD = "erlang_god"; //二郎真君
	public static final String NAME_SUN_WUKONG = "sun_wukong"; // 孙悟空
	public static final String NAME_BAIGUJING = "baigujing"; // 白骨精
	public static final String NAME_SILVER_KING = "silver_king"; // 银角大王
	public static final String NAME_RED_HAIER = "red_haier"; // 红孩儿
	public static final String NAME_PRINCESS_IRON_FAN = "princess_iron_fan"; // 铁扇公主
	public static final String NAME_KING_YELLOW_EYEBROW = "king_yellow_eyebrow"; // 黄风大王
	public static final String NAME_SPIDER_GOBLIN = "spider_goblin"; // 金蜘蛛精
	public static final String NAME_INSPIRATION_KING = "inspiration_king"; // 玉象王
	public static final String NAME_MACACA_SIX_EARS = "macaca_six_ears"; // 六耳猕猴
	public static final String NAME_KING_SI = "king_si"; // 牛魔王
	public static final String NAME_MONKEY_KING = "monkey_king"; // 悟空
	public static final String NAME_MONKEY_SKY = "monkey_sky"; //齐天大圣
	
	/**
	 * Built by appending the table name to Exp.AUTHORITY_URI, so the table name doubles as the URI
	 * path segment.
	 */
	public static final Uri CONTENT_URI_ROLE_CHIP = Uri.withAppendedPath(Exp.AUTHORITY_URI, NAME_TABLE_ROLE_CHIP);
	public String uid;
	public int erlang_god;
	public int sun_wukong;
	public int baigujing;
	public int silver_king;
	public int red_haier;
	public int princess_iron_fan;
	public int king_yellow_eyebrow;
	public int spider_goblin;
	public int inspiration_king;
	public int macaca_six_ears;
	public int king_si;
	public int monkey_king;
	public int monkey_sky;
	/**
	 * Three keys differ from the column names: erlang_god is written as "game_points", king_si as
	 * "king_Si" and monkey_sky as "handsome_monkey". If a JSONException occurs, the keys already
	 * put are still returned.
	 */
	public String writeToJson(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(NAME_UID, uid);
			jsonObject.put("game_points", erlang_god);
			jsonObject.put("sun_wukong", sun_wukong);
			jsonObject.put("baigujing", baigujing);
			jsonObject.put("silver_king", silver_king);
			jsonObject.put("red_haier", red_haier);
			jsonObject.put("princess_iron_fan", princess_iron_fan);
			jsonObject.put("king_yellow_eyebrow", king_yellow_eyebrow);
			jsonObject.put("spider_goblin", spider_goblin);
			jsonObject.put("inspiration_king", inspiration_king);
			jsonObject.put("macaca_six_ears", macaca_six_ears);
			jsonObject.put("king_Si", king_si);
			jsonObject.put("monkey_king", monkey_king);
			jsonObject.put("handsome_monkey", monkey_sky);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return jsonObject.toString();
	}
}
