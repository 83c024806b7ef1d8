/*
 * Parameters of one game session: the content file path and offset, the content index and the game
 * ID. They travel as JSON; toJson writes all four fields and instanceFromJson reads them back. The
 * provider reads them to open the content and to choose the rule list.
 */
package com.dortevio.compositionstart.data.game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ParamGame
 */
public class ParamGame {

	/** path */
	private String path = null;
	/** offset */
	private int offset = 0;
	/** contentIndex */
	private int contentIndex;
	/** gameId */
	private int gameId;

	/**
	 * getPath
	 * 
	 * @return path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * setPath
	 * 
	 * @param path
	 *            path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * getOffset
	 * 
	 * @return offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * setOffset
	 * 
	 * @param offset
	 *            offset
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * getContentIndex
	 * 
	 * @return contentIndex
	 */
	public int getContentIndex() {
		return contentIndex;
	}

	/**
	 * setContentIndex
	 * 
	 * @param contentIndex
	 *            contentIndex
	 */
	public void setContentIndex(int contentIndex) {
		this.contentIndex = contentIndex;
	}

	/**
	 * getGameId
	 * 
	 * @return gameId
	 */
	public int getGameId() {
		return gameId;
	}

	/**
	 * setGameId
	 * 
	 * @param gameId
	 *            gameId
	 */
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	/**
	 * toJson
	 * 
	 * @return json
	 */
	public String toJson() {
		// A JSONException is only printed, and the object built so far is still returned.
		JSONObject object = new JSONObject();
		try {
			object.put("path", path);
			object.put("offset", offset);
			object.put("contentIndex", contentIndex);
			object.put("gameId", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * 从json实例化对象
	 * 
	 * @param json
	 *            json
	 * @return ParamGame，解析失败时为null
	 */
	public static ParamGame instanceFromJson(String json) {
		// Absent keys fall back to path null, offset 0, contentIndex -1 and gameId -1; only
		// malformed JSON returns null.
		ParamGame param = null;
		try {
			JSONObject object = new JSONObject(json);
			String path = object.optString("path", null);
			int offset = object.optInt("offset", 0);
			int contentIndex = object.optInt("contentIndex", -1);
			int gameId = object.optInt("gameId", -1);
			param = new ParamGame();
			param.setPath(path);
			param.setOffset(offset);
			param.setContentIndex(contentIndex);
			param.setGameId(gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String toString() {
		return "ParamGame [path=" + path + ", offset=" + offset
				+ ", contentIndex=" + contentIndex + ", gameId=" + gameId + "]";
	}

}
