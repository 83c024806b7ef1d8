/*
 * Static helpers for choice-question text, answer checks and Android service calls. Question
 * strings mark each option with a two-character marker pair (firstSplit then secSplit) before and
 * after it. obtainSplitStringInfo, obtainString and digString scan those pairs, and dealOption
 * builds on obtainSplitStringInfo and digLastEnter to produce OptionInfo entries that
 * isChooseRight checks through isStringMatch and replaceSymbol. Other helpers start and stop a
 * repeating heartbeat alarm, whose two PendingIntents must match for cancellation to work. They
 * also check the network, send a download intent, read user fields from a content provider and
 * colour TextView ranges. The static loadingDialog is read by dismissLoadingDialog.
 */
package com.dortevio.knowledge.domain.search.prac.xu;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dortevio.cmd.Cmd;
import com.dortevio.knowledge.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Util {
    public static String TAG = Util.class.getSimpleName();
    /**
     * Static, so it outlives any single Context; dismissLoadingDialog checks it for null and for
     * showing before closing it.
     */
    static private Dialog loadingDialog;

    public static boolean runRootCommand(String command) {
        // Prefixes the command with the fixed xsu path and passes the whole line to Cmd.execCmd;
        // the returned value is set without reading anything from that call.
        Cmd.execCmd("/system/xbin/xsu exec " + command);
        return true;
    }

    public static boolean isEmpty(String string) {
        // Null, the empty string and the literal text "null" in any letter case all count as
        // empty, so "NULL" gives true while a single space gives false.
        return string == null || string.isEmpty() || string.equalsIgnoreCase("null");
    }

    public static class SplitStringInfo {
        /**
         * One extracted segment: content is the text between the markers, startPos is the index of
         * the opening marker, and endPos is set differently by each obtainSplitStringInfo
         * overload.
         */
        public String content;
        public int startPos;
        public int endPos;
    }

    public static class TagStringInfo {
        public String tag;
        public String type;
        public String attribute;
        public int width;
        public int height;
        public int x;
        public int y;
        public int id;
        public int group;
        public int startPos;
        public int endPos;
    }

    /**
     * fillStr holds the marked text that isChooseRight compares with the answer; dispStr is the
     * visible option text that dealOption builds.
     */
    public static class OptionInfo {
        public String fillStr;
        public String dispStr;
    }

    /**
     * Walks the characters with start/end bounding the current piece; each separator emits
     * [start,end) even when it is empty. For example, "a,,b" split on ',' gives ["a","","b"], ""
     * gives an empty list and null gives null.
     */
    public static ArrayList<String> splitStringByChar(String source, char split) {
        if (null == source) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        int start = 0;
        int end = 0;
        CharSequence seq = source;
        for (int i = 0; i < seq.length(); i++) {
            if (seq.charAt(i) == split) {
                list.add(seq.subSequence(start, end).toString());
                start = end = (i + 1);
            } else {
                end = end + 1;
            }
        }
        // The last piece is added only when it is non-empty, so "a," gives ["a"] with no trailing
        // empty entry, unlike empty pieces in the middle.
        if (start < end && end <= seq.length()) {
            list.add(seq.subSequence(start, end).toString());
        }
        return list;
    }

    public static String[] splitStringByCharV2(String source, char split) {
        List<String> list = splitStringByChar(source, split);
        // Null input and input producing an empty list (such as "") both return null rather than
        // an empty array.
        if (null != list && !list.isEmpty()) {
            String[] ret = new String[list.size()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = list.get(i);
            }
            return ret;
        } else {
            return null;
        }
    }

    public static String[] splitStringByString(String source, String split) {
        if (source == null)
            return null;
        List<String> inputs = new ArrayList<String>();
        int start = 0;
        int end = 0;
        // Each indexOf starts at the end of the previous separator, and the loop stops once start
        // reaches the end. "a--b--" split on "--" gives ["a","b"], and "" gives an empty array.
        while (start >= 0 && start < source.length()) {
            end = source.indexOf(split, start);
            if (end < 0) {
                inputs.add(source.substring(start));
                break;
            }
            inputs.add(source.substring(start, end));
            start = end + split.length();
        }
        String[] ret = new String[inputs.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = inputs.get(i);
        }
        return ret;
    }

    public static int getStringCount(String strSource, String strCount) {
        int ret = 0;
        // Counts non-overlapping matches because each search resumes after the whole previous
        // match, so "aaa" counted for "aa" is 1. A null or empty pattern gives 0.
        if (strSource != null && strCount != null && !strCount.isEmpty()) {
            int start = 0;
            int end = 0;
            while (start >= 0 && start < strSource.length()) {
                end = strSource.indexOf(strCount, start);
                if (end < 0) {
                    break;
                }
                ret++;
                start = end + strCount.length();
            }
        }
        return ret;
    }

    // 获取选择题的分割的字符串数组
    public static ArrayList<SplitStringInfo> obtainSplitStringInfo(String source, char firstSplit, char secSplit) {
        // Opening and closing markers are both the firstSplit+secSplit pair. With '#','@',
        // "x#@ab#@y" gives content "ab", startPos 1 (the opening '#') and endPos 6 (the closing
        // '@').
        if (null == source) {
            return null;
        }
        ArrayList<SplitStringInfo> list = new ArrayList<SplitStringInfo>();
        CharSequence charSeq = source;
        int len = charSeq.length();
        for (int i = 0; i < len; i++) {
            char ch = charSeq.charAt(i);
            if (ch == firstSplit) {
                // An opening pair must have at least one character after it; a pair in the last
                // two positions is ignored.
                if (i < len - 2) {
                    // If the next character is not secSplit, it has still been consumed, so it is
                    // never tested as a new firstSplit.
                    i++;
                    if (charSeq.charAt(i) == secSplit) {
                        int start = i + 1;
                        i = start;
                        while (i + 1 < len) {
                            if (charSeq.charAt(i) == firstSplit && charSeq.charAt(i + 1) == secSplit) {
                                break;
                            }
                            i++;
                        }
                        // A segment whose closing pair is never found is dropped.
                        if (i + 1 < len) {
                            SplitStringInfo info = new SplitStringInfo();
                            info.content = charSeq.subSequence(start, i).toString();
                            info.startPos = start - 2;
                            info.endPos = i + 1;
                            list.add(info);
                        }
                        // Together with the loop's own increment, scanning resumes after the
                        // closing pair, so a closing pair never also opens the next segment.
                        i++;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Single-character variant: the split char both opens and closes. For "a|bc|d|e", it gives
     * "bc" with startPos 1 and endPos 4 (the closing index); the unclosed "|e" is dropped.
     */
    public static ArrayList<SplitStringInfo> obtainSplitStringInfo(String source, char split) {
        if (null == source) {
            return null;
        }
        ArrayList<SplitStringInfo> list = new ArrayList<SplitStringInfo>();
        CharSequence charSeq = source;
        int len = charSeq.length();
        for (int i = 0; i < len; i++) {
            char ch = charSeq.charAt(i);
            if (ch == split) {
                int start = i + 1;
                i = start;
                while (i < len) {
                    if (charSeq.charAt(i) == split) {
                        break;
                    }
                    i++;
                }
                if (i < len) {
                    SplitStringInfo info = new SplitStringInfo();
                    info.content = charSeq.subSequence(start, i).toString();
                    info.startPos = start - 1;
                    info.endPos = i;
                    list.add(info);
                }
            }
        }

        return list;
    }

    // 获取选择题选项
    public static ArrayList<String> obtainString(String source, char firstSplit, char secSplit) {
        if (null == source) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        CharSequence charSeq = source;
        int len = charSeq.length();
        for (int i = 0; i < len; i++) {
            char ch = charSeq.charAt(i);
            if (ch == firstSplit) {
                if (i < len - 2) {
                    i++;
                    if (charSeq.charAt(i) == secSplit) {
                        int start = i + 1;
                        i = start;
                        while (i + 1 < len) {
                            if (charSeq.charAt(i) == firstSplit && charSeq.charAt(i + 1) == secSplit) {
                                break;
                            }
                            i++;
                        }
                        if (i + 1 < len) {
                            list.add(charSeq.subSequence(start, i).toString());
                        }
                        i++;
                    }
                }
            }
        }

        return list;
    }

    // 去掉选择题题干中的合并字符串
    public static String digString(String source, char firstSplit, char secSplit) {
        String temp = "";
        CharSequence charSeq = source;
        int len = charSeq.length();
        int lastIndex = 0;
        for (int i = 0; i < len; i++) {
            char ch = charSeq.charAt(i);
            if (ch == firstSplit && i + 1 < len) {
                int start = i + 1;
                i = start;
                if (charSeq.charAt(i) == secSplit) {
                    // Moves start back onto firstSplit so the copied prefix stops before the
                    // opening pair.
                    start--;
                    while (i + 1 < len) {
                        if (charSeq.charAt(i) == firstSplit && charSeq.charAt(i + 1) == secSplit) {
                            break;
                        }
                        i++;
                    }
                    if (i + 1 < len) {
                        // end points past the closing secSplit, so the next copied text starts
                        // after the closing pair.
                        int end = i + 2;
                        // Adjacent segments leave no gap between them, so nothing is appended in
                        // that case.
                        if (start > lastIndex) {
                            temp = temp + charSeq.subSequence(lastIndex, start).toString();
                        }
                        lastIndex = end;
                    }
                    i++;
                }
            }
        }
        // Appends whatever follows the last closed segment.
        if (lastIndex < len) {
            temp = temp + charSeq.subSequence(lastIndex, len).toString();
        }

        return temp;
    }

    public static String digTagPath(String source, String tag, int start) {
        // Looks for the first `<tag src="` at or after start and returns the text up to the next
        // `"/>` after it. For example, tag "img" on `<img src="a.png"/>` gives "a.png"; if either
        // piece is missing, it returns null.
        String startStr = "<" + tag + " src=\"";
        int matchStart = source.indexOf(startStr, start);
        int end = -1;
        if (matchStart >= 0) {
            end = source.indexOf("\"/>", matchStart);
        }
        if (matchStart >= 0 && end >= 0) {
            return source.substring(matchStart + startStr.length(), end);
        }
        return null;
    }

    public static String digLastEnter(String source) {
        if (null == source) {
            return null;
        }
        int count = source.length();
        // Trims trailing spaces and tabs, then at most one newline, and stops there. "ab\n \t"
        // becomes "ab", "ab\n\n" becomes "ab\n", and "ab \n" keeps its space as "ab ".
        for (; count > 0; ) {
            char ch = source.charAt(count - 1);
            if (ch == '\t' || ch == ' ') {
                count--;
            } else if (ch == '\n') {
                count--;
                break;
            } else {
                break;
            }
        }

        return source.substring(0, count);
    }

    // 检测文件是否存在
    public static boolean isFileExist(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    public static float getTextViewLength(TextView textView, String text) {
        // Measures the given text with the view's current paint (size and typeface), whatever text
        // the view itself holds.
        TextPaint paint = textView.getPaint();
        float textWidth = paint.measureText(text);
        return textWidth;
    }

    /**
     * Get the free disk size of the file system containing the path.
     */
    public static long getFreeDiskSize(String path) {
        // Available blocks times block size, both held as long so the byte product does not
        // overflow int; any failure, such as a path StatFs rejects, yields 0.
        long availaBlock;
        long blockSize;
        try {
            StatFs statfs = new StatFs(path);
            availaBlock = statfs.getAvailableBlocks();
            blockSize = statfs.getBlockSize();
        } catch (Exception e) {
            return 0l;
        }

        return blockSize * availaBlock;
    }

    public static String fileNameFilter(String str) throws PatternSyntaxException {
        String regEx = "";
        // Compiles regEx on every call, removes all of its matches, then trims surrounding
        // whitespace.
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    /***
     * 返回图片是否可用
     */
    public static boolean picDetect(Bitmap bitmap) {
        // A bitmap counts as usable at the first pixel whose ARGB value is non-zero; zero size,
        // null, or all-zero pixels give false. The worst case reads every pixel through getPixel.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return false;
        }
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public static OptionInfo[] dealOption(String strOptions, char firstSplit, char secSplit) {
        ArrayList<SplitStringInfo> splitInfos = obtainSplitStringInfo(strOptions, firstSplit, secSplit);
        // Null input or no closed segment gives null instead of an empty array.
        if (null == splitInfos || splitInfos.size() < 1) {
            return null;
        }
        int count = splitInfos.size();
        OptionInfo[] options = new OptionInfo[count];
        for (int i = 0; i < count; i++) {
            options[i] = new OptionInfo();
            options[i].fillStr = splitInfos.get(i).content;
            int lastPos = splitInfos.get(i).startPos;
            int endPos = 0;
            if (i + 1 < count) {
                endPos = splitInfos.get(i + 1).startPos;
            } else {
                endPos = strOptions.length();
            }
            options[i].dispStr = strOptions.substring(lastPos, endPos);
            options[i].dispStr = options[i].dispStr.replace(String.valueOf(new char[]{firstSplit, secSplit}), "");
            options[i].dispStr = digLastEnter(options[i].dispStr);
        }

        return options;
    }

    public static boolean isChooseRight(OptionInfo[] options, String strAnswer, int index) {
        // An index outside the array gives false; options itself must be non-null because its
        // length is read.
        if (index >= 0 && index < options.length) {
            return isStringMatch(options[index].fillStr, strAnswer);
        }

        return false;
    }

    /***
     * 字符串是否匹配
     *
     */
    public static boolean isStringMatch(String str1, String str2) {
        // A null first string never matches; otherwise both strings are normalised by
        // replaceSymbol and compared ignoring case.
        if (str1 == null)
            return false;

        str1 = replaceSymbol(str1);
        str2 = replaceSymbol(str2);

        return str1.equalsIgnoreCase(str2);
    }

    /***
     * 将特殊符号替换，用于比较答案的
     *
     */
    public static String replaceSymbol(String str) {
        String[] fromStrings = {"", "", "", "", "", "", "", "", "", ""
                , "", "", "", "", "", "", "", "", "", "", "", ""
                , ""};
        String[] to = {"~", "!", ",", ".", ";", ":", "'", "\"", "<<", ">>", "?", "*"
                , "(", ")", " ", "<", ">", "+", "+", "-", "-", "-", "%"};
        // Replacements run in array order over indexes present in both arrays, so each step sees
        // the output of the earlier ones.
        String ret = str;
        for (int i = 0; i < fromStrings.length; i++) {
            if (to.length > i) {
                ret = ret.replace(fromStrings[i], to[i]);
            }
        }

        return ret;
    }

    // 横线
    public static String createNorFillCont(int width, int height, int fillId, int groupId) {
        // Joins width, height, fillId, groupId and a final 0 with commas between the literal
        // wrapper strings; the final field is 1 in createUnderLineFillCont.
        String strReplace = "" + String.valueOf(width) + "," + String.valueOf(height) + ","
                + String.valueOf(fillId) + "," + String.valueOf(groupId) + ","
                + String.valueOf(0) + "";
        return strReplace;
    }

    // 下划线
    public static String createUnderLineFillCont(int fillId, int groupId) {
        // Two copies of the record 1,4,fillId,groupId,1 joined by Define.REPLACE_FOR_UNDERLINE.
        String strReplace = "" + String.valueOf(1) + "," + String.valueOf(4) + ","
                + String.valueOf(fillId) + "," + String.valueOf(groupId) + ","
                + String.valueOf(1) + "" + Define.REPLACE_FOR_UNDERLINE + ""
                + String.valueOf(1) + "," + String.valueOf(4) + ","
                + String.valueOf(fillId) + "," + String.valueOf(groupId) + ","
                + String.valueOf(1) + "";
        return strReplace;
    }

    /**
     * 需要替换掉题目中的原图像点(orig src)
     */
    public static String filterOrig(String source) {
        if (source == null) {
            return source;
        }
        // The cheap indexOf check avoids compiling the regex when no orig tag is present.
        int indexStart = source.indexOf("<orig src=\"");
        if (indexStart >= 0) {// 判断关键字是否存在，存在才进行匹配和替换。提高效率
            // [\s\S]+? matches across line breaks and stops at the first following "/>", so
            // `a<orig src="x.png"/>b` becomes "ab".
            Pattern pattern = Pattern.compile("<orig src=\"([\\s\\S]+?)/>");
            Matcher matcher = pattern.matcher(source);
            while (matcher.find()) {
                String tmp = matcher.group();
                // String.replace removes every identical copy at once; the matcher keeps scanning
                // the original text, so later finds of already removed copies change nothing.
                source = source.replace(tmp, "");
            }
        }
        return source;
    }

    public static String getMachineNo() {
        return "mm";
    }

    //开始下载当前的文件
    public static void startDownLoad(Context context, String url, String filename) {
        String filetype = "";
        try {
            // Takes everything from the last '.' in the url, dot included, as the extension; a url
            // with no dot makes substring(-1) throw, and the method returns without sending
            // anything.
            filetype = url.substring(url.lastIndexOf("."));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        Intent service = new Intent();
        service.putExtra("url", url);// 资源路径
        service.putExtra("filetype", "");// 资源类型
        service.putExtra("filepath", "/" + context.getResources().getString(R.string.app_name));// 文件存储的路径
        // The saved name is the given filename plus that extension, e.g. "lesson" with ".../a.mp4"
        // becomes "lesson.mp4".
        service.putExtra("filename", filename + filetype);// 文件名称
        service.setAction("com.dortevio.ucache.service.CacheService");
        service.setPackage("");

        // Failure to start the service is only logged, so callers get no signal.
        try {
            context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启心跳服务
     */
    public static void startHeartbeat(Context context, String userId) {
        // Schedules a repeating RTC alarm, which fires from now on wall-clock time without waking
        // the device, delivering the service intent with url Define.URL_ONLINE + userId.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.putExtra("url", Define.URL_ONLINE + userId);
        intent.setAction("com.dortevio.midtesting.heartbeat");
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call updates the extras of the
        // existing PendingIntent, so a new userId replaces the old url.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //5分钟开启一次
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 5 * 60 * 1000, pendingIntent);
    }

    /**
     * 关闭心跳服务
     */
    public static void stopHeartbeat(Context context) {
        // Rebuilds an Intent with the same action and request code; PendingIntent matching ignores
        // extras, so this matches startHeartbeat's alarm and cancel removes it.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.dortevio.midtesting.heartbeat");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null ? false : info.isConnected();
    }

    /**
     * 显示网络提示
     */
    public static void showNetDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseCustomDialog);
        // The positive button opens the Wi-Fi settings screen carrying an extra int; the negative
        // button has no listener and only closes the dialog.
        builder.setMessage("没有连接网络，无法使用相关功能！").setCancelable(true).setTitle("").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent localIntent = new Intent();
                localIntent.putExtra("PassWordDialogTypeExtra", 21);
                localIntent.setAction("android.settings.WIFI_SETTINGS");
                context.startActivity(localIntent);
            }
        }).setNegativeButton("", null);
        AlertDialog netAlertDialog = builder.create();
        netAlertDialog.show();
    }

    public static void showNoButtonDialog(Context context, String value, DialogInterface.OnDismissListener listener) {}

    public static void showLoadingDialg(Context context, String title, boolean cancelable, DialogInterface.OnDismissListener listener) {}

    //关闭隐藏对话框
    public static void dismissLoadingDialog() {
        // Dismisses only a dialog that is showing; an exception from dismiss, for example a
        // detached window, is logged and swallowed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getUserId(Context context) {
        ContentResolver localContentResolver = context.getContentResolver();
        // Queries every row with no projection or filter and keeps the "uid" of the last row. It
        // returns "" when the cursor is null or empty; a row that fails to read is logged and
        // skipped.
        Cursor cursor = localContentResolver.query(Define.CONTENT_URI, null, null, null, null);
        String uid = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    uid = cursor.getString(cursor.getColumnIndex("uid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return uid;
    }

    public static String getUserName(Context context) {
        ContentResolver localContentResolver = context.getContentResolver();
        // Same pattern as getUserId for the "username" column: the last row wins, and the default
        // is "".
        Cursor cursor = localContentResolver.query(Define.CONTENT_URI, null, null, null, null);
        String userName = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    userName = cursor.getString(cursor.getColumnIndex("username"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return userName;
    }

    public static String getUserRealName(Context context) {
        ContentResolver localContentResolver = context.getContentResolver();
        // Same pattern for "realname": the last readable row wins, and the default is "".
        Cursor cursor = localContentResolver.query(Define.CONTENT_URI, null, null, null, null);
        String realname = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    realname = cursor.getString(cursor.getColumnIndex("realname"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return realname;
    }

    public static int getUserGradeId(Context context) {
        ContentResolver localContentResolver = context.getContentResolver();
        Cursor cursor = localContentResolver.query(Define.CONTENT_URI, null, null, null, null);
        // Defaults to 1; a grade_id that is missing or not a number leaves the previous value in
        // place.
        int gradeId = 1;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    gradeId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("grade_id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return gradeId;
    }

    /**
     * 科目名称转化为科目id
     */
    public static int getSubjectIdByName(String name) {
        // Null gives 0; otherwise the trimmed name is checked against each literal in order, the
        // first match wins with ids 1 to 13, and no match gives 0.
        if (name == null)
            return 0;

        if (name.trim().equals("")) {
            return 1;
        } else if (name.trim().equals("")) {
            return 2;
        } else if (name.trim().equals("")) {
            return 3;
        } else if (name.trim().equals("")) {
            return 4;
        } else if (name.trim().equals("")) {
            return 5;
        } else if (name.trim().equals("")) {
            return 6;
        } else if (name.trim().equals("")) {
            return 7;
        } else if (name.trim().equals("")) {
            return 8;
        } else if (name.trim().equals("")) {
            return 9;
        } else if (name.trim().equals("")) {
            return 10;
        } else if (name.trim().equals("")) {
            return 11;
        } else if (name.trim().equals("")) {
            return 12;
        } else if (name.trim().equals("")) {
            return 13;
        }

        return 0;
    }

    /**
     * 给TextView的字符串的相应区域设置颜色
     */
    public static void changeTextColor(TextView textView, int[] breakPoint, int[] colors) {
        // Splits the text at each break point and colours ranges alternately with colors[0] and
        // colors[1], with the final range running to the end of the text. For length 10,
        // breakPoint {3,6} and two colours, [0,3) gets the first, [3,6) the second and [6,10) the
        // first.
        if (breakPoint == null || breakPoint.length <= 0)
            return;

        SpannableStringBuilder style = new SpannableStringBuilder(textView.getText().toString());
        int start = 0;
        // Only min(breakPoint, colors) break points are used, and the loop runs one extra time for
        // the tail. Colours must therefore have at least two entries, and break points must ascend
        // within the text.
        int count = Math.min(breakPoint.length, colors.length);

        for (int i = 0; i <= count; i++) {
            int color;
            int end;

            if (i % 2 == 0) {
                color = colors[0];
            } else {
                color = colors[1];
            }

            if (i < count) {
                end = breakPoint[i];
            } else {
                end = textView.getText().toString().length();
            }

            style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (i < count) {
                start = breakPoint[i];
            }
        }

        // The spans were set on a copy of the current text, so setText replaces the view's text
        // with the styled copy.
        textView.setText(style);
    }

    /**
     * Picks outcount distinct values from 0..incount-1 by swapping each pick out of the live
     * range, a partial Fisher–Yates shuffle. outcount must not exceed incount.
     */
    public static List<Integer> generateRandomIndex(int outcount, int incount) {
        int[] num = new int[incount];
        List<Integer> random = new ArrayList<Integer>();
        int index = 0;

        for (int i = 0; i < incount; i++) {
            num[i] = i;
        }

        int length = num.length;
        for (int i = 0; i < outcount; i++) {
            // Math.random is below 1, so index always falls within the shrinking live range.
            index = (int) (Math.random() * length);
            random.add(num[index]);
            // The last live value moves into the chosen slot and the range shrinks. For incount 4,
            // picking index 1 returns 1 and leaves [0,3,2] to pick from next.
            num[index] = num[length - 1];
            length--;
        }

        return random;
    }
}
