/*
 * Holds integer codes for subjects, school stages and grades, plus a lookup from Chinese subject
 * name to code and grade range checks. Subject codes run from 1 to 9, and the grade checks treat
 * grades as 1 to 13 with 10 skipped.
 */
package com.dortevio.knowledge.util;

@Deprecated
public class UserInfoConstant {

    public static class Subject {

        public static final int chinese = 1; //语文
        public static final int math = 2;//数学
        public static final int english = 3; //英语
        public static final int zhengzi = 4; //政治
        public static final int history = 5;  //历史
        public static final int dili = 6; //地理
        public static final int shengwu = 7;  //生物
        public static final int wuli = 8; //物理
        public static final int huaxue = 9; // 化学


        public static final String SUB_CN = "语文";
        public static final String SUB_Math = "数学";
        public static final String SUB_EN = "英语";
        public static final String SUB_ZhenZi = "政治";
        public static final String SUB_HISTORY = "历史";
        public static final String SUB_DILI = "地理";
        public static final String SUB_SHENGWU = "生物";
        public static final String SUB_WULI = "物理";
        public static final String SUB_HuaXue = "化学";

        /**
         * Maps a Chinese subject name to its code by exact match. Physics is tested after
         * chemistry, but each still returns its own constant (8 and 9). A null or unknown name
         * throws RuntimeException rather than returning a default.
         */
        public static int getIdByName(String sub) {
            if (SUB_CN.equals(sub)) {
                return 1;
            } else if (SUB_Math.equals(sub)) {
                return 2;
            } else if (SUB_EN.equals(sub)) {
                return 3;
            } else if (SUB_ZhenZi.equals(sub)) {
                return 4;
            } else if (SUB_HISTORY.equals(sub)) {
                return 5;
            } else if (SUB_DILI.equals(sub)) {
                return 6;
            } else if (SUB_SHENGWU.equals(sub)) {
                return 7;
            } else if (SUB_HuaXue.equals(sub)) {
                return 9;
            } else if (SUB_WULI.equals(sub)) {
                return 8;
            } else {
                throw new RuntimeException("科目错误");
            }
        }

    }


    public static class XueDuan {
        /**
         * These fields are not final, so any code can reassign them at runtime.
         */
        public static int xuelingQian = 1;
        public static int xiaoxue = 2;
        public static int chuzhong = 3;
        public static int gaozhong = 4;
    }

    public static class Grade {

        /**
         * Grades 1 to 6 are primary school, 7 to 9 junior middle and 11 to 13 senior; 10 sits
         * between them.
         */
        public static int grade_xiao_one = 1;
        public static int grade_xiao_six = 6;
        public static int grade_Junior_middle_one = 7; //初一
        public static int grade_Junior_middle_three = 9; //初三
        public static int grade_Junior_middle_four = 10;
        public static int grade_senior_one = 11; //高一
        public static int grade_senior_two = 12; // 高二
        public static int grade_senior_three = 13; // 高三


        /**
         * Accepts 1 to 13 except 10. Example: 9 and 11 are valid; 10, 0 and 14 are not.
         */
        public static boolean isValid(int gradee) {
            return gradee >= grade_xiao_one
                    && gradee <= grade_senior_three
                    && gradee != grade_Junior_middle_four;
        }

        /**
         * True only for grades 1 through 6, ends included.
         */
        public static boolean isXiaoXue(int gradee) {
            return gradee >= grade_xiao_one
                    && gradee <= grade_xiao_six;
        }

        /**
         * Covers 7 through 13, junior and senior together. It does not exclude 10, so isMiddle(10)
         * is true while isValid(10) is false.
         */
        public static boolean isMiddle(int gradee) {
            return gradee >= grade_Junior_middle_one
                    && gradee <= grade_senior_three;
        }
    }

}
