/*
 * Parses an exam paper from a JSON string into public fields and nested objects, and writes the
 * nested parts back to JSONObject. creatFromJronString reads the paper-level values, then passes
 * the "quiz" and "exam" objects to Quiz.creatFromJron and Exam.creatFromJron. An Exam holds intro
 * strings and an array of Quiz. Each Quiz holds Question entries that are either a SingleQuestion
 * or a MultiQuestion wrapping SingleQuestions. Reading uses optInt and optString, so a missing key
 * becomes 0 or "" rather than an error. Where a JSONException can arise it is caught and printed,
 * and the partly filled object is returned.
 */
package com.dortevio.exam;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperContent {
    /**
     * The four int fields are read with optInt, so each is 0 when its key is missing or not
     * numeric.
     */
    public int type;
    public int time;
    public int score;
    public int paperID;
    /**
     * The String fields are read with optString, so a missing key gives "" rather than null.
     * isDiagnosis is kept as text too.
     */
    public String subject;
    public String grade;
    public String term;
    public String publisher;
    public String areaId;
    public String eduStage;
    public String year;
    public String paperType;
    public String source;
    public String isDiagnosis;
    /**
     * quiz and exam stay null unless the JSON has the matching key, so callers must check before
     * use.
     */
    public Quiz quiz;
    public Exam exam;

    public PaperContent() {
    }

    /**
     * Fields are assigned one by one inside the try. A parse failure on the input string leaves
     * every field at its default, and the empty object is still returned.
     */
    public static PaperContent creatFromJronString(String jronString) {
        PaperContent paperContent = new PaperContent();

        try {
            JSONObject json = new JSONObject(jronString);
            paperContent.type = json.optInt("type");
            paperContent.time = json.optInt("time");
            paperContent.score = json.optInt("score");
            paperContent.paperID = json.optInt("paperID");
            paperContent.subject = json.optString("subject");
            paperContent.grade = json.optString("grade");
            paperContent.term = json.optString("term");
            paperContent.publisher = json.optString("publisher");
            paperContent.areaId = json.optString("areaId");
            paperContent.eduStage = json.optString("eduStage");
            paperContent.year = json.optString("year");
            paperContent.paperType = json.optString("paperType");
            paperContent.source = json.optString("source");
            paperContent.isDiagnosis = json.optString("isDiagnosis");
            if (json.has("quiz")) {
                paperContent.quiz = PaperContent.Quiz.creatFromJron(json.optJSONObject("quiz"));
            }

            if (json.has("exam")) {
                paperContent.exam = PaperContent.Exam.creatFromJron(json.optJSONObject("exam"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paperContent;
    }

    /**
     * A question that groups child SingleQuestions under one shared stem. It reuses the shared
     * Question fields and adds the child array.
     */
    public static class MultiQuestion extends PaperContent.Question {
        /**
         * writeToJson loops over this array, so it must be non-null before serialising.
         */
        public PaperContent.SingleQuestion[] questions;

        public MultiQuestion() {
        }

        /**
         * Writes the shared fields plus a "questions" array. Because that key is always present,
         * Quiz.creatFromJron reads the output back as a MultiQuestion. options, knowledgeNameID,
         * the newKnowledge fields and ID are not written.
         */
        public JSONObject writeToJson() {
            JSONObject obj = new JSONObject();

            try {
                obj.put("type", this.type);
                obj.put("intro", this.intro);
                obj.put("question", this.question);
                obj.put("address", this.address);
                obj.put("kws", this.kws);
                obj.put("level", this.level);
                obj.put("subjectId", this.subjectId);
                obj.put("moduleId", this.moduleId);
                obj.put("moduleName", this.moduleName);
                obj.put("subModuleId", this.subModuleId);
                obj.put("subModuleName", this.subModuleName);
                obj.put("schoolName", this.schoolName);
                obj.put("schoolShortName", this.schoolShortName);
                obj.put("provinceName", this.provinceName);
                obj.put("cityName", this.cityName);
                obj.put("catalogName", this.catalogName);
                obj.put("year", this.year);
                JSONArray array = new JSONArray();

                // Each child serialises itself through SingleQuestion.writeToJson, giving one
                // nested object per child.
                for(int i = 0; i < this.questions.length; ++i) {
                    array.put(this.questions[i].writeToJson());
                }

                obj.put("questions", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }

        public static PaperContent.MultiQuestion creatFromJron(JSONObject obj) {
            PaperContent.MultiQuestion thiz = new PaperContent.MultiQuestion();
            thiz.type = obj.optInt("type");
            thiz.intro = obj.optString("intro");
            thiz.question = obj.optString("question");
            thiz.address = obj.optString("address");
            thiz.kws = obj.optString("kws");
            JSONArray array = obj.optJSONArray("questions");
            thiz.level = obj.optString("level");
            thiz.subjectId = obj.optString("subjectId");
            // The array is sized from the JSON array, one slot per element. Each slot is filled by
            // the loop below.
            int count = array.length();
            thiz.questions = new PaperContent.SingleQuestion[count];
            thiz.moduleId = obj.optInt("moduleId");
            thiz.moduleName = obj.optString("moduleName");
            thiz.subModuleId = obj.optInt("subModuleId");
            thiz.subModuleName = obj.optString("subModuleName");
            thiz.schoolName = obj.optString("schoolName");
            thiz.schoolShortName = obj.optString("schoolShortName");
            thiz.provinceName = obj.optString("provinceName");
            thiz.cityName = obj.optString("cityName");
            thiz.catalogName = obj.optString("catalogName");
            thiz.year = obj.optString("year");

            for(int i = 0; i < count; ++i) {
                JSONObject qs = array.optJSONObject(i);
                // Children are always parsed as SingleQuestion, even if a child has its own
                // "questions" key, so nesting stops at one level.
                thiz.questions[i] = PaperContent.SingleQuestion.creatFromJron(qs);
            }

            return thiz;
        }
    }

    /**
     * A self-contained question with its options, blank, answers, analysis and scoring text. Its
     * score is a String here, unlike the int score on PaperContent.
     */
    public static class SingleQuestion extends PaperContent.Question {
        public String blank;
        public String answer;
        public String dispAnswer;
        public String comment;
        public String summary;
        public String analyse;
        public String score;
        public String trunkImage;
        public String point;
        public String falliblePoint;
        public String errorAnswer;
        public String errorAnalysis;
        public String answerShowSign;
        /**
         * creatFromJron never reads this list, so after parsing it is null unless a caller sets
         * it.
         */
        public List<String> optionScoreList;

        public SingleQuestion() {
        }

        /**
         * org.json's put with a null value removes the key, so any field still null, such as an
         * unset optionScoreList, is left out of the output. Fields filled by creatFromJron are ""
         * at worst, so they are written as empty strings.
         */
        public JSONObject writeToJson() {
            JSONObject obj = new JSONObject();

            try {
                obj.put("type", this.type);
                obj.put("intro", this.intro);
                obj.put("question", this.question);
                obj.put("options", this.options);
                obj.put("blank", this.blank);
                obj.put("answer", this.answer);
                obj.put("dispAnswer", this.dispAnswer);
                obj.put("comment", this.comment);
                obj.put("summary", this.summary);
                obj.put("analyse", this.analyse);
                obj.put("score", this.score);
                obj.put("kws", this.kws);
                obj.put("knowledgeNameID", this.knowledgeNameID);
                obj.put("newKnowledgeName", this.newKnowledgeName);
                obj.put("newKnowledgeNameID", this.newKnowledgeNameID);
                obj.put("address", this.address);
                obj.put("trunkImage", this.trunkImage);
                obj.put("point", this.point);
                obj.put("falliblePoint", this.falliblePoint);
                obj.put("errorAnswer", this.errorAnswer);
                obj.put("errorAnalysis", this.errorAnalysis);
                obj.put("answerShowSign", this.answerShowSign);
                obj.put("level", this.level);
                obj.put("subjectId", this.subjectId);
                obj.put("moduleId", this.moduleId);
                obj.put("moduleName", this.moduleName);
                obj.put("subModuleId", this.subModuleId);
                obj.put("subModuleName", this.subModuleName);
                obj.put("schoolName", this.schoolName);
                obj.put("schoolShortName", this.schoolShortName);
                obj.put("provinceName", this.provinceName);
                obj.put("cityName", this.cityName);
                obj.put("catalogName", this.catalogName);
                obj.put("year", this.year);
                obj.put("optionScoreList", this.optionScoreList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }

        /**
         * Every String field goes through optString and is therefore non-null after parsing, e.g.
         * a missing "blank" becomes "". moduleId and subModuleId fall back to 0.
         */
        public static PaperContent.SingleQuestion creatFromJron(JSONObject obj) {
            PaperContent.SingleQuestion thiz = new PaperContent.SingleQuestion();
            thiz.type = obj.optInt("type");
            thiz.intro = obj.optString("intro");
            thiz.question = obj.optString("question");
            thiz.options = obj.optString("options");
            thiz.blank = obj.optString("blank");
            thiz.answer = obj.optString("answer");
            thiz.dispAnswer = obj.optString("dispAnswer");
            thiz.comment = obj.optString("comment");
            thiz.summary = obj.optString("summary");
            thiz.analyse = obj.optString("analyse");
            thiz.score = obj.optString("score");
            thiz.kws = obj.optString("kws");
            thiz.knowledgeNameID = obj.optString("knowledgeNameID");
            thiz.newKnowledgeName = obj.optString("newKnowledgeName");
            thiz.newKnowledgeNameID = obj.optString("newKnowledgeNameID");
            thiz.address = obj.optString("address");
            thiz.trunkImage = obj.optString("trunkImage");
            thiz.point = obj.optString("point");
            thiz.falliblePoint = obj.optString("falliblePoint");
            thiz.errorAnswer = obj.optString("errorAnswer");
            thiz.errorAnalysis = obj.optString("errorAnalysis");
            thiz.answerShowSign = obj.optString("answerShowSign");
            thiz.level = obj.optString("level");
            thiz.subjectId = obj.optString("subjectId");
            thiz.moduleId = obj.optInt("moduleId");
            thiz.moduleName = obj.optString("moduleName");
            thiz.subModuleId = obj.optInt("subModuleId");
            thiz.subModuleName = obj.optString("subModuleName");
            thiz.schoolName = obj.optString("schoolName");
            thiz.schoolShortName = obj.optString("schoolShortName");
            thiz.provinceName = obj.optString("provinceName");
            thiz.cityName = obj.optString("cityName");
            thiz.catalogName = obj.optString("catalogName");
            thiz.year = obj.optString("year");
            return thiz;
        }
    }

    /**
     * Holds the fields that single and grouped questions share. Each subclass supplies its own
     * JSON writer. ID and urlMap are neither read nor written by the JSON methods in this class.
     */
    public abstract static class Question {
        public int type;
        public String intro;
        public String question;
        public String options;
        public String address;
        public String kws;
        public String knowledgeNameID;
        public String newKnowledgeName;
        public String newKnowledgeNameID;
        public String level;
        public String subjectId;
        public int moduleId;
        public String moduleName;
        public int subModuleId;
        public String subModuleName;
        public String schoolName;
        public String schoolShortName;
        public String provinceName;
        public String cityName;
        public String catalogName;
        public String year;
        public String ID;
        /**
         * Each instance starts with its own empty map.
         */
        public HashMap<String, String> urlMap = new HashMap();

        public Question() {
        }

        public abstract JSONObject writeToJson();
    }

    /**
     * Holds a list of intro strings and the Quiz sections they go with. The two arrays are parsed
     * and written independently, with no link by index enforced.
     */
    public static class Exam {
        public String[] intro;
        public PaperContent.Quiz[] quiz;

        public Exam() {
        }

        /**
         * Both loops read the array lengths, so intro and quiz must be non-null. The output has
         * "intro" as a string array and "quiz" as an array of Quiz objects.
         */
        public JSONObject writeToJson() {
            JSONObject obj = new JSONObject();

            try {
                JSONArray array = new JSONArray();

                int i;
                for(i = 0; i < this.intro.length; ++i) {
                    array.put(this.intro[i]);
                }

                obj.put("intro", array);
                array = new JSONArray();

                for(i = 0; i < this.quiz.length; ++i) {
                    array.put(this.quiz[i].writeToJson());
                }

                obj.put("quiz", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }

        /**
         * Array fields are assigned as soon as they are created. If getString throws at intro
         * index 2, intro keeps its first two entries plus null slots, quiz stays null, and exam is
         * still returned.
         */
        public static PaperContent.Exam creatFromJron(JSONObject obj) {
            PaperContent.Exam exam = new PaperContent.Exam();

            try {
                JSONArray array = obj.optJSONArray("intro");
                int length = array.length();
                exam.intro = new String[length];

                int i;
                for(i = 0; i < length; ++i) {
                    exam.intro[i] = array.getString(i);
                }

                array = obj.optJSONArray("quiz");
                length = array.length();
                exam.quiz = new PaperContent.Quiz[length];

                for(i = 0; i < length; ++i) {
                    JSONObject jo = array.optJSONObject(i);
                    exam.quiz[i] = PaperContent.Quiz.creatFromJron(jo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return exam;
        }
    }

    /**
     * A section of questions. count, type and address are not touched by the JSON methods, so the
     * number of questions should be read from questions.length.
     */
    public static class Quiz {
        public int count;
        public PaperContent.Question[] questions;
        public byte[] type;
        public int[] address;

        public Quiz() {
        }

        /**
         * Writes only the "questions" array. Each entry dispatches to its own subclass writer, so
         * single and grouped questions keep their shapes.
         */
        public JSONObject writeToJson() {
            JSONObject obj = new JSONObject();

            try {
                JSONArray array = new JSONArray();

                for(int i = 0; i < this.questions.length; ++i) {
                    array.put(this.questions[i].writeToJson());
                }

                obj.put("questions", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }

        public static PaperContent.Quiz creatFromJron(JSONObject obj) {
            PaperContent.Quiz quiz = new PaperContent.Quiz();
            JSONArray array = obj.optJSONArray("questions");
            int count = array.length();
            quiz.questions = new PaperContent.Question[count];

            for(int i = 0; i < count; ++i) {
                JSONObject qs = array.optJSONObject(i);
                // The presence of a "questions" key decides the subclass. For example,
                // {"questions":[...]} becomes a MultiQuestion, and {"question":"..."} becomes a
                // SingleQuestion.
                if (qs.has("questions")) {
                    quiz.questions[i] = PaperContent.MultiQuestion.creatFromJron(qs);
                } else {
                    quiz.questions[i] = PaperContent.SingleQuestion.creatFromJron(qs);
                }
            }

            return quiz;
        }
    }
}
