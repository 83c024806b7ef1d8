/*
 * Models a paper as a flat set of properties plus nested quiz and exam content, and converts it to
 * and from a JSON string. writeToJsonString asks each nested object for its own JSONObject, going
 * from Exam to Quiz to Question. creatFromJronString walks the same tree back through the static
 * creatFromJron factories. Quiz picks the question subclass from the data: an element with a
 * "questions" key becomes a MultiQuestion with SingleQuestion children, and any other element
 * becomes a SingleQuestion. Only quiz and exam are nested in the JSON; game is neither written nor
 * read.
 */
package com.dortevio.middleschoolsync.index;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperContent {
	private static final String tag = "PaperContent";

	public int type; // 作业类型
	public int time; // 答题时间
	public int score; // 应得分数
	public int paperID; // 试卷ID
	public String subject; // 科目ID
	public String grade; // 年级/星级ID
	public String term; // 学期ID
	public String publisher; // 出版社/版本ID
	public String areaId;//地域ID
	public String eduStage;// 小学/初中/高中
	public String year;// 年份
	public String paperType;// 试卷类型ID
	public String source;//来源ID
	public String isDiagnosis;//是否标签诊断
	public Quiz quiz; // 同步练习
	public Exam exam; // 标准测试
	public Game game;
	
	/**
	 * Puts each scalar field, then quiz and exam only when they are non-null. With Android's
	 * org.json, putting a null value removes the key, so a null subject is absent from the output
	 * and reads back as an empty string through optString. A JSONException is printed, and the
	 * object built so far is still serialized.
	 */
	public String writeToJsonString(){
		JSONObject jb = new JSONObject();
		try {
			jb.put("type", type);
			jb.put("time", time);
			jb.put("score", score);
			jb.put("paperID", paperID);
			jb.put("subject", subject);
			jb.put("grade", grade);
			jb.put("term", term);
			jb.put("publisher", publisher);
			jb.put("areaId", areaId);
			jb.put("eduStage", eduStage);
			jb.put("year", year);
			jb.put("paperType", paperType);
			jb.put("source", source);			
			jb.put("isDiagnosis", isDiagnosis);
			if (quiz != null) {
				jb.put("quiz", quiz.writeToJson());
			}
			if (exam != null) {
				jb.put("exam", exam.writeToJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String text = jb.toString();
		if (text != null) {
			// JSONObject.toString escapes a carriage return inside a value as the two characters
			// backslash and r. Swapping that pair for backslash and n makes each carriage return
			// parse back as a line feed, so a value "a\rb" returns as "a\nb". A pair that follows
			// an escaped backslash is left alone.
			text = text.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)\\\\r", "$1\\\\n");
		}
		Log.i(tag, "text = " + text);
		return text;
	}
	
	/**
	 * Parses text made by writeToJsonString. optInt and optString return 0 and an empty string for
	 * missing keys, so after a successful parse no string field stays null. If the text is not a
	 * JSON object, the constructor throws JSONException, which is printed, and a paper with all
	 * defaults is returned: ints 0, and strings, quiz and exam null.
	 */
	public static PaperContent creatFromJronString(String data){
		PaperContent paper = new PaperContent();
		try {
			JSONObject jb = new JSONObject(data);
			paper.type = jb.optInt("type");
			paper.time = jb.optInt("time");
			paper.score = jb.optInt("score");
			paper.paperID = jb.optInt("paperID");
			paper.subject = jb.optString("subject");
			paper.grade = jb.optString("grade");
			paper.term = jb.optString("term");
			paper.publisher = jb.optString("publisher");
			paper.areaId = jb.optString("areaId");
			paper.eduStage = jb.optString("eduStage");
			paper.year = jb.optString("year");
			paper.paperType = jb.optString("paperType");
			paper.source = jb.optString("source");
			paper.isDiagnosis = jb.optString("isDiagnosis");
			// has() guards each nested parse, so an absent key leaves quiz or exam null. A present
			// value must be an object, because optJSONObject gives null otherwise and the factory
			// reads from its argument directly.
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
	
	@Override
	public String toString() {
		return "PaperContent [type=" + type + ", time=" + time + ", score="
				+ score + ", paperID=" + paperID + ", subject=" + subject
				+ ", grade=" + grade + ", term=" + term + ", publisher="
				+ publisher + ", areaId=" + areaId + ", eduStage="
				+ eduStage + ", year=" + year + ", paperType=" + paperType
				+ ", quiz=" + quiz + ", exam=" + exam + ", game=" + game + "]";
	}

	/**
	 * Game and GameItem are non-static inner classes, so creating one needs an enclosing
	 * PaperContent instance, as in paper.new Game().
	 */
	public class Game {
		public GameItem[] games;
	}

	public class GameItem {
		public String name;
		public int type;
		public int[] index;
	}

	public static class Exam {
		public String[] intro;
		public Quiz[] quiz;

		/**
		 * Both intro and quiz must be non-null, because their lengths are read without a check;
		 * empty arrays are written as []. Each quiz goes through Quiz.writeToJson, so no element
		 * of quiz may be null either.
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
		 * Expects obj to hold both an intro array and a quiz array, since optJSONArray returns
		 * null for a missing key or a non-array value and the length is read unchecked. A
		 * JSONException is printed and the partly filled exam is returned.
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
				array = obj.optJSONArray("quiz");
				length = array.length();
				exam.quiz = new Quiz[length];
				for (int i = 0; i < length; i++) {					
					JSONObject jo = array.optJSONObject(i);
					exam.quiz[i] = Quiz.creatFromJron(jo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return exam;
		}

		@Override
		public String toString() {
			return "Exam [intro=" + Arrays.toString(intro) + ", quiz="
					+ Arrays.toString(quiz) + "]";
		}

	}

	/**
	 * count, type and address appear only in toString; the JSON methods carry questions and intro
	 * alone.
	 */
	public static class Quiz {
		public int count;
		public byte[] type;
		public int[] address;
		public Question[] questions;		
		public String intro;
		
		/**
		 * A null questions array is written as an empty JSON array. Null entries are logged and
		 * skipped, so the output can be shorter than the array: [q0, null, q2] writes two objects
		 * and reads back as a two-element array.
		 */
		public JSONObject writeToJson() {
			JSONObject obj = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				if (questions != null) {
					for (int i = 0; i < questions.length; i++) {						
						Question q = questions[i];						
						if (q != null) {
							array.put(q.writeToJson());
						} else {
							Log.e(tag, "ERROR: questions[" + i + "] = null");
						}
					}
				}
				obj.put("questions", array);
				// A null intro drops the key, and the reader then sets intro to an empty string.
				obj.put("intro", intro);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}
		
		/**
		 * Requires a questions array whose elements are all objects, because both the array length
		 * and each element are used without a null check. One slot is made per element, and a
		 * factory fills each one.
		 */
		public static Quiz creatFromJron(JSONObject obj) {
			Quiz quiz = new Quiz();			
			
			JSONArray array = obj.optJSONArray("questions");
			int length = array.length();
			quiz.intro = obj.optString("intro");
			quiz.questions = new Question[length];
			
			for (int i = 0; i < length; i++) {
				JSONObject qs = array.optJSONObject(i);				
				// 含有子题的按多题解析
				if (qs.has("questions")) {
					// MultiQuestion.writeToJson always writes a questions key, as [] when there
					// are no sub-questions, and SingleQuestion never does, so this test sends each
					// written question back to its own class.
					quiz.questions[i] = MultiQuestion.creatFromJron(qs);
				} else {
					quiz.questions[i] = SingleQuestion.creatFromJron(qs);
				}
			}
			return quiz;
		}

		@Override
		public String toString() {
			return "Quiz [count=" + count + ", type=" + Arrays.toString(type)
					+ ", address=" + Arrays.toString(address) + ", questions="
					+ Arrays.toString(questions) + ", intro=" + intro + "]";
		}

	}

	/**
	 * Fields shared by both question kinds. Each subclass writes its own selection of them, and
	 * only SingleQuestion writes options.
	 */
	public static abstract class Question {
		public int type;
		public String intro;
		public String question;
		public String options;
		public String address;
		public String kws;
		public String knowledgeNameID;	//旧知识点ID
		public String newKnowledgeName;
		public String newKnowledgeNameID;
		public String ID;
		public String updateTime;
		public String level;
		public String grade;
		public String subjectId;
		public String eduStageId;
		public String countStudied;//答题统计
		public String analyse;//题目解析
		public String comment;
		
		public abstract JSONObject writeToJson();
		
	}
	//多题题目
	public static class MultiQuestion extends Question{
		public String examType;
		public SingleQuestion[] questions;		
				
		/**
		 * Writes the shared fields except options, plus examType. A null questions array is still
		 * written as [], which keeps the question recognised as multi when it is read back; null
		 * children are skipped.
		 */
		@Override
		public JSONObject writeToJson() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("type", type);
				obj.put("intro", intro);
				obj.put("question", question);
				obj.put("address", address);
				obj.put("ID", ID);
				obj.put("updateTime", updateTime);
				obj.put("kws", kws);
				obj.put("knowledgeNameID", knowledgeNameID);
				obj.put("newKnowledgeName", newKnowledgeName);
				obj.put("newKnowledgeNameID", newKnowledgeNameID);
				obj.put("level", level);
				obj.put("grade", grade);
				obj.put("subjectId", subjectId);
				obj.put("eduStageId", eduStageId);
				obj.put("examType", examType);
				obj.put("countStudied", countStudied);
				obj.put("analyse", analyse);
				obj.put("comment", comment);
				JSONArray array = new JSONArray();
				if (questions != null) {
					for (SingleQuestion sq : questions) {
						if (sq != null) {
							array.put(sq.writeToJson());
						}
					}
				}
				obj.put("questions", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}
		
		/**
		 * Missing string keys become empty strings and a missing type becomes 0. The questions
		 * array must be present. Every child is parsed as a SingleQuestion, even one that has its
		 * own questions key.
		 */
		public static MultiQuestion creatFromJron(JSONObject obj) {
			MultiQuestion thiz = new MultiQuestion();
			thiz.type = obj.optInt("type");
			thiz.intro = obj.optString("intro");
			thiz.question = obj.optString("question");
			thiz.address = obj.optString("address");
			thiz.ID = obj.optString("ID");
			thiz.updateTime = obj.optString("updateTime");
			thiz.kws = obj.optString("kws");
			thiz.knowledgeNameID = obj.optString("knowledgeNameID");
			thiz.newKnowledgeName = obj.optString("newKnowledgeName");
			thiz.newKnowledgeNameID = obj.optString("newKnowledgeNameID");
			thiz.level = obj.optString("level");
			thiz.grade = obj.optString("grade");
			thiz.subjectId = obj.optString("subjectId");
			thiz.eduStageId = obj.optString("eduStageId");
			thiz.examType = obj.optString("examType");
			thiz.countStudied = obj.optString("countStudied");
			thiz.analyse = obj.optString("analyse");
			thiz.comment = obj.optString("comment");
			JSONArray array = obj.optJSONArray("questions");
			int length = array.length();
			thiz.questions = new SingleQuestion[length];
			for (int i = 0; i < length; i++) {				
				JSONObject qs = array.optJSONObject(i);
				thiz.questions[i] = SingleQuestion.creatFromJron(qs);
			}
			return thiz;
		}

		/**
		 * Shows at most the first ten sub-questions: with 25 children, subList(0, min(25, 10))
		 * keeps indexes 0 through 9.
		 */
		@Override
		public String toString() {
			return "MultiQuestion [type=" + type
					+ ", intro=" + intro + ", question=" + question + ", ID="
					+ ID + ", updateTime=" + updateTime	+ ", kws=" + kws
					+ ", knowledgeNameID=" + knowledgeNameID
					+ ", newKnowledgeName=" + newKnowledgeName
					+ ", newKnowledgeNameID=" + newKnowledgeNameID + ", level="
					+ level + ", grade=" + grade
					+ ", questions="
					+ (questions != null ? Arrays.asList(questions).subList(0,
							Math.min(questions.length, 10)) : null)
					+ ", subjectId=" + subjectId + ", eduStageId=" + eduStageId
					+ ", examType=" + examType + ", countStudied="
					+ countStudied + ",analyse=" + analyse
					+ ", comment=" + comment + "]";
		}
	}
	
	//单题题目
	public static class SingleQuestion extends Question {

		public String blank;
		public String answer;
		public String dispAnswer;
		public String score;
		public String isEasyToWrong;
		public String easyToWrongPoint;	//易错点
		public String bestCollection;	//最佳组合
		public String oftenExam;	//常考考点
		public String examType;
		public String area;
		public String hint;
		public String keyword;
		/**
		 * Unlike the string fields, which default to empty on reading, this list stays null when
		 * the key is absent or holds an unusable value.
		 */
		public List<String> optionScoreList;//选项分值
		
		public String falliblePoint;//易混点
		public String errorAnswer;//错误答案
		public String errorAnalysis;//错误解析
		public String answerShowSign;//填空题答案提示
		
		/**
		 * Writes exactly the keys that creatFromJron reads and never a questions key, so each
		 * field round-trips, with null strings coming back as empty strings.
		 */
		@Override
		public JSONObject writeToJson() {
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
				obj.put("ID", ID);
				obj.put("knowledgeNameID", knowledgeNameID);
				obj.put("newKnowledgeName", newKnowledgeName);
				obj.put("newKnowledgeNameID", newKnowledgeNameID);
				obj.put("updateTime", updateTime);
				obj.put("level", level);
				obj.put("isEasyToWrong", isEasyToWrong);
				obj.put("easyToWrongPoint", easyToWrongPoint);
				obj.put("bestCollection",bestCollection);
				obj.put("oftenExam",oftenExam);
				obj.put("examType", examType);
				obj.put("area", area);
				obj.put("hint", hint);
				obj.put("keyword", keyword);
				obj.put("grade", grade);
				obj.put("subjectId", subjectId);
				obj.put("eduStageId", eduStageId);
				obj.put("countStudied", countStudied);
				obj.put("comment", comment);
				obj.put("falliblePoint", falliblePoint);
				obj.put("errorAnswer", errorAnswer);
				obj.put("errorAnalysis", errorAnalysis);
				obj.put("answerShowSign", answerShowSign);
				// A null list makes put drop the key, and the reader then leaves the field null. A
				// list such as ["2", "0"] becomes a JSON array that reads back as the same
				// strings.
				obj.put("optionScoreList", optionScoreList == null ? null : new JSONArray(optionScoreList));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}
		
		/**
		 * Reads each field with a default: 0 for type and an empty string for any missing string
		 * key. Only the optionScoreList step is inside a try; its failures are printed and leave
		 * that list null.
		 */
		@SuppressWarnings("unchecked")
		public static SingleQuestion creatFromJron(JSONObject obj){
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
			thiz.ID = obj.optString("ID");
			thiz.knowledgeNameID = obj.optString("knowledgeNameID");
			thiz.newKnowledgeName = obj.optString("newKnowledgeName");
			thiz.newKnowledgeNameID = obj.optString("newKnowledgeNameID");
			thiz.updateTime = obj.optString("updateTime");
			thiz.level = obj.optString("level");
			thiz.isEasyToWrong = obj.optString("isEasyToWrong");
			thiz.easyToWrongPoint = obj.optString("easyToWrongPoint");
			thiz.bestCollection = obj.optString("bestCollection");
			thiz.oftenExam = obj.optString("oftenExam");
			thiz.examType = obj.optString("examType");
			thiz.area = obj.optString("area");
			thiz.hint = obj.optString("hint");
			thiz.keyword = obj.optString("keyword");
			thiz.grade = obj.optString("grade");
			thiz.subjectId = obj.optString("subjectId");
			thiz.eduStageId = obj.optString("eduStageId");
			thiz.countStudied = obj.optString("countStudied");
			thiz.comment = obj.optString("comment");
			thiz.falliblePoint = obj.optString("falliblePoint");
			thiz.errorAnswer = obj.optString("errorAnswer");
			thiz.errorAnalysis = obj.optString("errorAnalysis");
			thiz.answerShowSign = obj.optString("answerShowSign");
			try{
				// A JSON array is copied into a list of strings. Otherwise the cast checks only that
				// the value is a List, not its element types, hence the suppressed warning. A missing
				// key gives null. A value of any other type throws ClassCastException, which is
				// caught and leaves the field null.
				Object scores = obj.opt("optionScoreList");
				if (scores instanceof JSONArray) {
					JSONArray scoreArray = (JSONArray) scores;
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < scoreArray.length(); i++) {
						// optString turns each element into text, so a stored array [1, 2] becomes
						// the strings "1" and "2".
						list.add(scoreArray.optString(i));
					}
					thiz.optionScoreList = list;
				} else {
					thiz.optionScoreList = (List<String>) scores;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return thiz;
		}

		/**
		 * Leaves out address, optionScoreList and the four fields from falliblePoint to
		 * answerShowSign.
		 */
		@Override
		public String toString() {
			return "SingleQuestion [type=" + type + ", intro=" + intro
					+ ", question=" + question + ", options=" + options
					+ ", blank=" + blank + ", answer=" + answer
					+ ", dispAnswer=" + dispAnswer + ", analyse=" + analyse
					+ ", score=" + score + ", kws=" + kws
					+ ", knowledgeNameID=" + knowledgeNameID
					+ ", newKnowledgeName=" + newKnowledgeName
					+ ", newKnowledgeNameID=" + newKnowledgeNameID + ", ID="
					+ ID + ", updateTime=" + updateTime + ", level=" + level
					+ ", isEasyToWrong=" + isEasyToWrong + ", easyToWrongPoint="
					+ easyToWrongPoint + ", bestCollection=" + bestCollection
					+ ", oftenExam=" + oftenExam + ", examType=" + examType
					+ ", area=" + area + ", hint=" + hint + ", keyword="
					+ keyword + ", grade=" + grade + ", subjectId=" + subjectId
					+ ", eduStageId=" + eduStageId + ", countStudied="
					+ countStudied + ", comment=" + comment + "]";
		}	
		
	}
	

}
