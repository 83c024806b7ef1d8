/*
 * Builds an addition-and-subtraction exercise panel. The learner taps digit and sign buttons to
 * type an expression of up to three single-digit operands and a one- or two-digit answer. The
 * expression is kept in inputBuffer and shown one character per text slot. Each operand typed also
 * adds or removes sprites in an AddSubAnimation, and back-space reverses that. setPath must run
 * first, since it loads the data and inflates and wires the views. A finished equation can be
 * checked with AddSubParse or replayed, where a Handler runnable and the animation's completion
 * callback take turns playing each operand.
 */
package com.dortevio.mathmodel.addsub;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.mathmodel.Utils;

import io.noties.markwon.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AddSubView extends RelativeLayout{
    private String path;
    private Context context;
    private Context resContext;
    private AddSubDecompress dataDecompress;
    private AddSubParse addSubParse;
    private Button replayBtn = null;
    private Button backBtn = null;
    private Button commitBtn = null;
    private Button signBtnAdd = null;
    private Button signBtnSub = null;
    private Button signBtnEnd = null;

    /**
     * When true, init hides the exercise panel and plays the data's subject as a demo instead of
     * waiting for input.
     */
    private boolean isDemoMode = false;

    /**
     * Keyed by button view id; insertion order follows numsID, so findIndex turns a clicked id
     * back into the digit it enters.
     */
    private Map<Integer, Button> btnNumsMap = new LinkedHashMap<>();
    /**
     * Slots 0 to 6 show the expression one character each, except that a two-digit answer shares
     * one slot; slots 5 and 6 are needed only for a third operand, as in "9-2+1=8".
     */
    private Map<Integer, TextView> textViewMap = new LinkedHashMap<>();
    private TextView titleTextView;
    private TextView tipTextView;
    private LinearLayout numBtnLy = null;
    private LinearLayout signBtnLy = null;
    private LinearLayout exerciseRly = null;
    private RelativeLayout demoRly = null;
    private RelativeLayout animationRly = null;
    private AddSubAnimation animationView;
    private AddSubDecompress.DataStruct data;
    /**
     * The typed expression, such as "3+4=7"; its current length decides which slot each new or
     * removed character belongs to.
     */
    private StringBuffer inputBuffer = new StringBuffer();
    /**
     * -1 before '=' is typed, 0 right after it, then 1 or 2 once answer digits are entered; at 2,
     * further digits are ignored.
     */
    private int inputingAnswerCount = -1;

    public AddSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public AddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AddSubView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs init on each call, so it must come before setTitle or any click; the path is logged
     * only when non-null but is handed to AddSubDecompress either way.
     */
    public void setPath(String path) {
        this.path = path;
        if (path != null) {
            Log.i(getClass().getName(), this.path);

        }
        init();
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Returns the panel to its pre-demo state: no sprites, digit bar shown, sign bar gone, and no
     * demo step still queued on the handler.
     */
    private void reset() {
        animationView.clearAllSprite();
        numBtnLy.setVisibility(View.VISIBLE);
        signBtnLy.setVisibility(View.GONE);
        mHandler.removeCallbacks(runnable);

    }

    private void init() {
        // The decompressed data supplies the icon bitmap and, in demo mode, the subject
        // expression.
        dataDecompress = new AddSubDecompress(path);
        data = dataDecompress.getData();
        try {
            // Layouts and bitmaps come from the separate resource package; if that package is not
            // found the method returns before inflating anything.
            resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(resContext);
        addView(inflater.inflate(com.dortevio.knowledge.R.id.BaseQuickAdapter_viewholder_support, null));

        demoRly = (RelativeLayout) findViewById(com.dortevio.knowledge.R.dimen.answer_show_y);
        exerciseRly = (LinearLayout) findViewById(R.id.exerciseRly);
        tipTextView = (TextView) findViewById(com.dortevio.knowledge.R.dimen.dp108);
        // The demo area takes the pixel size of this background bitmap, and the sprite area below
        // is sized from the same w and h.
        Bitmap bg = BitmapFactory.decodeResource(resContext.getResources(), 2131100775);
        int w = bg.getWidth();
        int h = bg.getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        demoRly.setLayoutParams(params);

        animationRly = (RelativeLayout) findViewById(R.dimen.abc_action_bar_overflow_padding_end_material);
        animationView = new AddSubAnimation(context);
        // The sprite area covers 39/50 of that width and 4/5 of that height; a 500 by 400 bitmap
        // gives 390 by 320, with integer division truncating.
        animationRly.addView(animationView, new LayoutParams(w * 39 / 50, h * 4 / 5));

        // Falls back to a bundled icon when the data carries none.
        if (data.icoBitmap == null) {
            animationView.setBitmap(BitmapFactory.decodeResource(resContext.getResources(), 2131100995));
        } else {
            animationView.setBitmap(data.icoBitmap);
        }

        bg = BitmapFactory.decodeResource(resContext.getResources(), 2131100776);
        w = bg.getWidth();
        h = bg.getHeight();
        params = new LinearLayout.LayoutParams(w, h);
        exerciseRly.setLayoutParams(params);

        titleTextView = (TextView) findViewById(R.id.ll_title);
        setTitle("口算与估算");

        // The seven display slots get keys 0 to 6 in this array's order, which appendChar and
        // removeChar index by position in inputBuffer.
        int[] tvID = {com.dortevio.knowledge.R.dimen.design_snackbar_padding_vertical, com.dortevio.knowledge.R.dimen.design_snackbar_padding_vertical_2lines, com.dortevio.knowledge.R.dimen.design_snackbar_text_size, com.dortevio.knowledge.R.dimen.design_tab_max_width, com.dortevio.knowledge.R.dimen.design_tab_scrollable_min_width, com.dortevio.knowledge.R.dimen.design_tab_text_size, com.dortevio.knowledge.R.dimen.design_tab_text_size_2line};
        for (int i = 0; i < tvID.length; i++) {
            TextView tv = (TextView) findViewById(tvID[i]);
            tv.setTextSize(32.f);
            textViewMap.put(i, tv);
        }
        replayBtn = (Button) findViewById(R.id.btn_play);
        replayBtn.setOnClickListener(onClickListener);
        backBtn = (Button) findViewById(R.dimen.abc_action_bar_stacked_tab_max_width);
        backBtn.setOnClickListener(onClickListener);
        commitBtn = (Button) findViewById(R.dimen.abc_text_size_display_4_material);
        commitBtn.setOnClickListener(onClickListener);

        // Order matters: the position of each id in this array is the digit its button enters,
        // through findIndex and digit2char.
        int[] numsID = {com.dortevio.knowledge.R.dimen.click_actor_option_h, com.dortevio.knowledge.R.dimen.click_actor_option_w, R.id.btn_0, com.dortevio.knowledge.R.dimen.clock2_texteditor_marginTop, com.dortevio.math.R.dimen.common_size,
                androidx.core.R.dimen.compat_button_inset_horizontal_material, androidx.core.R.dimen.compat_button_inset_vertical_material, androidx.core.R.dimen.compat_button_padding_horizontal_material, androidx.core.R.dimen.compat_button_padding_vertical_material, androidx.core.R.dimen.compat_control_corner_material};
        numBtnLy = (LinearLayout) findViewById(androidx.loader.R.dimen.compat_notification_large_icon_max_height);
        for (int i = 0; i < numsID.length; i++) {
            Button btn = (Button) findViewById(numsID[i]);
            btnNumsMap.put(numsID[i], btn);
            btn.setOnClickListener(onClickListener);
        }
        // The third-operand slots start hidden; appendChar reveals them when the fourth character
        // typed is not '='.
        textViewMap.get(5).setVisibility(View.INVISIBLE);
        textViewMap.get(6).setVisibility(View.INVISIBLE);
        signBtnLy = (LinearLayout) findViewById(com.dortevio.knowledge.R.dimen.design_navigation_padding_bottom);
        signBtnAdd = (Button) findViewById(com.google.android.material.R.dimen.design_navigation_item_icon_padding);
        signBtnAdd.setOnClickListener(onClickListener);
        signBtnSub = (Button) findViewById(com.dortevio.knowledge.R.dimen.design_navigation_separator_vertical_padding);
        signBtnSub.setOnClickListener(onClickListener);
        signBtnEnd = (Button) findViewById(com.dortevio.knowledge.R.dimen.design_navigation_max_width);
        signBtnEnd.setOnClickListener(onClickListener);
        // A subject is demoed only when its computed result is above zero; the full equation is
        // written into inputBuffer so the parse in runningDemo sees a finished exercise.
        if (isDemoMode) {
            exerciseRly.setVisibility(GONE);
            int result = AddSubParse.computerResult(data.subject);
            if (result > 0) {
                inputBuffer = inputBuffer.append(data.subject + "=" + result);
                runningDemo();
            }

        }
    }

    private boolean isAddSign(char c) {
        return c == '+';
    }

    private boolean isSubSign(char c) {
        return c == '-';
    }

    private boolean isAddOrSubSign(char c) {
        return (isAddSign(c) || isSubSign(c)) ? true : false;
    }

    private boolean isEqualsSign(char c) {
        return c == '=';
    }

    /**
     * Passes for exactly one digit 0 to 9; a sign or '=' fails.
     */
    private boolean isDigit(char c) {
        String s = AddSubUtil.char2String(c);
        return s.matches("^\\d$") ? true : false;
    }

    /**
     * Walks the ids in insertion order and returns the position of the match, which is that
     * button's digit, or -1 when the id is not a digit button.
     */
    private int findIndex(int findid) {
        Iterator<Map.Entry<Integer, Button>> iter = btnNumsMap.entrySet().iterator();
        int index = 0;
        while (iter.hasNext()) {
            Map.Entry<Integer, Button> entry = iter.next();
            Object key = entry.getKey();
            int id = (Integer) key;
            if (id == findid) {
                return index;
            }
            index++;
        }
        return -1;

    }

    /**
     * Cross-fades the two bars over 300 ms: after a digit the sign bar fades in and the digit bar
     * out, and after a sign or '=' the reverse.
     */
    private void barSetVisibility() {
        int time = 300;
        char c = AddSubUtil.getLastChar(inputBuffer);
        if (isDigit(c)) {
            numBtnLy.startAnimation(SampleAnimation.AlphaCreate(context, numBtnLy, 1f, .0f, Utils.dip2px(context, 50), time,
                    0));

            signBtnLy.startAnimation(SampleAnimation.AlphaCreate(context, signBtnLy, .0f, 1f, Utils.dip2px(context, 50), time, 2));

        } else {
            numBtnLy.startAnimation(SampleAnimation.AlphaCreate(context, numBtnLy, .0f, 1f, Utils.dip2px(context, 50), time, 2));

            signBtnLy.startAnimation(SampleAnimation.AlphaCreate(context, signBtnLy, 1f, .0f, Utils.dip2px(context, 50), time,
                    0));
        }
    }

    private void appendChar(char c) {
        inputBuffer.append(c);
        TextView tView;
        String text;
        int len = inputBuffer.length();
        // With one answer digit already typed, the second joins it in the same slot: "3+4=1" plus
        // '2' gives len 6, so slot 4 shows "12".
        if (inputingAnswerCount > 0) {
            tView = textViewMap.get(len - 2);
            text = inputBuffer.substring(len - 2, len);
        } else {
            tView = textViewMap.get(len - 1);
            text = AddSubUtil.char2String(c);
        }
        tView.setText(text);

        // Bars switch only before answer digits start; when '=' itself is appended the count is
        // still -1, so the digit bar comes back for the answer.
        if (inputingAnswerCount < 0) {
            barSetVisibility();
        }
        // A fourth character that is not '=' must be the second sign, so the slots for '=' and the
        // answer of a three-operand sum are shown.
        if (len == 4 && !isEqualsSign(c)) {
            textViewMap.get(5).setVisibility(View.VISIBLE);
            textViewMap.get(6).setVisibility(View.VISIBLE);
        }
    }

    private void removeChar() {
        int len = inputBuffer.length();
        // For a two-digit answer the shared slot keeps the first digit, e.g. "3+4=12" becomes
        // "3+4=1" and slot 4 shows "1"; bars stay as they are.
        if (inputingAnswerCount == 2) {
            AddSubUtil.removeLastChar(inputBuffer);
            TextView tView = textViewMap.get(len - 2);
            tView.setText(AddSubUtil.char2String(AddSubUtil.getLastChar(inputBuffer)));
        } else {
            // Otherwise the last character's own slot is cleared before the buffer shrinks, while
            // len still counts that character.
            TextView tView = textViewMap.get(len - 1);
            tView.setText("");
            AddSubUtil.removeLastChar(inputBuffer);
            barSetVisibility();
        }
        // Three characters left means the second sign is gone, so the third-operand slots hide
        // again.
        if (inputBuffer.length() == 3) {
            textViewMap.get(5).setVisibility(View.INVISIBLE);
            textViewMap.get(6).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Treats the current expression as invalid when AddSubParse.computerResult returns a negative
     * value, and shows a toast asking for new input.
     */
    private boolean isValid() {
        int res = AddSubParse.computerResult(inputBuffer.toString());
        if (res < 0) {
            AddSubUtil.makeToast(context, "您输入的数值不合法,请重新输入!", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Set while a replay runs; the click listener ignores every button but replay meanwhile.
     */
    private boolean isDoingDemo;
    /**
     * Index into firstPart of the operand to play next; it steps by 2 because operands and signs
     * alternate.
     */
    private int curPlayingPos;
    private String firstPart;
    /**
     * Created with no looper argument, so demo steps run on the thread that constructed the view.
     */
    private Handler mHandler = new Handler();
    // Plays the demo one operand at a time, then shows the result
    Runnable runnable = new Runnable() {
        public void run() {
            Log.i(getClass().getName(), "run");
            tipTextView.setVisibility(View.VISIBLE);
            // Past the last operand: stop scheduling, drop the completion listener so no further
            // step is posted, show "=" and the result, then fade the tip out.
            if (curPlayingPos >= firstPart.length()) {
                mHandler.removeCallbacks(runnable);
                animationView.removeAnimationListener();
                isDoingDemo = false;
                tipTextView.setText("=" + AddSubParse.computerResult(firstPart));
                tipTextView.startAnimation(SampleAnimation.AlphaCreate(context, tipTextView, 1f, .0f, 3000, 2000, 1));
            } else {
                // The first operand has no sign before it and counts as added: for "3+4", step one
                // adds 3 and shows "3", step two reads '+' at index 1, adds 4 and shows "+4", and
                // the third call shows "=7".
                char op = '+';
                if (curPlayingPos > 0) {
                    op = firstPart.charAt(curPlayingPos - 1);
                }

                char c = firstPart.charAt(curPlayingPos);
                if (isAddSign(op)) {

                    int tempNum = AddSubUtil.char2digit(c);
                    // A zero creates no sprite animation, so no completion callback would come;
                    // the next step is posted directly instead.
                    if (tempNum == 0) {
                        mHandler.postDelayed(runnable, 1000);
                    } else {
                        animationView.Add(tempNum);
                    }
                    if (curPlayingPos == 0) {
                        tipTextView.setText(AddSubUtil.char2String(firstPart.charAt(0)));
                    } else {
                        tipTextView.setText("+" + AddSubUtil.char2String(c));
                    }

                } else if (isSubSign(op)) {
                    int tempNum = AddSubUtil.char2digit(firstPart.charAt(curPlayingPos));
                    if (tempNum == 0) {
                        mHandler.postDelayed(runnable, 1000);
                    } else {
                        animationView.Sub(tempNum);
                    }

                    tipTextView.setText("-" + AddSubUtil.char2String(c));
                } else {
                    Log.i(getClass().getName(), "error ");
                }
                curPlayingPos += 2;
            }
        }
    };
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int findex;
            char c;
            char sign;
            int id = v.getId();
            int op;
            if (isDoingDemo && id != R.id.btn_play) {
                return;
            }

            switch (id) {
                case R.id.btn_play:// replay
                    runningDemo();
                    break;
                case R.dimen.abc_action_bar_stacked_tab_max_width:// back
                    if (inputBuffer.length() > 0) {
                        c = AddSubUtil.getLastChar(inputBuffer);

                        if (isAddOrSubSign(c) || isEqualsSign(c)) {
                            removeChar();
                            // Removing '=' returns to operand entry.
                            if (isEqualsSign(c)) {
                                inputingAnswerCount = -1;
                            }
                        } else {
                            // Removing an operand digit undoes its sprites: one at the start or
                            // after '+' was added, so it is subtracted, and one after '-' is added
                            // back.
                            op = AddSubUtil.char2digit(c);
                            removeChar();

                            if (inputBuffer.length() == 0) {
                                animationView.Sub(op);
                            } else {
                                c = AddSubUtil.getLastChar(inputBuffer);
                                // A digit before means the removed one was the second answer
                                // digit, so one remains; '=' before means no answer digits remain.
                                if (isDigit(c)) {
                                    inputingAnswerCount = 1;
                                } else if (isAddSign(c)) {
                                    animationView.Sub(op);
                                } else if (isSubSign(c)) {
                                    animationView.Add(op);
                                } else if (isEqualsSign(c)) {
                                    inputingAnswerCount = 0;
                                }

                            }
                        }
                    }
                    break;
                case R.dimen.abc_text_size_display_4_material:// verify commit
                    // A fresh parse of the whole buffer decides between incomplete, right and
                    // wrong.
                    addSubParse = new AddSubParse(inputBuffer.toString());
                    if (!addSubParse.isValid()) {
                        AddSubUtil.makeToast(context, "请计算完成后再提交!", Toast.LENGTH_SHORT);
                    } else if (addSubParse.isRight()) {
                        AddSubUtil.makeToast(context, "恭喜，你答对了!", Toast.LENGTH_SHORT);
                    } else {
                        AddSubUtil.makeToast(context, "你答得不对哦，加油!", Toast.LENGTH_SHORT);
                    }

                    break;

                case com.google.android.material.R.dimen.design_navigation_item_icon_padding: //+
                    // A sign may follow only a digit and only below five characters, which caps
                    // the sum at three operands; once '=' and an answer digit exist the length is
                    // at least 5, so no sign can follow.
                    if (isDigit(AddSubUtil.getLastChar(inputBuffer)) && inputBuffer.length() < 5) {
                        appendChar('+');
                    } else {
                        AddSubUtil.makeToast(context, "你输入的不对哦!", Toast.LENGTH_SHORT);
                    }
                    break;
                case com.dortevio.knowledge.R.dimen.design_navigation_separator_vertical_padding: //-
                    if (isDigit(AddSubUtil.getLastChar(inputBuffer)) && inputBuffer.length() < 5) {
                        appendChar('-');
                    } else {
                        AddSubUtil.makeToast(context, "你输入的不对哦!", Toast.LENGTH_SHORT);
                    }
                    break;
                case com.dortevio.knowledge.R.dimen.design_navigation_max_width: //=
                    // '=' needs two operands at least (length 3 or more), a digit last, and no
                    // earlier '='.
                    if (inputingAnswerCount < 0 && isDigit(AddSubUtil.getLastChar(inputBuffer)) && inputBuffer.length() >= 3) {
                        appendChar('=');
                        inputingAnswerCount = 0;
                    } else {
                        AddSubUtil.makeToast(context, "你输入的不对哦!", Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    // Digit buttons: the button's position in btnNumsMap is the digit value.
                    findex = findIndex(id);
                    if (findex != -1) {
                        c = AddSubUtil.digit2char(findex);
                        sign = '+';
                        // An empty buffer counts as following '+', so the first operand adds
                        // sprites.
                        if (inputBuffer.length() > 0) {
                            sign = AddSubUtil.getLastChar(inputBuffer);
                        }
                        if (isAddOrSubSign(sign)) {
                            appendChar(c);
                            if (isAddSign(sign)) {
                                animationView.Add(findex);
                            } else if (isValid()) {
                                animationView.Sub(findex);
                            } else {
                                removeChar();
                            }
                        } else if (inputingAnswerCount >= 0) {
                            if (inputingAnswerCount == 0) {
                                appendChar(c);
                                inputingAnswerCount++;
                            } else if (inputingAnswerCount == 1) {
                                appendChar(c);
                                inputingAnswerCount++;
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Needs a complete, valid equation in the buffer. It then clears the scene and plays firstPart
     * step by step, starting 1 s later, with each step queued 1 s after the previous sprite
     * animation completes.
     */
    private void runningDemo() {
        AddSubParse addSubParse = new AddSubParse(inputBuffer.toString());
        if (!addSubParse.isValid()) {
            AddSubUtil.makeToast(context, "请先做完题再重播!", Toast.LENGTH_SHORT);
        } else {
            reset();
            isDoingDemo = true;
            firstPart = addSubParse.getFirstPart();
            curPlayingPos = 0;
            tipTextView.setText("");
            tipTextView.clearAnimation();
            tipTextView.setVisibility(View.VISIBLE);
            mHandler.postDelayed(runnable, 1000);
            // The listener keeps the chain going: each finished animation schedules the runnable
            // again until the runnable removes the listener.
            animationView.setAnimationListener(new AddSubAnimation.AnimationCompletedListener() {
                @Override
                public void AnimationCompleterdCallback() {
                    mHandler.postDelayed(runnable, 1000);
                }
            });
        }
    }
}
