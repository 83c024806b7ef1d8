/*
 * Converts lists of online mistake records between JSON and OnlineQuesion objects. creatFromJron
 * expects an object whose "json" key holds an array and builds one OnlineQuesion per element
 * through createFromJson; writeToJson goes the other way but returns the bare array text, not the
 * wrapping object.
 */
package com.dortevio.dbrelated.mistakenote.onlinedata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineQuestionsData {

	public OnlineQuesion[] json;
	
	/**
	 * Requires json to be set; the output keeps array order, one object per record.
	 */
	public String writeToJson(){
		JSONArray array = new JSONArray();
		for(int i = 0;i < json.length;i++){
			array.put(json[i].writeToJson());
		}
		return array.toString();
	}
	
	/**
	 * The input must hold a "json" array whose elements are all JSON objects; the array length
	 * sets the size of the result, and order is kept.
	 */
	public static OnlineQuestionsData creatFromJron(JSONObject obj){
		OnlineQuestionsData result = new OnlineQuestionsData();
		JSONArray array = obj.optJSONArray("json");
		int length = array.length();
		result.json = new OnlineQuesion[length];
		for(int i = 0;i < length;i++){
			JSONObject qs = array.optJSONObject(i);
			result.json[i] = OnlineQuesion.createFromJson(qs);
		}
		return result;
	}
	
	/**
	 * One mistake record with every value kept as text except pattern, which is an int.
	 */
	public static class OnlineQuesion {
		//成员
		public String userid;
		public String questioncode;
		public String questionid;
		public String questiontype;
		public String type;
		public String subjectid;
		public String phaseid;
		public String source;
		public String answer;
		public String isright;
		public String ismaster;
		public String kpointname;
		public String kpointid;
		public String chapter;
		public String errorcause;
		public String description;
		public String finishtime;
		public String status;
		public String createdate;
		public String time;
		
		public String bookName;              //教材名
	    public int pattern;                  //教材的册别
	    public String grade;                 //年级
		
		/**
		 * A null string field leaves its key out, since JSONObject.put removes the key for a null
		 * value; pattern is always written as a number. A put error is printed and the partly
		 * filled object is still returned.
		 */
		public JSONObject writeToJson(){
			JSONObject obj = new JSONObject();
			try {
				obj.put("userid", userid);
				obj.put("questioncode", questioncode);
				obj.put("questionid", questionid);
				obj.put("questiontype", questiontype);
				obj.put("type", type);
				obj.put("subjectid", subjectid);
				obj.put("phaseid", phaseid);
				obj.put("source", source);
				obj.put("answer", answer);
				obj.put("isright", isright);
				obj.put("ismaster", ismaster);
				obj.put("kpointname", kpointname);
				obj.put("kpointid", kpointid);
				obj.put("chapter", chapter);
				obj.put("errorcause", errorcause);
				obj.put("description", description);
				obj.put("finishtime", finishtime);
				obj.put("status", status);
				obj.put("createdate", createdate);
				obj.put("time", time);
				obj.put("pattern", pattern);
				obj.put("bookName", bookName);
				obj.put("grade", grade);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}
		
		/**
		 * Missing keys become empty strings through optString and 0 for pattern through optInt, so
		 * a parsed record holds no null fields; a non-numeric pattern also becomes 0.
		 */
		public static OnlineQuesion createFromJson(JSONObject obj){
			OnlineQuesion data = new OnlineQuesion();
			data.userid = obj.optString("userid");
			data.questioncode = obj.optString("questioncode");
			data.questionid = obj.optString("questionid");
			data.questiontype = obj.optString("questiontype");
			data.type = obj.optString("type");
			data.subjectid = obj.optString("subjectid");
			data.phaseid = obj.optString("phaseid");
			data.source = obj.optString("source");
			data.answer = obj.optString("answer");
			data.isright = obj.optString("isright");
			data.ismaster = obj.optString("ismaster");
			data.kpointname = obj.optString("kpointname");
			data.kpointid = obj.optString("kpointid");
			data.chapter = obj.optString("chapter");
			data.errorcause = obj.optString("errorcause");
			data.description = obj.optString("description");
			data.finishtime = obj.optString("finishtime");
			data.status = obj.optString("status");
			data.createdate = obj.optString("createdate");
			data.time = obj.optString("time");
			data.pattern = obj.optInt("pattern");
			data.bookName = obj.optString("bookName");
			data.grade = obj.optString("grade");
			return data;
		}
	
	}
}
