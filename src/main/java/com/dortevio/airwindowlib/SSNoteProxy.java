/*
 * Controls a floating-window service in another package and pushes the current study context to
 * the air-window receiver. The show and dismiss calls send explicit service Intents built by
 * createServiceIntent, each with one operation flag set to true. The set* methods instead send
 * broadcasts through AirWindowProxy.sendMsg, so they do nothing until AirWindowProxy.setAppContext
 * has been called. A package name given to setPackageName is kept and replaces the context's own
 * package name in later service Intents.
 */
package com.dortevio.airwindowlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 左移右移的Proxy类
 */
public class SSNoteProxy {
    /**
     * Used both in service Intents and in broadcasts as the group name.
     */
    private static final String EXTRA_GROUP = "group";
    /**
     * 传入第二个group，前一个将被保存在header的返回记录上，但返回header时显示的是
     * 第二个group的内容。减少层级。
     */
    private static final String EXTRA_GROUP2 = "group2";
    /**
     * In service Intents this carries the result of getPackageName; in the setPackageName
     * broadcast it carries the raw argument, which may be null.
     */
    private static final String EXTRA_PACKAGE = "package";
    /**左移右移收起时，设置该参数，时分别在左移右移上显示 半手写、录音、截屏*/
    private static final String EXTRA_HALF_MAX_NOTE = "is_half_max_note";

    private static final String EXTRA_CHAPTER_ID = "chapter_id";
    private static final String EXTRA_CHAPTER_NAME = "chapter_name";
    private static final String EXTRA_SECTION_ID = "section_id";
    private static final String EXTRA_SECTION_NAME = "section_name";
	//把分享的文本信息发送过去
    private static final String EXTRA_SHARE_TEXT = "content";
    private static final String EXTRA_BOOK_ID = "book_id";
    private static final String EXTRA_BOOK_NAME = "book_name";
    private static final String EXTRA_EDU_GRADE = "edu_grade";

    /**
     * Null until setPackageName is called; setting it back to null restores the fallback to the
     * context's package name.
     */
    private static String sPackageName;

    private static final String ACTION_SSNOTE_FLOAT_SERVICE = "com.dortevio.action.FLOAT_SERVICE";
    /**
     * Operation flags: showFloatWindow, dismissFloatWindow and dismissAllFloatWindow each set
     * exactly one of these three to true.
     */
    private static final String OPER_SHOW_FLOAT_WIN = "oper_show_float_window";
    private static final String OPER_DISMISS_ALL_FLOAT_WIN = "oper_dismiss_all_float_window";
    private static final String OPER_DISMISS_FLOAT_WIN = "oper_dismiss_float_window";


    /**
     * 左移右移的功能：点击显示左移右移
     */
    public static void showFloatWindow(Context context, String strGroup) {
        // A null second group means no group2 extra is sent.
        showFloatWindow(context, strGroup, null);
    }

    /**
     * 左移右移的功能：点击显示左移右移。对第二个group的支持。
     */
    public static void showFloatWindow(Context context, String strGroup, String strGroup2) {
        Intent intent = createServiceIntent(context);
        intent.putExtra(OPER_SHOW_FLOAT_WIN, true);
        intent.putExtra(EXTRA_GROUP, strGroup);
        // group2 is added only when it is non-null and differs from the first group, e.g. ("a",
        // "a") sends only group "a"; with a null first group and a non-null second, equals is
        // false, so group2 is added.
        if(strGroup2!=null && !strGroup2.equals(strGroup))
            intent.putExtra(EXTRA_GROUP2, strGroup2);
        // Any exception from startService, such as one thrown when the service cannot be started,
        // is printed and swallowed; the caller gets no signal of failure.
        try {
            context.startService(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 左移右移的功能：点击收起左移右移
     */
    public static void dismissFloatWindow(Context context, String strGroup) {
        // Only the named group is dismissed; unlike showFloatWindow, no second group is sent.
        Intent intent = createServiceIntent(context);
        intent.putExtra(OPER_DISMISS_FLOAT_WIN, true);
        intent.putExtra(EXTRA_GROUP, strGroup);
        try {
            context.startService(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 左移右移的功能：屏蔽所有手写栏
     */
    public static void dismissAllFloatWindow(Context context) {
        // No group extra is set, so this operation is not tied to any group.
        Intent intent = createServiceIntent(context);
        intent.putExtra(OPER_DISMISS_ALL_FLOAT_WIN, true);
        try {
            context.startService(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置包名
     */
    public static void setPackageName(String packName) {
        // The name is kept for later service Intents and also broadcast at once; the broadcast is
        // lost if AirWindowProxy has no context yet.
        sPackageName = packName;
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PACKAGE, packName);
        AirWindowProxy.sendMsg(bundle);
    }

    /**
     * 收起左移右移时，设置该参数，时分别在左移右移上显示 半手写、录音、截屏
     */
    public static void setGroupName(String groupName) {
        // The half-max flag defaults to false and is always put explicitly, so the receiver sees
        // false rather than a missing key.
        setGroupName(groupName, false);
    }

    /**
     * 收起左移右移时，设置该参数，时分别在左移右移上显示 半手写、录音、截屏
     */
    public static void setGroupName(String groupName, boolean isHalfMaxNote) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GROUP, groupName);
        bundle.putBoolean(EXTRA_HALF_MAX_NOTE, isHalfMaxNote);
        AirWindowProxy.sendMsg(bundle);
    }

    /**
     * 设置第二个Group值。
     */
    public static void setGroupName(String groupName, String groupName2) {
        // Unlike showFloatWindow, group2 is sent even when it is null or equal to groupName, and
        // no half-max flag is included.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GROUP, groupName);
        bundle.putString(EXTRA_GROUP2, groupName2);
        AirWindowProxy.sendMsg(bundle);
    }

    /**
     * 设置要分享的文字
     * @param content 分享的内容
     */
    public static void setShareText(String content) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SHARE_TEXT, content);
        AirWindowProxy.sendMsg(bundle);
    }

    /**
     * 设置当前的年级
     * @param  eduGrade 年级
     */
    public static void setEduGrade(String eduGrade) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EDU_GRADE, eduGrade);
        AirWindowProxy.sendMsg(bundle);
    }

    /**
     * 设置当前选择的课本
     *
     * @param bookId    课本id
     * @param bookName  课本名称
     */
    public static void setBook(String bookId, String bookName) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BOOK_ID, bookId);
        bundle.putString(EXTRA_BOOK_NAME, bookName);
        AirWindowProxy.sendMsg(bundle);
    }

    /**
     * 设置当前选择的单元
     *
     * @param id    单元id
     * @param name  单元名称
     */
    public static void setChapter(int id, String name) {
        Bundle bundle = new Bundle();
        // Chapter and section ids are sent as ints, while book ids are strings.
        bundle.putInt(EXTRA_CHAPTER_ID, id);
        bundle.putString(EXTRA_CHAPTER_NAME, name);
        AirWindowProxy.sendMsg(bundle);
    }

    /**
     * 设置当前选择的课时
     *
     * @param id    课时id
     * @param name  课时名称
     */
    public static void setSection(int id, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SECTION_ID, id);
        bundle.putString(EXTRA_SECTION_NAME, name);
        AirWindowProxy.sendMsg(bundle);
    }

    /**
     * Prefers the name stored by setPackageName and falls back to the calling context's package.
     */
    private static String getPackageName(Context context){
        String packageName = sPackageName;
        if(packageName == null){
            packageName = context.getPackageName();
        }
        return packageName;
    }

    private static Intent createServiceIntent(Context context) {
        Intent intent = new Intent();
        // The service is addressed by explicit package and class name with no action, so only that
        // component can receive the Intent.
        intent.setClassName("com.dortevio.ssnote",
                "com.dortevio.ssnote.floatwin.FloatService");
        intent.putExtra(EXTRA_PACKAGE, getPackageName(context));
        return intent;
    }
}
