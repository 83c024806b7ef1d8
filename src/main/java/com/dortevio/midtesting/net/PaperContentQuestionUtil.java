/*
 * Static builder that turns one question JSON object into a SingleQuestion or a MultiQuestion. It
 * uses the same detection and field mapping as DiagnosisNetQuestion.buildQuestion. On the multi
 * path it also copies the parent "id" into ID, so the group as a whole can be found by its id.
 * Each child is mapped by buildSingleQuestion.
 */
package com.dortevio.midtesting.net;

import com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion;
import com.dortevio.middleschoolsync.index.PaperContent.Question;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;
import com.dortevio.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperContentQuestionUtil {
	
	/**
	 * Returns null for null input; otherwise returns the question, even if a JSONException stopped
	 * the build part way.
	 */
	public static Question buildQuestion(JSONObject ob) {
		if (ob == null) {
			return null;
		}
		boolean isMult = false;
		Question question = null;
		try {
			// 判断是单题型还是多题型
			if (!StringUtil.isEmpty(ob.optString("childs")) && !StringUtil.isEmpty(ob.optString("childQuestions"))
					&& !"0".equalsIgnoreCase(ob.optString("childs", "0"))) {
				// Reached only when "childs" and "childQuestions" are both non-empty and "childs"
				// is not "0".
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

				// A non-numeric "childs" throws here; the catch below still returns the
				// MultiQuestion with its questions array unset.
				int length = ob.getInt("childs");
				JSONArray array = ob.getJSONArray("childQuestions");
				// Clamps the child count to the array size; for example, childs 4 with 2 entries
				// builds 2, and a negative count uses the whole array.
				if (length < 0 || length > array.length()) {
					length = array.length();
				}
				SingleQuestion[] qsArray = new SingleQuestion[length];
				for (int i = 0; i < length; i++) {
					JSONObject inTem = (JSONObject) array.get(i);
					SingleQuestion inQuestion = buildSingleQuestion(inTem);
					qsArray[i] = inQuestion;
				}

				((MultiQuestion) question).questions = qsArray;
				((MultiQuestion) question).examType = ob.optString("sourceType");
				question.countStudied = ob.optString("study_count");
				question.comment = ob.optString("comment");
				// Unlike DiagnosisNetQuestion, the parent id is kept, so id lookups can match the
				// group itself.
				String id = ob.optString("id");
				question.ID = StringUtil.isEmpty(id) ? "" : id;

			} else {
				question = buildSingleQuestion(ob);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return question;
	}
	
	// Returns the text unchanged.
	private static String filterTag(String qs) {
		return qs;
	}
	
	/**
	 * Text fields default to "" when missing or empty; examType and countStudied are copied
	 * exactly as optString returns them.
	 */
	private static SingleQuestion buildSingleQuestion(JSONObject ob) {
		SingleQuestion question = new SingleQuestion();
		question.type = ob.optInt("codetype", 128);
		// 特殊类型的处理
		if (question.type == 153) {
			// Type 153 is folded into 152; a missing codetype gives 128.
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

}
