/*
 * Holds one saved question for the mistake and favourite collections as a set of mutable public
 * fields, together with the string keys used to name those fields in JSON. The Context constructor
 * fills in a new record: the same date for exercise and add dates, the current millisecond
 * timestamp, mastered set to "false", the configured user id and the normal state. writeToJson and
 * createFromJson carry the same 24 fields through the same keys, so a field missing from either
 * one is lost when a record goes to JSON and back. equals treats two records as one question if
 * they share a code, a numeric id or a key, and compareTo orders records by master level text.
 */
package com.dortevio.dbrelated.mistakenote;

import android.content.Context;
import android.text.TextUtils;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.tools.CalendarTool;
import com.dortevio.tools.Tool;
import com.dortevio.usercenter.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteItemData implements Serializable, Cloneable,
        Comparable<NoteItemData> {
    private static final long serialVersionUID = -3610019977950315709L;
    /**
     * Key for the record's state; the constructor stores QUESTION_STATE_NORMAL, and the next four
     * constants are the other values kept under it.
     */
    public static final String QUESTION_STATE = "state";
    public static final String QUESTION_STATE_NORMAL = "state_normal";
    public static final String QUESTION_STATE_DELETE = "state_delete";
    public static final String QUESTION_STATE_MODIFY = "state_modify";
    public static final String QUESTION_STATE_UPLOAD = "state_upload";
    public static final String QUESTION_STATE_DOWNLOAD = "state_download";
    public static final String QUESTION_DESCRIPTION = "description";
    public static final String QUESTION_SUBJECT = "subject";
    public static final String QUESTION_SUBJECT_ID = "subjectid";
    public static final String QUESTION_STAGE = "stage";
    public static final String QUESTION_INTRO = "intro";
    public static final String QUESTION_YOUR_ANS = "yourAns";
    public static final String QUESTION_ERRORCAUSE = "errorcause";
    public static final String QUESTION_DESCRIBE = "describe";
    public static final String QUESTION_SOURCE = "source";
    public static final String QUESTION_DATA = "data";
    public static final String QUESTION_USER_IMAGES = "userImaegs";
    public static final String QUESTION_RIGHT_IMAGES = "rightImages";
    public static final String QUESTION_CHAPTERS = "chapters";
    public static final String QUESTION_CHAPTER = "chapter";
    public static final String QUESTION_ONLY_SHOW_ORIGIN_IMG = "onlyShowOriginImg";
    public static final String QUESTION_ID = "id";
    public static final String QUESTION_UID = "uid";
    public static final String QUESTION_KEY = "key";
    public static final String QUESTION_DATE = "doExerciseDate";
    /**
     * Lower-case variants sit next to the camel-case keys; writeToJson and createFromJson use only
     * the camel-case QUESTION_ISRIGHT and QUESTION_ISMASTER.
     */
    public static final String QUESTION_ISRIGHT1 = "isright";
    public static final String QUESTION_ISRIGHT = "isRight";
    public static final String QUESTION_ISMASTER1 = "ismaster";
    public static final String QUESTION_ISMASTER = "isMaster";
    public static final String QUESTION_KNOWNAME = "knowName";
    public static final String QUESTION_ADDDATE = "addDate";
    public static final String QUESTION_MASTERLEVEL = "masterLevel";
    public static final String QUESTION_MODE = "mode";
    public static final String QUESTION_TYPE = "questionType";
    public static final String QUESTION_MD5 = "md5";
    public static final String QUESTION_UPDATE_TIME = "updateTime";
    public static final String QUESTION_KNOWNAMEID = "knowNameID";
    public static final String QUESTION_ERROR_COURSE = "errorCourse";
    public static final String ADD_TYPE = "addType";
    /**
     * Table names for the two collections, each paired with one of the integer codes below (0 for
     * the favourite table, 1 for the mistake table).
     */
    public static final String TABLENAME_MISTAKE = "questions_mistake";
    public static final String TABLENAME_FAVOR = "questions_favor";
    public static final int TABLE_TYPE_FAFOR = 0;
    public static final int TABLE_TYPE_ERROR = 1;
    public static final String ORIGINALQUESTIONID = "originalQuestionid";
    public static final String QUESTIONTYPE = "questiontype";
    public static final char SEPARATE = 6;
    /**
     * Numeric id sent as qId in statistics, and sent as the question id for asked mistakes whose
     * questionType is not "1".
     */
    public long qId;
    public int collect;
    public String addType; // 添加题目的方式type
    public String questionType; // 题目类型type
    public String questioncode;
    /**
     * Zero means no numeric id: equals then compares questioncode instead, and the delete
     * statistics list the record under its code.
     */
    public int questionid;
    public long crtdate;
    public long dbupdatedate;
    public String id;
    /**
     * A non-empty key on this side is enough for equals to match, whatever the ids and codes are.
     */
    public String key;
    public String md5;
    public String data;
    public String dataProcess; // 经过重新处理的数据
    public String subject;
    public String source;
    public String date;
    public String doExerciseDate; //做题时间
    public String addDate; //加题时间
    public String updateTime;
    public String masterLevel;
    public String describe;
    public String text;
    public String question;
    public String isRight;
    /**
     * Kept as text; the Context constructor sets "false", and the JSON methods copy it without
     * changing it.
     */
    public String isMaster;
    public String uid; // 该题目是属于哪个用户
    public String description;
    public String state;
    public boolean isCollect;
    public String finishTime;
    public String phaseid;
    public String answerid;
    public String answer;
    public String imageUrl;
    public String kpointid; // 知识点id
    public String kpointname; // 知识点name
    public String chapter;
    public List<String> chapterArray;
    public String knowName;
    public String knowNameID;
    public String errorCourse;
    public int subjectid;
    public String stage;
    public String intro;
    public String yourAns; // 你的答案
    public String userImagesStr;
    public String rightImagesStr;
    public String onlyShowOriginImg;
    public ArrayList<Long> questionIds;
    private Module module;
    public String recordId;
    public String grade;
    public String iconUrl;
    public String dataEraseUserHandwriting;
    public int islook;
    public String originalQuestionData;
    public int pattern;
    public String originalQuestionSimilar;
    public String homeworkCheck_kpointid;
    public String homeworkCheck_kpointname;
    public List<String> descriptionImgs;
    public List<Integer> descriptionImgChangeFlagList;
    public String errorCause;
    public String reason;
    public long originalQuestionid;
    public String askQuestionType;
    public String kpointnameOld;
    public int rightCount;
    public int wrongCount;
    public int stype;
    public String bookName;
    /**
     * Holds MISTAKE_TYPE_SELF or MISTAKE_TYPE_ASK; the ask value changes which id
     * statisticsQuestions reports.
     */
    public int mistakeType;
    public int isSelect;
    /**
     * 错题类型：自查和批阅
     */
    public static final int MISTAKE_TYPE_SELF = 0;
    public static final int MISTAKE_TYPE_ASK = 1;
    public static final String QUESTON_TYPE_NOT_SELF = "type_not_mistake_self";

    /**
     * 题目了解情况：基本了解：2 绝对了解：3 一点都不了解：0 还有点模糊：1
     */
    public static final String UnderStandLittle = "1";
    public static final String BasicalUnderStand = "2";
    public static final String AbsoluteUnderStand = "3";
    public static final String NotUnderStand = "0";
    public boolean isSelected;

    /**
     * Leaves every field at its Java default. createFromJson builds on this constructor, so a
     * parsed record has none of the Context constructor's defaults, such as the normal state.
     */
    public NoteItemData() {
    }

    public NoteItemData(Context context) {
        // Both dates get one value from CalendarTool, while updateTime holds epoch milliseconds as
        // a decimal string rather than a formatted date.
        doExerciseDate = addDate = CalendarTool.getTodayDate();
        updateTime = String.valueOf(System.currentTimeMillis());
        isMaster = "false";
        new UserInfo(context);
        uid = KnowledgeConfig.getInstance().getUserId();
        state = QUESTION_STATE_NORMAL;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    /**
     * Returns the "content" string when data parses as a JSON object holding a non-empty one, and
     * data itself in every other case. For example {"content":"x"} gives x, while {"content":""},
     * {"other":1} or non-JSON text all give back the whole data string. Only a null data gives "".
     */
    public String getContentData() {
        if (data == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("content")) {
                String result = json.getString("content");
                if (TextUtils.isEmpty(result))
                    return data;
                return result;
            } else {
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return data;
        }
    }

    public static final String QUESTION_TYPE_NOT_ID = "type_not_id";
    public static final String QUESTION_TYPE_HAVE_ID = "type_have_id";
    public static final String QUESTION_TYPE_CUSTOM = "type_custom";

    public String sId;
    public int mode = 0;

    /**
     * org.json drops a key whose value is null, so null fields do not appear in the result. If a
     * JSONException occurs, the object is returned with the fields put up to that point.
     */
    public JSONObject writeToJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(QUESTION_KEY, key);
            obj.put(QUESTION_ID, id);
            obj.put(QUESTION_MD5, md5);
            obj.put(QUESTION_DATA, data);
            // The key is built as "data" + "Process", giving "dataProcess"; createFromJson builds
            // the same key, and the two must stay matched.
            obj.put(QUESTION_DATA + "Process", dataProcess);
            obj.put(QUESTION_SUBJECT, subject);
            obj.put(ADD_TYPE, addType);
            obj.put(QUESTION_TYPE, questionType);
            obj.put(QUESTION_SOURCE, source);
            obj.put(QUESTION_DATE, doExerciseDate);
            obj.put(QUESTION_ADDDATE, addDate);
            obj.put(QUESTION_UID, uid);
            obj.put(QUESTION_KNOWNAME, knowName);
            obj.put(QUESTION_KNOWNAMEID, knowNameID);
            obj.put(QUESTION_STAGE, stage);
            obj.put(QUESTION_INTRO, intro);
            obj.put(QUESTION_YOUR_ANS, yourAns);
            obj.put(QUESTION_ERROR_COURSE, errorCourse);
            obj.put(QUESTION_DESCRIBE, describe);
            obj.put(QUESTION_STATE, state);
            obj.put(QUESTION_ISRIGHT, isRight);
            obj.put(QUESTION_ISMASTER, isMaster);
            obj.put(QUESTION_CHAPTER, chapter);
            obj.put(QUESTION_UPDATE_TIME, updateTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds a new record and leaves this instance unchanged; the parameter hides the data field.
     * optString gives "" for a missing key, so all 24 fields come out non-null, and a missing
     * state becomes "" rather than the normal state. Text that is not a JSON object throws in the
     * JSONObject constructor, and the item is then returned with every field unset.
     */
    public NoteItemData createFromJson(String data) {
        NoteItemData item = new NoteItemData();
        try {
            JSONObject obj = new JSONObject(data);
            item.key = obj.optString(QUESTION_KEY);
            item.id = obj.optString(QUESTION_ID);
            item.md5 = obj.optString(QUESTION_MD5);
            item.data = obj.optString(QUESTION_DATA);
            item.dataProcess = obj.optString(QUESTION_DATA + "Process");
            item.subject = obj.optString(QUESTION_SUBJECT);
            item.addType = obj.optString(ADD_TYPE);
            item.questionType = obj.optString(QUESTION_TYPE);
            item.source = obj.optString(QUESTION_SOURCE);
            item.doExerciseDate = obj.optString(QUESTION_DATE);
            item.addDate = obj.optString(QUESTION_ADDDATE);
            item.uid = obj.optString(QUESTION_UID);
            item.knowName = obj.optString(QUESTION_KNOWNAME);
            item.knowNameID = obj.optString(QUESTION_KNOWNAMEID);
            item.stage = obj.optString(QUESTION_STAGE);
            item.intro = obj.optString(QUESTION_INTRO);
            item.yourAns = obj.optString(QUESTION_YOUR_ANS);
            item.errorCourse = obj.optString(QUESTION_ERROR_COURSE);
            item.describe = obj.optString(QUESTION_DESCRIBE);
            item.state = obj.optString(QUESTION_STATE);
            item.isRight = obj.optString(QUESTION_ISRIGHT);
            item.isMaster = obj.optString(QUESTION_ISMASTER);
            item.chapter = obj.optString(QUESTION_CHAPTER);
            item.updateTime = obj.optString(QUESTION_UPDATE_TIME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public void setKpointnameOld(String kpName) {
        kpointnameOld = kpName;
    }

    public void setKPointName(String kpName) {
        kpointname = kpName;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares chapterArray, questionIds,
     * descriptionImgs, descriptionImgChangeFlagList and the Module with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Records match if this questionid is 0 and this code, passed through Tool.getNullOrNil,
     * equals the other's raw code. They also match if both non-zero ids are equal, or if this
     * non-empty key equals the other's key. For example, ids 5 and 5 match even with different
     * codes. Ids 0 and 7 with codes "a" and "a" also match, because only this side's id is checked
     * against 0.
     */
    @Override
    public boolean equals(Object arg0) {
        if (!(arg0 instanceof NoteItemData))
            return false;

        if (arg0 == null)
            return false;
        else {
            boolean isQuestionCodeEquals = Tool.getNullOrNil(questioncode).equals(((NoteItemData) arg0).questioncode);
            boolean isQuestionIdEquals = (questionid != 0 && questionid == ((NoteItemData) arg0).questionid);
            boolean isKeyEquals = (!TextUtils.isEmpty(key) && key.equals(((NoteItemData) arg0).key));
            if (isQuestionCodeEquals && questionid == 0) {
                return true;
            } else if (isQuestionIdEquals || isKeyEquals) {
                return true;
            }
            return false;
        }
    }

    /**
     * equals can match on question code, question id or key alone, so only a constant hash stays
     * consistent with it.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Compares master levels as text after Tool.getNullOrNil, so "10" sorts before "2". Any record
     * sorts after null.
     */
    @Override
    public int compareTo(NoteItemData arg0) {
        if (arg0 == null)
            return 1;
        return Tool.getNullOrNil(masterLevel).compareTo(Tool.getNullOrNil(arg0.masterLevel));
    }

    /**
     * Serializable, so it travels with the record when NoteItemData is serialized through its
     * private module field.
     */
    public static class Module implements Serializable {
        private static final long serialVersionUID = 4520939013131016659L;
        private int moduleId;
        private String moduleName;

        public int getModuleId() {
            return moduleId;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }
    }

    // 批注图片改变了：0：没有改变，1：添加，2：修改，3：删除
    public static final int DESCRIPTION_IMG_CHANGE_FLAG_NONE = 0;
    public static final int DESCRIPTION_IMG_CHANGE_FLAG_ADD = 1;
    public static final int DESCRIPTION_IMG_CHANGE_FLAG_UPDATE = 2;
    public static final int DESCRIPTION_IMG_CHANGE_FLAG_DELETE = 3;

}
