package com.dortevio.exam.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class EditTextUtil {

    /***
     * 通过反射设置输入框获得焦点时是否弹出系统软键盘
     */

    public static void enableSoftInput(EditText edit){
        setSoftInput(edit, true);
    }
    public static void disableSoftInput(EditText edit){
        setSoftInput(edit, false);
    }

    private static void setSoftInput(EditText edit, boolean enable){
        Class<EditText> cls = EditText.class;
        try {
            // getMethod finds only public methods. Each method has its own try, so
            // a failure of the first does not skip the second. Every failure is silent.
            Method method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(edit, enable);
        } catch (Exception e) {}
        try {
            Method method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(edit, enable);
        } catch (Exception e) {}
    }

    /***
     * 弹出或隐藏输入框
     */
    public static void showInputMethod(EditText editText, boolean show){
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(show){
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);//显示
        }else {
            // HIDE_IMPLICIT_ONLY does not hide a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);//隐藏
        }
    }
}
