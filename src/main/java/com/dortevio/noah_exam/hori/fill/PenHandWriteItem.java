/*
 * Provides one answer box for a fill-in question: it captures ink in a PenRecogView and turns
 * recognition results into Listener callbacks. Touches pass through dispatchTouchEvent and then
 * the pen view's touch listener. That listener reports selection, drops finger input in pen mode,
 * and decides whether the parent may intercept the gesture. setPenWriteMode configures the
 * recognizer for one of two modes. Pen mode runs OCR against the standard answer and returns a
 * parsed list of texts. Hand mode picks formula or English recognition from the answer and
 * subject, then shows tappable candidates. setData, setSingleFill and setSubject should come
 * first, because setPenWriteMode reads their values only when it runs.
 */
package com.dortevio.noah_exam.hori.fill;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ExamConfig;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.util.FlipGesture;
import com.dortevio.noah_exam.util.FontTypefaceUtil;
import com.dortevio.noah_exam.util.LatexUtil;
import com.dortevio.noah_exam.util.SubjectUtil;
import com.dortevio.noah_exam.util.ToastUtils;
import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.recognize.OnRecognizeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PenHandWriteItem extends RelativeLayout {

    private final static String TAG = "PenWriteItem";
    /**
     * Shown as a toast whenever recognition yields nothing usable: a null or empty result array,
     * or an empty JSON array in pen mode.
     */
    public static final String TEXT_HANDWRITING_DONE = "字迹不工整哦，请重新写入";
    public int mIndex;
    public boolean mIsSelected;
    public boolean mIsBig;
    public boolean isPenWriteMode;
    /**
     * Set once a move in the current stroke passes the touch slop, so the rest of that stroke
     * draws; reset on each ACTION_DOWN.
     */
    private boolean shouldDrawWhenMoreThanTouchSlot = false;
    /**
     * Position of the last ACTION_DOWN, the origin for both the 10-pixel written check and the
     * slop distance.
     */
    private float touchDownX;
    private float touchDownY;
    public boolean mIsSingleFill;
    /**
     * Becomes true after any move of more than 10 px on either axis and hides the pen hint; only
     * clear() in pen mode resets it.
     */
    public boolean mIsPenWrited;
    public View rlWriterView;
    public ImageView ivScale;
    public ImageView ivPen;
    public Listener mListener;
    public PenRecogView penRecogView;
    public RelativeLayout rlWaitRecogResultList;
    public LinearLayout llWaitRecogResultList;
    /**
     * Stroke width for the pen view; debug builds replace it with ExamConfig.PEN_SIZE before it is
     * applied.
     */
    private int penThickness = 10;
    private List<TextView> mWaitSelectWordViewList = new ArrayList<>();
    /**
     * Standard answer from setData; only setPenWriteMode reads it, so a later setData has no
     * effect until the mode is set again.
     */
    private String mAnswer;
    /**
     * Subject 3 forces English-only recognition in hand mode and turns newlines into spaces in pen
     * mode; subject 2 may enable formula recognition.
     */
    private int subjectId;


    public PenHandWriteItem(Context context) {
        super(context);
        init();
    }

    public PenHandWriteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's children are added to this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_write_answer, this, true);

        if (ExamConfig.DEBUG_CONFIG){
            penThickness = ExamConfig.PEN_SIZE;
        }

        rlWriterView = findViewById(R.id.rl_writer_view);
        penRecogView = findViewById(R.id.pen_writer_view);
        rlWaitRecogResultList = findViewById(R.id.rl_wait_recog_result_list);
        llWaitRecogResultList = findViewById(R.id.ll_wait_recog_result_list);
        ivScale = findViewById(R.id.iv_scale);
        ivPen = findViewById(R.id.iv_pen);

        penRecogView.setPenColor(Color.parseColor("#000000"));
        penRecogView.setPenThickness(penThickness);
        penRecogView.setPenStyle(1);

        // Returning false lets penRecogView's own touch handling draw the event; returning true
        // swallows it. mListener must be set before any touch arrives here.
        penRecogView.setOnTouchListener((v, event) -> {
            boolean isPenWrite = false;
            // An event counts as pen input if any of its pointers is a stylus or eraser tool.
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (event.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS || event.getToolType(i) == MotionEvent.TOOL_TYPE_ERASER) {
                    isPenWrite = true;
                    break;
                }
            }

            if (isPenWriteMode && !isPenWrite) {
                //笔写模式，禁止手指写字
                return false;
            }

            // On the first pen touch of an unselected box, the box selects itself and replays a
            // down event into the pen view, using the last pointer. This lets the stroke start
            // right away; ACTION_UP later restores setShouldDrawInAnyCase(true).
            if (isPenWriteMode && !mIsSelected) {
                Log.v(TAG, "onSelect, mIndex = " + mIndex);
                mListener.onSelect(mIndex);
                //响应第一次按下事件,立即响应
                penRecogView.setShouldDrawInAnyCase(false);
                penRecogView.simulationDownEvent(event, event.getPointerCount() - 1);
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                // Every other event, moves included, reports onSelect again, so the listener must
                // tolerate repeated calls for the same index.
                mListener.onSelect(mIndex);
            }

            int x;
            int y;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    shouldDrawWhenMoreThanTouchSlot = false;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = (int) (event.getX() - touchDownX);
                    y = (int) (event.getY() - touchDownY);
                    // Example: a move from (100,100) to (105,112) gives y = 12, which is over 10,
                    // so the box is marked written and the pen hint is hidden.
                    if ((Math.abs(y) > 10 || Math.abs(x) > 10)) {
                        mIsPenWrited = true;
                        ivPen.setVisibility(View.GONE);
                    }

                    // Selected, enlarged and single-fill boxes return here, so every move draws;
                    // the slop filter below applies only to small unselected boxes.
                    if (mIsSelected || mIsBig || mIsSingleFill) {
                        return false;
                    }

                    // Straight-line distance from the down point; for example, dx 3 and dy 4 give
                    // 5.
                    double distance = Math.sqrt(Math.pow(event.getX() - touchDownX, 2)
                            + Math.pow(event.getY() - touchDownY, 2));
                    // A move still inside the slop, before any drawing, is consumed so a tap on a
                    // small box leaves no mark. Once the slop is passed, the flag keeps the whole
                    // stroke drawing.
                    if (distance <= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                            && !shouldDrawWhenMoreThanTouchSlot) {
                        //小格子的时候点击本身区域没弹出输入面板不画线
                        return true;
                    } else {
                        //滑动距离超过touch slot的时候需要画线，一旦画线就画完这一笔
                        shouldDrawWhenMoreThanTouchSlot = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.v(TAG, "penRecogView ACTION_UP");
                    // Undoes the setShouldDrawInAnyCase(false) from the first-touch replay and
                    // lets the parent intercept gestures again.
                    penRecogView.setShouldDrawInAnyCase(true);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Log.v(TAG, "cancel");
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });

        penRecogView.setOnRecognizeListener(new OnRecognizeListener() {
            @Override
            public void onRecogTemp(String[] recogResult, Path[] wordPath) {

            }

            @Override
            public void onRecogFinish(String[] recogResult, Path[] wordPath, short[] points) {

                // Only recogResult[0] is used in pen mode. Hand mode treats the whole array as
                // ranked candidates.
                if (recogResult != null && recogResult.length > 0) {

                    String result = recogResult[0];
                    Log.d(TAG, "onRecogFinish: " + result);

                    if (isPenWriteMode) {
                        try {
                            // In pen mode the first result is a JSON array of objects that each
                            // carry a "text" field. For example, "a\nb" becomes "a b" for subject
                            // 3 and "ab" otherwise.
                            JSONArray ja = JSONArray.parseArray(result);
                            ArrayList<String> resultList = new ArrayList<>();
                            for (int i = 0; i < ja.size(); i++) {
                                String temp = ja.getJSONObject(i).getString("text");
                                if (subjectId == 3) {
                                    temp = temp.replace("\n", " ");
                                } else {
                                    temp = temp.replace("\n", "");
                                }
                                resultList.add(temp);
                            }
                            // The list is delivered even when it is empty, and the toast follows
                            // it.
                            mListener.onPenWriteResult(mIndex, resultList);
                            if (ja.isEmpty()) {
                                ToastUtils.showToast(getContext(), TEXT_HANDWRITING_DONE, DipUtil.dp2px(getContext(), 200));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "数据解析异常", Toast.LENGTH_SHORT).show();

                        }
                    } else {

                        // The top candidate is reported at once with needShowLattice true. All
                        // candidates are then listed so the user can pick another.
                        mListener.onHandWriteResult(mIndex, recogResult[0], true);
                        showWaitSelect(recogResult);
                    }
                } else {
                    ToastUtils.showToast(getContext(), TEXT_HANDWRITING_DONE, DipUtil.dp2px(getContext(), 200));
                }
            }
        });
    }


    /**
     * Cancels the global flip gesture on every event. Stylus or eraser events always dispatch. In
     * pen mode finger events are refused here, so no child, not even ivScale, receives them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //取消全局翻页手势
        FlipGesture.cancelFromSky();

        int pointCount = ev.getPointerCount();
        for (int i = 0; i < pointCount; i++) {
            if (ev.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS || ev.getToolType(i) == MotionEvent.TOOL_TYPE_ERASER) {
                return super.dispatchTouchEvent(ev);
            }
        }

        //笔写模式不允许使用手指写字
        if (isPenWriteMode) {
            return false;
        }

        //正常流程
        return super.dispatchTouchEvent(ev);
    }

    public void setData(int mIndex, String standardAnswer, boolean isBig) {
        this.mIndex = mIndex;
        this.mIsBig = isBig;
        this.mAnswer = standardAnswer;
    }

    /**
     * The pen hint appears only on a selected multi-blank box that has nothing written yet.
     * Single-fill boxes keep their current background when deselected.
     */
    @Override
    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
        if (isSelected) {
            //单空或已书写时不显示笔头
            if (!mIsSingleFill && !mIsPenWrited) {
                ivPen.setVisibility(View.VISIBLE);
            }
            rlWriterView.setBackgroundResource(R.drawable.shape_bg_fill_write_select);
        } else {
            ivPen.setVisibility(View.GONE);
            if (!mIsSingleFill) {
                rlWriterView.setBackgroundResource(R.drawable.shape_bg_fill_write);
            }
        }
    }

    public void setSingleFill(boolean singleFill) {
        mIsSingleFill = singleFill;
    }

    /**
     * Also wires the scale button. It flips mIsBig, re-enables drawing, and reports onScale before
     * onSelect. The icon itself changes only through refreshIvScale.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
        ivScale.setOnClickListener(v -> {
            mIsBig = !mIsBig;
            Log.v(TAG, "ivScale.setOnClickListener");
            penRecogView.setShouldDrawInAnyCase(true);
            mListener.onScale(mIndex, mIsBig);
            mListener.onSelect(mIndex);
        });
    }

    public void refreshIvScale(boolean isbig) {
        if (isbig) {
            ivScale.setImageResource(R.drawable.ne_ic_write_scale_small);
        } else {
            ivScale.setImageResource(R.drawable.ne_ic_write_scale_enlarge);
        }
    }

    /**
     * In both modes this wipes ink and candidates. Pen mode also resets the written flag so the
     * pen hint returns.
     */
    public void clear() {
        //笔写模式下清空后重新显示笔头
        if (isPenWriteMode) {
            mIsPenWrited = false;
            ivPen.setVisibility(View.VISIBLE);
        }
        penRecogView.clearView();
        clearCandidate();
    }

    public void setPenWriteMode(boolean penWriteMode) {
        isPenWriteMode = penWriteMode;

        // Pen mode recognizes after 400 ms and passes the standard answer to the OCR. The
        // candidate strip is hidden because results go through onPenWriteResult. Only multi-blank
        // boxes show the scale button.
        if (isPenWriteMode) {
            penRecogView.setOcrRecog(true);
            penRecogView.setRecogDelay(400);
            penRecogView.setRecogSingleWord(false);
            penRecogView.setRecogFormula(false);
            penRecogView.setOcrStandardAnswer(mAnswer);
            rlWaitRecogResultList.setVisibility(View.GONE);
            if (mIsSingleFill) {
                ivPen.setImageResource(R.drawable.ne_pen_write_tip);
            } else {
                ivScale.setVisibility(View.VISIBLE);
                ivPen.setImageResource(R.drawable.ne_ic_pen_gray);
            }
        } else {
            penRecogView.setOcrRecog(false);
            penRecogView.setRecogDelay(500);
            penRecogView.setRecogSingleWord(false);
            // All answer checks below use the StringUtil.toDbc form of mAnswer.
            String mAnswerDbc = StringUtil.toDbc(mAnswer);
            Log.v(TAG, "mAnswerDbc = " + mAnswerDbc);
            // Matches one character in the range U+4E00 to U+9FA5; a single find() is enough to
            // rule out formula mode.
            Pattern chnPattern = Pattern.compile("[\\u4e00-\\u9fa5]");

            // An answer holding both tags turns formula recognition on for any subject, though the
            // subject 3 block below still switches it off.
            if (mAnswerDbc.contains("<latex>") && mAnswerDbc.contains("</latex>")) {
                //含有公式，开启公式识别
                penRecogView.setRecogFormula(true);
            } else {
                penRecogView.setRecogFormula(false);

                //科目为2且答案不含中文及√、×、<、>时开启公式识别
                if (subjectId == 2) {
                    Matcher chnMatcher = chnPattern.matcher(mAnswerDbc);
                    if (!chnMatcher.find() && !mAnswerDbc.equals("√") && !mAnswerDbc.equals("×") && !mAnswerDbc.equals("<") && !mAnswerDbc.equals(">")) {
                        penRecogView.setRecogFormula(true);
                    }
                }
            }
            // This runs last, so for subject 3 it overrides the formula decision above and leaves
            // only English and blank recognition enabled.
            if (subjectId == 3) {
                penRecogView.setRecogFormula(false);
                penRecogView.setRecogBlank(true);
                penRecogView.setRecogSingleWord(false);
                penRecogView.setRecogPinyin(false);
                penRecogView.setRecogEng(true);
                penRecogView.setRecogChn(false);
            }
            rlWaitRecogResultList.setVisibility(View.VISIBLE);
            ivPen.setImageResource(R.drawable.ne_hand_write_tip);
            ivScale.setVisibility(View.GONE);
        }
    }

    public void setEraserMode(boolean isEraserModeOn) {
        penRecogView.setEraseMode(isEraserModeOn);
    }

    public void clearCandidate() {
        llWaitRecogResultList.removeAllViews();
        mWaitSelectWordViewList.clear();
    }

    /**
     * A null or empty list returns early and leaves any existing candidates on screen; otherwise
     * the strip is rebuilt from scratch.
     */
    private void showWaitSelect(String[] wordList) {
        if (wordList == null || wordList.length == 0) {
            return;
        }
        clearCandidate();
        for (int i = 0; i < wordList.length; i++) {
            String word = wordList[i];
            word = StringUtil.getNullOrNilStr(word);
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            // The first candidate uses a different text color from the rest, and the LaTeX
            // rendering below matches it.
            if (i == 0) {
                textView.setTextColor(Color.parseColor("#448ffe"));
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
            }
            TextPaint tp = textView.getPaint();
            tp.setFakeBoldText(true);

            // The 'a' to 'ɑ' swap also changes the string stored in the tag, so a picked candidate
            // reports the swapped character.
            if (!word.contains("<latex>")) {
                //处理单独一个字母a紧跟其他字母的排版，此处使用修改后的a不会出现连体后出现两个a
                word = word.replace('a', 'ɑ');

                if (StringUtil.IsPinyin(word)) {
                    //拼音
                    textView.setTypeface(FontTypefaceUtil.getCarcass());
                } else if (word.length() > 0 && !StringUtil.isEngAlpah(word.charAt(0)) && !StringUtil.isChnAlpha(word.charAt(0))) {
                    //首字符非英、中字符时使用楷体
                    textView.setTypeface(FontTypefaceUtil.getKai());
                }
            }
            SpannableString ss = new SpannableString(word);
            // Formula images are 28 dp tall, or 32 dp when the host package name is one of the two
            // listed.
            int dipValue = 28;
            if (getContext().getPackageName().equals("com.dortevio.knowledge") || getContext().getPackageName().equals("com.dortevio.foundation")) {
                dipValue = 32;
            }
            if (i == 0) {
                LatexUtil.latexStrToImage2(getContext(), ss, "71,138,242", 0, DipUtil.dp2px(getContext(), dipValue));
            } else {
                LatexUtil.latexStrToImage2(getContext(), ss, "51,51,51", 0, DipUtil.dp2px(getContext(), dipValue));
            }
            textView.setText(ss);
            // The word is kept in the tag so that a tap can report it with needShowLattice false
            // and then clear the strip.
            textView.setTag(R.id.data, word);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DipUtil.dp2px(getContext(), 30);

            llWaitRecogResultList.addView(textView, lp);
            mWaitSelectWordViewList.add(textView);
            textView.setOnClickListener(v -> {
                String data = (String) v.getTag(R.id.data);
                mListener.onHandWriteResult(mIndex, data, false);
                clearCandidate();
            });
        }
    }

    /**
     * 根据答案是否为拼音设置识别库的拼音/英文识别
     */
    public void setIsPinyin(String answer) {
        //有拼音就开启拼音识别，否则开启英文识别
        if (StringUtil.IsPinyin(answer)) {
            // For subject 3, setPenWriteMode also sets English on and pinyin off, so whichever of
            // the two runs last decides.
            penRecogView.setRecogEng(false);
            penRecogView.setRecogPinyin(true);
        } else {
            penRecogView.setRecogEng(true);
            penRecogView.setRecogPinyin(false);
        }
    }

    /**
     * 设置科目
     *
     * @param subjectId
     */
    public void setSubject(int subjectId) {
        // The id is read later by setPenWriteMode and onRecogFinish; the recognizer also receives
        // the subject's name.
        this.subjectId = subjectId;
        String subjectName = SubjectUtil.getSubjectNameById(subjectId);
        penRecogView.setSubjectName(subjectName);
    }

    public interface Listener {
        void onScale(int mIndex, boolean mIsBig);

        void onSelect(int mIndex);

        void onHandWriteResult(int index, String result, boolean needShowLattice);

        void onPenWriteResult(int index, List<String> results);
    }
}
