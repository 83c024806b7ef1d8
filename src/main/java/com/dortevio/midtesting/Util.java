/*
 * Static helpers for question text, user profile data, mistake-book entries and small UI tasks.
 * Option strings flow from obtainSplitStringInfo into dealOption, which builds OptionInfo pairs;
 * isChooseRight then compares the chosen fillStr against an answer after both pass through
 * replaceSymbol. The user-profile getters each run a fresh content-provider query and keep the
 * value from the last row. The mistake-book methods pass questions and keys to
 * AddMistakeQuestions, and generateKeyWithQuestion supplies the key that favourite records are
 * stored, checked and deleted under. The only mutable shared state is the static loadingDialog,
 * which showLoadingDialg replaces and dismissLoadingDialog closes.
 */
package com.dortevio.midtesting;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dortevio.cmd.Cmd;
import com.dortevio.dbrelated.mistakenote.AddMistakeQuestions;
import com.dortevio.exam.BaseTagStringInfo;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting.utils.LogUtil;
import com.dortevio.noah_exam.util.CheckLocalResourcesUtil;
import com.dortevio.noah_exam.util.MathMlUtil;
import com.dortevio.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/*
 * 提供部分常用对外调用的函数接口
 */
public class Util {
    public static String TAG = Util.class.getSimpleName();

    // 类的静态成员变量
    public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
    /**
     * Path segment appended to the authority to form CONTENT_URI; getStage queries CONTENT_URI,
     * while the other profile getters query Define.CONTENT_URI.
     */
    public static final String TNAME = "personalinfo";
    /**
     * Column name that getStage reads from each row of CONTENT_URI.
     */
    public static final String EDU_STAGE = "edu_stage";
    /* 外部访问该表的Uri */
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTOHORITY + "/" + TNAME);


    // 字符串辅助结构
    public static class TagStringInfo extends BaseTagStringInfo {
    }

    // 字符串辅助结构
    public static class SplitStringInfo {
        // 具体字符串内容
        public String content;
        /**
         * startPos is the index of the opening marker's first character, two before the content;
         * endPos is the index of the closing marker's second character.
         */
        public int startPos;
        public int endPos;
    }

    // 拆分选项
    public static class OptionInfo {
        /**
         * fillStr is the text between a marker pair and is what answers are matched against;
         * dispStr is the option's whole visible text with the marker pairs removed.
         */
        public String fillStr;  // 真实数据
        public String dispStr; // 展示数据
    }

    // 将一个字符串按指定字符切分为多个子字符串
    public static ArrayList<String> splitStringByChar(String source, char split) {
        // Null input gives null rather than an empty list; an empty string gives an empty list.
        if (null == source) {
            return null;
        }
        // 一个新的字符串链表
        ArrayList<String> list = new ArrayList<String>();
        // 初始是个空的
        int start = 0;
        int end = 0;
        // 挨个字符串遍历
        for (int i = 0; i < source.length(); ++i) {
            // 当出现特殊字符就添加一个字符串
            if (source.charAt(i) == split) {
                // A separator closes the current piece even when it is empty, so "a,,b," with ','
                // gives "a", "" and "b". end always equals i + 1 after each step, so the final
                // check only drops an empty trailing piece.
                list.add(source.subSequence(start, end).toString());
                start = i + 1;
                end = start;
            } else {
                end++;
            }
        }
        if (start < end && end <= source.length()) {
            list.add(source.subSequence(start, end).toString());
        }
        return list;
    }

    // 将一个字符串按指定字符切分为多个子字符串
    public static String[] splitStringByCharV2(String source, char split) {
        // 一个新的字符串链表
        List<String> list = splitStringByChar(source, split);
        // Null is returned both for null input and when no piece was produced (for example an
        // empty source), so callers never receive an empty array.
        if (null == list || list.isEmpty()) {
            return null;
        }
        // 转换为数组
        String[] st = new String[list.size()];
        for (int i = 0; i < st.length; ++i) {
            st[i] = list.get(i);
        }
        return st;
    }

    //将一个字符串按指定字符串切分为多个子字符串
    public static String[] splitStringByString(String source, String split) {
        // Pieces are the text between occurrences of split, and the loop stops once start reaches
        // the end. For "a--b--" with "--" this gives "a" and "b" with no trailing empty piece,
        // while "--a" gives "" and "a".
        if (null == source) {
            return null;
        }
        List<String> inputs = new ArrayList();
        for (int start = 0,end = 0; start >= 0 && start < source.length(); start=end+split.length())
        {
            end = source.indexOf(split, start);
            if (end < 0) {
                inputs.add(source.substring(start));
                break;
            }
            inputs.add(source.substring(start, end));
        }
        String[] result = new String[inputs.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = inputs.get(i);
        }
        return result;
    }

    // 指定类型字符串识别
    public static ArrayList<SplitStringInfo> obtainSplitStringInfo(String source, char firstSplit, char secSplit) {
        // The same two-character pair opens and closes a section. An opener needs at least two
        // characters after its first one, and a section with no closing pair is dropped.
        if (null == source) {
            return null;
        }
        // 一个新的字符串链表
        ArrayList<SplitStringInfo> list = new ArrayList<SplitStringInfo>();
        int len = source.length();
        int start;
        for (int i = 0; i < len; ++i) {
            char ch = source.charAt(i);
            if (ch != firstSplit || i >= len - 2) {
                continue;
            }
            // The opener's second character is consumed here, so a lone firstSplit is skipped
            // without advancing further.
            ch = source.charAt(++i);
            if (ch != secSplit) {
                continue;
            }
            start = i + 1;
            // The scan starts just after the opener. Example with '#','@' on "x#@A#@y": start is
            // 3, the closing pair is found at 4, and the result is content "A", startPos 1, endPos
            // 5.
            while (++i + 1 < len) {
                char ch1 = source.charAt(i);
                char ch2 = source.charAt(i + 1);
                if (ch1 == firstSplit && ch2 == secSplit) {
                    break;
                }
            }
            if (i + 1 < len) {
                SplitStringInfo info = new SplitStringInfo();
                info.content = source.subSequence(start, i).toString();
                info.startPos = start - 2;
                info.endPos = i + 1;
                list.add(info);
            }
            // Skips the closing marker's second character, so a closing pair is never reused as
            // the next opener.
            i++;
        }
        return list;
    }

    // 指定类型字符串识别
    public static ArrayList<String> obtainString(String source, char firstSplit, char secSplit) {
        // Uses the same marker scan as obtainSplitStringInfo but keeps only the enclosed text,
        // without positions.
        if (null == source) {
            return null;
        }
        // 一个新的字符串链表
        ArrayList<String> list = new ArrayList<String>();
        int len = source.length();
        int start;
        for (int i = 0; i < len; ++i) {
            char ch = source.charAt(i);
            if (ch != firstSplit || i >= len - 2) {
                continue;
            }
            ch = source.charAt(++i);
            if (ch != secSplit) {
                continue;
            }
            start = i + 1;
            while (++i + 1 < len) {
                char ch1 = source.charAt(i);
                char ch2 = source.charAt(i + 1);
                if (ch1 == firstSplit && ch2 == secSplit) {
                    break;
                }
            }
            if (i + 1 < len) {
                list.add(source.subSequence(start, i).toString());
            }
            i++;
        }
        return list;
    }

    // 提取下段落
    public static String digString(String source, char firstSplit, char secSplit) {
        // Returns source with each complete marker-delimited section removed, including both
        // markers; there is no null guard, so source must be non-null. For example "ab#@X#@cd"
        // with '#','@' gives "abcd".
        StringBuilder temp = new StringBuilder();
        // 一个新的字符串链表
        int len = source.length();
        int first = 0;
        for (int i = 0; i < len; ++i) {
            char ch = source.charAt(i);
            if (ch == firstSplit && i + 1 < len) {
                ch = source.charAt(++i);
                if (ch == secSplit) {
                    // start points at the opener's first character, so the opener is cut out along
                    // with the content.
                    int start = i - 1;
                    while (i + 1 < len) {
                        char ch1 = source.charAt(i);
                        char ch2 = source.charAt(i + 1);
                        if (ch1 == firstSplit && ch2 == secSplit) {
                            break;
                        }
                        ++i;
                    }
                    // A section is removed only when its closing pair was found; an unmatched
                    // opener and everything after it are kept by the final append.
                    if (i + 1 < len) {
                        int last = i + 2;
                        if(start > first) {
                            temp.append(source.subSequence(first, start).toString());
                        }
                        first = last;
                    }
                    i++;
                }
            }
        }

        // Appends whatever follows the last removed section, or the whole string if nothing was
        // removed.
        if(first < len) {
            temp.append(source.subSequence(first, len).toString());
        }

        return temp.toString();
    }

    // 获取标签属性
    public static String digTagPath(String source, String tag, int start) {
        // Only matches the exact form <tag src="...", with a single space and src as the first
        // attribute, and returns the text up to the next "/>. For example ("<img src=\"a.png\"/>",
        // "img", 0) gives "a.png".
        String temp = "<" + tag + " src=\"";
        int s = source.indexOf(temp, start);
        int e = s >= 0 ? source.indexOf("\"/>", s) : -1;
        if (s >= 0 && e >= 0) {
            return source.substring(s + temp.length(), e);
        }
        return null;
    }

    // 提取最后的回车
    public static String digLastEnter(String source) {
        // Trims trailing tabs and spaces, then at most one newline. "ab\n  " becomes "ab" and
        // "ab\n\n" becomes "ab\n", while "ab \n" becomes "ab " because the space before the
        // newline is not reached.
        if (null == source) {
            return null;
        }
        int count = source.length();
        while (count > 0 && (source.charAt(count - 1) == '\t' || source.charAt(count - 1) == ' ')) {
            count--;
        }
        if (count > 0 && source.charAt(count - 1) == '\n') {
            count--;
        }
        // 移除
        return source.substring(0, count);
    }

    /**
     * Returns false for a null path instead of throwing.
     */
    public static boolean isFileExist(String path) {
        boolean isExsit = false;
        if (path != null) {
            File file = new File(path);
            isExsit = file.exists();
        }

        return isExsit;
    }

    /**
     * 将所给定的试卷题目加入错题集
     *
     * @param source 题目来源
     * @param question 错题内容
     * @param stage 所属学习阶段
     * @param subject 所属科目
     */
    public static void addBookItem(Context ctx, String source,
                                   PaperContent.Question question, String stage, String subject,
                                   boolean isRight, boolean isWrong) {
        // type stays -1 for questions that are neither SingleQuestion nor MultiQuestion, so those
        // are still stored.
        int type = -1;

        if (question instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) question;
            type = singleQuestion.type;
        } else if (question instanceof PaperContent.MultiQuestion) {
            PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion) question;
            type = multiQuestion.type;
        }
        // Questions whose type equals this constant are skipped and never stored in either list.
        if (type == 1048577)
            return;
        // isWrong selects the mistake list, which stores what MathMlUtil.filterMathStr returns.
        // Otherwise the question goes to the favourites, whatever isRight is, keyed by
        // generateKeyWithQuestion so that isBookItemExist and removeBookItem2 can find it by the
        // same key.
        if (isWrong) {
            PaperContent.Question questionFilter = MathMlUtil.filterMathStr(question);
            AddMistakeQuestions.addErrorQuestion(ctx, questionFilter, stage,
                    subject, "", isRight, source);
        } else {
            String key = generateKeyWithQuestion(question);
            AddMistakeQuestions.addFavorQuestion(ctx, question, stage, subject, source, key);
        }

    }

    /**
     * 检查题目解析中的视频，并进行本地资源检查
     * @param ctx
     * @param question
     */
    public static void checkAnalysisVideo(Context ctx, Object question)
    {
        // Two families of question classes are handled, those from middleschoolsync.index and
        // those from exam. Each is round-tripped through fastjson into its concrete class, and the
        // text between <PushVideo> tags in each analysis is passed to
        // CheckLocalResourcesUtil.startCheck. Any other object is ignored.
        if (question instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion singleQuestion = JSON.parseObject(JSON.toJSONString(question), PaperContent.SingleQuestion.class);
            String video = StringUtil.getSubStringByTag(singleQuestion.analyse, "<PushVideo>", "</PushVideo>");
            CheckLocalResourcesUtil.startCheck(ctx, video);
        } else if (question instanceof PaperContent.MultiQuestion) {
            PaperContent.MultiQuestion multiQuestion = JSON.parseObject(JSON.toJSONString(question), PaperContent.MultiQuestion.class);
            // A multi-question checks the analysis of each of its sub-questions, one startCheck
            // call per sub-question.
            for (int i = 0; i < multiQuestion.questions.length; ++i) {
                PaperContent.SingleQuestion tmpQuestion = multiQuestion.questions[i];
                String video = StringUtil.getSubStringByTag(tmpQuestion.analyse, "<PushVideo>", "</PushVideo>");
                CheckLocalResourcesUtil.startCheck(ctx, video);
            }
        } else if (question instanceof com.dortevio.exam.PaperContent.SingleQuestion)
        {
            com.dortevio.exam.PaperContent.SingleQuestion singleQuestion = JSON.parseObject(JSON.toJSONString(question), com.dortevio.exam.PaperContent.SingleQuestion.class);
            String video = StringUtil.getSubStringByTag(singleQuestion.analyse, "<PushVideo>", "</PushVideo>");
            CheckLocalResourcesUtil.startCheck(ctx, video);

        } else if (question instanceof com.dortevio.exam.PaperContent.MultiQuestion) {
            com.dortevio.exam.PaperContent.MultiQuestion multiQuestion = JSON.parseObject(JSON.toJSONString(question), com.dortevio.exam.PaperContent.MultiQuestion.class);
            for (int i = 0; i < multiQuestion.questions.length; ++i) {
                com.dortevio.exam.PaperContent.SingleQuestion tmpQuestion = multiQuestion.questions[i];
                String video = StringUtil.getSubStringByTag(tmpQuestion.analyse, "<PushVideo>", "</PushVideo>");
                CheckLocalResourcesUtil.startCheck(ctx, video);
            }
        }
    }

    /**
     * 根据题目生成对应的key值，该key目前定义为
     * 唯一ID -> 如果有则直接使用
     * 哈希（对于个别可能没有id的数据） -> 一般情况下不使用
     * @return
     */
    public static String generateKeyWithQuestion(PaperContent.Question question)
    {
        // The ID is used when present. Otherwise the decimal hashCode of the question text plus
        // options (single) or plus address (multi) is used, which can be negative and changes if
        // that text changes. Other Question subclasses give "".
        String key = "";
        if (question instanceof PaperContent.SingleQuestion)
        {
            key = question.ID;
            if (null == key || key.isEmpty()) {
                String str = question.question + question.options;
                key = "" + str.hashCode();
            }
        } else if (question instanceof PaperContent.MultiQuestion)
        {
            key = question.ID;
            if (null == key || key.isEmpty())
            {
                String str = question.question + question.address;
                key = "" + str.hashCode();
            }
        }
        return key;
    }

    /**
     * 用于移除错题集内容，可处理错题和收藏项
     * @param ctx
     * @param key
     * @param isError 是否为错题
     */
    public static void removeBookItem2(Context ctx, String key, boolean isError)
    {
        // Only the favourite branch deletes anything; for mistakes it shows a toast and returns.
        if (isError)
        {
            Toast.makeText(ctx, "还没有有删除错题方法", Toast.LENGTH_LONG).show();
        } else {
            // Deletes the favourite stored under the current user id and key; any failure is
            // printed and swallowed, so callers get no signal.
            try {
                String userId = Util.getUserId(ctx);
                AddMistakeQuestions.deleteFavorQuestionData(ctx, userId, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void updateBookItem(Context ctx, PaperContent.Question question,
                                      String stage, String subject)
    {
        // Stores the question again through addErrorQuestion with isRight false and empty strings
        // for the other text arguments, the same call addBookItem makes for mistakes.
        AddMistakeQuestions.addErrorQuestion(ctx, question, stage, subject, "", false, "");
    }
    /**
     * 查看指定错题是否已存在于错题集
     * @param key 指定判断的错题
     *
     * @return 是否存在
     */
    public static boolean isBookItemExist(Context ctx, String key) {
        // Looks only in the current user's favourite records, through isHaveFavorQuestion, not in
        // the mistake list.
        String userId = Util.getUserId(ctx);
        return AddMistakeQuestions.isHaveFavorQuestion(ctx, userId, key);
    }

    /**
     * 自定义textView获得长度的方法
     */
    public static float getTextViewLength(TextView textView, String text) {
        // Measures with the view's current paint (text size, typeface), so the result is the drawn
        // pixel width of text, independent of the view's layout width.
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        return paint.measureText(text);
    }

    /**
     * 文件名过滤
     *
     * @throws PatternSyntaxException
     */
    public static String fileNameFilter(String str) throws PatternSyntaxException {
        String regEx = "";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    // 处理单选、多选
    public static OptionInfo[] dealOption(
            String strOptions,
            char firstSplit,
            char secSplit) {
        // Example with '#','@' on "#@A#@ apple\n#@B#@ pear\n": this yields fillStr "A" with
        // dispStr "A apple", and fillStr "B" with dispStr "B pear". Null or unmarked input returns
        // null.
        ArrayList<SplitStringInfo> list = obtainSplitStringInfo(strOptions, firstSplit, secSplit);
        // 错误直接返回
        if (null == list || list.size() < 1) {
            return null;
        }

        int count = list.size();
        OptionInfo[] options = new OptionInfo[count];
        for (int i = 0; i < count; ++i) {
            options[i] = new OptionInfo();
            options[i].fillStr = list.get(i).content;
            int lastPos = list.get(i).startPos;
            // Each option's display text runs from its own opener to the next option's opener, or
            // to the end of the string for the last option.
            int curPos = (i + 1) < count ? list.get(i + 1).startPos : strOptions.length();
            options[i].dispStr = strOptions.substring(lastPos, curPos);
            // Removes every marker pair inside the slice, not only the leading one, and then
            // trailing blanks and one newline.
            options[i].dispStr = options[i].dispStr.replace(String.valueOf(new char[] {firstSplit, secSplit}), "");
            options[i].dispStr = digLastEnter(options[i].dispStr);
        }
        // 返回成功
        return options;
    }

    // 判断选择题是否回答正确
    public static boolean isChooseRight(OptionInfo[] options, String strAnswer, int pos) {
        // An out-of-range position counts as a wrong answer rather than throwing.
        if (pos < 0 || pos >= options.length) {
            return false;
        }
        return isStringMatch(options[pos].fillStr, strAnswer);
    }

    public static boolean isStringMatch(String chooseStr, String strAnswer) {
        if (null == chooseStr) {
            return false;
        }
        // Both sides are normalised by replaceSymbol before a case-insensitive comparison, so "a"
        // matches "A". A null choice is never a match.
        return replaceSymbol(chooseStr).equalsIgnoreCase(replaceSymbol(strAnswer));
    }

    public static String replaceSymbol(String str) {
        String ret = str;
        String[] old = new String[] {
                "",   "",   "",   "",   "",   "",   "",   "",
                "",   "",   "",   "",   "",   "",   "",   "",
                "",   "",   "",   "+",  "",   "",   "",   "",
                "",   "",   "",   String.valueOf('\u2714'), String.valueOf('\u2718')
        };
        String[] alt = new String[] {
                "~",   "!",   ",",   ".",   ";",   ":",   "'",   "\"",
                "<<",  ">>",  "?",   "*",   "(",    ")",   " ",   "<",
                ">", "+", "+", "+", "-", "-", "-", "-",
                "%", "", "", String.valueOf('\u221A'), "*"
        };
        // Pairs are applied in array order, so old and alt must stay the same length, and a later
        // pair can rewrite an earlier pair's output. The last two pairs turn U+2714 into U+221A
        // and U+2718 into "*".
        for (int i = 0; i < old.length; ++i) {
            ret = ret.replace(old[i], alt[i]);
        }
        return ret;
    }

    public static String createNorFillCont(int w, int h, int vsId, int vsNo) {
        // Joins the four numbers with commas; for example (100, 40, 3, 1) gives "100,40,3,1".
        return ""+w+","+h+","+vsId+","+vsNo+"";
    }
    // 下划线填空
    public static String createUnderLineFillCont(int vsId, int vsNo) {
        // Puts Define.REPLACE_FOR_UNDERLINE between two copies of "vsId,vsNo"; for example (3, 1)
        // gives "3,1", the marker, then "3,1".
        return ""+vsId+","+vsNo+""+Define.REPLACE_FOR_UNDERLINE+""+vsId+","+vsNo+"";
    }

    // 删除orig标记
    public static String filterOrig(String inMsg)
    {
        String retStr = inMsg;
        if (null == retStr)
        {
            return retStr;
        }

        // The contains check avoids compiling the regex when no orig tag is present.
        if (retStr.contains("<orig src=\""))
        {
            // The lazy match stops at the first "/>" after src=". For example "a<orig
            // src=\"x.png\"/>b" becomes "ab".
            Pattern pattern = Pattern.compile("<orig src=\"([\\s\\S]+?)/>");
            Matcher matcher = pattern.matcher(retStr);
            while(matcher.find())
            {
                String tmp = matcher.group();
                // String.replace removes every identical copy of the tag at once; the matcher
                // keeps scanning the unmodified original string.
                retStr = retStr.replace(tmp, "");
            }

        }
        return retStr;
    }

    // 停止心跳上传服务
    public static void stopHeartbeat(Context context){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent it = new Intent();
        it.setAction("com.dortevio.midtesting.heartbeat");
        // AlarmManager.cancel removes alarms whose PendingIntent matches this one: a service
        // intent with this action, no component, request code 0. An alarm scheduled with a
        // different request code or intent is not cancelled.
        PendingIntent pit = PendingIntent.getService(
                context,
                0,
                it,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        am.cancel(pit);
    }

    // 显示加载对话框
    private static Dialog loadingDialog = null;
    /**
     * Each call replaces the shared static dialog without dismissing the previous one, and
     * dismissLoadingDialog reaches only the most recent one, so each show should be dismissed
     * before the next. A failure in show() is printed and ignored.
     */
    public static void showLoadingDialg(Context context, String info, boolean isCanCancel, DialogInterface.OnDismissListener listener) {
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.ce_loading_dialog, null);

        dialogView.setBackgroundColor(Color.TRANSPARENT);
        ImageView loadingImg = (ImageView) dialogView.findViewById(R.id.loading_img);
        TextView tipTextView = (TextView) dialogView.findViewById(R.id.loading_tip);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.ce_loading_animation);
        loadingImg.startAnimation(loadingAnimation);

        tipTextView.setText(info);
        loadingDialog.setCancelable(isCanCancel);
        loadingDialog.setContentView(dialogView);
        if (null != listener) {
            loadingDialog.setOnDismissListener(listener);
        }
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if no dialog was created or it is already hidden.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从数据库中取出登录的用户id
     *
     * @return String
     */
    public static String getUserId(Context context) {
        // Every row is read and the last row's uid wins. "" is returned for a null cursor or no
        // rows, and a missing column makes getString throw, which is caught and keeps the previous
        // value.
        ContentResolver resolver = context.getContentResolver();
        String userId = "";
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    userId = cursor.getString(cursor.getColumnIndex("uid"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return userId;
    }

    /**
     * 资源阅卷userid
     * @return String
     */
    public static String getUserIdFromReview(Context context) {
        // Same query and same last-row uid result as getUserId.
        ContentResolver resolver = context.getContentResolver();
        String userId = "";
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    userId = cursor.getString(cursor.getColumnIndex("uid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return userId;

    }
    /**
     * 从数据库中取出登录用户的真实姓名
     *
     * @return String
     */
    public static String getUserRealName(Context context) {
        // Reads the realname column with the same last-row rule; "" if nothing is read.
        ContentResolver resolver = context.getContentResolver();
        String realName = "";
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    realName = cursor.getString(cursor.getColumnIndex("realname"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return realName;
    }

    /**
     * 获得用户年级
     *
     * @return int
     */
    public static int getUserGradeId(Context context) {
        // Defaults to 1. A value that is null or not numeric makes parseInt throw, which is
        // caught, so the previous value is kept.
        ContentResolver resolver = context.getContentResolver();
        int gradeId = 1;
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    String gradeIdStr = cursor.getString(cursor.getColumnIndex("grade_id"));
                    gradeId = Integer.parseInt(gradeIdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return gradeId;
    }


    /**
     * 获得用户学段id
     *
     * @return String
     */
    public static String getUserXueDuanId(Context context) {
        // Defaults to "2". A present but null column value is returned as null, since no parsing
        // happens here.
        ContentResolver resolver = context.getContentResolver();
        String xueduanId = "2";
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    String xingduanIdStr = cursor.getString(cursor.getColumnIndex("edu_stage"));
                    xueduanId = xingduanIdStr;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return xueduanId;
    }


    /**
     * 获得用户学段名称
     *
     * @return String
     */
    public static String getUserXueDuan(Context context) {
        // Parses edu_stage with a default of 2 and maps ids 1 to 4 to names; any other id leaves
        // xuedLevelName at its initial value.
        ContentResolver resolver = context.getContentResolver();
        int xueduanId = 2;
        Cursor cursor = resolver.query(Define.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    String xingduanIdStr = cursor.getString(cursor.getColumnIndex("edu_stage"));
                    xueduanId = Integer.parseInt(xingduanIdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        String xuedLevelName = "";
        if (xueduanId == 1) {
            xuedLevelName = "";
        } else if (xueduanId == 2) {
            xuedLevelName = "";
        } else if (xueduanId == 3) {
            xuedLevelName = "";
        } else if (xueduanId == 4) {
            xuedLevelName = "";
        }
        return xuedLevelName;
    }

    /**
     * 使用changeTextColor方法能实现不同颜色的字符串内容，同时应注意以此方式实现时，不能随意修改字符串中内容这是由所使用的
     * 方法性质决定的。
     */
    public static void changeTextColor(TextView textView, int[] breakPoint,
                                       int[] colorId) {
        // Colours alternate between colorId[0] for even segments and colorId[1] for odd ones,
        // split at ascending breakpoints. For "Hello World!" with breakPoint {5}, [0,5) gets
        // colorId[0] and [5,12) gets colorId[1]. The text is rebuilt from toString(), so existing
        // spans are dropped.
        if (breakPoint != null && breakPoint.length > 0) {
            SpannableStringBuilder style = new SpannableStringBuilder(textView
                    .getText().toString());
            int startPoint = 0;
            // b is the smaller of the two array lengths, so only the first b breakpoints are used,
            // and the loop runs b + 1 times so that the last segment reaches the end of the text.
            for (int a = 0, b = Math.min(breakPoint.length,
                    colorId.length); a <= b; a++) {
                if (a % 2 == 0) {

                    style.setSpan(
                            new ForegroundColorSpan(colorId[0]),
                            startPoint,
                            a < b ? breakPoint[a] : textView.getText()
                                    .toString().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (a < b) {
                        startPoint = breakPoint[a];
                    }
                } else {

                    style.setSpan(
                            new ForegroundColorSpan(colorId[1]),
                            startPoint,
                            a < b ? breakPoint[a] : textView.getText()
                                    .toString().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (a < b) {
                        startPoint = breakPoint[a];
                    }
                }
            }
            textView.setText(style);
        }
    }

    /**
     * 该接口用于执行root权限的相关操作，所提供的的cmd参数用于指定所要执行的命令
     * 示例：runRootCommand("echo \"a\" > /sdcard/1.txt")
     */
    public static boolean runRootCommand(String cmd) {
        // Prefixes the command with /system/xbin/xsu exec and always returns true, whatever the
        // command's outcome.
        Cmd.execCmd("/system/xbin/xsu exec " + cmd);
        return true;
    }

    /*
     * 从0到index-1中随机选出num个不重复的下标
     */
    public static List<Integer> generateRandomIndex(int num, int index) {
        // This is a partial Fisher-Yates draw, and num must not exceed index. Example with num 2
        // and index 4: [0,1,2,3] draws slot 1 (value 1) and moves 3 into it, giving [0,3,2,3] with
        // 3 live slots; the next draw of slot 1 yields 3. Results are distinct but not sorted.
        int[] tempNum = new int[index];
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < index; i++) {
            tempNum[i] = i;
        }
        int leng = tempNum.length;
        for (int i = 0; i < num; i++) {
            int a = (int) (Math.random() * leng);
            list.add(tempNum[a]);
            tempNum[a] = tempNum[leng - 1];
            leng--;
        }
        return list;
    }

    /**
     * Several numeric type codes share one label, and codes not listed fall to the default branch.
     */
    public static String getTypeById(int types) {
        String typeInfo = "";

        switch (types) {
            case 1:
            case 5:
                typeInfo = "";
                break;
            case 2:
            case 3:
            case 6:
                typeInfo = "";
                break;

            case 4:
                typeInfo = "";
                break;
            case 7:
            case 8:
                typeInfo = "";
                break;

            case 16:
            case 17:
            case 19:
            case 20:
                typeInfo = "";
                break;
            case 18:
                typeInfo = "";
                break;

            case 32:
            case 33:
                typeInfo = "";
                break;

            case 48:
            case 49:
                typeInfo = "";
                break;

            case 64:
            case 65:
            case 66:
                typeInfo = "";
                break;

            case 80:
                typeInfo = "";
                break;

            case 96:
            case 128:
                typeInfo = "";
                break;

            case 112:
                typeInfo = "";
                break;

            case 144:
                typeInfo = "";
                break;

            case 296:
                typeInfo = "";
                break;
            default:
                typeInfo = "";
                break;
        }
        return typeInfo;
    }

    /**
     * 解析字符串的某个标签的属性
     *
     * @return String
     */
    public static String getTagAttri(String content, String tag) {
        // Finds the first occurrence of tag=" and returns the text up to the next quote. For
        // example ("<img src=\"a.png\"/>", "src") gives "a.png". The value must be closed by a
        // quote, or substring receives -1.
        if (null == content) {
            return null;
        }
        String tmpTag = tag + "=\"";
        if (content.indexOf(tmpTag) < 0) {
            return null;
        }
        return content.substring(content.indexOf(tmpTag)
                + tmpTag.length(), content.indexOf("\"", content.indexOf(tmpTag)
                + tmpTag.length()));
    }

    /**
     * 将一个bitmap对象等比缩放处理
     *
     * @param bitmap
     * @param imgWidth
     * @return Bitmap
     */
    public static Bitmap getImageThumbnail(Bitmap bitmap, int imgWidth) {
        // A single factor imgWidth / width scales both axes, keeping the aspect ratio; for example
        // 400x300 with imgWidth 200 gives 0.5 and 200x150. A null, recycled or zero-sized bitmap,
        // or a failed createBitmap, returns the input unchanged.
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            float scaleWidth = ((float) imgWidth) / width;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            if (width > 0 && height > 0) {
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.e("~width " + width + "  height " + height);
            }
        }
        return bitmap;
    }

    public static void hideSoftInputFromWindow(Context context, View view) {
        // Any exception, such as one from a null view, is swallowed, so a failed hide is silent.
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
        }

    }

    // 将Bitmap保存到文件
    public static boolean saveBitmap2File(Bitmap bitmap, String picPath) {
        // Writes PNG, for which the quality argument 100 has no effect. The try-with-resources
        // closes the stream, and an I/O failure such as a missing directory returns false.
        if (bitmap == null) {
            return false;
        }
        boolean result = false;
        // 需要提供路径
        File f = new File(picPath);
        try (BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(f))) {
            if (!bitmap.isRecycled()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            bos.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 将知识点名称中的分隔符转换为", "
     *
     * @param origin
     * @return String
     */
    public static String transKnowledgeName(String origin) {
        // Replaces every occurrence of the separator string with ", " using replaceAll, so the
        // separator is treated as a regular expression; null input is returned as null.
        String ret = origin;
        if (ret != null) {
            String replaceStr = null;
            try {
                replaceStr = new String(new byte[]{6}, "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (replaceStr != null) {
                ret = ret.replaceAll(replaceStr, ", ");
            }
        }
        return ret;
    }

    /**
     * 获取固定数量的知识点
     *
     * @param origin
     * @param maxValue
     * @return
     */
    public static String getLimitKnowledgeName(String origin, int maxValue) {
        // Splits on the same separator and joins at most maxValue parts with ", ". For example
        // parts a, b, c with maxValue 2 give "a, b". Input without the separator is returned
        // unchanged.
        String ret = origin;
        if (ret != null) {
            String replaceStr = null;
            try {
                replaceStr = new String(new byte[]{6}, "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            int idx = ret.indexOf(replaceStr);
            if (-1 == idx) {
                return ret;
            }

            StringBuilder tmpBld = new StringBuilder();
            String[] arrStr = ret.split(replaceStr);
            for (int i = 0; i < arrStr.length && i < maxValue; ++i) {
                tmpBld.append(arrStr[i]);
                // A comma is added only when another part will follow within the limit, so there
                // is never a trailing ", ".
                if (i < arrStr.length - 1 && i < (maxValue - 1)) {
                    tmpBld.append(", ");
                }
            }
            ret = tmpBld.toString();
        }
        return ret;
    }

    /**
     * 通过数据库取出学生的学段
     *
     * @return String
     */
    public static String getStage(Context mContext) {
        // Unlike the other profile getters, this one queries CONTENT_URI rather than
        // Define.CONTENT_URI and has no try/catch around getString. The last row's edu_stage wins,
        // and the default "3" is kept only when no row is read.
        final String TABLE_STAGE = EDU_STAGE;
        String stageId = "3"; // 查询不到时默认为初中
        mContext.getContentResolver();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                stageId = cursor.getString(cursor.getColumnIndex(TABLE_STAGE));
            }
            cursor.close();
        }
        return stageId;

    }

    /**
     * 根据学段名称获取学段id
     *
     * @return String
     */
    public static String getStageIdName(Context context, String staName) {
        // Null or empty names keep the default "2"; other names are compared against fixed labels
        // to pick an id from 1 to 4.
        String xueDuanId = "2"; // 默认设置为小学
        if (staName != null && !staName.isEmpty()) {

            if ("".equals(staName) || "".equals(staName)) {
                xueDuanId = "1";
            } else if ("".equals(staName)) {
                xueDuanId = "2";
            } else if ("".equals(staName)) {
                xueDuanId = "3";
            } else if ("".equals(staName) || "".equals(staName)) {
                xueDuanId = "4";
            }
        }
        return xueDuanId;
    }

    /**
     * 使用学段进行阶段中文名称的查询
     *
     * @param xueduanId
     * @return
     */
    public static String getPhaseNameById(String xueduanId) {
        // Maps "1" to "4" to phase names; null, empty or other ids keep the initial value.
        String xueduanName = "";
        if (xueduanId != null && !xueduanId.isEmpty()) {
            if ("1".equals(xueduanId)) {
                xueduanName = "";
            } else if ("2".equals(xueduanId)) {
                xueduanName = "";
            } else if ("3".equals(xueduanId)) {
                xueduanName = "";
            } else if ("4".equals(xueduanId)) {
                xueduanName = "";
            }
        }
        return xueduanName;
    }

    /**
     * 根据年级获取所属学段
     * @param gradeId 年级
     * @return 学段
     */
    public static int gradeToPhase(int gradeId)
    {
        // Grades 1 to 6 give 2, 7 to 9 give 3 and 11 to 13 give 4. Every other value, including 0,
        // negatives and 10, reaches the else branch and gives 1.
        int ret = 1;
        if (gradeId > 0 && gradeId <= 6)
        {
            ret = 2;
        } else if (gradeId > 6 && gradeId <= 9)
        {
            ret = 3;
        } else if (gradeId > 10 && gradeId <= 13)
        {
            ret = 4;
        } else {
            ret = 1;
        }
        return ret;
    }

    /**
     * 获取带归纳总结的相关题目
     * 注意该处会直接修改题目的解析内容
     */
    public static PaperContent.Question transSingleQuestionHaveSummary(PaperContent.Question question)
    {
        // Changes the question in place and returns the same reference. Only SingleQuestion with a
        // non-empty isEasyToWrong is touched: an empty or null analysis is replaced by that text,
        // and otherwise the text is appended after a coloured heading, subject to the contains
        // check.
        if (null != question) {
            if (question instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion)question;
                String summaryStr = sq.isEasyToWrong;
                if (null != summaryStr && !summaryStr.isEmpty()) {
                    String analyseStr = sq.analyse;
                    if (null != analyseStr && !analyseStr.isEmpty()) {
                        if (!analyseStr.contains("")) {
                            analyseStr += "\n<font color=\"#3ea1f4\">归纳总结:</font>";
                            analyseStr += summaryStr;
                            sq.analyse = analyseStr;
                        }
                    } else {
                        sq.analyse = summaryStr;
                    }
                }
            }
        }
        // 返回处理后的值
        return question;
    }


    /**
     * 获取带有总结和归纳的题目
     * @param question 输入问题
     * @return 处理后的问题
     */
    public static PaperContent.Question getQuestionHaveSummary(PaperContent.Question question)
    {
        // Applies the summary step to a single question, or to each non-null sub-question of a
        // multi-question; the objects passed in are modified and the same reference is returned.
        if (null != question) {
            if (question instanceof PaperContent.SingleQuestion) {
                transSingleQuestionHaveSummary(question);
            }else if (question instanceof PaperContent.MultiQuestion) {
                PaperContent.MultiQuestion mq = (PaperContent.MultiQuestion)question;
                PaperContent.SingleQuestion[] sqs = mq.questions;
                if (null != sqs){
                    for (int i = 0; i < sqs.length; ++i) {
                        PaperContent.SingleQuestion tmpQs = sqs[i];
                        if (null != tmpQs) {
                            transSingleQuestionHaveSummary(tmpQs);
                        }
                    }
                }
            }
        }
        // 返回处理后的值
        return question;
    }

    /**
     * 深层数组拷贝
     * @param bs 源数据
     * @return 拷贝后的结果
     */
    public static byte[] copy(byte[] bs) {
        // Null and zero-length input both return null rather than an empty array; otherwise a new
        // array of the same length receives every byte.
        byte[] bt = null;
        if (bs != null && bs.length > 0) {
            int len = bs.length;
            bt = new byte[len];
            System.arraycopy (bs, 0, bt, 0, len);
        }
        return bt;
    }

}
