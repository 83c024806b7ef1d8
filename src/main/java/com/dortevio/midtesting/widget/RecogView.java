/*
 * Handwriting box that types its recognition result into whichever EditText currently has focus.
 * Both constructors install a recognition listener. When a recognition finishes, the first
 * candidate is inserted at the cursor of the focused field and the cursor moves past it. The field
 * is found by walking the focus chain from the layout given to setParentLayout, or from this view
 * when none is set.
 */
package com.dortevio.midtesting.widget;

import android.content.Context;
import android.graphics.Path;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.recognize.OnRecognizeListener;

/**
 * 手写识别框，可匹配EditText使用
 */
public class RecogView extends PenRecogView {
    private ViewGroup viewGroup; //从该布局开始查找获得焦点的TextView，为空时从自身查找

    public RecogView(Context context) {
        super(context);
        setListener();
    }

    public RecogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListener();
    }

    public void setParentLayout(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    private void setListener() {
        setOnRecognizeListener(new OnRecognizeListener() {

            // Intermediate results are ignored; only a finished recognition edits text.
            @Override
            public void onRecogTemp(String[] canidate, Path[] PathGroup) {
            }

            // Only candidate 0 is used. A null or empty array, no focused view, or a focused
            // TextView that is not an EditText leaves all text unchanged.
            @Override
            public void onRecogFinish(String[] canidate, Path[] PathGroup, short[] stroke_ids) {
                if (canidate == null) {
                    return;
                }
                StringBuilder candidataData = new StringBuilder();
                for (String c : canidate) {
                    candidataData.append(c);
                    candidataData.append("|");
                }
                if (canidate != null && canidate.length > 0) {
                    String singleRecog = canidate[0];
                    TextView v = getFouceView();
                    if (v != null && v instanceof EditText) {
                        // The cursor is read before inserting so the new cursor can be placed
                        // right after the inserted text: cursor at 3 and candidate "ab" inserts at
                        // 3 and sets the cursor to 5.
                        int n = getEditTextCursorIndex((EditText) v);
                        insertText((EditText) v, singleRecog);

                        Editable etable = ((EditText) v).getText();

                        try {
                            Selection.setSelection(etable, singleRecog.length() + n);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 沿焦点链向下查找，返回获得焦点的TextView，没有则返回null
     */
    protected TextView getFouceView() {
        ViewGroup v;
        if (viewGroup != null) {
            v = viewGroup;
        } else {
            v = this;
        }

        // Descends one level per pass through getFocusedChild and stops at the first TextView.
        // Returns null when the chain ends or reaches a focused view that is neither a TextView
        // nor a ViewGroup.
        while (true) {
            View focus = v.getFocusedChild();
            if (focus instanceof TextView) {
                return (TextView) focus;
            } else if (focus != null && focus instanceof ViewGroup) {
                v = (ViewGroup) focus;
                continue;
            }
            return null;
        }
    }

    private int getEditTextCursorIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    // 在光标位置插入文字
    private void insertText(EditText editText, String mText) {
        // Inserts at the selection start, so when a range is selected the text goes before it and
        // the selected text stays.
        editText.getText().insert(getEditTextCursorIndex(editText), mText);
    }

}
