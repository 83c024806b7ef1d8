/*
 * Helpers for the wrong-question book: fixed tables of subjects, grades and question types picked
 * by stage id, school system or subject, plus small string, network, dialog and bitmap helpers.
 * Every table getter returns a clone, so a caller may change the array without touching the shared
 * constants. The current stage comes from KnowledgeConfig and the user id from NetUserUtil.
 */
package com.dortevio.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.dortevio.baselib.KnowledgeConfig;
import com.selvotec.util.NetUserUtil;

/**
 * 错题本的学段、科目、题型数据与界面小工具。学段 id：2 小学，3 初中，4 高中。
 */
public class Utils {

    /**
     * Stage "2" gets the primary lists; any other stage id, including null or an unknown one, gets
     * the secondary lists.
     */
    private static final String[] SUBJECTS_PRIMARY = {"语文", "数学", "英语", "科学", "其他"};
    private static final String[] SUBJECTS_SECONDARY = {"语文", "数学", "英语", "政治", "历史", "地理", "生物", "物理", "化学", "其他"};
    private static final String[] POINT_SUBJECTS_PRIMARY = {"语文", "数学", "英语"};
    private static final String[] POINT_SUBJECTS_SECONDARY = {"语文", "数学", "英语", "政治", "历史", "地理", "生物", "物理", "化学"};

    private static final String[] GRADES_PRIMARY_6 = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
    private static final String[] GRADES_PRIMARY_5 = {"一年级", "二年级", "三年级", "四年级", "五年级"};
    private static final String[] GRADES_MIDDLE_3 = {"七年级", "八年级", "九年级"};
    private static final String[] GRADES_MIDDLE_4 = {"六年级", "七年级", "八年级", "九年级"};
    private static final String[] GRADES_HIGH = {"高一", "高二", "高三"};

    /**
     * Types are chosen by subject name alone; the stage plays no part.
     */
    private static final String[] TYPES_MATH = {"选择题", "填空题", "判断题", "计算题", "解答题", "应用题", "作图题", "其他"};
    private static final String[] TYPES_CHINESE = {"选择题", "填空题", "判断题", "阅读理解", "古诗文", "作文", "其他"};
    private static final String[] TYPES_ENGLISH = {"单项选择", "完形填空", "阅读理解", "填空题", "翻译", "写作", "其他"};
    private static final String[] TYPES_OTHER = {"选择题", "填空题", "判断题", "解答题", "实验题", "其他"};

    /** 五四学制 */
    private static final String EDU_SYSTEM_54 = "54";

    public static boolean isNullOrNil(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isIntType(String str) {
        if (isNullOrNil(str)) {
            return false;
        }
        try {
            // The value is trimmed first, so " 12 " counts as an integer; numbers outside the int
            // range fail to parse and give false.
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 10dp at density 1.5 is
        // 15.0 + 0.5 → 15, and 3dp at 1.5 is 4.5 + 0.5 → 5.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static boolean isNetAvailable(Context context) {
        return com.dortevio.network.util.NetWorkUtils.isConnected(context);
    }

    public static boolean IsConnect(Context context) {
        return isNetAvailable(context);
    }

    /**
     * 提示无网络，可去系统的网络设置。
     */
    public static void startDialogNetSetting(final Context context, String tip) {
        // No dialog is built for an activity that is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(tip)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        // A context that is not an activity has no task to start the settings
                        // screen in, so a new task is asked for.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 等比缩小到不超过 maxWidth×maxHeight，本来就不超过时原样返回。
     */
    public static Bitmap scaledBitmap(Context context, Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The smaller ratio fits both limits and keeps the aspect ratio: 2000×1000 into 1000×1000
        // gives min(0.5, 1.0) = 0.5 and so 1000×500.
        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
        if (scale >= 1f) {
            return bitmap;
        }
        // Each side is kept at least 1 pixel, since truncating a very thin image could give 0 and
        // createScaledBitmap rejects a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
    }

    /**
     * 当前学段 id（字符串）。
     */
    public static String getIntStage(Context context) {
        return KnowledgeConfig.getInstance().getEduStageId();
    }

    /**
     * 设备当前用户（个人信息中的 uid），没有时为 ""。
     */
    public static String getLocalUid(Context context) {
        String uid = NetUserUtil.getUserId();
        return uid == null ? "" : uid;
    }

    /**
     * 学段的科目。
     */
    public static String[] getStageSubject(String stageId) {
        return "2".equals(stageId) ? SUBJECTS_PRIMARY.clone() : SUBJECTS_SECONDARY.clone();
    }

    /**
     * 学段中有知识点的科目。
     */
    public static String[] getStageSubjectPoint(String stageId) {
        return "2".equals(stageId) ? POINT_SUBJECTS_PRIMARY.clone() : POINT_SUBJECTS_SECONDARY.clone();
    }

    /**
     * @param eduSystem 学制，"54" 为五四学制（小学五年、初中四年）
     */
    public static String[] getStageGrades(String stageId, String eduSystem) {
        // Only exactly "54" selects the five-four system; null or any other value means the
        // six-three lists.
        boolean is54 = EDU_SYSTEM_54.equals(eduSystem);
        // Stage "3" gets the middle-school grades and "4" the high-school grades; any other id
        // falls through to the primary grades.
        if ("3".equals(stageId)) {
            return (is54 ? GRADES_MIDDLE_4 : GRADES_MIDDLE_3).clone();
        } else if ("4".equals(stageId)) {
            return GRADES_HIGH.clone();
        }
        return (is54 ? GRADES_PRIMARY_5 : GRADES_PRIMARY_6).clone();
    }

    /**
     * 科目的题型。
     */
    public static String[] getStageType(String subject) {
        if ("数学".equals(subject)) {
            return TYPES_MATH.clone();
        } else if ("语文".equals(subject)) {
            return TYPES_CHINESE.clone();
        } else if ("英语".equals(subject)) {
            return TYPES_ENGLISH.clone();
        }
        return TYPES_OTHER.clone();
    }

    /**
     * arr[index]，越界时为 ""。
     */
    public static String getArrIndex(String[] arr, int index) {
        // A null array and an index out of range both give "" rather than an exception.
        if (arr == null || index < 0 || index >= arr.length) {
            return "";
        }
        return arr[index];
    }

    /**
     * 科目是否属于该学段（phaseid 为学段 id）。
     */
    public static boolean isSubjectInStageSubjects(String subject, String phaseid) {
        if (isNullOrNil(subject)) {
            return false;
        }
        // Membership is checked against the stage's full subject list, so "其他" also counts as
        // belonging.
        for (String s : getStageSubject(phaseid)) {
            if (s.equals(subject)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否显示“举一反三”：当前学段中该科目有知识点。
     */
    public static boolean isNeedShowThreeQuestion(Context context, String subject) {
        // Unlike isSubjectInStageSubjects, the stage comes from the current config and the shorter
        // list of subjects with knowledge points is used; a null subject gives false.
        for (String s : getStageSubjectPoint(KnowledgeConfig.getInstance().getEduStageId())) {
            if (s.equals(subject)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 多个知识点（以 ";" 或 "," 分隔）中的第一个。
     */
    public static String getMainKnowlegeName(String knowledgeNames) {
        if (isNullOrNil(knowledgeNames)) {
            return "";
        }
        // ASCII and full-width semicolons and commas all split; blank pieces are skipped, so
        // ";,数学" gives "数学".
        String[] names = knowledgeNames.split("[;,；，]");
        for (String n : names) {
            if (!n.trim().isEmpty()) {
                return n.trim();
            }
        }
        return "";
    }

    /**
     * 把每段从 start 到其后第一个 end 的内容（含两端标记）换成 repl。
     */
    public static String SimplifyMarkString(String str, String start, String end, String repl) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        while (true) {
            // Each pass finds the next start, then the first end after that start; the text before
            // start is copied and the marked span replaced. A start with no end after it stops the
            // loop, and the rest of the text is kept as is: "a[x]b[y" with "[", "]", "*" gives
            // "a*b[y".
            int s = str.indexOf(start, from);
            if (s < 0) {
                break;
            }
            int e = str.indexOf(end, s + start.length());
            if (e < 0) {
                break;
            }
            sb.append(str, from, s).append(repl);
            from = e + end.length();
        }
        sb.append(str.substring(from));
        return sb.toString();
    }
}
