/*
 * Static helpers shared across the widget, covering several areas: splitting text on single
 * characters, strings or two-character marker pairs; turning marked option text into fill and
 * display pairs; comparing answers after symbol normalisation; reading the current user's fields
 * from a content provider; scheduling a repeating heartbeat alarm; bitmap and file I/O; random
 * ordering of question indices; and sound playback. Several helpers build on each other:
 * dealOption uses obtainSplitStringInfo and digLastEnter, isChooseRight goes through isStringMatch
 * and replaceSymbol, generateIndexSort uses confuseList, and saveByteArrayToFile uses getImgWidth.
 * The only mutable shared state is the cached screen density and one MediaPlayer, which playSound,
 * stopSound and releaseSound all act on.
 */
package com.dortevio.midtesting_widget;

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
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.rendalin.android.cache.StringUtils;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.cmd.Cmd;
import com.dortevio.middleschoolsync.index.PaperData;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Util {
    /**
     * Log tag; dipTopx uses it for its density log line.
     */
    public static String TAG = Util.class.getSimpleName();

    /**
     * Screen density cached by dipTopx on its first call; 0 means it has not been read yet.
     */
    private static float density = 0f;
    /**
     * Returns null for null input and an empty list for "". end grows by one for each non-split
     * character, so subSequence(start, end) is the current field. Empty fields between two splits
     * are kept, but a trailing empty field is dropped. For example, "a,,b," split on ',' gives
     * ["a", "", "b"].
     */
    public static ArrayList<String> splitStringByChar(String strSource, char split) {

        if(strSource == null) {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        CharSequence chars = strSource;
        int start = 0, end = 0;

        for(int i = 0; i < chars.length(); i++) {
            char ch = chars.charAt(i);
            if(ch == split) {
                list.add(chars.subSequence(start, end).toString());
                start = end = i + 1;
            } else {
                end++;
            }
        }

        // Adds the last field only when it is non-empty, which is why a trailing split adds
        // nothing.
        if(start < end && end <= chars.length()) {
            list.add(chars.subSequence(start, end).toString());
        }

        return list;
    }

    /**
     * Array form of splitStringByChar. It returns null both for null input and when the list is
     * empty, which happens only for an empty source; "," still yields one empty element.
     */
    public static String[] splitStringByCharV2(String strSource, char split) {
        List<String> list = splitStringByChar(strSource, split);
        if(list == null || list.isEmpty()) {
            return null;
        }
        String[] lsRet = new String[list.size()];
        for(int i = 0; i < lsRet.length; i++) {
            lsRet[i] = list.get(i);
        }
        return lsRet;
    }

    /**
     * Splits on a whole substring and skips split.length() characters after each match. The loop
     * stops once start reaches the end, so a trailing separator adds no empty field: "a--b--"
     * split on "--" gives ["a", "b"]. An empty source gives an empty array, not null.
     */
    public static String[] splitStringByString(String strSource, String split) {
        if(strSource == null) {
            return null;
        }

        List<String> ls = new ArrayList<String>();
        int start = 0, end;
        while(start >= 0 && start < strSource.length()) {
            end = strSource.indexOf(split, start);
            if(end < 0) {
                ls.add(strSource.substring(start));
                break;
            }

            ls.add(strSource.substring(start, end));
            start = end + split.length();
        }

        String[] lsRet = new String[ls.size()];
        for(int i = 0; i < lsRet.length; i++) {
            lsRet[i] = ls.get(i);
        }
        return lsRet;
    }

    /**
     * Counts non-overlapping occurrences, because the search resumes after each match. For
     * example, "aaaa" counted for "aa" gives 2, not 3. A null argument or an empty strCount gives
     * 0.
     */
    public static int getStringCount(String strSource, String strCount) {
        if(strSource == null || strCount == null || strCount.isEmpty()) {
            return 0;
        }

        int iCount = 0;
        int start = 0, end;
        while(start >= 0 && start < strSource.length()) {
            end = strSource.indexOf(strCount, start);
            if(end < 0) {
                break;
            }

            iCount++;
            start = end + strCount.length();
        }

        return iCount;
    }

    /**
     * Finds blocks that open and close with the same two-character pair firstSplit+secSplit.
     * startPos is the index of the opening firstSplit and endPos is the index of the closing
     * secSplit. Trace for "x<|ab<|y" with '<','|': the opening is at 1, content starts at 3, the
     * closing pair is found at 5, giving content "ab", startPos 1, endPos 6. A block with no
     * closing pair is not recorded.
     */
    public static ArrayList<SplitStringInfo> obtainSplitStringInfo(String strSource, char firstSplit, char secSplit) {
        if(strSource == null) {
            return null;
        }

        ArrayList<SplitStringInfo> list = new ArrayList<SplitStringInfo>();
        CharSequence chars = strSource;
        int length = chars.length();

        for(int i = 0; i < length; i++) {
            char ch = chars.charAt(i);
            // The opening pair must leave at least one character after it, so a pair in the last
            // two positions is never treated as an opening.
            if(ch == firstSplit && i < length - 2) {
                ch = chars.charAt(++i);
                if(ch == secSplit) {
                    int start = (++i);
                    // Stops at the first following firstSplit+secSplit pair. Content therefore
                    // cannot contain the pair, and blocks do not nest.
                    while(i + 1 < length) {
                        if(chars.charAt(i) == firstSplit && chars.charAt(i + 1) == secSplit) {
                            break;
                        }

                        i++;
                    }

                    if(i + 1 < length) {
                        SplitStringInfo info = new SplitStringInfo();
                        info.content = chars.subSequence(start, i).toString();
                        info.startPos = start - 2;
                        info.endPos = i + 1;
                        list.add(info);
                    }

                    // Steps past the closing pair, so it is never reused as the next opening. In
                    // "x<|ab<|cd<|", "cd" is not a block.
                    i += 1;
                }
            }
        }

        return list;
    }

    /**
     * Single-character version: each block runs from one split character to the next, and both
     * delimiters are consumed. For "a|bc|d|" with '|', the result is one entry: content "bc",
     * startPos 1 (the opening '|'), endPos 4 (the closing '|'). The later "|" has nothing after it
     * that closes it, so it is ignored.
     */
    public static ArrayList<SplitStringInfo> obtainSplitStringInfo(String strSource, char split) {
        if(strSource == null) {
            return null;
        }

        ArrayList<SplitStringInfo> list = new ArrayList<SplitStringInfo>();
        CharSequence chars = strSource;
        int length = chars.length();

        for(int i = 0; i < length; i++) {
            char ch = chars.charAt(i);
            if(ch == split) {
                int start = (++i);
                while(i < length) {
                    if(chars.charAt(i) == split) {
                        break;
                    }
                    i++;
                }

                if(i < length) {
                    SplitStringInfo info = new SplitStringInfo();
                    info.content = chars.subSequence(start, i).toString();
                    info.startPos = start - 1;
                    info.endPos = i;
                    list.add(info);
                }
            }
        }

        return list;
    }

    /**
     * Uses the same scan as the two-character obtainSplitStringInfo but keeps only each block's
     * content. For "x<|ab<|y" with '<','|' it returns ["ab"].
     */
    public static ArrayList<String> obtainString(String strSource, char firstSplit, char secSplit) {
        if(strSource == null) {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        CharSequence chars = strSource;
        int length = chars.length();

        for(int i = 0; i < length; i++) {
            char ch = chars.charAt(i);
            if(ch == firstSplit && i < length - 2) {
                ch = chars.charAt(++i);
                if(ch == secSplit) {
                    int start = (++i);
                    while(i + 1 < length) {
                        if(chars.charAt(i) == firstSplit && chars.charAt(i + 1) == secSplit) {
                            break;
                        }

                        i++;
                    }

                    if(i + 1 < length) {
                        list.add(chars.subSequence(start, i).toString());
                    }

                    i += 1;
                }
            }
        }

        return list;
    }

    /**
     * Returns the source with every closed marker block removed, including both marker pairs, and
     * all text outside blocks kept. strSource must be non-null. Trace for "x<|ab<|y": the block
     * spans 1..6, so "x" is appended, nLastEnd becomes 7, and the tail "y" is appended, giving
     * "xy". An unclosed block leaves its text in place, because nLastEnd does not move.
     */
    public static String digString(String strSource, char firstSplit, char secSplit) {
        String strRet = "";
        CharSequence chars = strSource;
        int length = chars.length();

        // end of the last removed block; text between blocks is kept
        int nLastEnd = 0;
        for(int i = 0; i < length; i++) {
            char ch = chars.charAt(i);

            // Unlike obtainString, an opening pair here may sit at the very end; it simply finds
            // no closing pair.
            if(ch == firstSplit && i + 1 < length) {
                ch = chars.charAt(++i);

                if(ch == secSplit) {
                    int nSplitStart = i - 1;
                    while(i + 1 < length) {
                        if(chars.charAt(i) == firstSplit && chars.charAt(i + 1) == secSplit) {
                            break;
                        }

                        i++;
                    }

                    if(i + 1 < length) {
                        int nSplitEnd = i + 2;
                        // Adjacent blocks leave no text between them, so nothing is appended in
                        // that case.
                        if(nSplitStart > nLastEnd) {
                            strRet += chars.subSequence(nLastEnd, nSplitStart).toString();
                        }
                        nLastEnd = nSplitEnd;
                    }

                    i += 1;
                }
            }
        }

        if(nLastEnd < length) {
            strRet += chars.subSequence(nLastEnd, length).toString();
        }

        return strRet;
    }

    /**
     * Searches from nPos for <tag src=" and returns the text up to the next "/>. For example, tag
     * "img" on <img src="a.png"/> returns a.png. It returns null when either marker is missing.
     */
    public static String digTagPath(String str, String tag, int nPos) {

        String tagStart = "<" + tag + " src=\"";
        int start = str.indexOf(tagStart, nPos);
        int end = -1;
        if(start >= 0)
            end = str.indexOf("\"/>", start);
        if(start >= 0 && end >= 0)
            return str.substring(start + tagStart.length(), end);

        return null;
    }

    /**
     * Strips trailing tabs and spaces, then at most one line feed, and stops there. "ab\n \t"
     * becomes "ab", "ab\n\n" becomes "ab\n", and "ab \n" becomes "ab ", because spaces before the
     * removed line feed are not revisited.
     */
    public static String digLastEnter(String strSource) {
        if(strSource == null) {
            return null;
        }

        int length = strSource.length();
        while(length > 0) {

            char ch = strSource.charAt(length - 1);
            if(ch == 0x09 || ch == 0x20) {
                length -= 1;
                continue;
            }

            if(ch == 0x0A) {
                length -= 1;
            }

            break;
        }

        return strSource.substring(0, length);
    }

    public static boolean isFileExist(String filePath) {
        if(filePath != null) {
            File file = new File(filePath);
            if(file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Width in pixels of the string as drawn with the view's own paint, so it follows the view's
     * current text size and typeface.
     */
    public static float getTextViewLength(TextView tv, String shortString) {
        @SuppressWarnings("deprecation")
        TextPaint paint = tv.getPaint();
        float textViewLength = paint.measureText(shortString);
        return textViewLength;
    }

    /**
     * Free bytes = available blocks × block size. count is held as a long before the multiply, so
     * the product does not overflow int. Any failure, such as a bad path, returns 0.
     */
    public static long getFreeDiskSize(String path) {
        try {
            StatFs fs = new StatFs(path);
            long count = fs.getAvailableBlocks();
            long size = fs.getBlockSize();
            return count * size;
        } catch(Exception e) {
        }

        return 0;
    }

    /**
     * Removes every match of the pattern from str, then trims surrounding whitespace.
     */
    public static String fileNameFilter(String str) throws PatternSyntaxException {
        String regEx = "";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Returns true as soon as any pixel has a non-zero ARGB value, scanning row by row. A fully
     * transparent black bitmap therefore counts as blank. The worst case is width × height
     * getPixel calls.
     */
    public static boolean picDetect(Bitmap bmp) {

        if(bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
            return false;
        }

        for(int h = 0; h < bmp.getHeight(); h++) {
            for(int w = 0; w < bmp.getWidth(); w++) {
                int pixel = bmp.getPixel(w, h);
                if(pixel != 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * One marked block found by obtainSplitStringInfo. content excludes the markers, and the exact
     * meaning of startPos and endPos depends on which overload filled it in.
     */
    public static class SplitStringInfo {
        public String content;
        public int startPos;
        public int endPos;
    }

    public static class TagStringInfo {
        public String tag;
        public String type;
        public String attribute;
        public int startPos;
        public int endPos;
        public int group;
        public int x;
        public int y;
        public int width;
        public int height;
        public int id;

        @Override
        public String toString() {
            return "TagStringInfo [tag=" + tag + ", type=" + type + ", attribute=" + attribute + ", startPos=" + startPos
                    + ", endPos=" + endPos + ", group=" + group + "" + x + "" + y + ", width=" + width + ", height=" + height
                    + "" + id + "]";
        }
    }

    /**
     * One choice built by dealOption: fillStr is the marked block's content, and dispStr is the
     * whole text from that block up to the next block.
     */
    public static class OptionInfo {
        public String fillStr;
        public String dispStr;

        @Override
        public String toString() {
            return "OptionInfo [fillStr=" + fillStr + ", dispStr=" + dispStr + "]";
        }
    }

    /**
     * Splits option text at each firstSplit+secSplit block, and each option's display slice runs
     * to the next block or to the end. Trace for "<|A<|apple\n<|B<|pear": the blocks start at 0
     * and 11, so option 0 has fillStr "A" and slice "<|A<|apple\n", which becomes "Aapple" after
     * the markers and the final line feed are removed. Option 1 has fillStr "B" and dispStr
     * "Bpear". If no block is found, null is returned.
     */
    public static OptionInfo[] dealOption(String strOptions, char firstSplit, char secSplit) {
        ArrayList<Util.SplitStringInfo> arrInfos = Util.obtainSplitStringInfo(strOptions, firstSplit, secSplit);
        if(arrInfos == null || arrInfos.size() < 1) {
            return null;
        }

        int iSize = arrInfos.size();
        OptionInfo[] optionInfoArr = new OptionInfo[iSize];
        for(int i = 0; i < iSize; i++) {
            optionInfoArr[i] = new OptionInfo();
            optionInfoArr[i].fillStr = arrInfos.get(i).content;

            final int nLastPos = arrInfos.get(i).startPos;
            int nDisPos = 0;
            if(i + 1 < iSize) {
                nDisPos = arrInfos.get(i + 1).startPos;
            } else {
                nDisPos = strOptions.length();
            }
            optionInfoArr[i].dispStr = strOptions.substring(nLastPos, nDisPos);

            // Removes every copy of the marker pair in the slice, so the fill text stays in
            // dispStr with its markers gone.
            optionInfoArr[i].dispStr = optionInfoArr[i].dispStr.replace(String.valueOf(new char[] { firstSplit, secSplit }), "");
            optionInfoArr[i].dispStr = Util.digLastEnter(optionInfoArr[i].dispStr);
        }
        return optionInfoArr;
    }

    /**
     * Returns false for a choicePos outside the array rather than throwing; options itself must be
     * non-null.
     */
    public static boolean isChooseRight(OptionInfo[] options, String strAnswer, int choicePos) {
        if(choicePos >= 0 && choicePos < options.length) {
            return Util.isStringMatch(options[choicePos].fillStr, strAnswer);
        }

        return false;
    }

    /**
     * Both sides go through replaceSymbol before a case-insensitive compare; strAnswer must be
     * non-null for that step.
     */
    public static boolean isStringMatch(String chooseStr, String strAnswer) {
        if(chooseStr == null)
            return false;

        chooseStr = replaceSymbol(chooseStr);
        strAnswer = replaceSymbol(strAnswer);

        if(chooseStr.equalsIgnoreCase(strAnswer)) {
            return true;
        }

        return false;
    }

    /**
     * Pairs the two arrays by index and replaces each entry of the first with the entry at the
     * same index of the second. The replacements run in array order, so one step's output can be
     * matched again by a later pair. str must be non-null.
     */
    public static String replaceSymbol(String str) {
        String[] gbkArr = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", String.valueOf('\u2714'), String.valueOf('\u2718') };
        String[] utfArr = { "~", "!", ",", ".", ";", ":", "'", "\"", "<<", ">>", "?", "*", "(", ")", " ", "<", ">", "+",
               "+","-","-","-","%","","",String.valueOf('\u221a'),"*" };

        for(int i = 0; i < gbkArr.length; i++) {
            if(utfArr.length > i) {
                str = str.replace(gbkArr[i], utfArr[i]);
            }

        }
        return str;
    }

    /**
     * Joins left, top, align and ansGrp with commas and appends a final field of 0.
     */
    public static String createNorFillCont(int left, int top, int align, int ansGrp) {
        String strReplace = "";
        strReplace += String.valueOf(left) + "," + String.valueOf(top) + "," + String.valueOf(align) + ","
                + String.valueOf(ansGrp) + "," + String.valueOf(0) + "";
        return strReplace;
    }

    /**
     * Writes the fill field group twice, with fixed first values 1 and 4 and a final field of 1,
     * around Define.REPLACE_FOR_UNDERLINE.
     */
    public static String createUnderLineFillCont(int align, int ansGrp) {
        String strReplace = "";
        strReplace += String.valueOf(1) + "," + String.valueOf(4) + "," + String.valueOf(align) + "," + String.valueOf(ansGrp)
                + "," + String.valueOf(1) + "";
        strReplace += Define.REPLACE_FOR_UNDERLINE;
        strReplace += "";
        strReplace += String.valueOf(1) + "," + String.valueOf(4) + "," + String.valueOf(align) + "," + String.valueOf(ansGrp)
                + "," + String.valueOf(1) + "";
        return strReplace;
    }

    /**
     * Removes each <orig src=" ... /> element. The lazy [\s\S]+? stops at the first following "/>"
     * even across line breaks, so "a<orig src=\"x.png\"/>b" becomes "ab". The indexOf check skips
     * compiling the pattern when no such tag is present.
     */
    public static String filterOrig(String str) {
        if(str == null) {
            return str;
        }
        if(str.indexOf("<orig src=\"") >= 0) {
            Pattern p = Pattern.compile("<orig src=\"([\\s\\S]+?)/>");
            Matcher m = p.matcher(str);
            while(m.find()) {
                String strTmp = m.group();
                str = str.replace(strTmp, "");
            }
        }
        return str;
    }

    /**
     * Device id with each '#' turned into '-'; a null id is passed through as null.
     */
    public static String getMachineNo() {
        String machineNo = TestConstantUtil.getDevicesId();
        return (machineNo == null ? null : machineNo.replace("#", "-"));
    }

    public static void startDownLoad(Context context, String url, String title) {
    }

    /**
     * Schedules a repeating RTC alarm that fires at once and then every 300000 ms (5 minutes),
     * starting the heartbeat service with the online URL plus userId. RTC alarms do not wake a
     * sleeping device. FLAG_UPDATE_CURRENT replaces the extras of an existing matching
     * PendingIntent, so calling this again with another userId updates the URL.
     */
    public static void startHeartbeat(Context context, String userId) {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.putExtra("url", Define.URL_ONLINE + userId);
        intent.setAction("com.dortevio.midtesting.heartbeat");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 300000, pendingIntent);
    }

    /**
     * PendingIntent matching ignores extras, so an intent with the same action and request code 0
     * matches the one from startHeartbeat and cancels it.
     */
    public static void stopHeartbeat(Context context) {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.dortevio.midtesting.heartbeat");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pendingIntent);
    }

    /**
     * Blocks the calling thread, polling every 500 ms for as long as the active network reports
     * CONNECTING, so it should not run on the UI thread. An interrupt is printed and polling
     * continues. It returns false when there is no active network or the state is anything other
     * than connected or connecting.
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager networkInfo = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        while (true) {
            NetworkInfo activeNetInfo = networkInfo.getActiveNetworkInfo();

            if(activeNetInfo == null) {
                return false;
            }

            NetworkInfo.State wifiState = activeNetInfo.getState();
            if(NetworkInfo.State.CONNECTED.equals(wifiState)) {
                return true;
            } else if(NetworkInfo.State.CONNECTING.equals(wifiState)) {
                try {
                    Thread.sleep(500);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Shows an alert dialog whose positive button opens the system Wi-Fi settings screen with an
     * extra attached; the negative button only dismisses it.
     */
    public static void showNetDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc\uff0c\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd\uff01")
                .setCancelable(true)
                .setTitle("")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("PassWordDialogTypeExtra", 21);
                        intent.setAction("android.settings.WIFI_SETTINGS");
                        context.startActivity(intent);
                    }
                }).setNegativeButton("", null);
        AlertDialog netAlertDialog = builder.create();
        netAlertDialog.show();
    }
    
    /**
     * Reads every row the provider returns and keeps the uid of the last one. It returns "" when
     * the query yields no cursor or no rows. A row that fails to read is printed and leaves the
     * previous value.
     */
    public static String getUserId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        String userId = "";
        if (null != cursor) {
            while (cursor.moveToNext()) {
                try {
                    userId = cursor.getString(cursor.getColumnIndex("uid"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            cursor.close();
        }
        return userId;
    }
    
    /**
     * Runs the same query and column as getUserId, so the two return the same value.
     */
    public static String getUserIdFromReview(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        String userId = "";
        if (null != cursor) {
            while (cursor.moveToNext()) {
                try {
                    userId = cursor.getString(cursor.getColumnIndex("uid"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            cursor.close();
        }
        return userId;
    }    

    /**
     * Same last-row rule as getUserId, reading the realname column.
     */
    public static String getUserName(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        String userId = "";
        if (null != cursor) {
            while (cursor.moveToNext()) {
                try {
                    userId = cursor.getString(cursor.getColumnIndex("realname"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            cursor.close();
        }
        return userId;
    }
    
    /**
     * Reads the same realname column as getUserName.
     */
    public static String getUserRealName(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        String userId = "";
        if (null != cursor) {
            while (cursor.moveToNext()) {
                try {
                    userId = cursor.getString(cursor.getColumnIndex("realname"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            cursor.close();
        }
        return userId;
    }
    
    /**
     * Parses grade_id as an integer and defaults to 1. A non-numeric or missing value in a row is
     * printed and leaves the earlier value.
     */
    public static int getUserGradeId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        int grageId = 1;
        if (null != cursor) {
            while (cursor.moveToNext()) {
                try {
                    grageId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("grade_id")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            cursor.close();
        }
        return grageId;
    }
    
    /**
     * Returns edu_stage as raw text, defaulting to "2" when there are no rows.
     */
    public static String getUserXueDuanId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        String xueduanId = "2";
        if (null != cursor) {
            while (cursor.moveToNext()) {
                try {
                    xueduanId = cursor.getString(cursor.getColumnIndex("edu_stage"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            cursor.close();
        }
        return xueduanId;
    }    

    /**
     * Reads edu_stage as an integer, defaulting to 2, and maps the values 1 to 4 and any other
     * value to fixed label strings.
     */
    public static String getUserXueDuan(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        int xueduanId = 2;
        if (null != cursor) {
            while (cursor.moveToNext()) {
                try {
                    xueduanId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("edu_stage")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            cursor.close();
        }
        String value = "";
        if (1 == xueduanId) {
            value = "";
        } else if (2 == xueduanId) {
            value = "";
        } else if (3 == xueduanId) {
            value = "";
        } else if (4 == xueduanId) {
            value = "";
        } else {
            value = "";
        }
        return value;
    }
    
    /**
     * Compares the trimmed name against fixed names in branch order, so the first branch that
     * matches decides the id. Null and unmatched names both give 0.
     */
    public static int getSubjectIdByName(String subjectName) {
        if (subjectName == null) {
            return 0;
        } else if (subjectName.trim().equals("")) {
            return 1;
        } else if (subjectName.trim().equals("")) {
            return 2;
        } else if (subjectName.trim().equals("")) {
            return 3;
        } else if (subjectName.trim().equals("")) {
            return 4;
        } else if (subjectName.trim().equals("")) {
            return 5;
        } else if (subjectName.trim().equals("")) {
            return 6;
        } else if (subjectName.trim().equals("")) {
            return 7;
        } else if (subjectName.trim().equals("")) {
            return 8;
        } else if (subjectName.trim().equals("")) {
            return 9;
        } else if (subjectName.trim().equals("")) {
            return 10;
        } else if (subjectName.trim().equals("")) {
            return 11;
        } else if (subjectName.trim().equals("")) {
            return 12;
        } else if (subjectName.trim().equals("")) {
            return 13;
        } else {
            return 0;
        }
    }
    
    /**
     * Null or empty input gives "" before any compare. Otherwise the trimmed name is tested branch
     * by branch, and the first match returns its English key.
     */
    public static String getSubjectENNameByName(String subjectName) {
        if (TextUtils.isEmpty(subjectName)) {
            return "";
        } else if (subjectName.trim().equals("")) {
            return "chinese";
        } else if (subjectName.trim().equals("")) {
            return "math";
        } else if (subjectName.trim().equals("")) {
            return "english";
        } else if (subjectName.trim().equals("")) {
            return "politics";
        } else if (subjectName.trim().equals("")) {
            return "history";
        } else if (subjectName.trim().equals("")) {
            return "geography";
        } else if (subjectName.trim().equals("")) {
            return "biology";
        } else if (subjectName.trim().equals("")) {
            return "physics";
        } else if (subjectName.trim().equals("")) {
            return "chemistry";
        } else if (subjectName.trim().equals("")) {
            return "";
        } else if (subjectName.trim().equals("")) {
            return "";
        } else if (subjectName.trim().equals("")) {
            return "";
        } else if (subjectName.trim().equals("")) {
            return "";
        } else {
            return "";
        }
    }
    
    /**
     * Maps ids 1 to 13 to fixed names; any other id falls through to the default after the switch.
     */
    public static String getSubjectNameById(int subjectId) {
        switch (subjectId) {
        case 1:
            return "";
        case 2:
            return "";
        case 3:
            return "";
        case 4:
            return "";
        case 5:
            return "";
        case 6:
            return "";
        case 7:
            return "";
        case 8:
            return "";
        case 9:
            return "";
        case 10:
            return "";
        case 11:
            return "";
        case 12:
            return "";
        case 13:
            return "";
        }
        return "";
    }    

    /**
     * Colours the view's text in alternating ranges, using colors[0] for even steps and colors[1]
     * for odd ones. There are minLength+1 ranges, with the last one reaching the end of the text.
     * For a 10-character text, firstColorPos {3,7} and colors {A,B}, the ranges are 0..3 A, 3..7
     * B, and 7..10 A. Positions must ascend and lie within the text, and colors needs two entries
     * once minLength is at least 1.
     */
    public static void changeTextColor(TextView tv, int[] firstColorPos, int[] colors) {
        if (null != firstColorPos && firstColorPos.length > 0) {
            SpannableStringBuilder style = new SpannableStringBuilder(tv.getText().toString());
            int secondColorPos = 0;
            int minLength = Math.min(firstColorPos.length, colors.length);
            
            for (int i=0; i<=minLength; i++) {
                int color = 0;
                int endPos = 0;
                if (i%2 == 0) {
                    color = colors[0];
                } else {
                    color = colors[1];
                }
                
                if (i < minLength) {
                    endPos = firstColorPos[i];
                } else {
                    endPos = tv.getText().toString().length();  
                }
                
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
                // take the colour.
                style.setSpan(new ForegroundColorSpan(color), secondColorPos, endPos, 33);
                
                if (i < minLength) {
                    secondColorPos = firstColorPos[i];
                }
            }
            tv.setText(style);
        }
    }

    /**
     * Runs the command through the su binary at that path via Cmd.execCmd; that call's outcome is
     * not inspected, so the method returns true after every call.
     */
    public static boolean runRootCommand(String cmd) {
        String rootCmd = "/system/xbin/xsu exec " + cmd;
        Cmd.execCmd(rootCmd);
        return true;
    }

    /**
     * 判断字符串是否为空
     *
     * @param string 待判断字符串
     * @return 为空返回true, 否则false
     */
    public static boolean isEmpty(String string) {
        // The literal text "null" in any letter case also counts as empty, so "NULL" returns true.
        return string == null || string.isEmpty() || string.equalsIgnoreCase("null");
    }
    
//    产生count个非重复的随机数
    public static List<Integer> generateRandomIndex(int count,int scope){
        // Partial Fisher–Yates draw: after each pick, the last live slot is moved into the picked
        // slot and the live range shrinks, so no value repeats. For example, scope 5 and count 2
        // might pick index 3 (value 3), then from [0,1,2,4] pick index 3 (value 4). count must not
        // exceed scope.
        int[] num=new int[scope];
        List<Integer> random=new ArrayList<Integer>();
        for(int i=0;i<scope;i++){
            num[i]=i;
        }
        
        int len=num.length;
        int index=0;
        for(int i=0;i<count;i++){
            index=(int)(Math.random()*len);
            random.add(num[index]);
            num[index]=num[len - 1];
            len--;
        }
        return random;
    }
    
//    产生0-count的所有数字
    public static List<Integer> generateIndex(int count){
        // Returns 0..count-1 in order; a count of zero or less gives an empty list.
        List<Integer> result=new ArrayList<Integer>();
        for(int i=0;i<count;i++){
            result.add(i);
        }
        return result;
    }
    
    /**
     * Returns every question index with questions of type 1 or 4 first, in random order, followed
     * by all other indices in random order. For types [2,1,4,3], one possible result is [2,1,3,0].
     * It returns null for a null paper and an empty list for zero questions.
     */
    public static List<Integer> generateIndexSort(PaperData paperData) {
    	if (paperData == null) {
    		return null;
    	}
    	
    	List<Integer> result = new ArrayList<Integer>();
    	int total = paperData.getCount();
    	
    	for (int i=0; i<total; i++) {
            if(paperData.getType(i) == 1 ||
            		paperData.getType(i) == 4) {
            	result.add(i);
            }
    	}
    	
    	if (result.size() > 0) {
    		result = confuseList(result);
    	}
    	
    	ArrayList<Integer> list = new ArrayList<Integer>();
    	for (int i=0; i<total; i++) {
            if(paperData.getType(i) != 1 &&
            		paperData.getType(i) != 4) {
            	list.add(i);
            }
    	}
    	
    	if (list.size() > 0) {
    		list = confuseList(list);
    		result.addAll(list);
    	}
    	return result;
    }
    
//    打乱顺序
    public static ArrayList<Integer> confuseList(List<Integer> datas){
    	// Builds a random permutation by drawing from a shrinking range. Each drawn item is
    	// removed from datas, so the caller's list is empty afterwards and must support
    	// remove(int). Null or empty input gives a new empty list.
    	ArrayList<Integer> arrList=new ArrayList<Integer>();
    	if(datas==null||datas.size()<=0)
    		return arrList;
    	int count=datas.size();
    	int originalSize=datas.size();
    	int index;
    	Random random = new Random();
    	for(int i=0;i<count;i++){
    		 index=random.nextInt(originalSize--);
    		 arrList.add(datas.get(index));
    		 datas.remove(index);
    	}
    	return arrList;
    }
    
    /**
     * Overwrites the file named after tag under that fixed directory, creating the parent
     * directories first. It returns quietly if they cannot be made, and any other I/O error is
     * printed. FileWriter uses the platform default charset.
     */
    public static void writeTxt(String txt,String tag){
        try{
            File file=new File("/mnt/internal_sd/"+tag+".txt");
            if(!file.exists()){
                if(!file.getParentFile().exists()){
                    if(!file.getParentFile().mkdirs()){
                        return;
                    }
                }
                file.createNewFile();
            }
            try (BufferedWriter out=new BufferedWriter(new FileWriter(file))) {
                out.write(txt);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Maps numeric question-type ids to fixed labels, with several ids sharing a label; any
     * unlisted id returns the default label.
     */
    public static String getTypeById(int id) {
        switch(id) {
        case 1:
        case 5:
            return "";
        case 2:
        case 3:
        case 6:
            return "";
        case 4:
            return "";
        case 7:
        case 8:
            return "";
        case 16:
        case 17:
        case 19:
        case 20:
            return "";
        case 18:
            return "";
        case 32:
        case 33:
            return "";
        case 48:
        case 49:
            return "";
        case 64:
        case 65:
        case 66:
            return "";
        case 80:
            return "";
        case 96:
        case 128:
            return "";
        case 112:
            return "";
        case 144:
            return "";
        case 296:
            return "";
            default:
                return "";
        }
    }
    
    /**
     * False only for 112, 96 and -112. Because the parameter is a signed byte, a type value of 144
     * arrives as -112 (144 - 256).
     */
    public static boolean isSingleQuestion(byte type) {
        return !(type == 112 || type == 96 
                || type == -112);
    }
    
     /**
      * Returns the text between the first tag=" and the next quote, or null when the text is null
      * or has no tag=". For example, tag w on <img src="a" w="3"/> gives 3. The search is a plain
      * substring match, so a longer attribute ending in the same name can match first.
      */
     public static String getTagAttri(String content, String tag) {
         if(content == null)
         return null;
         String tmpTag = tag + "=\"";
         if(content.indexOf(tmpTag) < 0)
         return null;
         return content.substring(content.indexOf(tmpTag)+tmpTag.length() , 
         content.indexOf("\"", content.indexOf(tmpTag)+tmpTag.length()));
     }

    /**
     * Scales to the requested width and keeps the aspect ratio. For example, a 400×300 bitmap with
     * width 200 gives a factor of 0.5 and a 200×150 result. A null or recycled bitmap is returned
     * unchanged, and the last createBitmap argument turns on bilinear filtering.
     */
    public static Bitmap getImageThumbnail(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        //缩放 原位图显示大小/原图宽
        float scaleWidth = ((float) width) / oldWidth;
        // Height uses the same factor as width; this is what keeps the proportions.
        float scaleHeight = ((float) width) / oldWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        return  bitmap;
    }

    /**
     * In demo mode it queries the demo table by knowledge id only. Otherwise it also filters by
     * the current user, which costs a second provider query through getUserId. It defaults to 3
     * when no row matches, and the last matching row wins.
     */
    public static int getMasteryDegreeById(Context context, String id, boolean isDemoMode) {
        ContentResolver contentResolver = context.getContentResolver();
        String where = "knowledgeid=?";
        String[] whereArgs = new String[] { String.valueOf(id) };
        if (!isDemoMode) {
            where += " and userid=?";
            whereArgs = new String[] { String.valueOf(id), String.valueOf(Util.getUserId(context)) };
        }
        Cursor cursor = null;
        if (isDemoMode) {
            cursor = contentResolver.query(Define.CONTENT_URI_UM_EXP, null, where, whereArgs, null);
        } else {
            cursor = contentResolver.query(Define.CONTENT_URI_UM, null, where, whereArgs, null);
        }
        int masteryDegree = 3;
        if (null != cursor) {
            while (cursor.moveToNext()) {
                try {
                    masteryDegree = cursor.getInt(cursor.getColumnIndex("masterydegree"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return masteryDegree;
    }
    
    /***
     * 隐藏虚拟键盘
     * @param context
     * @param v
     */
    public static void hideSoftInputFromWindow(Context context, View v) {
        // Any failure, such as a null view or a missing service, is printed instead of being
        // thrown.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {  
            e.printStackTrace();    
        }
    }
    
    /**
     * Writes the bitmap as PNG, which is lossless, so the quality value 100 has no effect.
     * try-with-resources closes the stream on every path. It returns false for a null bitmap or an
     * I/O failure.
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(filePath);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            if (!bitmap.isRecycled())
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces each occurrence of the separator decoded from the single byte 0x06 with ", ".
     * replaceAll reads the separator as a regular expression. If decoding throws
     * UnsupportedEncodingException, the name is returned unchanged.
     */
    public static String transKnowledgeName(String name) {
        String separator = null;
        if (name != null) {
            try {
                separator = new String(new byte[] {0x06}, "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (separator != null) {
                name = name.replaceAll(separator, ", ");
            }
        }
        return name;
    }

    /**
     * Keeps at most count separator-delimited parts joined by ", ". With parts a, b and c and
     * count 2, the result is "a, b". The comma is added only when the part is neither the last one
     * present nor the last one allowed. A name without the separator is returned unchanged.
     */
    public static String getLimitKnowledgeName(String name, int count) {
        if (name != null) {
            String separator = null;
            try {
                separator = new String(new byte[] {0x06}, "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int pos = name.indexOf(separator);
            if (-1 == pos) {
                return name;
            }
            StringBuffer buffer = new StringBuffer();
            String temp[] = name.split(separator);
            for (int i=0; i<temp.length && i<count; i++) {
                buffer.append(temp[i]);
                if (i < temp.length-1 && i<count-1) {
                    buffer.append(", ");
                }
            }
            return buffer.toString();
        }
        return name;
    }
    
    /**
     * Converts dp to px as (int)(density × dip), truncating. For example, density 1.5 and 15 dp
     * give 22.5, stored as 22. The density is read once and cached in the static field, and each
     * call logs it.
     */
    public static int dipTopx(Context context, float dip) {
        if (density == 0) {
            WindowManager tWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = tWindowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            density = metrics.density;
        }
        Log.d(TAG, "density : " + density);
        return (int) (density * dip);
    }
    
    /**
     * Reads the stream in 1024-byte chunks until -1. The input stream is closed on every path, so
     * the caller must not reuse it. It returns null for a null stream or on any read error.
     */
    public static byte[] inputStream2ByteArray(InputStream inputStream) {
        if (null == inputStream) {
            return null;
        }
        ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
        byte[] temp = new byte[1024];
        int length = 0;
        try {
            while ((length = inputStream.read(temp)) != -1) {
                byteArrayOut.write(temp, 0, length);
            }
            byteArrayOut.flush();
            return byteArrayOut.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
                byteArrayOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * For .png or .jpg paths (any case), the result is whether the written file decodes with a
     * positive width. Any other path returns true. The return sits in finally, after both streams
     * are closed.
     */
    public static boolean saveByteArrayToFile(byte[] buffer, String filePath) { 
        File file = new File(filePath); 
        FileOutputStream fileOutputStream = null;             
        BufferedOutputStream bufferedOutputStream = null;
        try {            
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream); 
            bufferedOutputStream.write(buffer);    
            bufferedOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {     
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close(); 
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }            
            if (filePath.toLowerCase().endsWith(".png") || filePath.toLowerCase().endsWith(".jpg")) {
                return 0 < getImgWidth(filePath);
            } else {
                return true;
            }
        } 
    } 
    
    /**
     * Decodes bounds only, so no pixel memory is allocated. outWidth is -1 when the file cannot be
     * decoded, and a null or empty path gives 0.
     */
    public static int getImgWidth(String localPath) {
        if (StringUtils.isEmpty(localPath)) {
            return 0;        
        } else { 
            BitmapFactory.Options options = new BitmapFactory.Options();  
            options.inJustDecodeBounds = true; 
            BitmapFactory.decodeFile(localPath, options);
            return options.outWidth;
        }
    }
    
  //判断该本地文件是不是图片 而且是否存在
    public static boolean isLocalImgExists(String strImgPath) {
        // A path counts only when the file exists, ends in .png or .jpg in any case, and decodes
        // to a positive width.
        if(StringUtils.isEmpty(strImgPath)){
            return false;
        }else{
            File img=new File(strImgPath); 
            boolean result=img.exists();
            if(!strImgPath.toLowerCase().endsWith(".png")&&!strImgPath.toLowerCase().endsWith(".jpg"))
                result=false;
            else if(getImgWidth(strImgPath) <= 0)
                result=false;
                
            return result;
        }
    }
    
    /**
     * One player shared by all calls; each playSound resets it, so starting a new sound cuts off
     * the one playing.
     */
    private static MediaPlayer mPlayer;

    /**
     * The player is created lazily on the caller's thread, but reset, prepare and start run on a
     * new thread each call, so the blocking prepare() stays off the caller's thread. Empty or null
     * paths are ignored, and playback errors are printed.
     */
    public static void playSound(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(path);
                    mPlayer.setLooping(false);
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stops playback but keeps the player, which the next playSound call resets and reuses.
     */
    public static void stopSound() {
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the player and frees its resources; any error is printed.
     */
    public static void releaseSound() {
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.stop();
            mPlayer.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private static Dialog loadingDialog;
}
