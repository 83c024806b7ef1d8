/*
 * Converts offline mistake-note questions between JSON and OffLineQuesion objects, which extend
 * NoteItemData. creatFromJron reads the "json" array of the given object into one OffLineQuesion
 * per element, and writeToJson returns the bare array of their objects, so it must be wrapped
 * under "json" to be parsed again. Both directions use the same key names, including the inherited
 * subjectid, source and intro.
 */
package com.dortevio.dbrelated.mistakenote.onlinedata;

import com.dortevio.dbrelated.mistakenote.NoteItemData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsData {

	public OffLineQuesion[] json;

	/**
	 * Requires json to be set; the output keeps array order, one object per question.
	 */
	public String writeToJson() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < json.length; i++) {
			array.put(json[i].writeToJson());
		}
		return array.toString();
	}

	/**
	 * Requires a "json" array whose elements are all JSON objects; the result has the same length
	 * and order.
	 */
	public static QuestionsData creatFromJron(JSONObject obj) {
		QuestionsData result = new QuestionsData();
		JSONArray array = obj.optJSONArray("json");
		int length = array.length();
		result.json = new OffLineQuesion[length];
		for (int i = 0; i < length; i++) {
			JSONObject qs = array.optJSONObject(i);
			result.json[i] = OffLineQuesion.createFromJson(qs);
		}
		return result;
	}

	public static class OffLineQuesion extends NoteItemData {
		public String bookName; // 教材名
		public int pattern; // 教材的册别
		public String grade; // 年级
				
		// 成员
		/** 题型编码 字符串类型编码 **/
		public String code;
		/** 原题 **/
		public String content;
		/** 处理过的题目 **/
		public String contentProcess;
		/** 擦除用户手写的题目 **/
		public String contentEraseUserHandwriting;
		/** 题型编码 数字类型编码 **/
		public String status;
		/** 科目 **/
		public String subject;
		/** 进行的是第几关 **/
		public String stage;
		/** 章节 **/
		public String chapter;
		/** 错误原因 **/
		public String errorCause;
		/** 语音描述 **/
		public String description;

		/**
		 * Kept as an int, unlike most fields here; createFromJson reads it with optInt, so a
		 * missing or non-numeric value becomes 0.
		 */
		public int phaseid;
		public String userid;

		/**
		 * Read with optLong, so a missing value becomes 0.
		 */
		public long homeworkCheck_questionid;
		public String homeworkCheck_kpointid;
		public String homeworkCheck_kpointname;

		/**
		 * Writes this class's own key set in place of the NoteItemData one; null string fields are
		 * left out, and a put error is printed while the partly filled object is still returned.
		 */
		@Override
		public JSONObject writeToJson() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("code", code);
				obj.put("content", content);
				obj.put("contentProcess", contentProcess);
				obj.put("contentEraseUserHandwriting",
						contentEraseUserHandwriting);
				obj.put("status", status);
				obj.put("subject", subject);
				obj.put("stage", stage);
				obj.put("chapter", chapter);
				obj.put("errorCause", errorCause);
				obj.put("description", description);
				obj.put("phaseid", phaseid);
				obj.put("subjectid", subjectid);
				obj.put("userid", userid);
				obj.put("source", source);
				obj.put("intro", intro);
				obj.put("homeworkCheck_questionid", homeworkCheck_questionid);
				obj.put("homeworkCheck_kpointid", homeworkCheck_kpointid);
				obj.put("homeworkCheck_kpointname", homeworkCheck_kpointname);
				obj.put("pattern", pattern);
				obj.put("bookName", bookName);
				obj.put("grade", grade);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		/**
		 * Reads back exactly the keys writeToJson writes; absent string keys become empty strings
		 * and absent numeric keys 0, so a null string field does not survive a write and read
		 * round trip.
		 */
		public static OffLineQuesion createFromJson(JSONObject obj) {
			OffLineQuesion data = new OffLineQuesion();
			data.code = obj.optString("code");
			data.content = obj.optString("content");
			data.contentProcess = obj.optString("contentProcess");
			data.contentEraseUserHandwriting = obj
					.optString("contentEraseUserHandwriting");
			data.status = obj.optString("status");
			data.subject = obj.optString("subject");
			data.stage = obj.optString("stage");
			data.chapter = obj.optString("chapter");
			data.errorCause = obj.optString("errorCause");
			data.description = obj.optString("description");

			data.phaseid = obj.optInt("phaseid");
			data.subjectid = obj.optInt("subjectid");
			data.userid = obj.optString("userid");
			data.source = obj.optString("source");
			data.intro = obj.optString("intro");

			data.homeworkCheck_questionid = obj
					.optLong("homeworkCheck_questionid");
			data.homeworkCheck_kpointid = obj.optString("homeworkCheck_kpointid");
			data.homeworkCheck_kpointname = obj.optString("homeworkCheck_kpointname");
			
			data.pattern = obj.optInt("pattern");
			data.bookName = obj.optString("bookName");
			data.grade = obj.optString("grade");
			return data;
		}

	}
}
