/*
 * Implements a search box as a RelativeLayout that inflates an EditText with a clear icon.
 * Styleable attributes read once in init() set the colour, size, hint, initial text and length
 * limits. An internal TextWatcher shows the clear icon whenever the field holds text, and tapping
 * the icon empties it. The public methods forward to the inner EditText.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

/**
 * 功能说明：自定义搜索输入框
 */
public class SearchEdit extends RelativeLayout {
    private EditText mEditText;
    private ImageView mClearIv;
    private Context mContext;
    private static final String TAG = "dortevio.SearchEdit";


    /**
     * All constructors chain to the three-argument one, so init() runs exactly once for each
     * instance.
     */
    public SearchEdit(Context context) {
        this(context, null);
    }

    public SearchEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }



    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_search_edit, this);
        mEditText = (EditText) findViewById(R.id.search_edit_et);
        mClearIv = (ImageView) findViewById(R.id.search_edit_clear_iv);

        // Attributes are read from the SearchEdit styleable. Colour and size fall back to resource
        // defaults, and the three limits fall back to Integer.MAX_VALUE, which in effect means no
        // limit. The array is recycled once all values are copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchEdit);

        int textColor = typedArray.getColor(R.styleable.SearchEdit_se_textColor, mContext.getResources().getColor(R.color.black));
        // getDimension returns pixels, which is why the size is applied below with COMPLEX_UNIT_PX
        // rather than sp.
        float textSize = typedArray.getDimension(R.styleable.SearchEdit_se_textSize, mContext.getResources().getDimension(R.dimen.default_search_edit_font_size));

        String hint = typedArray.getString(R.styleable.SearchEdit_hint);
        String text = typedArray.getString(R.styleable.SearchEdit_text);

        int maxEms = typedArray.getInt(R.styleable.SearchEdit_maxEms, Integer.MAX_VALUE);
        int maxLines = typedArray.getInt(R.styleable.SearchEdit_maxLines, Integer.MAX_VALUE);
        int maxLength = typedArray.getInt(R.styleable.SearchEdit_maxLength, Integer.MAX_VALUE);
        typedArray.recycle();

        mEditText.setText(text);
        mEditText.setTextColor(textColor);
        mEditText.setHint(hint);
        mEditText.setLetterSpacing(0.05f);

        //设置字体大小
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        //设置最多显示行数
        mEditText.setMaxLines(maxLines);

        /*
        设置文字超过最大行后,如何截断文本
        TruncateAt.START:从开始处。
        TruncateAt.MIDDLE:从中间截。
        TruncateAt.END:从末尾处截。
         */
        mEditText.setEllipsize(TextUtils.TruncateAt.END);

        //设置单行
        if (maxLines == 1) {
            // Single-line mode is forced only when maxLines is exactly 1; any other value just
            // caps the line count.
            mEditText.setSingleLine();
        }
        //设置最多显示字符
        mEditText.setMaxEms(maxEms);

        //设置最多可输入字符数
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // Clearing goes through setText(""), which fires the watcher below and hides the icon
        // again.
        mClearIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        // Toggles the clear icon on every edit. INVISIBLE keeps the icon's space in the layout.
        // Because this watcher is attached after the initial setText above, it reacts only to
        // later edits.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.v(TAG, "onTextChanged, s = " + s +
                        "; count = " + count);
                if (s == null || s.length() == 0) {
                    mClearIv.setVisibility(View.INVISIBLE);
                } else {
                    mClearIv.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String  text){
        mEditText.setText(text);
    }
    /**
     * Adds an extra watcher alongside the internal one rather than replacing it, so the clear-icon
     * behaviour keeps working.
     */
    public void addTextChangedListener(TextWatcher mTextWatcher) {
        mEditText.addTextChangedListener(mTextWatcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        mEditText.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Forwards to the inner EditText; the index must lie within the current text length.
     */
    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
