/*
 * Shared helpers for wrong-question data: null and empty checks, lenient integer parsing, user and
 * stage read from KnowledgeConfig, clean-up of question text and file addresses, SHA-1 content
 * digests and the dates of a week. Each method is static and keeps no state apart from one
 * compiled pattern.
 */
package com.dortevio.tools;

import android.content.Context;

import com.dortevio.baselib.KnowledgeConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 错题数据处理的通用方法：空值、数字、用户与学段、题目文本、摘要、日期。
 */
public class Tool {

    /** 地址中附加的时间戳参数，如 a.png?t=1600000000000 中的 ?t=1600000000000 */
    private static final Pattern TIME_PARAM = Pattern.compile("\\?(t|time|timestamp)=\\d+");

    public static boolean isNullOrNil(String str) {
        return str == null || str.length() == 0;
    }

    public static String getNullOrNil(String str) {
        return str == null ? "" : str;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 解析整数，空或非数字时为 0。
     */
    public static int getInt(String str) {
        if (isNullOrNil(str)) {
            return 0;
        }
        try {
            // Input is trimmed before parsing; text that is not a number or does not fit an int
            // gives 0, the same value as empty input.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getUserId(Context context) {
        return KnowledgeConfig.getInstance().getUserId();
    }

    /**
     * 学段 id：2 小学，3 初中，4 高中。
     */
    public static int getIntStage(Context context) {
        // A missing or non-numeric stage id becomes 0, which matches none of 2, 3 or 4.
        return getInt(KnowledgeConfig.getInstance().getEduStageId());
    }

    /**
     * 去掉竖式标记 &lt;vermath&gt;、&lt;/vermath&gt;，保留其中内容。
     */
    public static String replaceVermath(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("<vermath>", "").replace("</vermath>", "");
    }

    /**
     * 去掉文件地址后附加的时间戳参数，使同一文件的地址相同。
     */
    public static String replaceTime(String str) {
        if (isNullOrNil(str)) {
            return str;
        }
        // Only "?" followed by t, time or timestamp, "=" and digits is removed: "a.png?t=123&x=1"
        // becomes "a.png&x=1", while "&t=123" is left alone.
        return TIME_PARAM.matcher(str).replaceAll("");
    }

    /**
     * 把 source 中所有 local 原样替换为 remote。
     */
    public static String replace(String source, String local, String remote) {
        if (source == null || isNullOrNil(local)) {
            return source;
        }
        // An empty local is skipped because replacing "" would put remote between every character;
        // a null remote deletes the matches.
        return source.replace(local, remote == null ? "" : remote);
    }

    /**
     * 内容摘要（SHA-1），用作本地文件的 id 与文件名。
     */
    public static String generateDigestStr(String content) {
        // A null content is hashed as "", so null and "" get the same id.
        return EncryptUtil.SHA1Digest(content == null ? "" : content);
    }

    /**
     * date（"yyyy-MM-dd"）所在周从星期一到星期日的 7 个日期。
     */
    public static List<String> getWeekDates(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        try {
            // An unparseable date gives the dates of the current week.
            c.setTime(format.parse(date));
        } catch (ParseException e) {
            c.setTime(new Date());
        }
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so MONDAY − dayOfWeek steps back to
        // Monday (Wednesday 4 → −2) and Sunday steps back 6, making the week start on Monday in
        // any locale.
        c.add(Calendar.DAY_OF_MONTH, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        List<String> dates = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            dates.add(format.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
