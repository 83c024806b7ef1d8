/*
 * Provides static helpers that map numeric ids to Chinese display names for subjects, school
 * stages, grades and terms, and map names back to ids. It also offers small checks for digit
 * strings and empty collections, dp-to-pixel conversion and rendering a view into a bitmap. Each
 * id lookup is its own switch table. Only getStage calls another helper, isNumeric, so a digit
 * string skips its name table. No fields are kept, so the methods can be called in any order.
 */
package com.dortevio.knowledge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * desc:用于获得科目名称
     * param: subjectId 科目id
     * return: 当前科目名称
     */
    public static String getSubjectName(int subjectId){
        // Unknown ids fall through to default and return the empty string. Id -1 is the only
        // non-positive id that has a label.
        String subjectName = "";
        switch (subjectId){
            case 1:
                subjectName = "语文";
                break;
            case 2:
                subjectName = "数学";
                break;
            case 3:
                subjectName = "英语";
                break;
            case 25:
                subjectName = "历史与社会";
                break;
            case 32:
                subjectName = "道德与法治";
                break;
            case 4:
                subjectName = "政治";
                break;
            case 5:
                subjectName = "历史";
                break;
            case 6:
                subjectName = "地理";
                break;
            case 7:
                subjectName = "生物";
                break;
            case 8:
                subjectName = "物理";
                break;
            case 9:
                subjectName = "化学";
                break;
            case 10:
                subjectName = "科学";
                break;
            case -1:
                subjectName = "全部";
                break;
            default:
                break;
        }
        return subjectName;
    }

    /**
     * desc:根据科目名称获取科目id
     * param: subjectName 科目名称
     * return: 科目id，未知时为-1
     */
    public static int getSubjectId(String subjectName){
        // Starts at -1, so null, any unknown name and the label getSubjectName gives for -1 all
        // return -1. Every id with a label in getSubjectName therefore maps back to itself, e.g.
        // 25 -> name -> 25.
        int subjectId = -1;
        if(subjectName == null){
            return subjectId;
        }
        // A String switch compares with equals, so the name must match exactly, with no extra
        // spaces.
        switch (subjectName){
            case "语文":
                subjectId = 1;
                break;
            case "数学":
                subjectId = 2;
                break;
            case "英语":
                subjectId = 3;
                break;
            case "历史与社会":
                subjectId = 25;
                break;
            case "道德与法治":
                subjectId = 32;
                break;
            case "政治":
                subjectId = 4;
                break;
            case "历史":
                subjectId = 5;
                break;
            case "地理":
                subjectId = 6;
                break;
            case "生物":
                subjectId = 7;
                break;
            case "物理":
                subjectId = 8;
                break;
            case "化学":
                subjectId = 9;
                break;
            case "科学":
                subjectId = 10;
                break;
            default:
                break;
        }
        return subjectId;
    }

    /**
     * desc:根据学段名称（或数字字符串）获取学段id
     * param: stageName 学段名称
     * return: 学段id，未知时为-1
     */
    public static int getStage(String stageName){
        int stageId = -1;
        // Running this before the null check is fine because isNumeric returns false for null. A
        // digit string such as "7" is returned as its number even though no name maps to 7. "-1"
        // is not all digits, so it goes on to the name table and ends as -1.
        if(isNumeric(stageName)){
           return Integer.parseInt(stageName);
        }
        if(stageName == null){
            return stageId;
        }
        switch (stageName){
            case "学前":
                stageId = 1;
                break;
            case "小学":
                stageId = 2;
                break;
            case "初中":
                stageId = 3;
                break;
            case "高中":
                stageId = 4;
                break;
            default:
                break;
        }
        return stageId;
    }
    /**
     * desc:根据学段id获取学段名称
     * param: stageId 学段id
     * return: 学段名称，未知时为空字符串
     */
    public static String getStageNameById(int stageId){
        // Ids 1 to 4 mirror the names in getStage, so getStage(getStageNameById(3)) is 3; any
        // other id gives the empty string.
        String stageName = "";
        switch (stageId){
            case 1:
                stageName = "学前";
                break;
            case 2:
                stageName = "小学";
                break;
            case 3:
                stageName = "初中";
                break;
            case 4:
                stageName = "高中";
                break;
            default:
                break;
        }
        return stageName;
    }
    /**
     * desc:根据学段id和年级id获取年级名称
     * param: stageId 学段id gradeId 年级id
     * return: 年级名称，未知时为空字符串
     */
    public static String getGradeNameById(int stageId, int gradeId){
        String gradeName = "";
        // Only gradeId 6 looks at stageId. Id 10, ids above 13, and 0 or below give the empty
        // string.
        switch (gradeId){
            case 1:
                gradeName = "一年级";
                break;
            case 2:
                gradeName = "二年级";
                break;
            case 3:
                gradeName = "三年级";
                break;
            case 4:
                gradeName = "四年级";
                break;
            case 5:
                gradeName = "五年级";
                break;
            case 6:
                // With stageId 3, grade 6 gets the label with the parenthesised suffix, so (3, 6)
                // and (2, 6) yield different names.
                if(stageId != 3){
                    gradeName= "六年级";
                } else {
                    gradeName = "六年级(五四制)";
                }
                break;
            case 7:
                gradeName= "七年级";
                break;
            case 8:
                gradeName= "八年级";
                break;
            case 9:
                gradeName= "九年级";
                break;
            case 11:
                gradeName= "高中一年级";
                break;
            case 12:
                gradeName= "高中二年级";
                break;
            case 13:
                gradeName= "高中三年级";
                break;
            default:
                break;
        }
        return gradeName;
    }
    /**
     * desc:根据学期id获取学期名称
     * param: termId 学期id
     * return: 学期名称，未知时为空字符串
     */
    public static String getTermNameById(int termId){
        String termName = "";
        // Only ids 1 to 3 have labels; anything else returns the empty string.
        switch (termId){
            case 1:
                termName = "上";
                break;
            case 2:
                termName = "下";
                break;
            case 3:
                termName = "全一册";
                break;
            default:
                break;
        }
        return termName;
    }
   /**
     * desc:判断输入的内容是否为数字
     * param: str 待判断的字符串
     * return: true是数字false不是数字
     */
    public static boolean isNumeric(String str){
        // TextUtils.isEmpty treats null and "" alike, so both return false before the pattern
        // runs.
        if(!TextUtils.isEmpty(str)){
            // matches() must consume the whole input, so "123" passes while "12a", "-1" and " 1"
            // fail. The pattern is compiled again on every call.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            if( !isNum.matches() ){
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Treats null as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static float dp2pxFloat(Context context, float dp) {
        // density is the display scale factor; at 2.0, 16 dp gives 32.0 px.
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    public static int dp2px(Context context, float dp) {
        // Math.round rounds half up, so 1.3 dp at density 2.0 gives 2.6 and then 3 px.
        return Math.round(dp2pxFloat(context, dp));
    }

    private static Bitmap.Config getBitmapConfig(View view) {
        // A nonzero drawing-cache background color or an opaque view needs no alpha, so the 16-bit
        // RGB_565 format is chosen; otherwise ARGB_8888 is used.
        boolean opaque = view.getDrawingCacheBackgroundColor() != 0 || view.isOpaque();
        Bitmap.Config quality;
        if(!opaque) {
            // The switch has only a default branch, so every quality value yields ARGB_8888.
            switch(view.getDrawingCacheQuality()) {
                default:
                quality = Bitmap.Config.ARGB_8888;
                break;
            }
        } else {
            quality = Bitmap.Config.RGB_565;
        }

        return quality;
    }

    public static Bitmap getViewDrawable(View v) {
        // Bitmap.createBitmap below throws IllegalArgumentException when the width or height is
        // zero, so the view must already be laid out.
        Log.i("lugx", "getViewDrawable w, h = " + v.getWidth() + ", " + v.getHeight());
        Canvas canvas = new Canvas();
        // Always ARGB_8888, whatever getBitmapConfig would pick, so transparent areas keep their
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // Renders the view and its children in their current state onto the bitmap; the caller
        // owns the returned bitmap.
        v.draw(canvas);
        return bitmap;
    }
}
