/*
 * Static soft-keyboard helpers for activities. init installs a global-layout listener on an
 * activity's decor view. The listener compares the visible window height with the last recorded
 * height. It slides the whole decor view up 30 px when a focused EditText sits below the visible
 * area, and slides it back when the height rises above 1000 px again. openNoahInputMethod starts
 * the app's own service with activation extras, then calls setNoahInputMethodLocked2; that method
 * checks the default and enabled input methods and shows either the picker or the settings screen,
 * or, to deactivate, sends an intent through setNoahInputMethodEnable. isShouldHideInput and
 * isSoftShowing are geometry checks on a touch point and on the visible frame.
 */
package com.dortevio.exam.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dortevio.noah_exam.widget.FillInputView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Description:软键盘辅助工具：
 * - 阅读理解界面适配键盘弹出
 * - 软键盘的输入法切换
 * - 点击activity空白区域失去输入焦点，并关闭软键盘
 */
public class SoftKeyBoardListener {
    private static final String TAG = "SoftKeyBoardListener";
    /**
     * Height of the visible window frame seen on the last layout pass. It is static, so every
     * activity passed to init shares one value. Its initial 0 means the first pass with a non-zero
     * height always proceeds.
     */
    public static int rootViewVisibleHeight;

    public static final String ID_SOGOU_INPUT = "com.sohu.inputmethod.sogou/.SogouIME";
    public static final String ID_SOGOU_INPUT_12 = "com.sohu.inputmethod.sogou.oem/com.sohu.inputmethod.sogou.SogouIME";
    public static final String ID_NOAH_INPUT = "";
    /**
     * Evaluated when the class is first loaded, so ApplicationGetter.get() must already return the
     * application object by then; otherwise class initialisation fails.
     */
    public static final String ID_NOAH_INPUT_AAR = ApplicationGetter.get().getPackageName()
            + "";

    /**
     * 辅助实现阅读理解界面，在软键盘弹出时候，解决上面部分看不全的问题
     *
     * @param context 当前的Activity
     */
    public static void init(final Activity context) {
        final View rootView = context.getWindow().getDecorView();
        // Runs on every global layout pass of the window, and nothing here removes it. Calling
        // init twice on one activity therefore registers two listeners that share
        // rootViewVisibleHeight.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            // r.bottom 是键盘顶部,
            rootView.getWindowVisibleDisplayFrame(r);
            // The visible frame shrinks when the keyboard covers part of the window. A fixed 1000
            // px threshold decides shown versus hidden; a height of exactly 1000 takes neither
            // branch but is still recorded at the end.
            int visibleHeight = r.height();
            // An unchanged height means no keyboard change since the last pass, so nothing is
            // moved or recorded.
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            //根据"两次调用窗体可见区域高度是否相同"来判断软键盘的弹起
            if (visibleHeight < 1000) {
                // 键盘弹出
                Log.i(TAG, "" + rootViewVisibleHeight + "-->"
                        + visibleHeight);
                // Only a focused EditText triggers the shift; any other focused view, or none,
                // leaves the layout as it is.
                View focusView = rootView.findFocus();
                if (focusView instanceof EditText) {
                    int[] location = new int[2];
                    focusView.getLocationOnScreen(location);
                    int[] location1 = new int[2];
                    rootView.getLocationOnScreen(location1);
                    // Screen y of the visible bottom minus the field's bottom edge. Example: decor
                    // at y 0, visible height 900, field top 880 and height 40 give 0 + 900 - 880 -
                    // 40 = -20, which is below -8, so the view moves; a field ending at 905 gives
                    // -5 and stays put.
                    int distance = location1[1] + visibleHeight - location[1]
                            - focusView.getHeight();
                    if (distance < -8) {
                        Log.i(TAG, "");
                        // With a single value, the animator runs from the current translation to
                        // -30, so repeated keyboard openings keep the offset at -30 instead of
                        // adding up.
                        ObjectAnimator oa1 = ObjectAnimator.ofFloat(rootView,
                                "translationY", -30);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // A 10 ms duration makes the shift effectively immediate.
                        animatorSet.setDuration(10);
                        animatorSet.playTogether(oa1);
                        animatorSet.start();
                    }
                }

            } else if (visibleHeight > 1000) {
                // 键盘收回
                Log.i(TAG, "" + rootViewVisibleHeight + "-->"
                        + visibleHeight);
                // Resets to 0 whenever the keyboard is taken as hidden, whether or not a shift was
                // applied before.
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(rootView,
                        "translationY", 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(10);
                animatorSet.playTogether(oa1);
                animatorSet.start();
            }
            rootViewVisibleHeight = visibleHeight;

        });

    }

    /**
     * 通过反射调用系统接口设置输入法
     */
    public static void setNoahInputMethodLocked(Context context, String id, int keyboardType) {
        Log.w(TAG, "setNoahInputMethodLocked id=" + id);
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getDeclaredMethod only finds a method declared on InputMethodManager itself with
            // exactly (String, int). If the running platform has none, the NoSuchMethodException
            // is caught below and the call only logs.
            Method m = InputMethodManager.class.getDeclaredMethod(
                    "setNoahInputMethodLocked", new Class[]{String.class,
                            int.class});
            m.invoke(imm, id, keyboardType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setNoahInputMethodLocked2(Context context, boolean isOpenNoahInput, int keyboardType) {
        Log.i(TAG, "setNoahInputMethodLocked2 isOpenNoahInput=" + isOpenNoahInput);
        try {
            //获取当前选择的默认输入法
            String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            final List<InputMethodInfo> inputMethodProperties = imm.getEnabledInputMethodList();
            Log.i(TAG, "enabledInputMethodList: " + Arrays.toString(inputMethodProperties.toArray()) + ", defaultInputMethod: " + defaultInputMethod);
            if (isOpenNoahInput) { //开启自带输入法
                // Nothing happens when the default already equals one of the accepted ids. A null
                // default fails both checks and takes the else branch.
                if ("".equals(defaultInputMethod) || ID_NOAH_INPUT_AAR.equals(defaultInputMethod)) { // 如果已是自带输入法
                } else {  //其它输入法
                    boolean isEnableNoahInput = false;
                    //判断自带输入法是否已经启用
                    for (InputMethodInfo inputInfo : inputMethodProperties) {
                        // The built-in method counts as enabled when any enabled entry's id
                        // matches either constant.
                        if (inputInfo.getId().equals(ID_NOAH_INPUT) || inputInfo.getId().equals(ID_NOAH_INPUT_AAR)) {
                            isEnableNoahInput = true;
                            break;
                        }
                    }
                    if (isEnableNoahInput) { //已启用
                        //tip 弹出软键盘选择，提示用户选择
                        Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                        // The toast shows first, then the system picker runs on the main handler
                        // 200 ms later; the method reference binds this imm instance.
                        HandlerUtil.getMainH().postDelayed(imm::showInputMethodPicker, 200);
                    } else { //未启用
                        // 跳转到系统输入法设置界面
                        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                        // No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity. If
                        // startActivity throws, the catch below swallows it and the toast is
                        // skipped.
                        context.startActivity(intent);
                        Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    }
                }
            } else { //关闭自带输入法
                // Deactivation only sends the service intent; it does not change the default input
                // method.
                setNoahInputMethodEnable(context, false);
            }
        } catch (Exception e) {
            // Any failure, such as a missing system service, is printed and swallowed, so callers
            // get no signal.
            e.printStackTrace();
        }
    }

    public static void setNoahInputMethodEnable(Context context, boolean enable) {
        Intent intent = new Intent();
        // Uses an explicit component in the caller's own package, and isActivate carries enable.
        // startService is not wrapped here, so its exceptions reach the caller unless the call
        // sits inside a try, as in setNoahInputMethodLocked2.
        intent.setComponent(new ComponentName(context.getPackageName(), ""));
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("isActivate", enable); //false为关闭
        context.startService(intent);
    }

    public static void openNoahInputMethod(Context context, int KeyType, boolean isChangeType) {
        Log.i(TAG, "openNoahInputMethod KeyType=" + KeyType);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), ""));
        intent.setPackage(context.getPackageName());
        intent.putExtra("isActivate", true);
        intent.putExtra("KeyType", KeyType);
        intent.putExtra("isChangeType", isChangeType);
        context.startService(intent);
        // Activation, keyboard type and isChangeType go to the service first.
        // setNoahInputMethodLocked2 then prompts the user only if the built-in method is not yet
        // the default.
        setNoahInputMethodLocked2(context, true, -1);
    }

    public static void openSoGouMethod(Context context) {
        Log.i(TAG, "openSoGouMethod");
        try {
            // Only deactivates the built-in method via setNoahInputMethodLocked2(false); it
            // selects no other input method itself.
            setNoahInputMethodLocked2(context, false, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击空白区域失去输入焦点，并收起软键盘
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // True only when v is a FillInputView or EditText and the touch falls outside its bounds;
        // every other view returns false. Window coordinates are compared with event.getX/getY, so
        // the event must be relative to the window, as in Activity.dispatchTouchEvent. Bounds are
        // strict: a touch exactly on an edge counts as outside.
        if (v instanceof FillInputView || v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // 保留点击EditText区域的事件
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !isInEt;
        }
        return false;

    }

    /**
     * 判断软件键盘是否显示
     */
    public static boolean isSoftShowing(Activity context) {
        //获取当屏幕内容的高度
        int screenHigh = context.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况，留出50dp的余量进行判断
        Log.i(TAG, "screenHigh: " + screenHigh + " rectViewBom : " + rect.bottom);
        // The keyboard counts as showing when the visible bottom lies more than the 50 dp margin
        // above the decor height. Example with a 100 px margin: decor 1920 and bottom 1200 give
        // 1820 > 1200, so showing; a 96 px navigation bar alone gives bottom 1824, and 1820 > 1824
        // is false.
        return screenHigh - DipUtil.dp2px(context, 50) > rect.bottom;
    }
}
