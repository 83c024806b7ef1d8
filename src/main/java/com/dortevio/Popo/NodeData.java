/*
 * Holds one bubble node's display and learning attributes as public fields with defaults, and
 * converts them to and from JSON. toJson writes each field under its own name and stores the style
 * as its enum ordinal. fromJson reads those keys back and falls back to the same defaults when a
 * key is absent. toJsonStr and toArrayList apply this per element to build or parse a JSON array
 * string.
 */
package com.dortevio.Popo;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 节点数据
 *
 */
public class NodeData {
	
	// 名字
	public String strShowName;
	
	// 程序中名字
	public String strName;

	// 使用频率
	public int mFre = 4;
	
	// 掌握程度
	public int mMasterRate = 4;
	
	// 之前的掌握程度
	public int mMasterRate_bf = 4;

	// 是否为最爱
	public boolean mIsBestKnow = false;

	// 节点是否是新知识
	public boolean mIsChangeColor = false;
	
	// 节点样式
	public Node.PopoStyle mPopoStyle = Node.PopoStyle.OCEANSTYLE;
	
	@Override
	public String toString() {
		String str = "strShowName :" + strShowName + 
				     ", strName :" + strName + 
				     ", mFre :" + mFre + 
				     ", mMasterRate :" + mMasterRate + 
				     ", mMasterRate_bf :" + mMasterRate_bf + 
				     ", mIsBestKnow :" + mIsBestKnow + 
				     ", mIsChangeColor :" + mIsChangeColor + 
				     ", mPopoStyle :" + mPopoStyle;
		return str;
	}
	
	public static JSONObject toJson(NodeData nodeData) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("strShowName", nodeData.strShowName);
			jsonObject.put("strName", nodeData.strName);
			jsonObject.put("mFre", nodeData.mFre);
			jsonObject.put("mMasterRate", nodeData.mMasterRate);
			jsonObject.put("mMasterRate_bf", nodeData.mMasterRate_bf);
			jsonObject.put("mIsBestKnow", nodeData.mIsBestKnow);
			jsonObject.put("mIsChangeColor", nodeData.mIsChangeColor);
			// Only the ordinal is stored, so reordering the PopoStyle constants changes which
			// style saved data decodes to.
			jsonObject.put("mPopoStyle", nodeData.mPopoStyle.ordinal());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public static NodeData fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		
		NodeData data = new NodeData();
		// optString gives an empty string, not null, when the key is absent.
		data.strShowName = jsonObject.optString("strShowName");
		data.strName = jsonObject.optString("strName");
		// These defaults of 4 match the field initializers, so a missing key leaves the same value
		// a fresh NodeData has.
		data.mFre = jsonObject.optInt("mFre", 4);
		data.mMasterRate = jsonObject.optInt("mMasterRate", 4);
		data.mMasterRate_bf = jsonObject.optInt("mMasterRate_bf", 4);
		data.mIsBestKnow = jsonObject.optBoolean("mIsBestKnow", false);
		data.mIsChangeColor = jsonObject.optBoolean("mIsChangeColor", false);
		
		// isNull is true both for an absent key and for JSON null, so either case keeps
		// OCEANSTYLE.
		if (!jsonObject.isNull("mPopoStyle")) {
			int styleIndex = jsonObject.optInt("mPopoStyle");
			// The stored number indexes values() directly, so it must lie between zero and the
			// constant count minus one.
			data.mPopoStyle = Node.PopoStyle.values()[styleIndex];
		}
		
		return data;
	}
	
	public static String toJsonStr(ArrayList<NodeData> arrayList){
		// A null list yields null rather than "[]".
		if (arrayList == null) return null;
		
		int count = arrayList.size();
		
		JSONArray jsonArray = new JSONArray();		
		for (int i = 0; i < count; i++) {
			NodeData story = arrayList.get(i);
			// Null entries are skipped, so the array can be shorter than the list.
			if (story == null)
				continue;
			JSONObject jsonObject = toJson(story);
			jsonArray.put(jsonObject);
		}		
		return jsonArray.toString();
	}
	
	public static ArrayList<NodeData> toArrayList(String jsonString) {
		// Null or empty input gives null, but text that fails to parse gives an empty list, since
		// jsonArray stays null and count stays 0.
		if (TextUtils.isEmpty(jsonString)) return null; 
		
		ArrayList<NodeData> arrayList = new ArrayList<NodeData>();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		int count = 0;
		if (jsonArray != null) {
			count = jsonArray.length();
		}	
		
		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// Elements that are not JSON objects are dropped.
			if (jsonObject != null) {
				arrayList.add(fromJson(jsonObject));
			}
		}	
		return arrayList;
	}

}
