/*
 * Holds a test paper and converts it to and from JSON with org.json. writeToJsonString writes
 * type, time and score, plus the quiz and exam objects when they are set. creatFromJronString
 * reads the same keys back, so those fields round-trip, while game is neither written nor read. A
 * Quiz holds a mixed array of questions: on reading, an element that has its own "questions" array
 * becomes a MultiQuestion of SingleQuestions, and any other element becomes a SingleQuestion. An
 * Exam holds intro strings and a list of quizzes, each parsed the same way.
 */
package com.dortevio.knowledge.domain.search.prac;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperContent {
    public static final int TYPE_QUIZ = 1;

    public int type;
    public int time;
    public int score;

    public Quiz quiz;
    public Exam exam;
    public Game game;

    public PaperContent() {
        super();
    }

    public PaperContent(int type) {
        super();
        this.type = type;
    }

    /**
     * Quiz and exam are nested as JSON objects, not strings. A JSONException is caught and
     * printed, so the string holds whatever keys were put before it.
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
     * Reads a string in the shape writeToJsonString produces. Missing numeric keys read as 0
     * through optInt. Malformed JSON is caught and printed, and a paper with default values is
     * returned instead of throwing.
     */
    public static PaperContent creatFromJronString(String data) {
        PaperContent paper = new PaperContent();

        try {
            JSONObject jb = new JSONObject(data);
            paper.type = jb.optInt("type");
            paper.time = jb.optInt("time");
            paper.score = jb.optInt("score");

            // Nested objects are parsed only when their key is present.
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

    //习题
    public static class Quiz {
        /**
         * Only questions is written or read by this class; type, address and count are not
         * serialized.
         */
        public byte[] type;
        public int[] address;
        public Question[] questions;
        public int count;

        /**
         * questions must be non-null. Each element writes its own shape, so single and multi
         * questions mix in one array.
         */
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
         * obj must carry a "questions" array. A child object's own "questions" key marks it as a
         * MultiQuestion, which matches what MultiQuestion.writeToJson emits.
         */
        public static Quiz creatFromJron(JSONObject obj) {
            Quiz quiz = new Quiz();

            JSONArray array = obj.optJSONArray("questions");
            final int length = array.length();
            quiz.questions = new Question[length];

            JSONObject qs;
            for (int i = 0; i < length; i++) {
                qs = array.optJSONObject(i);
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
     * Common base that lets a Quiz hold both kinds of question; address is the one shared field,
     * and each subclass serializes it.
     */
    public static abstract class Question {
        public String address;

        public abstract JSONObject writeToJson();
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
        public String isEasyToWrong;
        public String easyToWrongPoint;
        public String bestCollection;
        public String oftenExam;
        public String examType;
        public String hint;
        public String keyword;

        public String ID;
        public String knowledgeNameID;
        public String updateTime;
        public String level;
        public String area;

        public String toString() {
            return super.toString();
        }

        /**
         * org.json's put removes the key when the value is null, so unset string fields are left
         * out; reading them back with optString gives empty strings, not null.
         */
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
                obj.put("updateTime", updateTime);
                obj.put("level", level);
                obj.put("isEasyToWrong", isEasyToWrong);
                obj.put("easyToWrongPoint", easyToWrongPoint);
                obj.put("bestCollection", bestCollection);

                obj.put("oftenExam", oftenExam);
                obj.put("examType", examType);
                obj.put("area", area);
                obj.put("hint", hint);
                obj.put("keyword", keyword);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }

        /**
         * Every string field comes back non-null, because optString returns an empty string for a
         * missing key; type reads as 0 when absent.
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
            thiz.ID = obj.optString("ID");
            thiz.knowledgeNameID = obj.optString("knowledgeNameID");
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

            return thiz;
        }
    }

    public static class MultiQuestion extends Question {
        public int type;
        public String intro;
        public String question;
        public String ID;
        public String updateTime;

        public SingleQuestion[] questions;

        /**
         * Always emits a "questions" array, the key Quiz.creatFromJron uses to rebuild this type;
         * questions must be non-null.
         */
        public JSONObject writeToJson() {
            JSONObject obj = new JSONObject();

            try {
                obj.put("type", type);
                obj.put("intro", intro);
                obj.put("question", question);
                obj.put("address", address);
                obj.put("ID", ID);
                obj.put("updateTime", updateTime);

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
         * Children are always read as SingleQuestion, so nesting stops at one level; obj must
         * carry a "questions" array.
         */
        public static MultiQuestion creatFromJron(JSONObject obj) {
            MultiQuestion thiz = new MultiQuestion();
            thiz.type = obj.optInt("type");
            thiz.intro = obj.optString("intro");
            thiz.question = obj.optString("question");
            thiz.address = obj.optString("address");
            thiz.ID = obj.optString("ID");
            thiz.updateTime = obj.optString("updateTime");

            JSONArray array = obj.optJSONArray("questions");
            final int length = array.length();
            thiz.questions = new SingleQuestion[length];

            JSONObject qs;
            for (int i = 0; i < length; i++) {
                qs = array.optJSONObject(i);
                thiz.questions[i] = SingleQuestion.creatFromJron(qs);
            }

            return thiz;
        }
    }

    //考试
    public static class Exam {
        public String[] intro;
        public Quiz[] quiz;

        /**
         * intro and quiz must both be non-null; each is written as a JSON array in array order.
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
         * A JSONException while reading is caught, and the exam is returned with the fields set so
         * far. Each quiz is parsed by Quiz.creatFromJron, so each needs its own questions array.
         */
        public static Exam creatFromJron(JSONObject obj) {
            Exam exam = new Exam();

            try {
                JSONArray array = obj.optJSONArray("intro");
                final int length = array.length();
                exam.intro = new String[length];
                for (int i = 0; i < length; i++) {
                    exam.intro[i] = array.getString(i);
                }

                array = obj.optJSONArray("quiz");
                final int len = array.length();
                exam.quiz = new Quiz[len];
                JSONObject jo;

                for (int i = 0; i < len; i++) {
                    jo = array.optJSONObject(i);
                    exam.quiz[i] = Quiz.creatFromJron(jo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return exam;
        }
    }

    //游戏
    public class Game {
        /**
         * Game is an inner class, not static, so creating one needs an enclosing PaperContent
         * instance; the JSON methods never write or read it.
         */
        public GameItem[] games;
    }

    public class GameItem {
        public String name;
        public int type;
        public int[] index;
    }
}
