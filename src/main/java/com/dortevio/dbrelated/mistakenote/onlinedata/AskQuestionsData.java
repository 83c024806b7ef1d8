/*
 * Wraps an array of OnlineQuesion records. creatFromJron reads them from the "json" array of the
 * given object, which must be present, while writeToJson returns only the bare array, so its
 * output must be wrapped under "json" before it can be read back.
 */
package com.dortevio.dbrelated.mistakenote.onlinedata;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskQuestionsData {

	public OnlineQuestionsData.OnlineQuesion[] mistakeRecordVos;
	
	public String writeToJson(){
		JSONArray array = new JSONArray();
		for(int i = 0;i < mistakeRecordVos.length;i++){
			array.put(mistakeRecordVos[i].writeToJson());
		}
		return array.toString();
	}
	
	public static AskQuestionsData creatFromJron(JSONObject obj){
		AskQuestionsData result = new AskQuestionsData();
		JSONArray array = obj.optJSONArray("json");
		int length = array.length();
		result.mistakeRecordVos = new OnlineQuestionsData.OnlineQuesion[length];
		for(int i = 0;i < length;i++){
			JSONObject qs = array.optJSONObject(i);
			result.mistakeRecordVos[i] = OnlineQuestionsData.OnlineQuesion.createFromJson(qs);
		}
		return result;
	}
}
