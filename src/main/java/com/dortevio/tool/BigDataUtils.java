/*
 * Builds a review-event parameter map from a note item, adding the user id and education stage
 * read through the context, and writes the map to the verbose log as one string. Nothing is sent
 * anywhere; the map is only formatted and logged.
 */
package com.dortevio.tool;

import android.content.Context;
import android.util.Log;

import com.dortevio.dbrelated.mistakenote.Define;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.mistakenote.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装对BigData相关接口的调用
 */
public class BigDataUtils {

    // Noah_Bigdata相关定义
    private static final String TAG = "dortevio.BigDataUtils";
    /**复习事件Key*/
    private static final String EVENTKEY_UPLOAD_REVIEW = "NH_ErrorQuestionReview";

    // 复习主页
    public static void uploadReviewData(Context context, NoteItemData noteItemData){
        // A null context or note item ends the call before any parameter is built or logged.
        if(context == null || noteItemData == null){
            return;
        }

        Map<String,String> params = new HashMap<String, String>();
        params.put("userid", Utils.getUserId(context));
        // 科目ID，0科目填为11
        if(noteItemData.subjectid == 0){
            // Subject id 0 is reported as "11". Any other id is sent as its decimal text, so 7
            // becomes "7".
            params.put("subjectid", "11");
        }else{
            params.put("subjectid", ""+noteItemData.subjectid);
        }
        // 本次复习是否全部对了
        params.put("isright", noteItemData.isRight);
        // 学段id
        params.put("phaseid", ""+Utils.getEduStage(context));
        // 题库code
        params.put("questioncode", Utils.getNullOrNil(noteItemData.questioncode));
        // 题目ID
        params.put("questionid", noteItemData.questionid+"");
        // 题目类型编码
        params.put("questiontype", Utils.getNullOrNil(noteItemData.questionType));
        // 记录ID
        params.put("recordid", Utils.getNullOrNil(noteItemData.recordId));
        // 来源
        params.put("source", Utils.getNullOrNil(noteItemData.source));
        // 你的答案
        params.put("answer", Utils.getNullOrNil(noteItemData.yourAns));
        // 知识点名称
        params.put("kpointname", Utils.getNullOrNil(noteItemData.kpointname));
        // 知识点ID
        params.put("kpointid", Utils.getNullOrNil(noteItemData.kpointid));
        // 章节名字
        params.put("chapter", Utils.getNullOrNil(noteItemData.chapter));
        // 错误原因
        params.put("errorcause", Utils.getNullOrNil(noteItemData.errorCause));
        // 描述
        params.put("description", Utils.getNullOrNil(noteItemData.description));
        // 创建时间,格式：yyyy-MM-dd
        params.put("createdate", Utils.getFormatTime(noteItemData.crtdate,"yyyy-MM-dd"));
        // 网址
        params.put("url", Define.getIP());
        // Unlike questiontype above, qtype stores questionType as it is, without passing it
        // through Utils.getNullOrNil.
        params.put("qtype", noteItemData.questionType);

        String mapString = "";
        // HashMap keeps no insertion order, so keys reach the log in no fixed order. Each entry is
        // appended as "key: value; ", for example "userid: 42; ".
        for(String key:params.keySet()) {
            String value = params.get(key);
            mapString = mapString + key + ": " + value + "; ";
        }
        Log.v(TAG, "statWrapperOnEvent, mapString = " + mapString);
    }
}
