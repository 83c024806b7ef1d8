/*
 * Static helpers for the media markup inside PaperContent question text: collecting the file names
 * referenced by src or path attributes, replacing them through a name map, and rebuilding a
 * question from JSON. getFileName is the one scanner used by the others. The collect and replace
 * methods visit a multi-part question's shared intro and question, then each child's seven text
 * fields, or a single question's fields directly. replaceFileName rescans each string itself, so
 * collecting names beforehand is not required.
 */
package com.dortevio.network;

import com.dortevio.dbrelated.mistakenote.StructureQuestion;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserQuestion {

    /**
     * 功能：
     *    获取所有的文件名
     * 参数:
     *    PaperContent.Question question 题目信息
     * 返回值：
     *    List<String> 所用的文件名列表
     */
    public static List<String> getQuestionAllFileName(PaperContent.Question question){

        // Names are appended in field order and repeated references are kept, so a file used twice
        // appears twice. A null question or one of neither type yields an empty list.
        List<String> listAllFileName = new ArrayList<String>();

        if(question instanceof PaperContent.MultiQuestion){  //如果是复合式题目
            PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion)question;

            //添加复合式题目共有部分的所有文件名
            listAllFileName.addAll(getFileName(multiQuestion.intro));
            listAllFileName.addAll(getFileName(multiQuestion.question));

            //添加复合式题目子题部分的所有文件名
            PaperContent.SingleQuestion[] singleQuestions = multiQuestion.questions;
            if(singleQuestions != null) {
                for (int i = 0; i < singleQuestions.length; i++) {
                    listAllFileName.addAll(getSingleQuestionAllFileName(singleQuestions[i]));
                }
            }
        }else if(question instanceof PaperContent.SingleQuestion){  //如果是简单式题目
            PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion)question;

            //添加简单式子题的所有文件名
            listAllFileName.addAll(getSingleQuestionAllFileName(singleQuestion));
        }

        return listAllFileName;
    }
    //获取简单式子题的所有文件名
    public static List<String> getSingleQuestionAllFileName(PaperContent.SingleQuestion singleQuestion){

        List<String> listAllFileName = new ArrayList<String>();

        //添加简单式子题的所有文件名
        listAllFileName.addAll(getFileName(singleQuestion.intro));
        listAllFileName.addAll(getFileName(singleQuestion.question));
        listAllFileName.addAll(getFileName(singleQuestion.options));
        listAllFileName.addAll(getFileName(singleQuestion.blank));
        listAllFileName.addAll(getFileName(singleQuestion.answer));
        listAllFileName.addAll(getFileName(singleQuestion.dispAnswer));
        listAllFileName.addAll(getFileName(singleQuestion.analyse));

        return listAllFileName;
    }

    /**
     * 功能：
     *    替换所有的文件名
     * 参数:
     *    PaperContent.Question question 题目信息
     *    HashMap<String, String> fileNameHashMap:原始文件名: 真实文件名(原始文件名在srcName里)
     * 返回值：
     *    无
     */
    public static void replaceQuestionAllFileName(PaperContent.Question question, HashMap<String, String> fileNameHashMap){

        // Fields are rewritten in place. A null question or one of neither type is left untouched.
        if(question instanceof PaperContent.MultiQuestion){  //如果是复合式题目
            PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion)question;

            //替换复合式题目共有部分的所有文件名
            multiQuestion.intro = replaceFileName(multiQuestion.intro, fileNameHashMap);
            multiQuestion.question = replaceFileName(multiQuestion.question, fileNameHashMap);

            //替换复合式题目子题部分的所有文件名
            PaperContent.SingleQuestion[] singleQuestions = multiQuestion.questions;
            if(singleQuestions != null){
                for(int i=0; i<singleQuestions.length; i++){
                    replaceSingleQuestionAllFileName(singleQuestions[i], fileNameHashMap);
                }
            }

        }else if(question instanceof PaperContent.SingleQuestion){  //如果是简单式题目

            PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion)question;
            replaceSingleQuestionAllFileName(singleQuestion, fileNameHashMap);
        }
    }
    //替换简单式子题的所有文件名
    public static void replaceSingleQuestionAllFileName(PaperContent.SingleQuestion singleQuestion, HashMap<String, String> fileNameHashMap){

        //替换简单式子题的所有文件名
        singleQuestion.intro = replaceFileName(singleQuestion.intro, fileNameHashMap);
        singleQuestion.question = replaceFileName(singleQuestion.question, fileNameHashMap);
        singleQuestion.options = replaceFileName(singleQuestion.options, fileNameHashMap);
        singleQuestion.blank = replaceFileName(singleQuestion.blank, fileNameHashMap);
        singleQuestion.answer = replaceFileName(singleQuestion.answer, fileNameHashMap);
        singleQuestion.dispAnswer = replaceFileName(singleQuestion.dispAnswer, fileNameHashMap);
        singleQuestion.analyse = replaceFileName(singleQuestion.analyse, fileNameHashMap);
    }
    //替换为真实的文件名，替换具体的每一项
    public static String replaceFileName(String str, HashMap<String, String> fileNameHashMap){

        if(str == null || str.isEmpty())
            return str;

        // Each name found is looked up exactly, then in lower case, and String.replace swaps every
        // occurrence. e.g. "/tmp/A.png" is not a key, but "/tmp/a.png" maps to "x.png", so every
        // "/tmp/A.png" in the string becomes "x.png". Names with no entry stay as they are.
        List<String> list = getFileName(str);  //获取系统文件名
        String srcName;
        if(list!=null){
	        for(int i=0;i<list.size();i++){
	            srcName = list.get(i);  //系统文件名
                String fileName = fileNameHashMap.get(srcName);  //根据系统文件名，获取真实文件名
                
                if(fileName==null){//再按小写文件名查找
                    fileName = fileNameHashMap.get(srcName.toLowerCase());
                }

	            if(fileName!=null){  //真实文件名不为空时，替换
	                str = str.replace(srcName, fileName);
	            }
	        }
        }

        return str;
    }

    /**
     * 功能：
     *    获取所有文件的文件名
     * 参数:
     *    String str：含文件名信息的字符
     * 返回值：
     *    List<String> 所有文件名列表
     */
    public static List<String> getFileName(String str){

        List<String> fileNameList = new ArrayList<String>();

        if(str == null || str.isEmpty())
            return fileNameList;

        // Matches an img, sound, video, voice or media tag whose src or path attribute is quoted
        // with straight or curly quotes; group 7 is the quoted value. e.g. <voice
        // src="/tmp/errorquestion/0a.mp3"/> gives "/tmp/errorquestion/0a.mp3". Values containing
        // "mathml" or ".swf" are skipped.
        Pattern p = Pattern.compile("<(img|sound|video|voice|media) (.*?)(src|path)(\\s)*=(\\s)*(’|‘|'|\")(.*?)(’|‘|'|\")([^>]*?)(\\s)*(/?>)");
        Matcher m = p.matcher(str);

        while(m.find()) {
            String name = m.group(7);

            if(name!=null && !name.contains("mathml") && !name.contains(".swf")){
                fileNameList.add(name);
            }
        }

        return fileNameList;
    }

    //解析题目加载到内存
    public static PaperContent.Question opingQuestion(String jsonQuestion){
    	// A JSON object with a "questions" array is built as a MultiQuestion and any other as a
    	// SingleQuestion, then makeTypeCorrect adjusts the type using the same object. Invalid
    	// JSON is logged, and the method returns null.
    	boolean isMult = false;
    	PaperContent.Question question = null;
        try {
            JSONObject object = new JSONObject(jsonQuestion);
            JSONArray array = object.optJSONArray("questions");
		    
            if (array != null) {
                isMult = true;
            }

            if (isMult) {
                question = PaperContent.MultiQuestion.creatFromJron(object);
            } else {
                question = PaperContent.SingleQuestion.creatFromJron(object);
            }
            
            //修正题目类型
            StructureQuestion.makeTypeCorrect(question, object);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return question;
    } 
}
