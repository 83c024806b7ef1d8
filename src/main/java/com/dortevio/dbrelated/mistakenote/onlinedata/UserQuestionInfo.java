/*
 * Carries a user's mistake-note questions between JSON and the local NoteItemData model.
 * UserQuestionInfo wraps an array of QuestionInfo under the "data" key. writeToJson nests each
 * element's own JSON, and creatFromJron rebuilds the array in order through
 * QuestionInfo.createFromJson. Each QuestionInfo maps its fields one-to-one to JSON keys of the
 * same name. It also converts to and from NoteItemData: numeric ids become strings, subject ids
 * become Chinese subject names through SubjectUtils, and the 0/1 flags become "true"/"false" text.
 */
package com.dortevio.dbrelated.mistakenote.onlinedata;

import android.content.Context;
import android.text.TextUtils;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.tools.Tool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserQuestionInfo {
	/**
	 * Holds the questions in array order, and both writeToJson and creatFromJron keep that order
	 * in the "data" array.
	 */
	public QuestionInfo[] data;
	
	/**
	 * Builds {"data":[...]} from data. A JSONException is only logged, and the string of whatever
	 * was put before it is returned, so "data" can then be absent.
	 */
	public String writeToJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			JSONArray jsonArr = new JSONArray();
			for(int i=0;i<data.length;i++) {
				// Each element goes in as a nested JSONObject, parsed from the string that
				// QuestionInfo.writeToJson returns.
				jsonArr.put( new JSONObject(data[i].writeToJson()) );
			}
			jsonObj.put("data", jsonArr);
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	/**
	 * Sizes the array from the length of the "data" array, so an empty JSON array gives zero
	 * questions.
	 */
	public static UserQuestionInfo creatFromJron(JSONObject jsonObj) {
		UserQuestionInfo thiz = new UserQuestionInfo();
		JSONArray jsonArr = jsonObj.optJSONArray("data");
		int len = jsonArr.length();
		thiz.data = new QuestionInfo[len];
		for(int i=0;i<len;i++) {
			JSONObject qs = jsonArr.optJSONObject(i);
			thiz.data[i] = QuestionInfo.createFromJson(qs);
		}
		return thiz;
	}
	
	public static class QuestionInfo {
		public long userid;///用户id
		public String questioncode;///key
		public int questionid;///题目id
		public String questiontype;///题型
		public String type;///添加方式
		public int subjectid;///科目
		public int phaseid;///年级段
		public String source;///来源
		public String answer;///答案
		public int isright;///自动对比结果， 1：对(或部分对) 0：错
		public int ismaster;///掌握情况 0：没有掌握, 1：已掌握
		public String kpointname;///知识点名称
		public String kpointid;///知识点id
		public String chapter;///章节
		public String errorcause;///错误原因
		public String description;///描述
		public String finishtime;///做题时间
		public String createdate;///添加时间
		public String status;///状态
		public String time;///更新时间
		
		public String writeToJson() {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("userid", userid);
				jsonObj.put("questioncode", questioncode);
				jsonObj.put("questionid", questionid);
				jsonObj.put("questiontype", questiontype);
				jsonObj.put("type", type);
				jsonObj.put("subjectid", subjectid);
				jsonObj.put("phaseid", phaseid);
				jsonObj.put("source", source);
				jsonObj.put("answer", answer);
				jsonObj.put("isright", isright);
				jsonObj.put("ismaster", ismaster);
				jsonObj.put("kpointname", kpointname);
				jsonObj.put("kpointid", kpointid);
				jsonObj.put("chapter", chapter);
				jsonObj.put("errorcause", errorcause);
				jsonObj.put("description", description);
				jsonObj.put("finishtime", finishtime);
				jsonObj.put("createdate", createdate);
				jsonObj.put("status", status);
				jsonObj.put("time", time);
			}catch(JSONException e) {
				e.printStackTrace();
			}
			return jsonObj.toString();
		}
		
		/**
		 * Uses the opt getters, so a missing or mistyped key leaves 0 for numbers and an empty
		 * string for text instead of throwing. For example, JSON without "questioncode" gives
		 * questioncode "", and toNoteItemData then keys the note by questionid.
		 */
		public static QuestionInfo createFromJson(JSONObject jsonObj) {
			QuestionInfo data = new QuestionInfo();
			data.userid = jsonObj.optLong("userid");
			data.questioncode = jsonObj.optString("questioncode");
			data.questionid = jsonObj.optInt("questionid");
			data.questiontype = jsonObj.optString("questiontype");
			data.type = jsonObj.optString("type");
			data.subjectid = jsonObj.optInt("subjectid");
			data.phaseid = jsonObj.optInt("phaseid");
			data.source = jsonObj.optString("source");
			data.answer = jsonObj.optString("answer");
			data.isright = jsonObj.optInt("isright");
			data.ismaster = jsonObj.optInt("ismaster");
			data.kpointname = jsonObj.optString("kpointname");
			data.kpointid = jsonObj.optString("kpointid");
			data.chapter = jsonObj.optString("chapter");
			data.errorcause = jsonObj.optString("errorcause");
			data.description = jsonObj.optString("description");
			data.finishtime = jsonObj.optString("finishtime");
			data.createdate = jsonObj.optString("createdate");
			data.status = jsonObj.optString("status");
			data.time = jsonObj.optString("time");
			return data;
		}
		
		public NoteItemData toNoteItemData() {
			NoteItemData noteItemData = new NoteItemData();
			// The note key prefers questioncode and falls back to the numeric id as text. With
			// questioncode "" and questionid 42, the key is "42", while md5 still receives the
			// empty questioncode.
			if(questioncode==null || questioncode.isEmpty()) {
				noteItemData.key = String.valueOf(questionid);
			}else {
				noteItemData.key = this.questioncode;
			}
			noteItemData.md5 = this.questioncode;
			noteItemData.id = String.valueOf(this.questionid);
			
			// The numeric subject id is stored as its Chinese name, which formNoteItemData turns
			// back into an id with chineseSubjecToId.
			noteItemData.subject = SubjectUtils.subjecIdToChinese(this.subjectid);
			noteItemData.addType = this.type;
			noteItemData.questionType = this.questiontype;
			noteItemData.source = this.source;

			noteItemData.doExerciseDate = this.finishtime;
			noteItemData.addDate = this.createdate;
			noteItemData.uid = String.valueOf(this.userid);

			noteItemData.knowName = this.kpointname;
			noteItemData.knowNameID = this.kpointid;
			noteItemData.stage = String.valueOf(this.phaseid);

			noteItemData.chapter = this.chapter;
			noteItemData.errorCourse = this.errorcause;
			noteItemData.describe = this.description;
			noteItemData.state = this.status;
			// Only the value 1 becomes "true"; 0 and any other number become "false".
			// formNoteItemData reads "true" or "1" back as 1, so the pair round-trips.
			noteItemData.isRight = this.isright==1 ? "true":"false";
			noteItemData.isMaster = this.ismaster==1 ?"true":"false";
			noteItemData.updateTime = this.time;
			return noteItemData;
		}
		
		/**
		 * Fills this question from a note, the reverse of toNoteItemData. Several fields try a
		 * second NoteItemData field when the first gives nothing. The context is used only to
		 * supply a phase when the note has none.
		 */
		public void formNoteItemData(NoteItemData noteItemData, Context context) {
			// Uses md5 unless md5 is empty and questioncode has text; if both are empty, the empty
			// md5 is kept.
			this.questioncode = TextUtils.isEmpty(noteItemData.md5) && !TextUtils.isEmpty(noteItemData.questioncode) ? noteItemData.questioncode : noteItemData.md5;
			// A non-empty id is parsed as an integer; otherwise the current questionid stays. A
			// result of 0 then falls back to the note's own questionid field.
			this.questionid = ((noteItemData.id!=null && !noteItemData.id.isEmpty()) ?Integer.valueOf(noteItemData.id):this.questionid );
			this.questionid = this.questionid !=0 ? this.questionid : noteItemData.questionid;
			this.subjectid = SubjectUtils.chineseSubjecToId( noteItemData.subject );
			this.type = noteItemData.addType;
			this.questiontype = noteItemData.questionType;
			this.source = noteItemData.source;
			this.finishtime = noteItemData.doExerciseDate;
			this.createdate = noteItemData.addDate;
			this.userid = com.dortevio.tools.Tool.getInt(noteItemData.uid);
			this.kpointname = noteItemData.knowName;
			this.kpointid = noteItemData.knowNameID;
			
			// The knowledge-point name and id each fall back to the kpoint fields when
			// Tool.isNullOrNil reports the knowName field as empty.
			if(com.dortevio.tools.Tool.isNullOrNil(this.kpointname)) {
				this.kpointname = noteItemData.kpointname;
			}
			if(com.dortevio.tools.Tool.isNullOrNil(this.kpointid)) {
				this.kpointid = noteItemData.kpointid;
			}
			
			// Integer.MIN_VALUE from Tool.getInt is treated as no phase given, and the phase is
			// then taken from Tool.getIntStage(context).
			this.phaseid = com.dortevio.tools.Tool.getInt(noteItemData.phaseid);
			if(this.phaseid == Integer.MIN_VALUE) {
				this.phaseid = com.dortevio.tools.Tool.getIntStage(context);
			}
			this.chapter = noteItemData.chapter;
			this.errorcause = noteItemData.errorCourse;
			this.description = noteItemData.describe;
			this.status = noteItemData.state;
			
			// A null isRight gives 0 directly. Otherwise "true" or "1" in any letter case gives 1,
			// so "TRUE" counts as right and "yes" does not.
			if(noteItemData.isRight == null) {
				this.isright = 0;
			}else {
				if( "true".equalsIgnoreCase(com.dortevio.tools.Tool.getNullOrNil(noteItemData.isRight)) ||
						"1".equalsIgnoreCase(com.dortevio.tools.Tool.getNullOrNil(noteItemData.isRight))) {
					this.isright = 1;
				}else {
					this.isright = 0;
				}	
			} 
			
			// Mastery uses the same "true"/"1" test as isRight, without the separate null branch.
			if( "true".equalsIgnoreCase(com.dortevio.tools.Tool.getNullOrNil(noteItemData.isMaster)) ||
					"1".equalsIgnoreCase(com.dortevio.tools.Tool.getNullOrNil(noteItemData.isMaster))) {
				this.ismaster = 1;
			}else {
				this.ismaster = 0;
			}
			this.time = noteItemData.updateTime;
		}
	}
}
