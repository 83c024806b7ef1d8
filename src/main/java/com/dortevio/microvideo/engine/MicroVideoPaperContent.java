/*
 * Converts a paper's content to and from JSON through a tree of nested classes. The top level
 * holds type, time and score, plus an optional quiz and an optional exam. An exam holds intro
 * strings and quizzes, and a quiz holds questions. Each question is written as either a single or
 * a multi question. On reading, a question object that has a "questions" key is rebuilt as a
 * MultiQuestion, and any other as a SingleQuestion. The game field has no JSON form in either
 * direction.
 */
package com.dortevio.microvideo.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroVideoPaperContent {

	/**
	 * The values run from 1 to 11 and then 13, with no constant for 12.
	 */
	public static final int FROM_EXER = 1;
	public static final int FROM_NSS_PC_LOCAL = 2;
	public static final int FROM_NSS_PC_NET = 3;
	public static final int FROM_NSS_ZJ = 4;
	public static final int FROM_KP_LOCAL = 5;
	public static final int FROM_KP_NET = 6;
	public static final int FROM_REVIEW = 7;
	public static final int FROM_SELF_PC_LOCAL = 8;
	public static final int FROM_SELF_PC_NET = 9;
	public static final int FROM_SELF_BX_LOCAL = 10;
	public static final int FROM_SELF_BX_NET = 11;
	public static final int FROM_VIDEO = 13;

	public int type;

	public int time;

	public int score;

	public Quiz quiz;

	public Exam exam;

	public Game game;

	/**
	 * The "type", "time" and "score" keys are always written, while "quiz" and "exam" appear only
	 * when set. A JSONException is printed, and the object built so far is still returned.
	 */
	public String writeToJsonString() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("type", type);
			jb.put("time", time);
			jb.put("score", score);
			if (quiz != null) {
				jb.put("quiz", quiz.writeToJson());
			}
			if (exam != null) {
				jb.put("exam", exam.writeToJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb.toString();
	}

	/**
	 * A malformed string makes the JSONObject constructor throw, which is caught, so a paper with
	 * zeroed fields comes back. A missing "type", "time" or "score" key reads as 0 through optInt.
	 */
	public static MicroVideoPaperContent creatFromJronString(String data) {
		MicroVideoPaperContent paper = new MicroVideoPaperContent();
		try {
			JSONObject jb = new JSONObject(data);
			paper.type = jb.optInt("type");
			paper.time = jb.optInt("time");
			paper.score = jb.optInt("score");
			if (jb.has("quiz")) {
				paper.quiz = Quiz.creatFromJron(jb.optJSONObject("quiz"));
			}
			if (jb.has("exam")) {
				paper.exam = Exam.creatFromJron(jb.optJSONObject("exam"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paper;
	}

	public static class Exam {

		public String[] intro;

		public Quiz[] quiz;

		/**
		 * Both intro and quiz must be non-null. Their array order is kept in the output, so
		 * quiz[i] stays at index i.
		 */
		public JSONObject writeToJson() {
			JSONObject obj = new JSONObject();
			try {
				JSONArray jsIntro = new JSONArray();
				for (int i = 0; i < intro.length; i++) {
					jsIntro.put(intro[i]);
				}
				obj.put("intro", jsIntro);
				JSONArray jsQuiz = new JSONArray();
				for (int i = 0; i < quiz.length; i++) {
					jsQuiz.put(quiz[i].writeToJson());
				}
				obj.put("quiz", jsQuiz);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return obj;
		}

		/**
		 * Both "intro" and "quiz" arrays are expected. If an exception is caught partway, the exam
		 * comes back with only the parts read before it.
		 */
		public static Exam creatFromJron(JSONObject obj) {
			Exam exam = new Exam();
			try {
				JSONArray array = obj.optJSONArray("intro");
				int length = array.length();
				exam.intro = new String[length];
				for (int i = 0; i < length; i++) {
					exam.intro[i] = array.getString(i);
				}

				JSONArray quiz = obj.optJSONArray("quiz");
				length = quiz.length();
				exam.quiz = new Quiz[length];
				for (int i = 0; i < length; i++) {
					JSONObject jo = quiz.optJSONObject(i);
					exam.quiz[i] = Quiz.creatFromJron(jo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return exam;
		}

	}

	public static class Quiz {
		/**
		 * The address, type and count fields are neither written nor read by this class's JSON
		 * methods, so they do not survive a round trip.
		 */
		public int[] address;
		public byte[] type;
		public int count;
		public Question[] questions;

		public JSONObject writeToJson() {
			JSONObject obj = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < questions.length; i++) {
					array.put(questions[i].writeToJson());
				}
				obj.put("questions", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return obj;
		}

		/**
		 * A "questions" array is expected. For example, [{"question":"a"},{"questions":[]}]
		 * becomes a SingleQuestion followed by a MultiQuestion. No try block is used because the
		 * opt methods here do not throw JSONException.
		 */
		public static Quiz creatFromJron(JSONObject obj) {
			Quiz quiz = new Quiz();

			JSONArray array = obj.optJSONArray("questions");
			int length = array.length();
			quiz.questions = new Question[length];
			for (int i = 0; i < length; i++) {
				JSONObject qs = array.optJSONObject(i);
				if (qs.has("questions")) {
					quiz.questions[i] = MultiQuestion.creatFromJron(qs);
				} else {
					quiz.questions[i] = SingleQuestion.creatFromJron(qs);
				}
			}
			return quiz;
		}
	}

	/**
	 * Both subclasses write and read the address field under the key "address".
	 */
	public static abstract class Question {
		public abstract JSONObject writeToJson();

		public String address;

	}

	public static class SingleQuestion extends Question {
		public int type;
		public String intro;
		public String question;
		public String options;
		public String blank;
		public String answer;
		public String dispAnswer;
		public String analyse;
		public String score;
		public String kws;


		@Override
		public JSONObject writeToJson() {
			// In org.json, put with a null value leaves the key out, so unset String fields are
			// absent from the output.
			JSONObject obj = new JSONObject();

			try {
				obj.put("type", type);
				obj.put("intro", intro);
				obj.put("question", question);
				obj.put("options", options);
				obj.put("blank", blank);
				obj.put("answer", answer);
				obj.put("dispAnswer", dispAnswer);
				obj.put("analyse", analyse);
				obj.put("score", score);
				obj.put("kws", kws);
				obj.put("address", address);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return obj;
		}

		/**
		 * A missing key reads as "" through optString and as 0 through optInt. A field that was
		 * null before writing therefore comes back as "".
		 */
		public static SingleQuestion creatFromJron(JSONObject obj) {
			SingleQuestion thiz = new SingleQuestion();
			thiz.type = obj.optInt("type");
			thiz.intro = obj.optString("intro");
			thiz.question = obj.optString("question");
			thiz.options = obj.optString("options");
			thiz.blank = obj.optString("blank");
			thiz.answer = obj.optString("answer");
			thiz.dispAnswer = obj.optString("dispAnswer");
			thiz.analyse = obj.optString("analyse");
			thiz.score = obj.optString("score");
			thiz.kws = obj.optString("kws");
			thiz.address = obj.optString("address");
			return thiz;
		}

	}

	public static class MultiQuestion extends Question {
		public int type;
		public String intro;
		public String question;
		public SingleQuestion[] questions;

		/**
		 * Writing the "questions" key, even as an empty array, is what makes Quiz.creatFromJron
		 * rebuild this as a MultiQuestion. The questions field must be non-null.
		 */
		@Override
		public JSONObject writeToJson() {

			JSONObject obj = new JSONObject();

			try {
				obj.put("type", type);
				obj.put("intro", intro);
				obj.put("question", question);
				obj.put("address", address);
				JSONArray array = new JSONArray();
				for (int i = 0; i < questions.length; i++) {
					array.put(questions[i].writeToJson());
				}
				obj.put("questions", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return obj;
		}

		/**
		 * Children are always read as SingleQuestion, so a multi question nests only one level
		 * deep.
		 */
		public static MultiQuestion creatFromJron(JSONObject obj) {
			MultiQuestion thiz = new MultiQuestion();
			thiz.type = obj.optInt("type");
			thiz.intro = obj.optString("intro");
			thiz.question = obj.optString("question");
			thiz.address = obj.optString("address");
			JSONArray array = obj.optJSONArray("questions");
			int length = array.length();
			thiz.questions = new SingleQuestion[length];
			for (int i = 0; i < length; i++) {
				JSONObject qs = array.optJSONObject(i);
				thiz.questions[i] = SingleQuestion.creatFromJron(qs);
			}
			return thiz;
		}
	}

	/**
	 * Game is an inner, non-static class, so each instance needs an enclosing
	 * MicroVideoPaperContent. The same applies to GameItem.
	 */
	public class Game {
		public GameItem[] games;
	}

	public class GameItem {
		public String name;
		public int type;
		public int[] index;// 在exam.quiz内的索引
	}

}
