/*
 * Holds one answer record for a question, with optional child records for compound questions, and
 * converts it to and from a JSON object. toJson writes the five fields plus a "childs" array, and
 * instanceFromJson reads them back with defaults for missing keys. Only one level of children is
 * handled: a child's own childs are neither written nor read.
 */
package com.dortevio.midtesting_widget.subview.track;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 痕迹Object
 * 
 */
public class Track {

	/** 当前解答题目的id */
	private String questionId;
	/** 当前解答题目的正确性 */
	private Integer correct;
	/** 当前解答题目的用时 */
	private Integer times;
	/** 当前题目的自评分数 */
	private Integer selfScore = -1;
	/** 当前答案 */
	private String answer;
	/** 复合题子节点信息 */
	private Track[] childs;

	/**
	 * 解答题目的id
	 */
	public String getQuestionId() {
		return questionId;
	}

	/**
	 * 解答题目的正确性
	 */
	public Integer getCorrect() {
		return correct;
	}

	/**
	 * 解答题目的用时
	 */
	public Integer getTimes() {
		return Math.max(0, times);
	}

	/**
	 * 自评分数
	 */
	public Integer getSelfScore() {
		// Scores below -1 are reported as -1, so -1 is the lowest value callers see.
		return Math.max(-1, selfScore);
	}

	/**
	 * 解答题目的答案
	 */
	public String getAnswer() {
		return answer;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setCorrect(Integer correct) {
		this.correct = correct;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}

	public void setSelfScore(Integer selfScore) {
		this.selfScore = selfScore;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public Track[] getChilds() {
		return childs;
	}

	public void setChilds(Track[] childs) {
		this.childs = childs;
	}

	/** 从Json数据中生成一个Track */
	public static Track instanceFromJson(String json) {
		// Returns null for a null string or for text that is not a JSON object; if a child entry
		// is not an object, the parent is returned without childs.
		Track track = null;

		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				track = new Track();
				track.setAnswer(obj.optString("answer"));
				track.setQuestionId(obj.optString("questionId"));
				track.setCorrect(obj.optInt("correct", 0));
				track.setTimes(obj.optInt("times", 0));
				// A missing "selfScore" reads as 0 here, not the field's default of -1, and a
				// missing "answer" or "questionId" becomes an empty string through optString.
				track.setSelfScore(obj.optInt("selfScore", 0));
				JSONArray array = obj.optJSONArray("childs");
				if (array != null) {
					int len = array.length();
					// An empty "childs" array leaves childs null.
					if (len > 0) {
						Track[] childs = new Track[len];
						for (int i = 0; i < len; i++) {
							JSONObject o = array.getJSONObject(i);
							Track t = new Track();
							t.setAnswer(o.optString("answer"));
							t.setQuestionId(o.optString("questionId"));
							t.setCorrect(o.optInt("correct", 0));
							t.setTimes(o.optInt("times", 0));
							t.setSelfScore(o.optInt("selfScore", 0));
							childs[i] = t;
						}
						track.setChilds(childs);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return track;
	}

	/**
	 * 将Track数据转换为json数据
	 */
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("questionId", questionId);
			obj.put("correct", correct);
			obj.put("times", times);
			obj.put("selfScore", selfScore);
			obj.put("answer", answer);

			if (childs != null) {
				JSONArray array = new JSONArray();
				for (Track t : childs) {
					// Null entries are skipped, so the written array can be shorter than childs
					// and positions shift when it is read back.
					if (t != null) {
						JSONObject o = new JSONObject();
						o.put("questionId", t.questionId);
						o.put("correct", t.correct);
						o.put("times", t.times);
						o.put("selfScore", t.selfScore);
						o.put("answer", t.answer);
						array.put(o);
					}
				}
				obj.put("childs", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	@Override
	public String toString() {
		return "Track [questionId=" + questionId + ", correct=" + correct + ", times=" + times + ", selfScore="
				+ selfScore + ", answer=" + answer + "]";
	}

}
