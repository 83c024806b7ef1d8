package com.dortevio.entity;

import com.dortevio.util.EmptyUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flat record of one question's result, read from and written to JSON.
 */
public class BeanQuestionResult implements Serializable {
	
	private String questionId;
	
	private String knowledgeName;
	
	private double score;
	
	private int result;
	
	private String level;
	
	/**
	 * A JSONException is only logged, so later keys are left out; a score that is NaN or infinite
	 * is left out while the keys after it are still written.
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("questionId", questionId);
			json.put("knowledgeName", knowledgeName);
			if (!Double.isNaN(score) && !Double.isInfinite(score)) {
				json.put("score", score);
			}
			json.put("result", result);
			json.put("level", level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Returns null for text that is not a JSON object, or when knowledgeName is empty; the other
	 * keys are optional.
	 */
	public static BeanQuestionResult instanceFromJson(String json) {
		BeanQuestionResult obj = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			obj = new BeanQuestionResult();
			obj.setQuestionId(jsonObj.optString("questionId"));
			obj.setKnowledgeName(jsonObj.optString("knowledgeName"));
			if (EmptyUtil.isEmpty(obj.getKnowledgeName())) {
				return null;
			}
			// Absent keys give NaN for score, 0 for result and "" for level.
			obj.setScore(jsonObj.optDouble("score"));
			obj.setResult(jsonObj.optInt("result"));
			obj.setLevel(jsonObj.optString("level"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 获取 questionId
	 *
	 * @return questionId
	 */
	public String getQuestionId() {
		return questionId;
	}

	/**
	 * 设置 questionId
	 *
	 * @param questionId
	 *		questionId
	 */
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	/**
	 * 获取 knowledgeName
	 *
	 * @return knowledgeName
	 */
	public String getKnowledgeName() {
		return knowledgeName;
	}

	/**
	 * 设置 knowledgeName
	 *
	 * @param knowledgeName
	 *		knowledgeName
	 */
	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	/**
	 * 获取 score
	 *
	 * @return score
	 */
	public double getScore() {
		return score;
	}

	/**
	 * 设置 score
	 *
	 * @param score
	 *		score
	 */
	public void setScore(double score) {
		this.score = score;
	}

	/**
	 * 获取 result
	 *
	 * @return result
	 */
	public int getResult() {
		return result;
	}

	/**
	 * 设置 result
	 *
	 * @param result
	 *		result
	 */
	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * 获取 level
	 *
	 * @return level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * 设置 level
	 *
	 * @param level
	 *		level
	 */
	public void setLevel(String level) {
		this.level = level;
	}


}
