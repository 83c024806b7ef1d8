/*
 * Converts a push recommendation between JSON and public fields, with a second JSON object stored
 * as text under "data". creatFromJron reads ten top-level keys, then parses the data string
 * through the nested IntentData and copies nine of its values outward. writeToJson rebuilds the
 * data string from those outer fields rather than from the data field. As a result, editing data
 * alone after parsing has no effect on the output.
 */
package com.dortevio.Recommend.monitor;

import org.json.JSONException;
import org.json.JSONObject;

public class PushOtherData {
	
	/*
	 * 推荐图标标记  级别
	 */
	public String level;

	// 标题提示语
	public String title_tips_str;
	
	// 源于几天前
	public String src_time_str;
	
	//推荐说明
	public String cause_str;

	//如果你 ****
	public String recommend_to_str;
	
	

	//点击‘xx'这个知识点，就可以专门优化
	public String desktop_title_str;
	
	// 简介
	public String breviary_str;
	
	//是否需要千人千面
	public String img_no;
	
	//动作
	public String it_action;
	
	//封装数据
	public String data;
	
	
	/**
	 * A missing key does not abort the parse, because optString does not throw when a key is
	 * absent.
	 */
	public static PushOtherData creatFromJron(JSONObject json) {
		PushOtherData thiz = new PushOtherData();
		
		thiz.level = json.optString("level");

		thiz.title_tips_str = json.optString("title_tips_str");
		
		thiz.src_time_str = json.optString("src_time_str");
		
		thiz.cause_str= json.optString("cause_str");
		
		thiz.recommend_to_str= json.optString("recommend_to_str");
		
		thiz.desktop_title_str= json.optString("desktop_title_str");
		
		thiz.breviary_str= json.optString("breviary_str");
		
		thiz.img_no = json.optString("img_no");
		
		thiz.it_action= json.optString("it_action");
		
		thiz.data= json.optString("data");
		
		// A data string that is empty or not a JSON object makes the constructor throw. The
		// exception is printed and the nine optimisation fields stay null, while the ten top-level
		// fields are kept.
		try {

			json = new JSONObject(thiz.data);

			// kNewId is parsed into IntentData here, but the outer class has no field for it, so
			// its value is dropped.
			PushOtherData.IntentData intentData = PushOtherData.IntentData.creatFromJron(json);
			thiz.subject = intentData.subject;
			thiz.kname = intentData.kname;
			thiz.kid = intentData.kid;
			
			thiz.resourceid = intentData.resourceid;
			thiz.tabmark = intentData.tabmark;
			thiz.examno = intentData.examno;
			thiz.tmid = intentData.tmid;
			thiz.cstr = intentData.cstr;
			thiz.learnPeriod = intentData.learnPeriod;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return thiz;
	}
	/**
	 * Serialises the record. org.json put drops a key whose value is null, so unset fields come
	 * back through optString on the next parse instead of as stored values.
	 */
	public JSONObject writeToJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("level", level);
			json.put("title_tips_str", title_tips_str);
			json.put("src_time_str", src_time_str);
			json.put("cause_str", cause_str);
			json.put("recommend_to_str", recommend_to_str);
			json.put("desktop_title_str", desktop_title_str);
			json.put("breviary_str", breviary_str);
			json.put("img_no", img_no);
			json.put("it_action", it_action);
			
			
			PushOtherData.IntentData intentData = new PushOtherData.IntentData();
			intentData.subject = subject;
			intentData.kname = kname;
			intentData.kid = kid;
			// kNewId is filled from kid, so the output carries the same value under both keys. On
			// the next parse only kid is kept.
			intentData.kNewId = kid;
			intentData.resourceid = resourceid;
			intentData.tabmark = tabmark;
			intentData.examno = examno;
			intentData.tmid = tmid;
			intentData.cstr = cstr;
			intentData.learnPeriod =learnPeriod;
			
			// The nested object goes in as text so that creatFromJron can read it with optString
			// and parse it again.
			json.put("data", intentData.writeToJson().toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	

	
	
	/**
	 * 优化时需要的数据
	 *
	 */
	/*
	 * 科目
	 */
	public String subject;

	/*
	 * 知识点名
	 */
	public String kname;

	/*
	 * 知识点Id
	 */
	public String kid;
	
	/*
	 * 资源Id
	 */
	public String resourceid;

	/*
	 * learnPeriod
	 */
	public String learnPeriod;
	
	/*
	 * 去门户 publicvtable
	 */
	public String tabmark;
	
	
	/*
	 * 考试号
	 */
	public String examno;

	/*
	 * 考试Id
	 */
	public String tmid;

	/*
	 * h5
	 */
	public String cstr;
	
	/**
	 * Carries the inner data object. Unlike the outer class, it also has kNewId, which is written
	 * and read under its own key.
	 */
	public static class IntentData {

		/*
		 * 科目
		 */
		public String subject;

		/*
		 * 知识点名
		 */
		public String kname;

		/*
		 * 知识点Id
		 */
		public String kid;
		
		/*
		 * 知识点Id
		 */
		public String kNewId;

		/*
		 * 资源Id
		 */
		public String resourceid;

		/*
		 * learnPeriod
		 */
		public String learnPeriod;
		
		/*
		 * 去门户 publicvtable
		 */
		public String tabmark;
		
		
		/*
		 * 考试号
		 */
		public String examno;

		/*
		 * 考试Id
		 */
		public String tmid;

		/*
		 * h5
		 */
		public String cstr;

		/**
		 * Every field is read with optString, so no key is required and an absent key does not
		 * throw.
		 */
		public static IntentData creatFromJron(JSONObject json) {

			IntentData thiz = new IntentData();

			thiz.subject = json.optString("subject");
			thiz.kname = json.optString("kname");
			thiz.kid = json.optString("kid");
			thiz.kNewId = json.optString("kNewId");

			thiz.resourceid = json.optString("resourceid");
			thiz.tabmark = json.optString("tabmark");
			thiz.examno = json.optString("examno");
			thiz.tmid = json.optString("tmid");
			
			thiz.cstr = json.optString("cstr");
			
			thiz.learnPeriod = json.optString("learnPeriod");

			return thiz;
		}
		public JSONObject writeToJson() {

			JSONObject json = new JSONObject();

			try {

				json.put("subject", subject);

				json.put("kname", kname);

				json.put("kid", kid);
				
				json.put("kNewId", kNewId);

				json.put("resourceid", resourceid);

				json.put("tabmark", tabmark);
				
				json.put("examno", examno);

				json.put("tmid", tmid);

				json.put("cstr", cstr);
				
				json.put("learnPeriod", learnPeriod);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return json;

		}
		
	}
	
	
}
