/*
 * Holds one pushed question's fields as strings and converts them to and from JSON. toJson and
 * instanceFromJson use the same five keys, so a question written by one can be read back by the
 * other. When a key is missing on read, a default fills that field.
 */
package com.dortevio.questionpush.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试题信息实体
 *
 */
public class Question extends PushContent {
	
	private String title;
	/**
	 * 题目ID
	 */
	private String questionId;
	/**
	 * 类型：0：样例;2:普通资源;3:网络资源。
	 */
	private String resourceType;
	/**
	 * 学习阶段：1:学前阶段2：小学阶段3：初中阶段4：高中阶段
	 */
	private String learnPeriod;
	/**
	 * 学科
	 */
	private String subject;
	
	
	public Question() {
	}
	
	/**
	 * Maps the period codes 1 to 4 to their display text, ignoring case; any other value,
	 * including null, gives null.
	 */
	public String getLearnPeriodText() {
		if("1".equalsIgnoreCase(learnPeriod))
			return "学前";
		else if("2".equalsIgnoreCase(learnPeriod))
			return "小学";
		else if("3".equalsIgnoreCase(learnPeriod))
			return "初中";
		else if("4".equalsIgnoreCase(learnPeriod))
			return "高中";
		return null;
	}
	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getLearnPeriod() {
		return learnPeriod;
	}

	public String getTitle() {
		return title;
	}

	public void setLearnPeriod(String learnPeriod) {
		this.learnPeriod = learnPeriod;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * True only when resourceType equals TYPE_DEMO ignoring case; a null type gives false.
	 */
	public boolean isDemoResource(){
		boolean demo = QuestionConstant.TYPE_DEMO.equalsIgnoreCase(resourceType);//是否是样例资源
		return demo;
	}

	@Override
	public String toString() {
		return "Question [questionId="+questionId+", resourceType=" + resourceType +", learnPeriod=" + learnPeriod + ", title="
				+ title + ", subject=" + subject+"]";
	}

	/**
	 * A JSONException is only printed, so the method still returns whatever object was built so
	 * far. org.json drops a key whose value is null, so unset fields are absent from the output.
	 */
	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("questionId", questionId);
			obj.put("resourceType", resourceType);
			obj.put("learnPeriod", learnPeriod);
			obj.put("title", title);
			obj.put("subject", subject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Returns null for null input or for text that is not a JSON object. A missing resourceType
	 * becomes TYPE_COMMON and a missing title becomes the default title; the other missing fields
	 * stay null.
	 */
	public static Question instanceFromJson(String content) {
		Question pushContent = null;
		if(content != null) {
			try {
				
				JSONObject obj = new JSONObject(content);
				String paperId = obj.optString("questionId", null);
				String resourceType = obj.optString("resourceType", PushContent.TYPE_COMMON);
				String learnPeriod = obj.optString("learnPeriod", null);
				String title = obj.optString("title", "精华题");
				String subject = obj.optString("subject", null);
				pushContent = new Question();
				pushContent.setQuestionId(paperId);
				pushContent.setResourceType(resourceType);
				pushContent.setLearnPeriod(learnPeriod);
				pushContent.setTitle(title);
				pushContent.setSubject(subject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pushContent;
	}

	
}
