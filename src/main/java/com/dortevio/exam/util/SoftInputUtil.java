/*
 * Detects the soft keyboard being shown or hidden by measuring a view's visible window frame after
 * layout passes, and picks an input method from an answer's content. registerListener attaches one
 * layout listener per view and tracks it in a weak map; unRegisterListener detaches it and clears
 * its callback. Each layout pass triggers an immediate check plus delayed rechecks through a
 * handler, so a single change can produce several callbacks. initKeyboardType is separate: it
 * classifies the answer text with regular expressions and asks SoftKeyBoardListener to open the
 * matching input method.
 */
package com.dortevio.exam.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * <pre>功能描述：键盘显示隐藏的监听工具</pre>
 */
public class SoftInputUtil {
    /**
     * These are pieces of one character class built in initKeyboardType, so they follow regex
     * class syntax: "\\d" is any digit, "\\-" a literal hyphen, and "①-⑩" in PATTERN4 a range.
     */
    private static final String MATH_KEYBOARD_PATTERN1 = "\\d +\\-×÷/=";
    private static final String MATH_KEYBOARD_PATTERN2 = "^≠≈:…∵∴><≤≥%∞－±'\\(\\)\\[\\]\\{\\}√×";
    private static final String MATH_KEYBOARD_PATTERN3 = "⊥∠△αβγπθ∥∽≌";
    private static final String MATH_KEYBOARD_PATTERN4 = "①-⑩⑴-⑽";
    private static final String MATH_KEYBOARD_PATTERN5 = "°℃gtl";
    private static final String MATH_KEYBOARD_PATTERN6 = "，。、\"：；！？";

    /**
     * Weak keys mean a dropped view is not kept alive by this map; each value also holds its view
     * only through a WeakReference.
     */
    private static WeakHashMap<View, GlobalLayoutListener> listenerMap = new WeakHashMap<>();


    //键盘显示隐藏后的回调
    public interface OnSoftInputListener {
        void onSoftInput(boolean isShow, int height, int top);
    }

    /**
     * 注册一个接口，用以监听键盘显示隐藏变化
     * 通过keyboardListener的onSoftInput的回调来进行相应的操作
     * 例如:在键盘隐藏的时候把焦点清空
     *
     * @param view
     * @param keyboardListener
     */
    public static void registerListener(View view, OnSoftInputListener keyboardListener) {
        Log.v("LEM","onSoftInput registerListener");
        // A view that is already registered keeps its one layout listener, and calling again only
        // swaps the callback, so callbacks never stack.
        if (!listenerMap.containsKey(view)) {
            GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(view);
            listenerMap.put(view, globalLayoutListener);
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        GlobalLayoutListener globalLayoutListener = listenerMap.get(view);
        if (globalLayoutListener != null) {
            globalLayoutListener.onSoftInputListener = keyboardListener;
        }
    }


    public static void unRegisterListener(View view) {
        Log.v("LEM","onSoftInput unRegisterListener");
        GlobalLayoutListener globalLayoutListener = listenerMap.get(view);
        if (globalLayoutListener != null) {
            Log.v("LEM","onSoftInput unRegisterListener ===" + globalLayoutListener.onSoftInputListener);
            // The callback is cleared first, so delayed checks still queued on the handler report
            // to nobody after removal.
            globalLayoutListener.onSoftInputListener = null;
            view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        listenerMap.remove(view);
    }

    /**
     * 实现键盘显示，隐藏的监听
     */
    private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Time of the last check that actually ran, used to drop checks less than 30 ms apart.
         */
        private long lastTime = 0;
        private boolean isSoftInputShow = false;
        private WeakReference<View> rootViewRef;
        /**
         * Set and cleared by registerListener and unRegisterListener; when it is null, checks
         * still run but report nothing.
         */
        private OnSoftInputListener onSoftInputListener;

        public GlobalLayoutListener(View rootView) {
            this.rootViewRef = new WeakReference<>(rootView);
        }

        @Override
        public void onGlobalLayout() {
            checkVisiable();
            delayHandler.removeMessages(1);
            // Each layout pass checks at once and then restarts a 200 ms timer, so a burst of
            // passes leaves one pending message 1.
            delayHandler.sendEmptyMessageDelayed(1, 200);
        }

        /**
         * heightWithoutSoft is the last frame height measured while hidden and stays 0 until such
         * a measurement exists; the keyboard height in checkVisiable is derived from both fields.
         */
        private int heightWithoutSoft = 0;
        private int heightWithSoft = 0;
        private int[] arr = new int[2];

        //布局变化后延时再次检查键盘状态
        private boolean gotoCheck = false;
        /**
         * Built with the default constructor, so it runs on the looper of the thread that calls
         * registerListener.
         */
        private Handler delayHandler = new Handler() {
            public void dispatchMessage(Message msg) {
                // Message 1 arms a follow-up and checks, and that check schedules message 2 after
                // 500 ms, which disarms and checks once more: e.g. checks at 0, 200 and 700 ms
                // after the last layout pass.
                if (msg.what == 1) {
                    gotoCheck = true;
                    checkVisiable();
                } else if (msg.what == 2) {
                    gotoCheck = false;
                    checkVisiable();
                }
            }
        };

        private void checkVisiable() {
            // A check within 30 ms of the previous one is skipped entirely, including the
            // follow-up scheduling at the end.
            if (Math.abs(System.currentTimeMillis() - lastTime) > 30) {
                lastTime = System.currentTimeMillis();
                Rect r = new Rect();
                View rootView = rootViewRef.get();
                if (rootView == null) {
                    return;
                }

                rootView.getWindowVisibleDisplayFrame(r);
                // A visible frame taller than 1000 pixels counts as the keyboard being hidden,
                // whatever the screen size; top is the view's y position on screen and is passed
                // in both cases.
                if (r.height() > 1000) {
                    //键盘消失时
                    heightWithoutSoft = r.height();
                    rootView.getLocationOnScreen(arr);
                    int top = arr[1];
                    onShow(false, 0, top);
                    isSoftInputShow = false;
                } else {
                    //键盘弹出时
                    heightWithSoft = r.height();
                    rootView.getLocationOnScreen(arr);
                    int top = arr[1];
                    Log.v("BaseHoriSubView", "heightWithoutSoft = " + heightWithoutSoft + ", heightWithSoft = " + heightWithSoft + ", top = " + top);
                    // Height is the last hidden-state frame minus this one, e.g. 1800 - 900 = 900;
                    // before any hidden measurement heightWithoutSoft is 0 and the height is
                    // taken from the root view's height minus the visible frame's bottom instead.
                    // The callback runs on every check, not only on changes.
                    int softHeight = heightWithoutSoft > 0 ? heightWithoutSoft - heightWithSoft
                            : rootView.getRootView().getHeight() - r.bottom;
                    onShow(true, softHeight, top);
                    isSoftInputShow = true;
                }
                // Only the check run from message 1 schedules message 2, so the chain ends after
                // one extra recheck.
                if (gotoCheck) {
                    delayHandler.removeMessages(2);
                    delayHandler.sendEmptyMessageDelayed(2, 500);
                }
            }
        }

        private boolean isKeyboardShown(View rootView) {
            /* minimum soft keyboard height in dp */
            final int SOFT_KEY_BOARD_MIN_HEIGHT = 100;
            Rect r = new Rect();
            // r will be populated with the coordinates of your view that area still visible.
            rootView.getWindowVisibleDisplayFrame(r);
            DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
            /* heightDiff = rootView bottom - visible frame bottom */
            int heightDiff = rootView.getBottom() - r.bottom;
            /* Threshold size: dp to pixels, multiply with display density */
            return heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT * dm.density;
        }

        private void onShow(boolean isShow, int softHeight, int top) {
            if (onSoftInputListener != null) {
                onSoftInputListener.onSoftInput(isShow, softHeight, top);
            }
        }
    }

    /**
     * 根据内容，来使用搜狗，还是诺亚软键盘。
     * @param mContext
     * @param mAnswer
     * @param mSubjectId
     * @param isChangeType //是否切换了类型
     */
    public static void initKeyboardType(Context mContext, String mAnswer, int mSubjectId, boolean isChangeType) {
        Log.w("SoftInputUtil","initKeyboardType: mAnswer= "+mAnswer+"; mSubjectId= "+mSubjectId+"; isChangeType= "+isChangeType);
        // A null answer goes straight to openSoGouMethod without any classification.
        if (mAnswer == null) {
            SoftKeyBoardListener.openSoGouMethod(mContext);
            return;
        }
        // Matching runs on the StringUtil.toDbc result with colons and spaces removed.
        String mAnswerDbc = StringUtil.toDbc(mAnswer).replaceAll(":", "").replaceAll(" ", "");
        mAnswerDbc = mAnswerDbc.replaceAll(String.valueOf(new char[]{4}), "");
        // Matches a signed integer or decimal, e.g. "-3.5" matches while "3." and "1.2.3" do not.
        Pattern pattern = Pattern.compile("^([-+])?\\d+(\\.\\d+)?$");
        StringBuilder stringBuilder = new StringBuilder();
        // Builds ^([...])+$, so the whole answer must consist only of characters from the six
        // fragments, e.g. "12+3=15".
        stringBuilder.append("^([").append(MATH_KEYBOARD_PATTERN1).append(MATH_KEYBOARD_PATTERN2).append(MATH_KEYBOARD_PATTERN3).append(MATH_KEYBOARD_PATTERN4).append(MATH_KEYBOARD_PATTERN5).append(MATH_KEYBOARD_PATTERN6).append("])+$");
        Pattern mathPattern = Pattern.compile(stringBuilder.toString());
        String rega = "[\\u4e00-\\u9fa5]";
        Pattern pa = Pattern.compile(rega);
        Pattern pb = Pattern.compile("[a-zA-Z]");
        // Tests run in order and the first hit wins: Chinese characters, then a <latex> tag, then
        // the subject-specific rules.
        if (pa.matcher(mAnswerDbc).find()) {
            //如果包含有中文，则使用搜狗输入法
            SoftKeyBoardListener.openSoGouMethod(mContext);
        } else if (mAnswerDbc.contains("<latex>")) {
            // 2: latex键盘
            SoftKeyBoardListener.openNoahInputMethod(mContext, 2, isChangeType);
        } else {
            //如果这样的内容，则使用诺亚的软键盘
            if (mSubjectId == 2) {
                // find is used, but both patterns are anchored with ^ and $, so the whole cleaned
                // answer must match.
                if (pattern.matcher(mAnswerDbc).find() || mathPattern.matcher(mAnswerDbc).find()) {
                    // 0: 数学键盘
                    SoftKeyBoardListener.openNoahInputMethod(mContext, 0, isChangeType);
                } else {
                    // Because "m" and "l" are on the list, any answer containing either letter
                    // already takes the math keyboard; e.g. "dog" misses every entry and goes on
                    // to the letter test.
                    if (mAnswerDbc.contains("cos")
                            || mAnswerDbc.contains("sin")
                            || mAnswerDbc.contains("tan")
                            || mAnswerDbc.contains("mm")
                            || mAnswerDbc.contains("cm")
                            || mAnswerDbc.contains("dm")
                            || mAnswerDbc.contains("m")
                            || mAnswerDbc.contains("km")
                            || mAnswerDbc.contains("l")
                            || mAnswerDbc.contains("ml")
                            || mAnswerDbc.contains("kg")
                            || mAnswerDbc.contains("Kg")) {
                        SoftKeyBoardListener.openNoahInputMethod(mContext, 0, isChangeType);
                    } else {
                        // Any remaining Latin letter opens the English keyboard; an answer without
                        // one, such as symbols outside the math set, falls back to
                        // openSoGouMethod.
                        if (pb.matcher(mAnswerDbc).find()) {
                            // 1: 英文键盘
                            SoftKeyBoardListener.openNoahInputMethod(mContext, 1, isChangeType);
                        } else {
                            //这里不作为考虑事件
                            SoftKeyBoardListener.openSoGouMethod(mContext);
                        }
                    }
                }
            } else if (mSubjectId == 3) {
                // 3: 拼音/英文键盘
                SoftKeyBoardListener.openNoahInputMethod(mContext, 3, isChangeType);
            } else {
                // Subjects other than 2 and 3, with no Chinese text and no latex tag, end here.
                SoftKeyBoardListener.openSoGouMethod(mContext);
            }
        }
    }
}
