/*
 * Parses a rank response: it stores msgCode and message, and only when msgCode equals 309 does it
 * build a PaperRankEntity from "obj". Callers run parse first, then check loadSuccess and read
 * either getPaperRank or loadFailedMsg. Each rank field is read in its own try block, so a missing
 * or non-numeric field skips only that setter.
 */
package com.dortevio.midtesting.net;

import com.dortevio.midtesting.entity.PaperRankEntity;
import com.dortevio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser_GetRank {
	
	private static final int SUCCESSCODE = 309;

	private int msgCode;
	private String message;
	private PaperRankEntity paperRankEntity;
	
	public void parse(String response) {
		// Null or empty input leaves msgCode at 0 and message at null, so loadSuccess reports
		// false.
		if (response == null || response.isEmpty()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			msgCode = jsonObject.getInt("msgCode");
			// msgCode is already stored when this throws, so a reply without "message" keeps its
			// code but has a null message.
			message = jsonObject.getString("message");
			if (msgCode != SUCCESSCODE) {
				return;
			}
			JSONObject obj = jsonObject.getJSONObject("obj");
			paperRankEntity = buildPaperRank(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}
	
	private PaperRankEntity buildPaperRank(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		PaperRankEntity paperRankEntity = new PaperRankEntity();
		
		try {
			// For example, "12" sets testnum to 12, while "12a" throws NumberFormatException and
			// leaves testnum unset.
			String testnum = jsonObject.getString("testnum");
			if (!StringUtil.isEmpty(testnum)) {
				paperRankEntity.setTestnum(Integer.parseInt(testnum));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		try {
			String title = jsonObject.getString("title");
			if (!StringUtil.isEmpty(title)) {
				paperRankEntity.setTitle(title);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			String times = jsonObject.getString("times");
			if (!StringUtil.isEmpty(times)) {
				paperRankEntity.setTimes(Integer.parseInt(times));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		try {
			String paperid = jsonObject.getString("paperid");
			if (!StringUtil.isEmpty(paperid)) {
				paperRankEntity.setPaperId(paperid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			String rank = jsonObject.getString("rank");
			if (!StringUtil.isEmpty(rank)) {
				paperRankEntity.setRank(Integer.parseInt(rank));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return paperRankEntity;
	}

	/**
	 * @return the parsed paper rank
	 */
	public PaperRankEntity getPaperRank() {
		return paperRankEntity;
	}

	/**
	 * @return whether the response reported success
	 */
	public boolean loadSuccess() {
		// Also false before parse runs or when msgCode could not be read, since the field then
		// holds 0.
		return msgCode == SUCCESSCODE;
	}
	
	public String loadFailedMsg() {
		return message;
	}
	
}
