/*
 * Holds two string lists, subject, grade and stage labels and three flags, and converts them to
 * and from one JSON object string. toJson writes the scalar fields directly and each list as a
 * JSON array only when it has at least one entry; instanceFromJson rebuilds the lists entry by
 * entry and sets the scalars through the setters. Because empty lists are skipped on output, an
 * empty list and a null list both come back as null.
 */
package com.dortevio.midtesting.param;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouchangjiaParam implements IParam {

	/**
	 * The two lists are stored and serialized separately; nothing here keeps their lengths or
	 * order in step.
	 */
	private ArrayList<String> knowIdList;
	private ArrayList<String> knowNameList;
	private String subject;
	private String grade;
	private String stage;// 学段
	private boolean demoMode;
	private boolean showAnswer;
	private boolean isPush;

	/**
	 * Returns the stored list itself, and the setter keeps the caller's reference, so a change
	 * made through either side shows in this object.
	 */
	public ArrayList<String> getKnowIdList() {
		return knowIdList;
	}

	public void setKnowIdList(ArrayList<String> knowIdList) {
		this.knowIdList = knowIdList;
	}

	public ArrayList<String> getKnowNameList() {
		return knowNameList;
	}

	public void setKnowNameList(ArrayList<String> knowNameList) {
		this.knowNameList = knowNameList;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public boolean isDemoMode() {
		return demoMode;
	}

	public void setDemoMode(boolean demoMode) {
		this.demoMode = demoMode;
	}

	public boolean isShowAnswer() {
		return showAnswer;
	}

	public void setShowAnswer(boolean showAnswer) {
		this.showAnswer = showAnswer;
	}

	public boolean isPush() {
		return isPush;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}

	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("subject", subject);
			obj.put("grade", grade);
			obj.put("stage", stage);
			obj.put("demoMode", demoMode);
			obj.put("showAnswer", showAnswer);
			obj.put("isPush", isPush);
			// A list with no entries is left out, not written as []; for example knowIdList ["k1"]
			// with an empty knowNameList gives only a knowIdList key, and parsing that leaves
			// knowNameList null.
			if (knowIdList != null && knowIdList.size() > 0) {
				JSONArray array = new JSONArray();
				for (String knowId : knowIdList) {
					array.put(knowId);
				}
				obj.put("knowIdList", array);
			}
			if (knowNameList != null && knowNameList.size() > 0) {
				JSONArray array = new JSONArray();
				for (String knowName : knowNameList) {
					array.put(knowName);
				}
				obj.put("knowNameList", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static ShouchangjiaParam instanceFromJson(String json) {
		ShouchangjiaParam param = null;
		try {
			// Null input returns null; text that does not parse throws before the instance is
			// created, so null is returned then too.
			if (json != null) {
				JSONObject obj = new JSONObject(json);
				param = new ShouchangjiaParam();
				String subject = obj.optString("subject");
				String grade = obj.optString("grade");
				String stage = obj.optString("stage");
				// optBoolean gives false for a missing key, matching the flags' default in a new
				// instance.
				boolean demoMode = obj.optBoolean("demoMode");
				boolean showAnswer = obj.optBoolean("showAnswer");
				boolean isPush = obj.optBoolean("isPush");
				String tmp;

				JSONArray array = obj.optJSONArray("knowIdList");
				if (array != null) {
					ArrayList<String> list = new ArrayList<String>();
					int size = array.length();
					for (int i = 0; i < size; i++) {
						// Entries for which optString returns the null fallback are dropped, so
						// the rebuilt list can be shorter than the array.
						tmp = array.optString(i, null);
						if (tmp != null) {
							list.add(tmp);
						}
					}
					param.setKnowIdList(list);
				}

				JSONArray array1 = obj.optJSONArray("knowNameList");
				if (array1 != null) {
					ArrayList<String> list = new ArrayList<String>();
					int size = array1.length();
					for (int i = 0; i < size; i++) {
						tmp = array1.optString(i, null);
						if (tmp != null) {
							list.add(tmp);
						}
					}
					param.setKnowNameList(list);
				}

				param.setSubject(subject);
				param.setGrade(grade);
				param.setStage(stage);
				param.setDemoMode(demoMode);
				param.setShowAnswer(showAnswer);
				param.setPush(isPush);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

}
