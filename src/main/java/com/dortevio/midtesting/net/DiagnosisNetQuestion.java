/*
 * Parses a server response into a list of Question objects and serves them by index or by id
 * through IQuestion. The constructor strips bracketed time stamps and then looks for the question
 * array under "value", then under "obj". If neither is an array, it wraps the single "obj" object
 * in a one-element array. Each element goes through buildQuestion, which makes a MultiQuestion
 * when the item declares nonzero child questions and a SingleQuestion otherwise. Items that cannot
 * be built are logged and skipped.
 */
package com.dortevio.midtesting.net;

import com.dortevio.entity.IQuestion;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion;
import com.dortevio.middleschoolsync.index.PaperContent.Question;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;
import com.dortevio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisNetQuestion implements IQuestion {
	protected static final String tag = "NetQuestion";

	/**
	 * Stays null when the response holds no usable questions; getCount treats that as zero.
	 */
	private ArrayList<Question> list;

	public DiagnosisNetQuestion(String result) {
		if (result != null) // [00:00.00]
		{
			// Removes markers shaped like [mm:ss.xx], for example "[01:23.45]", anywhere in the
			// raw text before it is parsed.
			result = result.replaceAll("\\[(\\d{2}:\\d{2}\\.\\d{2})]", "");
		}
		JSONArray objs = null;
		try {
			// A null response parses "", which throws a JSONException that is caught below, so
			// list stays null.
			JSONObject root = new JSONObject(result == null ? "" : result);
			objs = root.optJSONArray("value");
			if (objs == null) {
				objs = root.optJSONArray("obj");
			}
			if (objs == null) {
				objs = new JSONArray();
				objs.put(root.optJSONObject("obj"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (objs != null && objs.length() > 0) {
			list = new ArrayList<Question>();
			for (int i = 0; i < objs.length(); i++) {
				JSONObject item = null;
				try {
					// An entry that is not an object leaves item null, so buildQuestion returns
					// null and the entry is logged instead of added.
					item = objs.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Question question = buildQuestion(item);
				if (question != null) {
					list.add(question);
				} else {
					log(3, "Error: cannot bulid question from :" + item);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Question getQuestion(int index) {
		// Also covers the case where list is null, because getCount then returns 0.
		if (index < 0 || index >= getCount())
			return null;
		return list.get(index);
	}

	@Override
	public int getIndexById(String id) {
		if (id == null) {
			return -1;
		}
		for (int i = 0; i < getCount(); i++) {
			Question qs = list.get(i);
			if (qs instanceof SingleQuestion) {
				if (id.equals(((SingleQuestion) qs).ID)) {
					return i;
				}
			} else if (qs instanceof MultiQuestion) {
				if (id.equals(((MultiQuestion) qs).ID)) {
					return i;
				}
			}
		}
		return -1;
	}

	private Question buildQuestion(JSONObject ob) {
		if (ob == null) {
			return null;
		}
		boolean isMult = false;
		Question question = null;
		try {
			// 判断是单题型还是多题型
			if (!StringUtil.isEmpty(ob.optString("childs")) && !StringUtil.isEmpty(ob.optString("childQuestions"))
					&& !"0".equalsIgnoreCase(ob.optString("childs", "0"))) {
				// Multi only when "childs" and "childQuestions" are both non-empty and "childs" is
				// not "0"; everything else takes the single-question path.
				isMult = true;
			}

			if (isMult) {
				question = new MultiQuestion();
				question.type = ob.optInt("codetype", 128);

				String intro = ob.optString("intro");
				intro = filterTag(intro);
				question.intro = StringUtil.isEmpty(intro) ? "" : intro;

				String qs = ob.optString("question");
				qs = filterTag(qs);
				question.question = StringUtil.isEmpty(qs) ? "" : qs;

				// A non-numeric "childs" throws here, and the catch below still returns the
				// MultiQuestion built so far.
				int length = ob.getInt("childs");
				JSONArray array = ob.getJSONArray("childQuestions");
				// Clamps the child count to the array size; for example, childs 5 with 3 entries
				// builds 3, and a negative count uses all entries.
				if (length < 0 || length > array.length()) {
					length = array.length();
				}
				SingleQuestion[] qsArray = new SingleQuestion[length];
				for (int i = 0; i < length; i++) {
					JSONObject inTem = (JSONObject) array.get(i);
					// Children are always built as single questions, even if a child itself
					// declares childs.
					SingleQuestion inQuestion = buildSingleQuestion(inTem);
					qsArray[i] = inQuestion;
				}

				((MultiQuestion) question).questions = qsArray;
				((MultiQuestion) question).examType = ob.optString("sourceType");
				question.countStudied = ob.optString("study_count");
				question.comment = ob.optString("comment");

			} else {
				question = buildSingleQuestion(ob);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return question;
	}

	// Returns the text unchanged.
	private String filterTag(String qs) {
		return qs;
	}

	/**
	 * Each text field falls back to "" when missing or empty, so callers can use them without null
	 * checks.
	 */
	private SingleQuestion buildSingleQuestion(JSONObject ob) {
		SingleQuestion question = new SingleQuestion();
		question.type = ob.optInt("codetype", 128);
		// 特殊类型的处理
		if (question.type == 153) {
			// Code 153 is stored as 152, and a missing codetype defaults to 128.
			question.type = 152;
		}
		String intro = ob.optString("intro");
		intro = filterTag(intro);
		question.intro = StringUtil.isEmpty(intro) ? "" : intro;

		String qs = ob.optString("question");
		qs = filterTag(qs);
		question.question = StringUtil.isEmpty(qs) ? "" : qs;

		String options = ob.optString("options");
		options = filterTag(options);
		question.options = StringUtil.isEmpty(options) ? "" : options;

		String blank = ob.optString("blank");
		blank = filterTag(blank);
		question.blank = StringUtil.isEmpty(blank) ? "" : blank;

		String answer = ob.optString("answer");
		answer = filterTag(answer);
		question.answer = StringUtil.isEmpty(answer) ? "" : answer;

		String dispAnswer = ob.optString("dispAnswer");
		dispAnswer = filterTag(dispAnswer);
		question.dispAnswer = StringUtil.isEmpty(dispAnswer) ? "" : dispAnswer;

		String analyse = ob.optString("analyse");
		analyse = filterTag(analyse);
		question.analyse = StringUtil.isEmpty(analyse) ? "" : analyse;

		String comment = ob.optString("comment");
		comment = filterTag(comment);
		question.comment = StringUtil.isEmpty(comment) ? "" : comment;

		String score = ob.optString("score");
		question.score = StringUtil.isEmpty(score) ? "" : score;

		String kws = ob.optString("kpnames");
		question.kws = StringUtil.isEmpty(kws) ? "" : kws;

		String knowledgeNameID = ob.optString("kpids");
		question.knowledgeNameID = StringUtil.isEmpty(knowledgeNameID) ? "" : knowledgeNameID;

		String id = ob.optString("id");
		question.ID = StringUtil.isEmpty(id) ? "" : id;

		String level = ob.optString("difficultyid");
		question.level = StringUtil.isEmpty(level) ? "" : level;

		question.examType = ob.optString("sourceType");

		question.countStudied = ob.optString("study_count");
		return question;
	}

	@Override
	public Object getQuestioInfo(int index) {
		// Always returns null.
		return null;
	}

	/**
	 * Writes through PrintLog under the shared "NetQuestion" tag at the given level.
	 */
	protected static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(String msg) {
		log(1, msg);
	}

}
