/*
 * Builds the knowledge-point names and ids for a question, and sets up a button that opens them. A
 * question carries either new-style data (newKnowledgeName, newKnowledgeNameID) or old-style data
 * (kws, knowledgeNameID), and isHaveNewKnowledge picks which set is used. For multi-part
 * questions, the parts' names are joined with the '\006' divider and their ids with commas.
 * Old-style names are passed through KnowledgeUpdate.convertKnowledgeNew before use.
 * initExerKnowBt packs the names, ids, subject and stage into a JSON tag on the button, and the
 * shared click listener reads that tag back and hands it to KnowledgeJump.jumpKnowledge.
 */
package com.dortevio.knowledge;

import android.content.Context;
import android.view.View;

import com.dortevio.base_lib_knowledge_update.KnowledgeUpdate;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.util.EmptyUtil;
import com.dortevio.util.LogUtil;
import com.dortevio.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeUtil {

    /**
     * Separator between knowledge names in a joined string. Every joined name string here and in
     * KnowsChooseActivity is split on this character.
     */
    public static final char div = '\006';

    /**
     * String form of div, as split and append need it. split treats it as a regex, which matches
     * it literally because it is not a regex metacharacter.
     */
    public static final String KNOW_NAME_DIV = String.valueOf(div);

    /**
     * Shared by every button set up through initExerKnowBt, whose tag is the JSON string written
     * there. A tag of any other type is ignored.
     */
    private final View.OnClickListener knowClickListener = v -> {

        Object tag = v.getTag();

        if(!(tag instanceof String)) return;

        JSONObject json;
        try {
            // A malformed tag ends the click after only printing a stack trace.
            json = new JSONObject((String)tag);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String knowNames = null;
        String subject = null;
        String  learnStage = null;
        // Keys are read in order; a missing knowNames or learnStage throws, leaving it and every
        // later field null, while a missing subject just stays null.
        // A tag with knowNames but no subject still reaches jumpKnowledge, with subject null.
        try {
            knowNames = json.getString("knowNames");
            subject = json.optString("subject", null);
            learnStage = json.getString("learnStage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(knowNames != null){

            // An empty name string shows a toast but still falls through to jumpKnowledge with the
            // empty string.
            if (knowNames.length() == 0) {

                ToastUtil.toast("无知识点");

            }

            KnowledgeJump.jumpKnowledge(v.getContext(),subject, knowNames,learnStage);
        }
    };


    /**
     * New-style names are returned unchanged. Old-style names are converted and rejoined with
     * KNOW_NAME_DIV. When conversion changes nothing and the stage id is not 4, the result is the
     * empty string, which makes initExerKnowBt keep the button hidden.
     */
    public static String getKnowledgeName(Context context, int learnStageId, int subjectId, PaperContent.Question question) {
        String knowNames = getKnowledgeName(question);
        if (!isHaveNewKnowledge(question)) {
            List<String> convertnowNameList = convertKnowledgeName(context, learnStageId, subjectId, knowNames);
            StringBuilder convertKnowNameStr = new StringBuilder();
            for (String knowName : convertnowNameList) {
                // The first name starts the builder, so the result has no leading divider.
                if (convertKnowNameStr.length() == 0) {
                    convertKnowNameStr = new StringBuilder(knowName);
                } else {
                    convertKnowNameStr.append(KNOW_NAME_DIV).append(knowName);
                }
            }
            LogUtil.printLog("convertKnowNameStr:" + convertKnowNameStr);
            // Example: kws "A\006B" that converts to [A, B] rejoins as the same string, so with
            // learnStageId 2 the result is "". If it converts to [C] instead, the result is "C".
            if (convertKnowNameStr.toString().equals(knowNames) && learnStageId != 4) {
                knowNames = "";
            } else {
                knowNames = convertKnowNameStr.toString();
            }
        }
        return knowNames;
    }

    public static List<String> getKnowledgeNameList(Context context, int learnStageId, int subjectId, PaperContent.Question question) {
        // String.split on an empty string returns [""], so an empty name string still gives a
        // one-element list holding "".
        String knows = getKnowledgeName(context, learnStageId, subjectId, question);
        String[] knowArray = knows.split(KnowledgeUtil.KNOW_NAME_DIV);
        List<String> knowList = new ArrayList<>();
        if (knowArray != null) {
            knowList.addAll(Arrays.asList(knowArray));
        }
        return knowList;
    }

    /**
     * 获取知识点名称
     */
    public static String getKnowledgeName(Context context, int learnStageId, int subjectId, com.dortevio.exam.PaperContent.Question question) {
        // Converts the exam-package question by writing it to JSON and reading it back as the
        // middleschoolsync PaperContent type, so the name logic below is shared.
        JSONObject json = question.writeToJson();

        PaperContent.Question newQuestion;

        // Anything that is not an exam SingleQuestion is parsed as a MultiQuestion.
        if (question instanceof com.dortevio.exam.PaperContent.SingleQuestion) {
            newQuestion = PaperContent.SingleQuestion.creatFromJron(json);
        } else {
            newQuestion = PaperContent.MultiQuestion.creatFromJron(json);
        }

        return getKnowledgeName(context, learnStageId, subjectId, newQuestion);
    }

    public static List<String> getKnowledgeNameList(Context context, int learnStageId, int subjectId, com.dortevio.exam.PaperContent.Question question) {
        // Same split as the other getKnowledgeNameList, applied to exam-package questions.
        String knows = getKnowledgeName(context, learnStageId, subjectId, question);
        String[] knowArray = knows.split(KnowledgeUtil.KNOW_NAME_DIV);
        List<String> knowList = new ArrayList<>();
        if (knowArray != null) {
            knowList.addAll(Arrays.asList(knowArray));
        }
        return knowList;
    }

    public static String getKnowledgeName(Context context, String learnStage, String subject, PaperContent.Question question) {
        int learnStageId;
        // The stage may be a numeric string such as "4" or a stage name. parseInt throws on null
        // or non-digit text, which sends any non-numeric stage to convertLearnStageByName.
        try {
            learnStageId = Integer.parseInt(learnStage);
        } catch (Exception e) {
            learnStageId = KnowledgeJump.convertLearnStageByName(learnStage);
        }
        // The subject is expected as a Chinese subject name and is mapped to its id by
        // SubjectUtils.
        int subjectId = SubjectUtils.chineseSubjecToId(subject);

		return getKnowledgeName(context, learnStageId, subjectId, question);
    }

    public static String getKnowledgeId(PaperContent.Question question) {
        // Ids follow the same new/old choice as names, so names and ids come from one data set.
        // Ids are comma-joined rather than divider-joined.
        if (isHaveNewKnowledge(question)) {
            return getNewKnowledgeId(question);
        } else {
            return getOldKnowledgeId(question);
        }
    }

    public void initExerKnowBt(View knowBt, PaperContent.Question question, String subject,
                               String learnStage) {

        // The button is hidden first and shown again only when a non-empty name string exists.
        knowBt.setVisibility(View.GONE);

        if (question == null) return;

        // A null subject falls back to the question's subjectId field, which is then passed on as
        // a subject name for the id lookup.
        if(subject == null) subject = question.subjectId;

        String knowNames = getKnowledgeName(knowBt.getContext(),learnStage, subject,question);

        String knowIds = getKnowledgeId(question);

        // Empty names leave the button hidden and with no listener attached.
        if (EmptyUtil.isEmpty(knowNames))
            return;

        JSONObject json = new JSONObject();
        try {
            json.put("knowIds", knowIds);
            json.put("knowNames", knowNames);
            json.put("subject", subject);
            // A null stage is stored as "" so that getString in the click listener still finds the
            // key.
            json.put("learnStage", learnStage == null ? "" : learnStage);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        knowBt.setTag(json.toString());
        knowBt.setVisibility(View.VISIBLE);
        knowBt.setOnClickListener(knowClickListener);

    }



    /**
     * 是否有新知识点id
     */
    private static boolean isHaveNewKnowledge(PaperContent.Question question) {
        // New-style data counts only when newKnowledgeName is non-empty. Both kws branches return
        // false, so kws content does not change the outcome.
        if (question instanceof PaperContent.SingleQuestion) {
            if (question.newKnowledgeName != null && question.newKnowledgeName.length() > 0) {
                return true;
            } else {
                String kws = question.kws;
                if (kws != null && kws.length() > 0) {
                    return false;
                } else {
                    return false;
                }
            }
        } else if (question instanceof PaperContent.MultiQuestion) {
            // A multi-part question counts as new-style if any one part has a non-empty new name,
            // even when the other parts hold only old data.
            PaperContent.SingleQuestion[] questions = ((PaperContent.MultiQuestion) question).questions;
            for (PaperContent.SingleQuestion singleQuestion : questions) {
                if (singleQuestion.newKnowledgeName != null && singleQuestion.newKnowledgeName.length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取知识点名字，不区分单题和多题
     */
    private static String getKnowledgeName(PaperContent.Question question) {
        if (isHaveNewKnowledge(question)) {
            return getNewKnowledgeName(question);
        } else {
            return getOldKnowledgeName(question);
        }
    }

    private static String getNewKnowledgeName(PaperContent.Question question) {
        StringBuilder knowNameName = new StringBuilder();
        if (question instanceof PaperContent.SingleQuestion) {
            if (question.newKnowledgeName != null && question.newKnowledgeNameID != null) {
                knowNameName = new StringBuilder(question.newKnowledgeName);
            }
        } else if (question instanceof PaperContent.MultiQuestion) {
            PaperContent.SingleQuestion[] questions = ((PaperContent.MultiQuestion) question).questions;
            // A part lacking either newKnowledgeName or newKnowledgeNameID is skipped. For
            // example, parts P1(name1, id1), P2(name2, no id) and P3(name3, id3) give name1,
            // divider, name3.
            for (PaperContent.SingleQuestion singleQuestion : questions) {
                if (singleQuestion.newKnowledgeName != null && singleQuestion.newKnowledgeNameID != null) {
                    // The divider goes before every appended part except the first, so there is no
                    // leading or trailing divider.
                    if (knowNameName.length() > 0) {
                        knowNameName.append(KNOW_NAME_DIV);
                    }
                    if (singleQuestion.newKnowledgeName != null) {
                        knowNameName.append(singleQuestion.newKnowledgeName);
                    }
                }
            }
        }
        return knowNameName.toString();
    }

    private static String getNewKnowledgeId(PaperContent.Question question) {
        StringBuilder knowNameId = new StringBuilder();
        if (question instanceof PaperContent.SingleQuestion) {
            if (question.newKnowledgeNameID != null) {
                knowNameId = new StringBuilder(question.newKnowledgeNameID);
            }
        } else if (question instanceof PaperContent.MultiQuestion) {
            PaperContent.SingleQuestion[] questions = ((PaperContent.MultiQuestion) question).questions;
            // Unlike names, a part here needs only its id. A part with an id but no name therefore
            // adds an id that has no matching name.
            for (PaperContent.SingleQuestion singleQuestion : questions) {
                if (singleQuestion.newKnowledgeNameID != null) {
                    if (knowNameId.length() > 0) {
                        knowNameId.append(",");
                    }
                    if (singleQuestion.newKnowledgeNameID != null) {
                        knowNameId.append(singleQuestion.newKnowledgeNameID);
                    }
                }
            }
        }
        return knowNameId.toString();
    }

    private static String getOldKnowledgeName(PaperContent.Question question) {
        StringBuilder knowNameName = new StringBuilder();
        if (question instanceof PaperContent.SingleQuestion) {
            if (question.kws != null) {
                knowNameName = new StringBuilder(question.kws);
            }
        } else if (question instanceof PaperContent.MultiQuestion) {
            PaperContent.SingleQuestion[] questions = ((PaperContent.MultiQuestion) question).questions;
            // Every non-null kws is appended, including empty ones. An empty kws after a non-empty
            // one leaves a trailing divider: "A" then "" gives "A\006".
            for (PaperContent.SingleQuestion singleQuestion : questions) {
                if (singleQuestion.kws != null) {
                    if (knowNameName.length() > 0) {
                        knowNameName.append(KNOW_NAME_DIV);
                    }
                    if (singleQuestion.kws != null) {
                        knowNameName.append(singleQuestion.kws);
                    }
                }
            }
        }
        return knowNameName.toString();
    }

    private static String getOldKnowledgeId(PaperContent.Question question) {
        StringBuilder knowNameId = new StringBuilder();
        if (question instanceof PaperContent.SingleQuestion) {
            if (question.knowledgeNameID != null) {
                knowNameId = new StringBuilder(question.knowledgeNameID);
            }
        } else if (question instanceof PaperContent.MultiQuestion) {
            PaperContent.SingleQuestion[] questions = ((PaperContent.MultiQuestion) question).questions;
            // Old ids come from knowledgeNameID and are comma-joined in part order.
            for (PaperContent.SingleQuestion singleQuestion : questions) {
                if (singleQuestion.knowledgeNameID != null) {
                    if (knowNameId.length() > 0) {
                        knowNameId.append(",");
                    }
                    if (singleQuestion.knowledgeNameID != null) {
                        knowNameId.append(singleQuestion.knowledgeNameID);
                    }
                }
            }
        }
        return knowNameId.toString();
    }


    /**
     * convert the knowledge     to new name
     */
    public static List<String> convertKnowledgeName(Context context, int learnStageInt, int subjectInt, String knowNames) {
        // Each divider-separated name is mapped through KnowledgeUpdate.convertKnowledgeNew, which
        // can yield several names. Results are merged in first-seen order with duplicates dropped:
        // A giving [X, Y] and B giving [Y, Z] produce [X, Y, Z]. A null context or null names
        // returns an empty list.
        List<String> newKnowNameList = new ArrayList<>();
        if (context != null && knowNames != null) {
            String[] knowNameArr = knowNames.split(KNOW_NAME_DIV);
            for (String knowName : knowNameArr) {
                List<String> datalist = KnowledgeUpdate.convertKnowledgeNew(context, learnStageInt, subjectInt, knowName);
                for (String newKnowName : datalist) {
                    if (!newKnowNameList.contains(newKnowName)) {
                        newKnowNameList.add(newKnowName);
                    }
                }
            }
            return newKnowNameList;
        }
        return newKnowNameList;
    }
}
