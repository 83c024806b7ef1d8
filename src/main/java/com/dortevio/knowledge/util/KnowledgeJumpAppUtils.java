/*
 * Turns a tagged jump string such as "<拼音>…</拼音>" into an app name plus a payload, then launches
 * the matching learning app through an explicit component or an action intent. knowledgeJumpApp
 * parses the string with getJumpAppBean and dispatches on the app name; KnowledgeSummaryJump skips
 * parsing and dispatches on a name given directly. Each open method decodes its payload into
 * extras and calls startActivity on the given context. Payloads are a pinyin with a function after
 * "%%", poems separated by ";", a course path separated by "/", or raw text. The one shared
 * instance keeps an index list, filled on first use and reused by every pinyin launch.
 */
package com.dortevio.knowledge.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortevio.knowledge.mvvm.bean.AppBean;
import com.dortevio.knowledge.mvvm.bean.PinyinBean;
import com.dortevio.knowledge.mvvm.bean.PoemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class KnowledgeJumpAppUtils {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static KnowledgeJumpAppUtils mInstance;
    /**
     * Holds 0 through 63 (64 values), filled by the first openPinyinKnow call and then sent
     * unchanged as the "indexlist" extra on every later call.
     */
    private ArrayList<Integer> mIndexList = new ArrayList<>();

    /**
     * Syllable table passed into every PinyinBean; splitting on commas gives 63 entries. It uses
     * the Latin alpha (U+0251) and script g (U+0261) rather than ASCII a and g, so a pinyin
     * written with ASCII letters is not found by indexOf and the launch starts at index 0.
     */
    public static final String PINYIN_ALL_CHAR = "\u0251,o,e,i,u,\u00fc,b,p,m,f,d,t,n,l," +
            "\u0261,k,h,j,q,x,zh,ch,sh,r,z,c,s,y,w,\u0251i,ei,ui," +
            "\u0251o,ou,iu,ie,\u00fce,er,\u0251n,en,in,un,\u00fcn,\u0251n\u0261,en\u0261,in\u0261,on\u0261," +
            "zhi,chi,shi,ri,zi,ci,si,yi,wu,yu,ye,yue,yu\u0251n,yin,yun,yin\u0261";

    /**
     * These names serve both as the switch labels in the two dispatch methods and as the tag text
     * built below, so changing one also changes which tag getJumpAppBean looks for.
     */
    public static final String APP_NAME_PINYIN = "拼音";
    public static final String APP_NAME_GUSHICI = "古诗词学习";
    public static final String APP_NAME_TEIJI = "特级教师古诗文";
    public static final String APP_NAME_KANTU = "看图说话";
    public static final String APP_NAME_FANGZHOU = "方洲优学作文";
    public static final String APP_NAME_MINGSHI = "名师辅导班";

    /**
     * Opening and closing tags; for example "<拼音>" is 4 chars and "</拼音>" is 5.
     */
    private static final String APP_NAME_PINYIN_START = "<" + APP_NAME_PINYIN + ">";
    private static final String APP_NAME_PINYIN_END = "</" + APP_NAME_PINYIN + ">";

    private static final String APP_NAME_GUSHICI_START = "<" + APP_NAME_GUSHICI + ">";
    private static final String APP_NAME_GUSHICI_END = "</" + APP_NAME_GUSHICI + ">";

    private static final String APP_NAME_TEIJI_START = "<" + APP_NAME_TEIJI + ">";
    private static final String APP_NAME_TEIJI_END = "</" + APP_NAME_TEIJI + ">";

    private static final String APP_NAME_KANTU_START = "<" + APP_NAME_KANTU + ">";
    private static final String APP_NAME_KANTU_END = "</" + APP_NAME_KANTU + ">";

    private static final String APP_NAME_FANGZHOU_START = "<" + APP_NAME_FANGZHOU + ">";
    private static final String APP_NAME_FANGZHOU_END = "</" + APP_NAME_FANGZHOU + ">";

    private static final String APP_NAME_MINGSHI_START = "<" + APP_NAME_MINGSHI + ">";
    private static final String APP_NAME_MINGSHI_END = "</" + APP_NAME_MINGSHI + ">";

    /**
     * Double-checked lock: the instance is built once under the class lock, and later calls return
     * it without locking.
     */
    public static KnowledgeJumpAppUtils getInstance() {
        if (mInstance == null) {
            synchronized (KnowledgeJumpAppUtils.class) {
                if (mInstance == null) {
                    mInstance = new KnowledgeJumpAppUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Parses the tagged string and routes it to one opener. Returns quietly when the string is
     * empty or carries no known tag, since then no app name is set. bookId reaches only the 看图说话
     * and 方洲优学作文 openers.
     */
    public void knowledgeJumpApp(Context context, String jumpApp,String bookId) {
        AppBean appBean = getJumpAppBean(jumpApp);
        if (appBean == null || appBean.getAppName() == null){
            return;
        }

        switch (appBean.getAppName()) {
            case APP_NAME_PINYIN:
                openPinyin(context, appBean);
                break;
            case APP_NAME_GUSHICI:
                openPoemStudy(context, appBean);
                break;
            case APP_NAME_TEIJI:
                openMiddlePoem(context, appBean);
                break;
            case APP_NAME_KANTU:
                openCompositionStart(context, appBean,bookId);
                break;
            case APP_NAME_FANGZHOU:
                openSyncWriting(context, appBean,bookId);
                break;
            case APP_NAME_MINGSHI:
                openTeachingVideoCourse(context, appBean.getContent());
                break;
            default:
                break;
        }
    }

    /**
     * Same routing as knowledgeJumpApp, but the app name is passed in as app and addr is used as
     * the payload unchanged, with no tag stripping; an unknown app starts nothing.
     */
    public void KnowledgeSummaryJump(Context context,String app,String addr,String bookId){
        AppBean appBean = new AppBean();
        appBean.setContent(addr);
        switch (app) {
            case APP_NAME_PINYIN:
                openPinyin(context, appBean);
                break;
            case APP_NAME_GUSHICI:
                openPoemStudy(context, appBean);
                break;
            case APP_NAME_TEIJI:
                openMiddlePoem(context, appBean);
                break;
            case APP_NAME_KANTU:
                openCompositionStart(context, appBean,bookId);
                break;
            case APP_NAME_FANGZHOU:
                openSyncWriting(context, appBean,bookId);
                break;
            case APP_NAME_MINGSHI:
                openTeachingVideoCourse(context, appBean.getContent());
                break;
            default:
                break;
        }
    }

    /**
     * Picks the first tag found, in the fixed order 拼音, 古诗词学习, 特级教师古诗文, 看图说话, 方洲优学作文, 名师辅导班, and
     * cuts the payload by offsets. start is the opening tag's length, so the tag is taken to begin
     * the string. Returns null for null or empty input.
     */
    public AppBean getJumpAppBean(String jumpApp) {
        if (TextUtils.isEmpty(jumpApp)) {
            return null;
        }
        AppBean appBean = new AppBean();
        int start = 0;
        int end = 0;

        if (jumpApp.contains(APP_NAME_PINYIN_START)) {
            appBean.setAppName(APP_NAME_PINYIN);
            start = APP_NAME_PINYIN_START.length();
            // Only the pinyin tag searches for its closing tag; if it is missing, the payload runs
            // to the end. E.g. "<拼音>b%%读</拼音>" has length 13, end = indexOf("</拼音>") = 8, payload
            // = substring(4, 8) = "b%%读".
            if (jumpApp.contains(APP_NAME_PINYIN_END)) {
                end = jumpApp.indexOf(APP_NAME_PINYIN_END);
            } else {
                end = jumpApp.length();
            }
        } else if (jumpApp.contains(APP_NAME_GUSHICI_START)) {
            appBean.setAppName(APP_NAME_GUSHICI);
            start = APP_NAME_GUSHICI_START.length();
           // The other tags assume the closing tag ends the string. E.g. "<古诗词学习>静夜思%%李白</古诗词学习>"
           // has length 22, end = 22 - 8 = 14, payload = substring(7, 14) = "静夜思%%李白".
           end =  jumpApp.length() - APP_NAME_GUSHICI_END.length();
        } else if (jumpApp.contains(APP_NAME_TEIJI_START)) {
            appBean.setAppName(APP_NAME_TEIJI);
            start = APP_NAME_TEIJI_START.length();
            end = jumpApp.length() - APP_NAME_TEIJI_END.length();
        } else if (jumpApp.contains(APP_NAME_KANTU_START)) {
            appBean.setAppName(APP_NAME_KANTU);
            start = APP_NAME_KANTU_START.length();
            end = jumpApp.length() - APP_NAME_KANTU_END.length();
        } else if (jumpApp.contains(APP_NAME_FANGZHOU_START)) {
            appBean.setAppName(APP_NAME_FANGZHOU);
            start = APP_NAME_FANGZHOU_START.length();
            end = jumpApp.length() - APP_NAME_FANGZHOU_END.length();
        } else if (jumpApp.contains(APP_NAME_MINGSHI_START)) {
            appBean.setAppName(APP_NAME_MINGSHI);
            start = APP_NAME_MINGSHI_START.length();
            end = jumpApp.length() - APP_NAME_MINGSHI_END.length();
        }
        // start stays 0 when no tag matched, and end < start when the string is shorter than its
        // tags; in both cases the whole input becomes the content.
        if (start > 0 && end >= start) {
            appBean.setContent(jumpApp.substring(start, end));
        }else {
            appBean.setContent(jumpApp);
        }

        return appBean;
    }


    /**
     * An empty function becomes "认" and opens the recognise screen, and "写" opens the handwriting
     * screen. Any other function also goes to openPinyinKnow, which maps it to a type code.
     */
    public void openPinyin(Context context, AppBean appBean) {
        PinyinBean bean = getPinyinBeanList(appBean);
        if (bean == null){
            return;
        }
        if (TextUtils.isEmpty(bean.getFunction())) {
            bean.setFunction("认");
            openPinyinKnow(context,bean);
        } else {
            if (bean.getFunction().equals("写")){
                openPinyinWrite(context,bean);
            }else {
                openPinyinKnow(context,bean);
            }
        }
    }

    public void openPinyinKnow(Context context, PinyinBean bean) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.dortevio.pylearn",
                "com.dortevio.pylearn.ARClickStudyActivity"));

        // letter_index is the pinyin's position in the syllable table, or 0 when the pinyin is
        // absent from the table or the table is empty.
        int index = 0;
        if (bean.getPinyinList() != null && bean.getPinyinList().size() > 0) {
            index = bean.getPinyinList().indexOf(bean.getPinyin());
            if (index < 0) {
                index = 0;
            }
        }
        if (mIndexList.size() == 0) {
            for (int i = 0;i < 64;i++){
                mIndexList.add(i);
            }
        }
        // With no table, a one-item list holding just the pinyin is sent, so index 0 points at it.
        ArrayList<String> pinyinList = new ArrayList<>();
        if (bean.getPinyinList() != null && bean.getPinyinList().size() > 0) {
            pinyinList.addAll(bean.getPinyinList());
        } else {
            pinyinList.add(bean.getPinyin());
        }
        intent.putStringArrayListExtra("pyArray",pinyinList);
        intent.putIntegerArrayListExtra("indexlist",mIndexList);
        intent.putExtra("letter_index",index);

        // 读 → 1, 拼 → 2, 测 → 4; 认 and anything else send 0.
        int type = 0;
        String function = bean.getFunction();
        if (!TextUtils.isEmpty(function)) {
            if (function.equals("读")) {
                type = 1;
            } else if (function.equals("拼")) {
                type = 2;
            } else if (function.equals("测")) {
                type = 4;
            }
        }
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public void openPinyinWrite(Context context, PinyinBean bean) {
        // Action-based launch: whichever activity handles this action receives the type 拼音 and the
        // bare pinyin, without version or function.
        Intent intent = new Intent("android.intent.action.MiaoHong.Common");
        intent.putExtra("KEY_TYPE", APP_NAME_PINYIN);
        intent.putExtra("KEY_WORD", bean.getPinyin());
        context.startActivity(intent);
    }

    /**
     * Only the first poem of a ";"-separated payload is used, and only its title is sent as "key";
     * an empty list starts nothing.
     */
    public void openPoemStudy(Context context, AppBean appBean) {

        List<PoemBean> poemBeanList = getPoemBeanList(appBean);
        if (poemBeanList.size() == 0) {
            return;
        }
        PoemBean bean = poemBeanList.get(0);
        Intent intent = new Intent("com.dortevio.sync_to_poem.mainstudy");
        intent.putExtra("key", bean.getTitle());
        context.startActivity(intent);
    }

    /**
     * Same first-poem rule as openPoemStudy, but sends the title and the author to an explicit
     * component. The author is null when the entry had no "%%" part.
     */
    public void openMiddlePoem(Context context, AppBean appBean) {
        List<PoemBean> poemBeanList = getPoemBeanList(appBean);
        if (poemBeanList.size() == 0) {
            return;
        }
        PoemBean bean = poemBeanList.get(0);
        Intent intent = new Intent();
        intent.putExtra("author", bean.getAuthor());
        intent.putExtra("poemname", bean.getTitle());
        intent.setComponent(new ComponentName("com.dortevio.poem.ui",
                "com.dortevio.middle.poem.ui.ArClickJumpActivity"));
        context.startActivity(intent);
    }


    /**
     * Wraps the payload as themeTag and the book id into one JSON string under the "data" extra. A
     * put failure is only printed, and the launch still goes ahead with whatever was added.
     */
    public void openCompositionStart(Context context, AppBean appBean,String bookId) {
        if (appBean == null){
            return;
        }
        JSONObject jsonObject= new JSONObject();
        try {
            jsonObject.put("themeTag",appBean.getContent());
            jsonObject.put("bookId",bookId);
        }catch (Exception e){
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.dortevio.compositionstart",
                "com.dortevio.compositionstart.ARClickStudyActivity"));
        intent.putExtra("data",jsonObject.toString());
        context.startActivity(intent);
    }


    /**
     * Sends the book id and the raw payload as separate extras to the sync-writing activity, which
     * is addressed inside the same package as the composition app.
     */
    public void openSyncWriting(Context context, AppBean appBean,String bookId) {
        if (appBean == null){
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.dortevio.compositionstart",
                "com.dortevio.syncwriting.ARClickStudyActivity"));
        intent.putExtra("bookId",bookId);
        intent.putExtra("contentInfo",appBean.getContent());
        context.startActivity(intent);
    }


    /**
     * Payload format is "course", "course/catalog" or "course/x/catalog", where the middle part is
     * ignored; e.g. "A/B/C" gives course A and catalog C. Four or more parts leave courseName
     * null, so nothing starts.
     */
    private void openTeachingVideoCourse(Context context, String course){
        if (TextUtils.isEmpty(course)){
            return;
        }
        String courseName = null;
        String catalogName = null;
        // String.split drops trailing empty parts, so "A/" becomes ["A"]; a leading slash as in
        // "/B" gives an empty course name and returns below.
        String[] array = course.split("/");
        if (array == null || array.length == 0){
            return;
        }
        switch (array.length){
            case 1:
                courseName = array[0];
                break;
            case 2:
                courseName = array[0];
                catalogName = array[1];
                break;
            case 3:
                courseName = array[0];
                catalogName = array[2];
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(courseName)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.dortevio.action.tv.teachingvido.play");

        intent.putExtra("courseName", courseName);
        if (!TextUtils.isEmpty(catalogName)){
            intent.putExtra("catalogName", catalogName);
        }
        intent.putExtra("from", context.getPackageName());
        context.startActivity(intent);
    }


    /**
     * Expects exactly "pinyin%%function"; any other number of "%%" parts leaves pinyin null and
     * returns null. E.g. "b[v2]%%读" yields version "v2", pinyin "b" and function "读".
     */
    private PinyinBean getPinyinBeanList(AppBean pinyinAppBean) {
        String content = pinyinAppBean.getContent();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String version = null;
        String pinyin = null;
        String function = null;

        String[] array = content.split("%%");
        String[] pinyinStr = PINYIN_ALL_CHAR.split(",");
        if (array.length == 2) {
            pinyin = array[0];
            function = array[1];
        }
        // A "[...]" part inside the pinyin carries the version
        if (!TextUtils.isEmpty(pinyin)) {
            String reg = "\\[.*?\\]";
            Pattern p = Pattern.compile(reg);
            Matcher m = p.matcher(pinyin);
            if (m.find()) {
                // Only the first bracket group becomes the version, but replaceAll strips every
                // bracket group from the pinyin. A pinyin made only of brackets becomes empty and
                // returns null below.
                version = m.group().replaceAll("\\[", "").replaceAll("\\]", "");
                pinyin = pinyin.replaceAll(reg, "");
            }
        }
        if (TextUtils.isEmpty(pinyin)) {
            return null;
        }
        PinyinBean bean = new PinyinBean(version, pinyin, function, Arrays.asList(pinyinStr));
        return bean;
    }


    /**
     * The payload holds "title%%author" entries separated by ";". Entries with an empty title are
     * dropped, and an author is set only when a second part exists. So "静夜思;春晓%%孟浩然" yields two
     * poems, the first with no author.
     */
    private List<PoemBean> getPoemBeanList(AppBean poemAppBean) {
        List<PoemBean> beanList = new ArrayList<>();
        String[] appArray = poemAppBean.getContent().split(";");
        for (String content : appArray) {
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            String title = null;
            String author = null;
            String[] array = content.split("%%");
            if (array == null || array.length <= 0) {
                continue;
            }
            title = array[0];
            if (array.length >= 2) {
                author = array[1];
            }
            if (!TextUtils.isEmpty(title)) {
                beanList.add(new PoemBean(title, author));
            }
        }
        return beanList;
    }
}
