/*
 * Converts a subject between three forms: a Chinese display name, a numeric id and an English key.
 * Name lookups trim the input and then compare exactly and case-sensitively. The id table has 17
 * codes: 1 to 13, 20, 21, 25 and 32. Only nine names get an English key, and getSubjectIdByEN
 * accepts keys for ids 1 to 10. Unknown input gives "" for text results and 0 for ids.
 */
package com.dortevio.util;

import android.text.TextUtils;

public class SubjectUtil {

    public static String getSubjectENNameByName(String subjectName) {
        // TextUtils.isEmpty is true for null or length 0. A whitespace-only name passes this
        // check, trims to "", matches nothing and returns "" at the end.
        if (TextUtils.isEmpty(subjectName)) {
            return "";
        } else if (subjectName.trim().equals("语文")) {
            return "chinese";
        } else if (subjectName.trim().equals("数学")) {
            return "math";
        } else if (subjectName.trim().equals("英语")) {
            return "english";
        } else if (subjectName.trim().equals("政治")) {
            return "politics";
        } else if (subjectName.trim().equals("历史")) {
            return "history";
        } else if (subjectName.trim().equals("地理")) {
            return "geography";
        } else if (subjectName.trim().equals("生物")) {
            return "biology";
        } else if (subjectName.trim().equals("物理")) {
            return "physics";
        } else if (subjectName.trim().equals("化学")) {
            return "chemistry";
        } else if (subjectName.trim().equals("科学")) {
            return "";
        } else if (subjectName.trim().equals("其他")) {
            return "";
        } else if (subjectName.trim().equals("理综")) {
            return "";
        } else if (subjectName.trim().equals("文综")) {
            return "";
        }
        return "";
    }

    public static String getSubjectNameById(int subjectId) {
        // Ids are not contiguous: 14 to 19, 22 to 24 and 26 to 31 fall through to "". For example,
        // 25 gives "历史与社会" and 14 gives "".
        switch(subjectId) {
            case 1:
                return "语文";
            case 2:
                return "数学";
            case 3:
                return "英语";
            case 4:
                return "政治";
            case 5:
                return "历史";
            case 6:
                return "地理";
            case 7:
                return "生物";
            case 8:
                return "物理";
            case 9:
                return "化学";
            case 10:
                return "科学";
            case 11:
                return "其他";
            case 12:
                return "理综";
            case 13:
                return "文综";
            case 20:
                return "思想品德";
            case 21:
                return "生命科学";
            case 25:
                return "历史与社会";
            case 32:
                return "道德与法治";
        }
        return "";
    }

    public static int getSubjectIdByName(String subjectName) {
        // Only null is checked here. "" or whitespace matches nothing and gives 0, and " 数学 "
        // trims to "数学" and gives 2. Each of the 17 ids from getSubjectNameById maps back to
        // itself.
        if (subjectName == null) {
            return 0;
        } else if (subjectName.trim().equals("语文")) {
            return 1;
        } else if (subjectName.trim().equals("数学")) {
            return 2;
        } else if (subjectName.trim().equals("英语")) {
            return 3;
        } else if (subjectName.trim().equals("政治")) {
            return 4;
        } else if (subjectName.trim().equals("历史")) {
            return 5;
        } else if (subjectName.trim().equals("地理")) {
            return 6;
        } else if (subjectName.trim().equals("生物")) {
            return 7;
        } else if (subjectName.trim().equals("物理")) {
            return 8;
        } else if (subjectName.trim().equals("化学")) {
            return 9;
        } else if (subjectName.trim().equals("科学")) {
            return 10;
        } else if (subjectName.trim().equals("其他")) {
            return 11;
        } else if (subjectName.trim().equals("理综")) {
            return 12;
        } else if (subjectName.trim().equals("文综")) {
            return 13;
        } else if (subjectName.trim().equals("思想品德")) {
            return 20;
        } else if (subjectName.trim().equals("生命科学")) {
            return 21;
        } else if (subjectName.trim().equals("历史与社会")) {
            return 25;
        } else if (subjectName.trim().equals("道德与法治")) {
            return 32;
        }
        return 0;
    }

    public static int getSubjectIdByEN(String subjectName) {
        if (subjectName == null) {
            return 0;
        } else if (subjectName.trim().equals("chinese")) {
            return 1;
        } else if (subjectName.trim().equals("math")) {
            return 2;
        } else if (subjectName.trim().equals("english")) {
            return 3;
        } else if (subjectName.trim().equals("politics") || subjectName.trim().equals("political")) {
            return 4;
        } else if (subjectName.trim().equals("history")) {
            return 5;
        } else if (subjectName.trim().equals("geography")) {
            return 6;
        } else if (subjectName.trim().equals("biology") || subjectName.trim().equals("biological")) {
            return 7;
        } else if (subjectName.trim().equals("physics") || subjectName.trim().equals("physical")) {
            return 8;
        } else if (subjectName.trim().equals("chemistry")) {
            return 9;
        } else if (subjectName.trim().equals("science")) {
            return 10;
        }
        return 0;
    }

}
