/*
 * A framed answer box for a subjective question. It inflates a layout holding an EditText and a
 * background view behind it, and sizes the text from PaperProperty.fontSize. It keeps that
 * background hidden once the field has text or focus, rechecking on every focus change and every
 * text edit. setCanDo switches touch focus and the cursor on or off. A touch-down opens the
 * keyboard helper and posts ExamEventBus(1) on the default EventBus.
 */
package com.dortevio.noah_exam.subview.subject;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.ExamEventBus;
import com.dortevio.primaryexam.PaperProperty;

import org.greenrobot.eventbus.EventBus;

public class SubjectiveInputView extends FrameLayout {
    private EditText inputEt;
    private View inputImg;// 输入EditText的背景

    public SubjectiveInputView(Context context) {
        super(context);
        init();
    }

    public SubjectiveInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CharSequence getText() {
        return inputEt.getText();
    }

    public void setInputText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        inputEt.setText(text);
        // Puts the cursor after the last character; for a null argument the text is empty, so the
        // selection is 0.
        inputEt.setSelection(inputEt.getText().length());
    }

    /** 设置答题时是否可以输入 */
    public void setCanDo(boolean isCanDo) {
        inputEt.setFocusableInTouchMode(isCanDo);
        inputEt.setCursorVisible(isCanDo);
        // Focus is dropped first so the visibility check below sees an unfocused field and does
        // not hide the background just because the field kept focus.
        inputEt.clearFocus();
        if (isCanDo) {
            inputImg.setVisibility(VISIBLE);
        } else {
            inputImg.setVisibility(GONE);
        }
        // Runs after the VISIBLE branch, so the background stays shown only while the field is
        // empty and unfocused.
        refreshInputEtImg();
    }

    /** 刷新输入框显示 */
    private void refreshInputEtImg() {
        // The check only ever sets GONE; the only place that sets the background to VISIBLE is
        // setCanDo.
        if (inputEt.getText().length() > 0) {
            inputImg.setVisibility(GONE);
        } else {
            if (inputEt.isFocused()) {
                inputImg.setVisibility(GONE);
            }
        }
    }

    private void init() {
        inflate(getContext(), R.layout.exam_subjective_input_et, this);
        inputEt = (EditText) findViewById(R.id.subjective_input_et);
        inputImg = findViewById(R.id.subjective_input_img);

        inputEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
        // At construction the field is empty and unfocused, so this leaves the background as the
        // layout defines it.
        refreshInputEtImg();
        inputEt.setOnFocusChangeListener((v, hasFocus) -> {
            refreshInputEtImg();
        });
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshInputEtImg();
            }
        });
        inputEt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                SoftKeyBoardListener.openSoGouMethod(getContext());
                EventBus.getDefault().post(new ExamEventBus(1));
            }
            // Returning false does not consume the touch, so the EditText still takes focus and
            // places the cursor itself.
            return false;
        });
    }
}
