/*
 * Holds a paper or test as plain fields and converts it to and from JSON. The top level carries
 * paper metadata plus an optional Quiz and Exam; an Exam holds intro strings and a Quiz array; a
 * Quiz holds Question entries, each a SingleQuestion or a MultiQuestion that nests
 * SingleQuestions. Each creatFromJron reads with optString/optInt, so a missing key becomes "" or
 * 0, and writeToJson writes the same key names back. Reading goes top-down from
 * creatFromJronString, writing from writeToJsonString, each recursing into the nested types.
 */
package com.dortevio.knowledge.push;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetPaperContent {
    
    private static final String tag = NetPaperContent.class.getSimpleName();

    /**
     * Common base so a Quiz can hold both question kinds and serialize each through writeToJson.
     */
    public abstract static class Question{
        public String address;
        public abstract JSONObject writeToJson();
    }
    
    public static class SingleQuestion extends Question {
        public int	type;
        public String	intro;
        public String	question;
        public String	options;
        public String	blank;
        public String	answer;
        public String	dispAnswer;
        public String	analyse;
        public String	score;
        public String	kws;
        public String	ID;
        public String	knowledgeNameID;
        public String	updateTime;
        public String	level;
        public String	isEasyToWrong;
        public String	easyToWrongPoint;
        public String	bestCollection;
        public String	oftenExam;
        public String	examType;
        public String	area;
        public String	hint;
        public String	keyword;
        public String	grade;
        public String	sub;
        public String	stage;
        
        
        /**
         * org.json drops a key whose value is null, so unset fields are omitted; reading them back
         * with optString yields "" instead of null.
         */
        @Override
        public JSONObject writeToJson(){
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
                obj.put("grade", grade);
                obj.put("sub", sub);
                
                obj.put("stage", stage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }
        
        /**
         * Never fails on missing keys: every string becomes "" and type becomes 0. For input
         * {"type":2,"answer":"B"}, the result has type 2, answer "B" and all other strings "".
         */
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
            thiz.sub = obj.optString("sub");
            
            thiz.stage = obj.optString("stage");
            
            
            return thiz;
        }

        @Override
        public String toString() {
            return "SingleQuestion [type=" + type + ", intro=" + intro + ", question=" + question + ", options=" + options + ", blank=" + blank + ", answer=" + answer + ", dispAnswer="
                    + dispAnswer + ", analyse=" + analyse + ", score=" + score + ", kws=" + kws + ", knowledgeNameID=" + knowledgeNameID + ", ID=" + ID + ", updateTime=" + updateTime
                    + ", level=" + level + ", isEasyToWrong=" + isEasyToWrong + ", easyToWrongPoint=" + easyToWrongPoint + ", bestCollection=" + bestCollection + ", oftenExam=" + oftenExam
                    + ", examType=" + examType + ", area=" + area + ", hint=" + hint + ", keyword=" + keyword + ", grade=" + grade + ", sub=" + sub + ", stage=" + stage + "]";
        }

    }
    
    public static class MultiQuestion extends Question {
        public int	type;
        public String	intro;
        public String	question;
        public SingleQuestion[]	questions;
        public String	ID;
        public String	updateTime;
        public String	kws;
        public String	knowledgeNameID;
        public String	level;
        public String	grade;
        public String	sub;
        public String	stage;
        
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
                obj.put("level", level);
                obj.put("grade", grade);
                obj.put("sub", sub);
                obj.put("stage", stage);
                JSONArray array = new JSONArray();
                for(int i=0; i<questions.length; i++){
                    array.put(questions[i].writeToJson());
                }
                obj.put("questions", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }
        
        public static MultiQuestion creatFromJron(JSONObject obj){
            MultiQuestion thiz = new MultiQuestion();
            thiz.type = obj.optInt("type");
            thiz.intro = obj.optString("intro");
            thiz.question = obj.optString("question");
            thiz.address = obj.optString("address");
            thiz.ID = obj.optString("ID");
            thiz.updateTime = obj.optString("updateTime");
            thiz.kws = obj.optString("kws");
            thiz.knowledgeNameID = obj.optString("knowledgeNameID");
            thiz.level = obj.optString("level");
            thiz.grade = obj.optString("grade");
            thiz.sub = obj.optString("sub");
            thiz.stage = obj.optString("stage");
            
            // Requires a "questions" array; Quiz.creatFromJron only routes an entry here when that
            // key exists.
            JSONArray array = obj.optJSONArray("questions");
            int length = array.length();
            thiz.questions = new SingleQuestion[length];
            for(int i=0; i<length; i++){
                JSONObject qs = array.optJSONObject(i);
                thiz.questions[i] = SingleQuestion.creatFromJron(qs);
            }
            return thiz;
        }
        @Override
        public String toString() {
            return "MultiQuestion [type=" + type + ", intro=" + intro + ", question=" + question + ", ID=" + ID + ", updateTime=" + updateTime + ", kws=" + kws + ", knowledgeNameID="
                    + knowledgeNameID + ", level=" + level + ", grade=" + grade + ", sub=" + sub + ", stage=" + stage + ", questions=" + Arrays.toString(questions) + "]";
        }

    }
    
    /**
     * writeToJson and creatFromJron handle only questions and intro; count, type and address are
     * not read from or written to JSON and appear only in toString.
     */
    public static class Quiz {
        public int	count;
        public byte[]	type;
        public int[]	address;
        public Question[]	questions;
        public String	intro;
        
        public JSONObject writeToJson(){
            JSONObject obj = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                // A null array writes an empty "questions" array, and null entries are logged and
                // skipped, so the written array can be shorter than questions.
                if(questions != null){
                    for(int i=0; i<questions.length; i++){
                        Question q = questions[i];
                        if(q != null)
                            array.put(q.writeToJson());
                        else
                            Log.e(tag,"ERROR: questions["+i+"] = null");
                    }
                }
                obj.put("questions", array);
                obj.put("intro", intro);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            return obj;
        }
        
        /**
         * obj must contain a "questions" array, and each element must be an object.
         */
        public static Quiz creatFromJron(JSONObject obj){
            Quiz quiz = new Quiz();
            JSONArray array = obj.optJSONArray("questions");
            int length = array.length();
            quiz.intro = obj.optString("intro");
            
            quiz.questions = new Question[length];
            for(int i=0; i<length; i++){
                JSONObject qs = array.optJSONObject(i);
                // entries with nested questions are multi-part questions
                if(qs.has("questions")){
                    quiz.questions[i] = MultiQuestion.creatFromJron(qs);
                } else {
                    quiz.questions[i] = SingleQuestion.creatFromJron(qs);
                }
            }
            return quiz;
        }

        @Override
        public String toString() {
            return "Quiz [count=" + count + ", type=" + Arrays.toString(type) + ", address=" + Arrays.toString(address) + ", questions=" + Arrays.toString(questions) + ", intro=" + intro + "]";
        }
        
    }
    
    public static class Exam {
        public String[]	intro;
        public Quiz[]	quiz;
        
        /**
         * intro and quiz must both be non-null; intro strings are written in order, then each
         * Quiz.
         */
        public JSONObject writeToJson(){
            JSONObject obj = new JSONObject();
            
            try {
                JSONArray jsIntro = new JSONArray();
                for(int i=0; i<intro.length; i++){
                    jsIntro.put(intro[i]);
                }
                obj.put("intro", jsIntro);
                
                JSONArray jsQuiz = new JSONArray();
                for(int i=0; i<quiz.length; i++){
                    jsQuiz.put(quiz[i].writeToJson());
                }
                obj.put("quiz", jsQuiz);
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            return obj;
        }
        
        /**
         * Needs "intro" and "quiz" arrays. A JSONException from getString is caught, and the
         * partly filled exam is still returned.
         */
        public static Exam creatFromJron(JSONObject obj){
            Exam exam = new Exam();
            try {
                JSONArray array = null;
                int length = 0;
                array = obj.optJSONArray("intro");
                length = array.length();
                
                exam.intro = new String[length];
                for(int i=0; i<length; i++){
                    exam.intro[i] = array.getString(i);
                }
                
                array = obj.optJSONArray("quiz");
                length = array.length();
                
                exam.quiz = new Quiz[length];
                for(int i=0; i<length; i++){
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
            return "Exam [intro=" + Arrays.toString(intro) + ", quiz=" + Arrays.toString(quiz) + "]";
        }
        
    }
    
    /**
     * Inner classes, not static, so they can only be created through an enclosing NetPaperContent;
     * game is not read from or written to JSON here.
     */
    public class GameItem {
        public String	name;
        public int type;
        public int[]	index;
    }
    
    public class Game {
       public GameItem[] games;
    }
    
    /**
     * Writes the metadata, then quiz and exam only when non-null; game is never written. The
     * result is logged before being returned.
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
            
            if(quiz != null)
                jb.put("quiz", quiz.writeToJson());
            if(exam != null)
                jb.put("exam", exam.writeToJson());
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String text = jb.toString();
        if(text != null){
            // Turns every escaped carriage return in the JSON text into an escaped newline, while
            // leaving escaped backslashes alone. An even run of backslashes before "\r" is kept by
            // $1. For example, text a\rb becomes a\nb, but a\\r (an escaped backslash followed by
            // the letter r) stays unchanged because the lookbehind rejects a match that starts
            // after a backslash.
            text = text.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)\\\\r", "$1\\\\n");
        }
        
        Log.i(tag, "text = "+text);
        
        return text;
    }
    
    /**
     * Always returns an object, never null: unparsable data is logged and leaves every field at
     * its default (0 or null), and quiz and exam are set only when their keys are present.
     */
    public static NetPaperContent creatFromJronString(String data){
        NetPaperContent paper = new NetPaperContent();
        JSONObject jb;
        try {
            jb = new JSONObject(data);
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
            if(jb.has("quiz"))
                paper.quiz = Quiz.creatFromJron(jb.optJSONObject("quiz"));
            if(jb.has("exam"))
                paper.exam = Exam.creatFromJron(jb.optJSONObject("exam"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return paper;
    }

    /**
     * Top-level metadata: the numbers default to 0 and the strings to "" when keys are absent on
     * read; quiz, exam and game may be null.
     */
    public int type;
    public int time;
    public int score;
    public int paperID;
    public String subject;
    public String grade;
    public String term;
    public String publisher;
    public String areaId;
    public String eduStage;
    public String year;
    public String paperType;
    public Quiz quiz;
    public Exam exam;
    public Game game;
    
    @Override
    public String toString() {
        return "PaperContent [type=" + type + ", time=" + time + ", score=" + score + ", paperID=" + paperID + ", subject=" + subject + ", grade=" + grade + ", term=" + term + ", publisher="
                + publisher + ", areaId=" + areaId + ", eduStage=" + eduStage + ", year=" + year + ", paperType=" + paperType + ", quiz=" + quiz + ", exam=" + exam + ", game=" + game + "]";
    }
}
