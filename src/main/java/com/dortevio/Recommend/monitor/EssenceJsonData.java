/*
 * Converts an essence record between a flat JSON object and public fields, where the "data" key
 * carries a second JSON object stored as text. creatFromJron reads the eight top-level keys, then
 * parses the data string through IntentData and copies its ten values onto the outer object.
 * writeToJson goes the other way: it packs those ten outer fields into an IntentData and stores
 * that object's JSON text under "data". The nested IntentData only carries values between the two
 * forms; callers read and write the outer fields.
 */
package com.dortevio.Recommend.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精髓的json类
 *
 */
public class EssenceJsonData {

	/*
	 * 精髓标题
	 */

	public String title;

	/*
	 * 对应知识点
	 */

	public String knowledge;

	/*
	 * 学习人数
	 */

	public String studypeoplenum;

	/*
	 * 难度
	 */

	public String difficulty;

	/*
	 * from(从哪里推送过来的)
	 */

	public String from;

	/*
	 * 推荐ID
	 */

	public String src_id;

	/*
	 * action类型
	 */

	public String it_action;

	/*
	 * 各种action类型携带的数据
	 */

	public String data;

	/**
	 * Builds a record from a JSON object. optString does not throw on an absent key, so a missing
	 * top-level key never aborts the parse.
	 */
	public static EssenceJsonData creatFromJron(JSONObject json) {

		EssenceJsonData thiz = new EssenceJsonData();

		thiz.title = json.optString("title");

		thiz.knowledge = json.optString("knowledge");

		thiz.from = json.optString("from");

		thiz.difficulty = json.optString("difficulty");

		thiz.studypeoplenum = json.optString("studypeoplenum");

		thiz.src_id = json.optString("src_id");

		thiz.it_action = json.optString("it_action");

		thiz.data = json.optString("data");

		// If the data text is not a JSON object, for example when it is empty, the constructor
		// throws. The stack trace is printed, the ten intent fields stay null, and the top-level
		// fields are kept.
		try {
			json = new JSONObject(thiz.data);
			// The data string is decoded as its own object, so a round trip needs the inner keys
			// to sit inside that string, not beside title at the top level.
			IntentData intentData = IntentData.creatFromJron(json);
			thiz.subject = intentData.subject;
			thiz.stage = intentData.stage;
			thiz.pack = intentData.pack;
			thiz.mediapack = intentData.mediapack;
			thiz.kname = intentData.kname;
			thiz.kid = intentData.kid;
			thiz.pushtype = intentData.pushtype;
			thiz.tmid = intentData.tmid;
			thiz.examno = intentData.examno;
			thiz.yztno = intentData.yztno;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return thiz;
	}

	/**
	 * Serialises the record. org.json drops a key whose value is null, so unset fields are left
	 * out of the output rather than written as null.
	 */
	public JSONObject writeToJson() {

		JSONObject json = new JSONObject();

		try {

			json.put("title", title);

			json.put("knowledge", knowledge);

			json.put("from", from);

			json.put("difficulty", difficulty);

			json.put("studypeoplenum", studypeoplenum);

			json.put("src_id", src_id);

			json.put("it_action", it_action);

			// The data key is rebuilt from the ten intent fields, not copied from the data field,
			// so any keys in the stored data string outside those ten are not carried over.
			IntentData intentData = new IntentData();

			intentData.subject = subject;

			intentData.stage = stage;

			intentData.pack = pack;

			intentData.mediapack = mediapack;

			intentData.kname = kname;

			intentData.kid = kid;

			intentData.pushtype = pushtype;

			intentData.tmid = tmid;

			intentData.examno = examno;

			intentData.yztno = yztno;

			// Stored as text rather than as a nested object, so that creatFromJron, which reads
			// "data" with optString and parses it again, sees the same shape.
			json.put("data", intentData.writeToJson().toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 精髓分类时需要的数据
	 * 
	 */

	/*
	 * 科目
	 */

	public String subject;

	/*
	 * 小初高
	 */

	public String stage;

	/*
	 * 目录
	 */

	public String pack;

	/*
	 * 媒体
	 */

	public String mediapack;

	/*
	 * 知识点名
	 */

	public String kname;

	/*
	 * 知识点Id
	 */

	public String kid;

	/*
	 * 推送类型
	 */

	public String pushtype;

	/*
	 * 考试号
	 */

	public String examno;

	/*
	 * 考试Id
	 */

	public String tmid;

	/*
	 * 教材id
	 */

	public String yztno;

	/**
	 * Mirrors the ten intent fields and is used only to read and write the inner JSON object held
	 * in the data string.
	 */
	public static class IntentData {

		/*
		 * 科目
		 */

		public String subject;

		/*
		 * 小初高
		 */

		public String stage;

		/*
		 * 目录
		 */

		public String pack;

		/*
		 * 媒体
		 */

		public String mediapack;

		/*
		 * 知识点名
		 */

		public String kname;

		/*
		 * 知识点Id
		 */

		public String kid;

		/*
		 * 推送类型
		 */

		public String pushtype;

		/*
		 * 考试Id
		 */

		public String tmid;

		/*
		 * 教材id
		 */

		public String yztno;

		public String examno;

		/**
		 * Every field is read with optString, so no key is required and an absent key never makes
		 * this throw.
		 */
		public static IntentData creatFromJron(JSONObject json) {

			IntentData thiz = new IntentData();

			thiz.subject = json.optString("subject");

			thiz.stage = json.optString("stage");

			thiz.pack = json.optString("pack");

			thiz.mediapack = json.optString("mediapack");

			thiz.kname = json.optString("kname");

			thiz.kid = json.optString("kid");

			thiz.pushtype = json.optString("pushtype");

			thiz.tmid = json.optString("tmid");

			thiz.examno = json.optString("examno");

			thiz.yztno = json.optString("yztno");

			return thiz;
		}

		public JSONObject writeToJson() {

			JSONObject json = new JSONObject();

			try {

				json.put("subject", subject);

				json.put("stage", stage);

				json.put("pack", pack);

				json.put("mediapack", mediapack);

				json.put("kname", kname);

				json.put("kid", kid);

				json.put("pushtype", pushtype);

				json.put("tmid", tmid);

				json.put("examno", examno);

				json.put("yztno", yztno);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return json;

		}

	}

}
