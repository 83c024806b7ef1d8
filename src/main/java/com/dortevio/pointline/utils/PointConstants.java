/*
 * Maps subject ids to their Chinese display names and back. It also holds two static, mutable
 * fields, a subject id and a knowledge mode, which any code in the process can read or change.
 */
package com.dortevio.pointline.utils;

import android.text.TextUtils;

public class PointConstants {

    /** 全部 */
    public static final int SUBJECT_ALL = -1;

    /**
     * This field starts at 0, which matches no subject constant, so getSubjectName(0) would return
     * an empty string.
     */
    public static int mSubjectId;

    /** 语文 */
    public static final int SUBJECT_CHN = 1;
    /** 数学 */
    public static final int SUBJECT_MATH = 2;
    /** 英语 */
    public static final int SUBJECT_ENG = 3;
    /** 政治 */
    public static final int SUBJECT_POLITICS = 4;
    /** 历史 */
    public static final int SUBJECT_HISTORY = 5;
    /** 地理 */
    public static final int SUBJECT_GEOGRAPHY = 6;
    /** 生物 */
    public static final int SUBJECT_BIOLOGY = 7;
    /** 物理 */
    public static final int SUBJECT_PHYSICS = 8;
    /** 化学 */
    public static final int SUBJECT_CHEMISTRY = 9;
    /** 科学 */
    public static final int SUBJECT_SCIENCE = 10;
    /** 道德与法治 */
    public static final int SUBJECT_MORAL_LAW = 32;
    /** 历史与社会 */
    public static final int SUBJECT_HISTORY_AND_SOCIAL = 25;

    /** 语文 */
    public static final String SUBJECT_CHN_NAME = "语文";
    /** 数学 */
    public static final String SUBJECT_MATH_NAME = "数学";
    /** 英语 */
    public static final String SUBJECT_ENG_NAME = "英语";
    /** 政治 */
    public static final String SUBJECT_POLITICS_NAME = "政治";
    /** 历史 */
    public static final String SUBJECT_HISTORY_NAME = "历史";
    /** 地理 */
    public static final String SUBJECT_GEOGRAPHY_NAME = "地理";
    /** 生物 */
    public static final String SUBJECT_BIOLOGY_NAME = "生物";
    /** 物理 */
    public static final String SUBJECT_PHYSICS_NAME = "物理";
    /** 化学 */
    public static final String SUBJECT_CHEMISTRY_NAME = "化学";
    /** 科学 */
    public static final String SUBJECT_SCIENCE_NAME = "科学";
    /** 道德与法治 */
    public static final String SUBJECT_MORAL_LAW_NAME = "道德与法治";
    /** 历史与社会 */
    public static final String SUBJECT_HISTORY_AND_SOCIAL_NAME = "历史与社会";

    /** 标准模式 */
    public static final int STANDARD_MODE = 0;
    /** 分层模式 */
    public static final int HIERARCHY_MODE = 1;

    /**
     * This global mode is shared by all callers and starts at STANDARD_MODE; nothing here limits
     * it to the two mode constants.
     */
    public static int sKnowledgeMode = STANDARD_MODE;

    /**
     * Returns the display name for a subject id, or an empty string for any unlisted id; for
     * example, 32 gives 道德与法治 and 11 gives "".
     */
    public static String getSubjectName(int subject) {
        String name = "";
        switch (subject) {
            // This name is a literal with no matching constant, so getSubjectId does not list it
            // and falls to its default of -1. That default equals SUBJECT_ALL.
            case SUBJECT_ALL:
                name = "全部";
                break;
            case SUBJECT_CHN:
                name = SUBJECT_CHN_NAME;
                break;
            case SUBJECT_MATH:
                name = SUBJECT_MATH_NAME;
                break;
            case SUBJECT_ENG:
                name = SUBJECT_ENG_NAME;
                break;
            case SUBJECT_POLITICS:
                name = SUBJECT_POLITICS_NAME;
                break;
            case SUBJECT_HISTORY:
                name = SUBJECT_HISTORY_NAME;
                break;
            case SUBJECT_GEOGRAPHY:
                name = SUBJECT_GEOGRAPHY_NAME;
                break;
            case SUBJECT_BIOLOGY:
                name = SUBJECT_BIOLOGY_NAME;
                break;
            case SUBJECT_PHYSICS:
                name = SUBJECT_PHYSICS_NAME;
                break;
            case SUBJECT_CHEMISTRY:
                name = SUBJECT_CHEMISTRY_NAME;
                break;
            case SUBJECT_SCIENCE:
                name = SUBJECT_SCIENCE_NAME;
                break;
            case SUBJECT_MORAL_LAW:
                name = SUBJECT_MORAL_LAW_NAME;
                break;
            case SUBJECT_HISTORY_AND_SOCIAL:
                name = SUBJECT_HISTORY_AND_SOCIAL_NAME;
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * The reverse of getSubjectName: it returns the id for an exact name match, or -1 for a null,
     * empty or unknown name. An unmatched name therefore cannot be told apart from SUBJECT_ALL,
     * and getSubjectId(getSubjectName(x)) returns x for every listed id.
     */
    public static int getSubjectId(String name) {
        int subjectId = -1;
        // This guard is needed because a switch on a null String throws NullPointerException.
        if (TextUtils.isEmpty(name)) {
            return subjectId;
        }
        switch (name) {
            case SUBJECT_CHN_NAME:
                subjectId = SUBJECT_CHN;
                break;
            case SUBJECT_MATH_NAME:
                subjectId = SUBJECT_MATH;
                break;
            case SUBJECT_ENG_NAME:
                subjectId = SUBJECT_ENG;
                break;
            case SUBJECT_POLITICS_NAME:
                subjectId = SUBJECT_POLITICS;
                break;
            case SUBJECT_HISTORY_NAME:
                subjectId = SUBJECT_HISTORY;
                break;
            case SUBJECT_GEOGRAPHY_NAME:
                subjectId = SUBJECT_GEOGRAPHY;
                break;
            case SUBJECT_BIOLOGY_NAME:
                subjectId = SUBJECT_BIOLOGY;
                break;
            case SUBJECT_PHYSICS_NAME:
                subjectId = SUBJECT_PHYSICS;
                break;
            case SUBJECT_CHEMISTRY_NAME:
                subjectId = SUBJECT_CHEMISTRY;
                break;
            case SUBJECT_SCIENCE_NAME:
                subjectId = SUBJECT_SCIENCE;
                break;
            case SUBJECT_MORAL_LAW_NAME:
                subjectId = SUBJECT_MORAL_LAW;
                break;
            case SUBJECT_HISTORY_AND_SOCIAL_NAME:
                subjectId = SUBJECT_HISTORY_AND_SOCIAL;
                break;
            default:
                break;
        }
        return subjectId;
    }
}
