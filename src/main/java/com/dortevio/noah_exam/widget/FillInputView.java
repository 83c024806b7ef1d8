package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bridato.flexiblerichtextview.CenteredImageSpan;
import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.EditTextUtil;
import com.dortevio.exam.util.HandlerUtil;
import com.dortevio.exam.util.SoftInputUtil;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.ExamEventBus;
import com.dortevio.noah_exam.util.FlipGesture;
import com.dortevio.noah_exam.util.FontTypefaceUtil;
import com.dortevio.noah_exam.util.LatexUtil;
import com.dortevio.primaryexam.PaperProperty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Blank-answer widget wrapping an EditText. Fields with initializers (isCanDo, isImEnable,
 * showIvDefaultEnable, isChangeType, mPopWindowDataList) are assigned only after the FillView
 * constructor has already run initUI(). Fields set inside initUI (etFill, clickView) must
 * therefore stay without initializers, or they would be reset to null.
 */
public class FillInputView extends FillView {

    private static final String TAG = "FillInputView";

    private String mAnswer;
    private int mSubjectId;
    private EditText etFill;
    private View clickView;
    private boolean showIvDefaultEnable = true;
    private FlexibleRichTextViewExt mFlt;
    /**
     * 判断当前是否可以编辑
     */
    public boolean isCanDo = true;

    private INextListener mListener;

    private boolean isImEnable = true;

    private boolean isFlvWriteEnable;

    public boolean isChangeType = true;
    private boolean isResDownloaded;
    public Boolean isRight;

    private long showFlvTime;

    private List<String> mPopWindowDataList = new ArrayList<>();

    public boolean mIsSelected;

    /**
     * initUI() has already run inside super(), so mAnswer and mSubjectId are still null and 0
     * during it. They are read only later, in showKeyboard().
     */
    public FillInputView(Context context, String answer, int fill_type, int sub_id) {
        super(context, fill_type);
        mAnswer = answer;
        mSubjectId = sub_id;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setFocusable(true);
        setFocusableInTouchMode(true);
        initEditView();
    }

    /**
     * Calling this also makes the click overlay visible.
     */
    public View getClickView() {
        clickView.setVisibility(View.VISIBLE);
        return clickView;
    }

    public void setSelect(boolean isSelected) {
        if (isSelected == false) {
            etFill.setBackgroundResource(R.drawable.shape_fill_rectangle_normal);
        } else {
            // 0x80 alpha gives a half-transparent blue highlight over the text.
            etFill.setBackgroundColor(Color.parseColor("#80289cff"));
        }
    }

    /**
     * 初始化输入框视图
     */
    private void initEditView() {
        //-----------------------------输入框---------------------------//
        View root = View.inflate(mContext, R.layout.view_fill_input, null);
        clickView = root.findViewById(R.id.clickbg);
        etFill = root.findViewById(R.id.etFill);
        etFill.clearFocus();
        etFill.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
        // Consuming long clicks, together with disCopy(), keeps the selection menu from opening.
        etFill.setOnLongClickListener(v -> true);

        etFill.setOnKeyListener((v, keyCode, event) -> {
            // Key code -1388 is swallowed. -1389 moves to the next blank the same way the IME
            // "next" action does.
            if (keyCode == -1388) {
                return true;
            } else if (keyCode == -1389) {
                if (mListener != null) {
                    mListener.onNext(this);
                }
                return true;
            }
            return false;
        });
        etFill.setOnEditorActionListener((v, actionId, event) -> {
            // 5 is EditorInfo.IME_ACTION_NEXT.
            if (actionId == 5) {
                if (mListener != null) {
                    mListener.onNext(this);
                }
                return true;
            }
            return false;
        });
        etFill.addTextChangedListener(new TextWatcher() {
            // Set before this watcher rewrites the text itself, so the nested onTextChanged that
            // follows is skipped once.
            boolean isReset = false;
            String beforeStr;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isReset) {
                    isReset = false;
                    return;
                }
                // Deletion: if the first removed character was a '>' at index 10 or later, the
                // whole image span touching that position is cut out as one unit. Only the tag's
                // single character was removed, not the whole formula.
                if (count <= 0) {//删除
                    if (start >= 10 && beforeStr.charAt(start) == '>') {//删除latex
                        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) s;
                        int spanStart = 0;
                        int spanEnd = 0;
                        CenteredImageSpan[] cis = spannableStringBuilder.getSpans(Math.max(start - 1, 0), start, CenteredImageSpan.class);
                        if (cis.length > 0) {
                            spanStart = spannableStringBuilder.getSpanStart(cis[0]);
                            spanEnd = spannableStringBuilder.getSpanEnd(cis[0]);
                            spannableStringBuilder.removeSpan(cis[0]);
                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                            stringBuilder.append(spannableStringBuilder.subSequence(0, spanStart));
                            stringBuilder.append(spannableStringBuilder.subSequence(spanEnd, spannableStringBuilder.length()));
                            isReset = true;
                            // Rewriting the text fires the watcher again, so isReset must be set
                            // first. The cursor then goes to where the image started.
                            spannableStringBuilder.replace(0, spannableStringBuilder.length(), stringBuilder);
                            etFill.setSelection(spanStart);
                        }
                    }
                } else {
                    // Any insertion into text holding both tags re-renders every formula. The
                    // colour follows isRight: null is blue, true is green, false is red.
                    if (s.toString().contains("<latex>") && s.toString().contains("</latex>")) {
                        isReset = true;
                        SpannableString spannableString = new SpannableString(s);
                        if (isRight == null) {
                            LatexUtil.latexStrToImage2(getContext(), spannableString, "71,138,242", 0, DipUtil.dp2px(getContext(), 28));
                        } else {
                            if (isRight) {
                                LatexUtil.latexStrToImage2(getContext(), spannableString, "121,205,39", 0, DipUtil.dp2px(getContext(), 28));
                            } else {
                                LatexUtil.latexStrToImage2(getContext(), spannableString, "247,57,32", 0, DipUtil.dp2px(getContext(), 28));
                            }
                        }
                        etFill.setText(spannableString);
                        etFill.setSelection(spannableString.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, including the watcher's own rewrites.
                if (mTextChangeListener != null) {
                    mTextChangeListener.onChange();
                }
            }
        });
        etFill.setOnTouchListener((v, event) -> {
            FlipGesture.cancelFromSky();
            // While resources are still downloading, the touch is consumed so the field gets no
            // focus. Otherwise returning false lets the EditText handle the touch normally.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isCanDo) {
                    return false;
                } else {
                    if (!isResDownloaded) {
                        Toast.makeText(mContext, "正在下载题目资源，请稍后再试", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        showKeyboard(true);
                    }
                }
            }
            return false;
        });
        etFill.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (isCanDo) {
                    // Focus alone prepares the field without popping the soft keyboard. Only a
                    // touch passes true.
                    showKeyboard(false);
                }
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        switch (mFillType) {
            case 5:
                //下划线
                setBackgroundResource(R.drawable.shape_fill_underline_normal);
                // Insets the input inside the underline background.
                lp.leftMargin = DipUtil.dp2px(mContext, 5);
                lp.rightMargin = DipUtil.dp2px(mContext, 5);
                break;
            case 6:
                //小括号
                lp.leftMargin = DipUtil.dp2px(mContext, 10);
                lp.rightMargin = DipUtil.dp2px(mContext, 10);
                break;
            default:
                break;
        }
        disCopy();
        addView(root, lp);
    }

    private void disCopy() {
        // Returning false from onCreateActionMode stops the copy/paste action mode from starting.
        final ActionMode.Callback mCallback = new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };
        etFill.setCustomSelectionActionModeCallback(mCallback);
    }

    private void latexStrToImageEx(SpannableString spannable, String str, int offset, Boolean isRight) {
        if (str.indexOf("<latex>", offset) >= 0) {
            int pos = str.indexOf("<latex>", offset);
            int pos2 = str.indexOf("</latex>", pos);
            String latex = str.substring(pos + 7, pos2);

            Bitmap bitmap = mFlt.getBitmap("$$\\Huge{\\textrm{\\textcolor{40,156,255}{" + latex + "}}}$$");
            if (isRight != null) {
                if (isRight) {
                    bitmap = mFlt.getBitmap("$$\\Huge{\\textrm{\\textcolor{121,205,39}{" + latex + "}}}$$");
                } else {
                    bitmap = mFlt.getBitmap("$$\\Huge{\\textrm{\\textcolor{247,57,32}{" + latex + "}}}$$");
                }
            }
            float scale = 1.5F / mContext.getResources().getDisplayMetrics().density;
            bitmap = BitmapUtil.createScaleBitmapByWidth(bitmap, (int) (bitmap.getWidth() * scale));
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.fill_height);
            if (bitmap.getHeight() > height) {
                bitmap = BitmapUtil.createScaleBitmapByMaxWH(bitmap, height);
            }

            CenteredImageSpan imageSpan0 = new CenteredImageSpan(mContext, bitmap);
            spannable.setSpan(imageSpan0, pos, pos2 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            latexStrToImageEx(spannable, str, pos2 + 8, isRight);
        }
    }

    /**
     * Only the parenthesis type (6) and the underline type (5) change their look with focus. The
     * other types just reapply their normal background.
     */
    public void onFocusChange(boolean isFocus) {
        mIsSelected = isFocus;
        if (mFillType == 6) {
            //小括号
            if (isFocus) {
                etFill.setBackgroundResource(R.drawable.shape_fill_rectangle_normal);
                tvLeft.setTextColor(getResources().getColor(R.color.fillInputHaveFocus));
                tvRight.setTextColor(getResources().getColor(R.color.fillInputHaveFocus));
            } else {
                etFill.setBackgroundResource(R.drawable.shape_fill_rectangle_empty);
                tvLeft.setTextColor(getResources().getColor(R.color.textPrimary));
                tvRight.setTextColor(getResources().getColor(R.color.textPrimary));
            }
        } else if (mFillType == 2) {
            //正方形
            setBackgroundResource(R.drawable.shape_fill_square_normal);
        } else if (mFillType == 3) {
            //三角形
            setBackgroundResource(R.drawable.ne_image_triangle_click);
        } else if (mFillType == 4) {
            //圆形
            setBackgroundResource(R.drawable.shape_fill_cicle_normal);
        } else if (mFillType == 5) {
            //下划线
            if (isFocus) {
                setBackgroundResource(R.drawable.shape_fill_underline_clicked_new);
            } else {
                setBackgroundResource(R.drawable.shape_fill_underline_normal);
            }
        } else if (mFillType == 1) {
            //方框
            setBackgroundResource(R.drawable.shape_fill_rectangle_normal);
        }
        if (isFocus && isImEnable) {
            etFill.requestFocus();
            if (isFlvWriteEnable) {
                // Records when the field was focused, for isJustNeedOpen().
                showFlvTime = SystemClock.elapsedRealtime();
            }
        } else {
            etFill.clearFocus();
        }
    }

    public boolean isJustNeedOpen() {
        // True for 1000 ms after the last focus recorded by onFocusChange. It stays false until
        // one has been recorded.
        return SystemClock.elapsedRealtime() - showFlvTime < 1000;
    }

    public Editable getText() {
        return etFill.getText();
    }

    public EditText getEditText() {
        return etFill;
    }

    public void setText(String str) {
        // Null is ignored. An empty string clears nothing here, but does show the placeholder.
        if (str == null) {
            return;
        }
        showIvDefault(str.isEmpty());

        setFontType(str);

        SpannableString spannableString = new SpannableString(str);
        LatexUtil.latexStrToImage(mContext, spannableString, "71,138,242", 0);
        etFill.setText(spannableString);
        // Image spans cover the tag text without changing its length, so str.length() is still the
        // end.
        etFill.setSelection(str.length());
    }

    public void insertText(CharSequence cs, boolean isSelect) {
        etFill.requestFocus();
        etFill.setCursorVisible(true);

        setFontType(cs.toString());

        int selectStart = etFill.getSelectionStart();
        int selectEnd = etFill.getSelectionEnd();

        // Editable.replace edits the field's own text and returns it. The selection is replaced by
        // cs, or cs is inserted at the cursor.
        CharSequence charSequence = etFill.getText().replace(selectStart, selectEnd, cs);

        SpannableString spannableString = new SpannableString(charSequence);
        int textSize = 28;
        if (getContext().getPackageName().equals("com.dortevio.knowledge")
                || getContext().getPackageName().equals("com.dortevio.foundation")){
            // Formula images are rendered taller for the two listed packages.
            textSize = 32;
        }
        LatexUtil.latexStrToImage2(mContext, spannableString, "71,138,242", 0, DipUtil.dp2px(etFill.getContext(), textSize));
        // setText may run the watcher, which re-renders and moves the cursor to the end. The
        // selection set below is applied afterwards and wins.
        etFill.setText(spannableString);

        showIvDefault(false);

        // With isSelect, the inserted text ends up selected. Otherwise the cursor sits right after
        // it.
        if (isSelect) etFill.setSelection(selectStart, cs.length() + selectStart);
        else
            etFill.setSelection(cs.length() + selectStart);
    }

    /**
     * 根据答案类型判断字体
     *
     * @param cs
     */
    private void setFontType(String cs) {
        //判断是否是中文答案
        etFill.setTypeface(FontTypefaceUtil.getKai());
        // Kai is the default. Pinyin answers switch to the Carcass typeface.
        if (StringUtil.IsPinyin(cs)) {
            etFill.setTypeface(FontTypefaceUtil.getCarcass());
        } else {
            if (cs.length() > 0) {
                for (int i = 0; i < cs.length(); i++) {
                    if (!StringUtil.isEngAlpah(cs.charAt(i)) && !StringUtil.isChnAlpha(cs.charAt(i))) {
                        etFill.setTypeface(FontTypefaceUtil.getKai());
                        break;
                    }
                }
            }
        }
    }

    public void deleteText() {
        int selectStart = etFill.getSelectionStart();
        int selectEnd = etFill.getSelectionEnd();
        if (selectEnd > selectStart) {
            // A range selection is removed by inserting an empty string over it.
            insertText("", false);
        } else {
            // Otherwise one character before the cursor is removed, and nothing at position 0.
            // This edit goes through the watcher, so removing a tag's closing '>' drops the whole
            // formula image.
            if (selectEnd > 0) {
                CharSequence charSequence = etFill.getText().replace(selectEnd - 1, selectEnd, "");
                etFill.setText(charSequence);
            }
        }
    }

    public void clearText() {
        etFill.setText("");
    }

    public void clearInputSelect() {
        etFill.setSelection(etFill.getSelectionEnd());
    }

    /**
     * 设置显示文本颜色
     */
    public void setTextColor(boolean isTrue) {
        isRight = isTrue;
        // Rebuilding from a plain string drops the old image spans. The following setText fires
        // the watcher with the full length as an insertion, so formulas are redrawn in the new
        // isRight colour.
        SpannableString spannableString = new SpannableString(etFill.getText().toString());
        if (isTrue) {
            // 0xff79cd27 is RGB 121,205,39, the same green used for correct formulas. 0xfff73920
            // (247,57,32) is the red.
            etFill.setTextColor(0xff79cd27);
        } else {
            etFill.setTextColor(0xfff73920);
        }
        etFill.setText(spannableString);
    }

    public void setCanDo(boolean canDo) {
        isCanDo = canDo;
        setEnabled(canDo);
        etFill.setEnabled(canDo);
        setClickable(canDo);
        etFill.setCursorVisible(canDo);
        // A disabled blank shows the placeholder only while empty, with the gray pencil icon.
        showIvDefault(!canDo);
        if (canDo) {
            EditTextUtil.enableSoftInput(etFill);
        } else {
            EditTextUtil.disableSoftInput(etFill);
            ivDefault.setImageResource(R.drawable.ne_image_icon_fill_sub_pencel_gray);
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(boolean needShow) {
        // With the IME disabled, only the cursor is adjusted, and it stays visible only in
        // handwriting mode.
        Log.w(TAG, "showKeyboard: isImEnable= " + isImEnable + "; isHandWrite= " + isHandWrite + "; isNeedShow= " + needShow);
        if (isImEnable) {
            boolean hasFocus = etFill.hasFocus();
            etFill.requestFocus();
            etFill.setCursorVisible(true);
            SoftInputUtil.initKeyboardType(mContext, mAnswer, mSubjectId, isChangeType);
            // onFocusChange runs only when focus is newly gained, so the focus styling and
            // timestamp are not repeated.
            if (!hasFocus) onFocusChange(true);
            showIvDefault(false);
            ExamEventBus examEventBus = new ExamEventBus(1,
                    (int) getTag(R.id.sub_id), (int) getTag(R.id.fill_postion));
            EventBus.getDefault().post(examEventBus);
            if (needShow)
                HandlerUtil.getMainH().postDelayed(() -> Util.showSoftInputFromWindow(mContext, etFill), 300);
        } else {
            if (!isHandWrite) etFill.setCursorVisible(false);
            else etFill.setCursorVisible(true);
        }
    }

    @Deprecated
    public void showInputMethod(boolean show) {
        etFill.requestFocus();
        EditTextUtil.showInputMethod(etFill, show && isImEnable);
    }

    public void hideKeyboard() {
        if (etFill.hasFocus()) {
            etFill.clearFocus();
            onFocusChange(true);
        }
        showIvDefault(false);
        ExamEventBus examEventBus = new ExamEventBus(1,
                (int) getTag(R.id.sub_id), (int) getTag(R.id.fill_postion));
        EventBus.getDefault().post(examEventBus);

        Log.w(TAG, "hideKeyboard: ");
        // Removes every pending callback on the shared main handler, not just this view's delayed
        // keyboard show.
        HandlerUtil.getMainH().removeCallbacksAndMessages(null);

        Util.hideSoftInputFromWindow(mContext, etFill);
        // Exceptions from the input method manager are only logged.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnNextListener(INextListener listener) {
        mListener = listener;
    }

    public interface INextListener {
        void onNext(View v);
    }

    public interface ITextChangeListener {
        void onChange();
    }

    private ITextChangeListener mTextChangeListener;

    public void setIsResDownloaded(boolean resDownloaded) {
        isResDownloaded = resDownloaded;
    }

    /**
     * Handwriting mode. While the IME is disabled, it decides whether the cursor is shown.
     */
    boolean isHandWrite = false;

    public void setWriteMode(boolean b) {
        isHandWrite = b;
        Log.w(TAG, "setWriteMode: isImEnable=" + isImEnable + "; isHandWrite=" + isHandWrite);
        if (!isImEnable) {
            if (!isHandWrite) {
                etFill.setCursorVisible(false);
            } else {
                etFill.setCursorVisible(true);
            }
        } else etFill.setCursorVisible(true);
    }

    public boolean isFilled() {
        // Formula text still counts as filled, because image spans keep their tag characters.
        return etFill.getText().length() > 0;
    }

    public void showIvDefault(boolean b) {
        // The placeholder shows only if requested, if enabled, and if the field is empty.
        if (b && showIvDefaultEnable && etFill.getText().length() == 0)
            ivDefault.setVisibility(VISIBLE);
        else ivDefault.setVisibility(GONE);
    }

    public void setEditEnable(boolean enable) {
        etFill.setEnabled(enable);
    }

    public void setInputMethodEnable(boolean isEnable) {
        isImEnable = isEnable;
        if (isEnable) EditTextUtil.enableSoftInput(etFill);
        else EditTextUtil.disableSoftInput(etFill);
    }

    public void setFlvWriteEnable(boolean flvEnable) {
        isFlvWriteEnable = flvEnable;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public EditText getEtFill() {
        return etFill;
    }

    public void setShowIvDefaultEnable(boolean showIvDefaultEnable) {
        this.showIvDefaultEnable = showIvDefaultEnable;
        // Applies the new setting at once.
        showIvDefault(showIvDefaultEnable);
    }

    public void setChangeType(boolean changeType) {
        isChangeType = changeType;
    }

    public void setPopWindowDataList(List<String> popWindowDataList) {
        mPopWindowDataList = popWindowDataList;
    }

    public List<String> getPopWindowDataList() {
        return mPopWindowDataList;
    }

    public void setTextChangeListener(ITextChangeListener textChangeListener) {
        mTextChangeListener = textChangeListener;
    }
}
