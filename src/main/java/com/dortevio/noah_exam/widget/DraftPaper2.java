/*
 * Wraps a pen-writing canvas with scale, clear and close buttons inflated from a layout, forming a
 * resizable scratch pad. setFilePath stores the file path, configures the pen and loads any saved
 * strokes. save writes the strokes back to that path and does nothing while no path is set. The
 * scale button alternates the width between a caller-supplied small width and the screen width,
 * each minus 20 dp. The pad must sit inside a RelativeLayout, because onScale casts its layout
 * params to that type.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.knowledge.R;
import com.dortevio.penwriterlib.PenWriterView;

public class DraftPaper2 extends FrameLayout {

    private ImageButton btnScale, btnClear, btnClose;

    /**
     * False before the first scale tap, so that tap applies the small width and the next tap
     * applies the full width.
     */
    private boolean isEnlarge = false;
    /**
     * Must be set through setSmallWidth before the first scale tap; otherwise it stays 0.
     */
    private int mSmallWidth = 0;
    private PenWriterView mPenWriterView;
    private String mPath = "";

    private OnClickListener onCloseListener;

    public DraftPaper2(Context context) {
        super(context);
        init();
    }

    public DraftPaper2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraftPaper2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setScaleAble(boolean able) {
        btnScale.setVisibility(able ? VISIBLE : GONE);
    }

    public void setCloseListener(OnClickListener listener) {
        onCloseListener = listener;
    }

    public void clearView() {
        mPenWriterView.clear();
    }

    public void save() {
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        mPenWriterView.save(mPath);
    }

    private void init() {
        initPaperItems();
        setListener();
    }

    private void initPaperItems() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_draft_paper_2, this, true);
        btnScale = findViewById(R.id.btn_scale);
        btnClear = findViewById(R.id.btn_clear);
        btnClose = findViewById(R.id.btn_close);
        mPenWriterView = findViewById(R.id.pen_writer_view);
    }

    private void setListener() {
        btnScale.setOnClickListener(v -> onScale());
        btnClear.setOnClickListener(v -> mPenWriterView.clear());
        // Without a close listener the pad hides itself; with one, hiding is left to the listener.
        btnClose.setOnClickListener(v -> {
            if (onCloseListener != null) {
                onCloseListener.onClick(v);
            } else {
                setVisibility(GONE);
            }
        });
    }

    private void onScale() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (isEnlarge) {
            btnScale.setBackgroundResource(R.drawable.ne_slt_btn_draft_scale_small);
            //全屏幕的宽度
            lp.width = ScreenUtil.getScreenWidth() - DipUtil.dp2px(getContext(), 20);
        } else {
            btnScale.setBackgroundResource(R.drawable.ne_slt_btn_draft_scale_big);
            //恢复原来宽度
            lp.width = mSmallWidth - DipUtil.dp2px(getContext(), 20);
        }
        // Reassigning the params is what makes the parent lay the pad out at the new width.
        setLayoutParams(lp);
        isEnlarge = !isEnlarge;
    }

    public void setSmallWidth(int smallWidth) {
        mSmallWidth = smallWidth;
    }

    /**
     * Runs on each setFilePath call, so the pen settings are applied before every load.
     */
    private void addPaintView() {
        //设置当点笔头按在上面不能进行移动该元素
        mPenWriterView.setPenPickable(false);

        //使用手写压感划线
        mPenWriterView.setUsePressStrokeStrickly();

        // Loads strokes from mPath, the path that setFilePath has just stored.
        mPenWriterView.load(mPath);
    }

    public void setFilePath(String path) {
        mPath = path;
        addPaintView();
    }

    public void setPaintColor(int color) {
        mPenWriterView.setPenColor(color);
    }

    public void setEraseMode(boolean enable) {
        mPenWriterView.setEraseMode(enable);
    }
}
