/*
 * Builds key/value maps describing mistake questions for event statistics: one path for added or
 * edited questions and one for deleted ones. The normal and update entry points differ only in the
 * type code they pass to statisticsQuestions, which copies the note into a
 * UserQuestionInfo.QuestionInfo and reads most values from that copy. Both paths log the collected
 * values, and each call builds its own map.
 */
package com.dortevio.dbrelated.mistakenote;

import android.content.Context;
import android.util.Log;

import com.dortevio.dbrelated.mistakenote.onlinedata.UserQuestionInfo;
import com.dortevio.tools.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionStatistics {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_UPDATE = 1;

    private static final String TAG = "dortevio.QuestionStatistics";
    private static final String EVENTKEY__NORMAL = "NH_ErrorQuestionNormal";//错题正常
    private static final String EVENTKEY_UPDATE = "NH_ErrorQuestionUpdate";//错题修改
    private static final String EVENTKEY_DELETE = "NH_ErrorQuestionDelete";//错题删除

    /**
     * 统计错题正常数据
     */
    public static void statisticsNormalQuestions(Context context, NoteItemData note) {
        statisticsQuestions(TYPE_NORMAL, context, note);
    }

    /**
     * 统计错题修改数据
     */
    public static void statisticsUpdateQuestions(Context context, NoteItemData note) {
        statisticsQuestions(TYPE_UPDATE, context, note);
    }

    /**
     * 统计错题删除的数据
     */
    public static void statisticsDeleteQuestions(Context context, String uid, List<NoteItemData> datas) {
        Map<String, String> map = new HashMap<String, String>();
        String questionID = "";
        String questionCode = "";
        int questonCount = 0;
        int codeCount = 0;
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                NoteItemData note = datas.get(i);
                if (note.questionid != 0) {
                    // Each counter decides whether a comma comes first, so neither list starts or
                    // ends with a separator.
                    if (questonCount != 0) {
                        questionID = questionID + ",";
                    }
                    questionID = questionID + note.questionid;
                    questonCount++;
                } else {
                    if (codeCount != 0) {
                        questionCode = questionCode + ",";
                    }
                    questionCode = questionCode + (Tool.isNullOrNil(note.questioncode) ? note.md5 : note.questioncode);
                    codeCount++;
                }
            }
            map.put("userid", uid);
            map.put("questionid", questionID);
            map.put("questioncode", questionCode);
            Log.v(TAG, "questionid = " + questionID + "; questioncode = " + questionCode + "; url = " + Define.getIP());
            map.put("url", Define.getIP());

        }
    }

    /**
     * Every entry except userid and qId comes from the QuestionInfo copy rather than from the
     * note. The type argument shows up only in the first log line, while the map's "type" entry
     * comes from QuestionInfo.
     */
    public static void statisticsQuestions(int type, Context context, NoteItemData note) {
        Log.v(TAG, "statisticsQuestions, cause = " + note.errorCourse + "; type = " + type);
        UserQuestionInfo.QuestionInfo questionInfo = new UserQuestionInfo.QuestionInfo();
        questionInfo.formNoteItemData(note, context);

        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", note.uid);
        map.put("questioncode", questionInfo.questioncode);
        map.put("questionid", String.valueOf(questionInfo.questionid));
        map.put("questiontype", questionInfo.questiontype);
        map.put("type", questionInfo.type);
        map.put("subjectid", String.valueOf(questionInfo.subjectid));
        map.put("phaseid", String.valueOf(questionInfo.phaseid));
        map.put("source", questionInfo.source);
        map.put("answer", questionInfo.answer);
        map.put("isright", String.valueOf(questionInfo.isright));
        map.put("ismaster", String.valueOf(questionInfo.ismaster));
        map.put("kpointname", questionInfo.kpointname);
        map.put("kpointid", questionInfo.kpointid);
        map.put("chapter", questionInfo.chapter);
        map.put("errorcause", questionInfo.errorcause);
        map.put("description", questionInfo.description);
        map.put("finishtime", questionInfo.finishtime);
        map.put("createdate", questionInfo.createdate);
        map.put("status", questionInfo.status);
        map.put("time", questionInfo.time);
        map.put("url", Define.getIP());
        // For asked mistakes whose questionType is not "1", questionid is replaced with qId and
        // qType is added. A null questionType throws a NullPointerException here; the catch
        // handles it, and the QuestionInfo id stays in place.
        if (note.mistakeType == NoteItemData.MISTAKE_TYPE_ASK) {
            try {
                if (!note.questionType.equals("1")) {

                    map.put("questionid", "" + note.qId);
                    map.put("qType", note.questionType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // qId is always added, so when the branch above runs the same value sits under both
        // questionid and qId.
        map.put("qId", "" + note.qId);
        Log.i(TAG, "key = " + note.key);
        String mapString = "";
        // Joins the entries as "key: value; " pairs in HashMap iteration order, which need not
        // match the order the entries were put in.
        for (String tag : map.keySet()) {
            String value = map.get(tag);
            mapString += tag + ": " + value + "; ";
        }

        Log.v(TAG, "statWrapperOnEvent, mapString = " + mapString);

    }

}
