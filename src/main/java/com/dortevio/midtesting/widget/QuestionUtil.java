/*
 * Bridges two question models, the exam PaperContent types and the middleschoolsync.index
 * PaperContent types, and files questions into the mistake book or the favourites. addBookItem
 * reads the question type and returns early for one excluded type. It then converts the question
 * with convert2 and hands it to AddMistakeQuestions, using a key from generateKeyWithQuestion only
 * on the favourites path. convert and convert2 mirror each other, copying a question across models
 * by a JSON round trip, and no state is kept.
 */
package com.dortevio.midtesting.widget;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dortevio.dbrelated.mistakenote.AddMistakeQuestions;
import com.dortevio.exam.PaperContent;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionUtil {
    /***
     * 根据习题结构体生成key，用于判断该题是否已被加入到收藏夹；无ID时由题干和选项（或地址）的hashCode生成
     */
    public static String generateKeyWithQuestion(PaperContent.Question question) {
        // Any Question that is neither a SingleQuestion nor a MultiQuestion gets the empty key.
        String key = "";
        if (question instanceof PaperContent.SingleQuestion) {
            key = question.ID;
            if (key == null || key.isEmpty()) {
                String keyStr = question.question + question.options;
                // The fallback key is the decimal text of String.hashCode, so it can be negative,
                // and two different questions can produce the same key.
                key = "" + keyStr.hashCode();
            }
        } else if (question instanceof PaperContent.MultiQuestion) {
            key = question.ID;
            if (key == null || key.isEmpty()) {
                String keyStr = question.question + question.address;
                key = "" + keyStr.hashCode();
            }
        }
        return key;
    }


    /**
     * Questions of neither subclass keep type -1 and are still filed. Wrong answers go to
     * addErrorQuestion with an empty string argument and isLibraryExamPaper. Other questions go to
     * addFavorQuestion with the key from generateKeyWithQuestion. Both receive the convert2
     * result, which can be null.
     */
    public static void addBookItem(Context context, String book_type, PaperContent.Question question, String knowledge, String subject, boolean isLibraryExamPaper, boolean isErrorQuestion) {

        int questionType = -1;
        if (question instanceof PaperContent.SingleQuestion) {
            questionType = ((PaperContent.SingleQuestion) question).type;
        } else if (question instanceof PaperContent.MultiQuestion) {
            questionType = ((PaperContent.MultiQuestion) question).type;
        }

        if (questionType == 1048577) {
            // 该类型题目不加进错题集和收藏夹
            return;
        }

        if (isErrorQuestion) {
            AddMistakeQuestions.addErrorQuestion(context, QuestionUtil.convert2(question), knowledge, subject, "", isLibraryExamPaper, book_type);
        } else {
            String key = generateKeyWithQuestion(question);
            AddMistakeQuestions.addFavorQuestion(context, QuestionUtil.convert2(question), knowledge, subject, book_type, key);
        }
    }

    /**
     * Returns null for a null input, for a question of neither subclass, or when the JSON cannot
     * be parsed, in which case the stack trace is printed.
     */
    public static PaperContent.Question convert(com.dortevio.middleschoolsync.index.PaperContent.Question question) {
        if (question == null) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            // The question is serialized with fastjson and reparsed as an org.json object because
            // the target model's creatFromJron factory takes a JSONObject.
            jsonObject = new JSONObject(JSON.toJSONString(question));
            if (question instanceof com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion) {
                return PaperContent.SingleQuestion.creatFromJron(jsonObject);
            } else if (question instanceof com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion) {
                return PaperContent.MultiQuestion.creatFromJron(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same round trip as convert in the opposite direction, with the same null results;
     * addBookItem relies on this direction.
     */
    public static com.dortevio.middleschoolsync.index.PaperContent.Question convert2(PaperContent.Question question) {

        if (question == null) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(JSON.toJSONString(question));
            if (question instanceof PaperContent.SingleQuestion) {
                return com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion.creatFromJron(jsonObject);
            } else if (question instanceof PaperContent.MultiQuestion) {
                return com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion.creatFromJron(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
