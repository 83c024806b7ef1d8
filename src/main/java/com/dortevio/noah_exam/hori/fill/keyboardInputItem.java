/*
 * Provides one answer box for a fill-in question that takes typed input through an EditText
 * instead of ink. Each text change reports the full text through Listener.onKeyboardInput. Gaining
 * focus reports onSelect, and setSelected requests focus and swaps the background. scrollView is a
 * public field that the caller assigns; touches on an unselected box are forwarded to it.
 */
package com.dortevio.noah_exam.hori.fill;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dortevio.exam.util.StringUtil;
import com.dortevio.knowledge.R;

public class keyboardInputItem extends RelativeLayout {

    private final static String TAG = "keyboardInputItem";

    public int mIndex;
    public boolean mIsSelected;
    /**
     * Flipped by the scale button and reported through onScale; refreshIvScale updates the icon
     * separately.
     */
    public boolean mIsBig;
    public boolean mIsSingleFill;
    public View rlWriterView;
    public ImageView ivScale;
    public ImageView ivPen;
    public Listener mListener;
    public EditText etKeyboardInput;
    public ScrollView scrollView;

    public keyboardInputItem(Context context) {
        super(context);
        init();
    }

    public keyboardInputItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_keyboard_input, this, true);

        rlWriterView = findViewById(R.id.rl_writer_view);
        etKeyboardInput = findViewById(R.id.et_keyboard_input);
        ivScale = findViewById(R.id.iv_scale);
        ivPen = findViewById(R.id.iv_pen);

        etKeyboardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString();
                mListener.onKeyboardInput(mIndex, data);
                if (StringUtil.isEmpty(data)) {
                    ivPen.setVisibility(View.VISIBLE);
                } else {
                    ivPen.setVisibility(View.GONE);
                }
            }
        });

        // setSelected(true) requests focus, so selecting a box programmatically also reports
        // onSelect through this listener.
        etKeyboardInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mListener.onSelect(mIndex);
            }
        });

        etKeyboardInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An unselected box passes the event to scrollView so a drag across it still
                // scrolls. Returning false lets the EditText handle the touch as well.
                if (!mIsSelected) {
                    scrollView.onTouchEvent(event);
                }
                return false;
            }
        });
    }

    /**
     * Only a true value changes the hint icon; passing false leaves the current icon unchanged.
     */
    public void setSingleFill(boolean isSingleFill) {
        this.mIsSingleFill = isSingleFill;
        if (isSingleFill) {
            ivPen.setImageResource(R.drawable.ne_keyboard_write_tip);
        }
    }

    public void setData(int mIndex, boolean isBig) {
        this.mIndex = mIndex;
        this.mIsBig = isBig;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
        if (isSelected) {
            etKeyboardInput.requestFocus();
            rlWriterView.setBackgroundResource(R.drawable.shape_bg_fill_write_select);
        } else {
            rlWriterView.setBackgroundResource(R.drawable.shape_bg_fill_write);
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
        // Toggles size and reports onScale before onSelect, the same order the pen box uses.
        ivScale.setOnClickListener(v -> {
            mIsBig = !mIsBig;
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

    public void clear() {
        etKeyboardInput.setText("");
    }

    public interface Listener {
        void onScale(int mIndex, boolean mIsBig);

        void onSelect(int mIndex);

        void onKeyboardInput(int mIndex, String data);
    }
}
