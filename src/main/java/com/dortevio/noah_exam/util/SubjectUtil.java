/*
 * Translates exam subjects between three forms: the numeric ids held in the SUBJECT_ constants,
 * their Chinese names, and English keys. The string lookups trim their input and then compare
 * exactly. Every lookup falls back to 0 or an empty string when nothing matches, so callers must
 * treat 0 and "" as unknown.
 */
package com.dortevio.noah_exam.util;

import android.text.TextUtils;

/**
 * Description : 试卷考试科目工具
 */
public class SubjectUtil {

    /**
     * Ids are not contiguous: 1 to 13 cover the basic subjects, followed by 20, 21, 25 and 32. No
     * constant is 0, which is why 0 can serve as the not-found result.
     */
    public static final int SUBJECT_YW = 1;//语文
    public static final int SUBJECT_SX = 2;//数学
    public static final int SUBJECT_YY = 3;//英语
    public static final int SUBJECT_ZZ = 4;//政治
    public static final int SUBJECT_LS = 5;//历史
    public static final int SUBJECT_DL = 6;//地理
    public static final int SUBJECT_SW = 7;//生物
    public static final int SUBJECT_WL = 8;//物理
    public static final int SUBJECT_HX = 9;//化学
    public static final int SUBJECT_KX = 10;//科学
    public static final int SUBJECT_QT = 11;//其他
    public static final int SUBJECT_LZ = 12;//理综
    public static final int SUBJECT_SXPD = 20;	/* 思想品德 */
    public static final int SUBJECT_SMKX				= 21;	/* 生命科学 */
    public static final int SUBJECT_LSSH		= 25;	/* 历史与社会 */
    public static final int SUBJECT_DDFZ			= 32;	/* 道德与法治 */
    /**
     * SUBJECT_WZ is the id that getSubjectNameById and getSubjectIdByName both pair with 文综.
     */
    public static final int SUBJECT_WZ = 13;
    /**
     * TextUtils.isEmpty catches both null and the empty string, so either one gives "". Only nine
     * subjects have an English key. 科学, 其他, 理综, 文综 and the four later subjects all give "". So a
     * 科学 name does not round-trip through getSubjectIdByEN, even though that method accepts
     * "science".
     */
    public static String getSubjectENNameByName(String name){

        if(TextUtils.isEmpty(name)){
            return "";
        }
        // Each check trims again, so " 数学 " with outer spaces still matches, but any inner spaces
        // must match exactly.
        if(name.trim().equals("语文")){
            return "chinese";
        }
        if(name.trim().equals("数学")){
            return "math";
        }
        if(name.trim().equals("英语")){
            return "english";
        }
        if(name.trim().equals("政治")){
            return "politics";
        }
        if(name.trim().equals("历史")){
            return "history";
        }
        if(name.trim().equals("地理")){
            return "geography";
        }
        if(name.trim().equals("生物")){
            return "biology";
        }
        if(name.trim().equals("物理")){
            return "physics";
        }
        if(name.trim().equals("化学")){
            return "chemistry";
        }
        if(name.trim().equals("科学")){
            return "";
        }
        if(name.trim().equals("其他")){
            return "";
        }
        if(name.trim().equals("理综")){
            return "";
        }
        if(name.trim().equals("文综")){
            return "";
        }
        return "";
    }

    /**
     * Works as the reverse of getSubjectIdByName: each of the seventeen constants maps back to the
     * same name that method accepts, so the two round-trip. Unknown ids, including 0, give an
     * empty string.
     */
    public static String getSubjectNameById(int id){
        switch (id){
            case SUBJECT_YW:
                return "语文";
            case SUBJECT_SX:
                return "数学";
            case SUBJECT_YY:
                return "英语";
            case SUBJECT_ZZ:
                return "政治";
            case SUBJECT_LS:
                return "历史";
            case SUBJECT_DL:
                return "地理";
            case SUBJECT_SW:
                return "生物";
            case SUBJECT_WL:
                return "物理";
            case SUBJECT_HX:
                return "化学";
            case SUBJECT_KX:
                return "科学";
            case SUBJECT_QT:
                return "其他";
            case SUBJECT_LZ:
                return "理综";
            case SUBJECT_WZ:
                return "文综";
            case SUBJECT_SXPD:
                return "思想品德";
            case SUBJECT_SMKX:
                return "生命科学";
            case SUBJECT_LSSH:
                return "历史与社会";
            case SUBJECT_DDFZ:
                return "道德与法治";
            default:
                return "";
        }
    }


    /**
     * Null returns 0 at once. An empty or all-space string is not caught here, but it falls
     * through every check and reaches the same final 0.
     */
    public static int getSubjectIdByName(String name){

        if(name == null){
            return 0;
        }
        if(name.trim().equals("语文")){
            return SUBJECT_YW;
        }
        if(name.trim().equals("数学")){
            return SUBJECT_SX;
        }
        if(name.trim().equals("英语")){
            return SUBJECT_YY;
        }
        if(name.trim().equals("政治")){
            return SUBJECT_ZZ;
        }
        if(name.trim().equals("历史")){
            return SUBJECT_LS;
        }
        if(name.trim().equals("地理")){
            return SUBJECT_DL;
        }
        if(name.trim().equals("生物")){
            return SUBJECT_SW;
        }
        if(name.trim().equals("物理")){
            return SUBJECT_WL;
        }
        if(name.trim().equals("化学")){
            return SUBJECT_HX;
        }
        if(name.trim().equals("科学")){
            return SUBJECT_KX;
        }
        if(name.trim().equals("其他")){
            return SUBJECT_QT;
        }
        if(name.trim().equals("理综")){
            return SUBJECT_LZ;
        }
        if(name.trim().equals("文综")){
            return SUBJECT_WZ;
        }
        if(name.trim().equals("思想品德")){
            return SUBJECT_SXPD;
        }
        if(name.trim().equals("生命科学")){
            return SUBJECT_SMKX;
        
        }
        if(name.trim().equals("历史与社会")){
            return SUBJECT_LSSH;
        }
        if(name.trim().equals("道德与法治")){
            return SUBJECT_DDFZ;
        }
        return 0;
    }

    /**
     * Matching is exact and case-sensitive after the trim, so "Math" gives 0. Three subjects also
     * accept an adjective form; for example "physical" gives 8, just like "physics". Only the ten
     * ids from 1 to 10 can come back, never 11, 12, 13 or the later ones.
     */
    public static int getSubjectIdByEN(String name){

        if(name == null){
            return 0;
        }
        if(name.trim().equals("chinese")){
            return SUBJECT_YW;
        }
        if(name.trim().equals("math")){
            return SUBJECT_SX;
        }
        if(name.trim().equals("english")){
            return SUBJECT_YY;
        }
        if(name.trim().equals("politics")||name.trim().equals("political")){
            return SUBJECT_ZZ;
        }
        if(name.trim().equals("history")){
            return SUBJECT_LS;
        }
        if(name.trim().equals("geography")){
            return SUBJECT_DL;
        }
        if(name.trim().equals("biology")||name.trim().equals("biological")){
            return SUBJECT_SW;
        }
        if(name.trim().equals("physics")||name.trim().equals("physical")){
            return SUBJECT_WL;
        }
        if(name.trim().equals("chemistry")){
            return SUBJECT_HX;
        }
        if(name.trim().equals("science")){
            return SUBJECT_KX;
        }
        return 0;
    }

}
