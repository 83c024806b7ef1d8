/*
 * Scratch-paper panel holding a pen canvas, a clear button, an eraser checkbox and a close button,
 * all from one inflated layout. loadFile and saveFile both record the given path first and skip
 * all file work when it is empty. When the canvas holds nothing, saveFile deletes the file, so a
 * blank page leaves no stale strokes behind; otherwise it writes the strokes.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;
import com.dortevio.penwriterlib.PenWriterView;

import java.io.File;

/**
 * 草稿纸.
 */

public class DraftPaperView extends RelativeLayout {
    private PenWriterView penWriterView;
    private CheckBox eraserCb;
    private View clearBt;
    private View closeBt;
    private OnClickListener onCloseListener;
    /**
     * Last path passed to loadFile or saveFile, kept even when it is empty.
     */
    private String path;

    public DraftPaperView(Context context) {
        super(context);
        init();
    }

    public DraftPaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void loadFile(String drfatPath) {
        path = drfatPath;
        if (TextUtils.isEmpty(drfatPath)) {
            return;
        }
        penWriterView.load(drfatPath);
    }

    public void saveFile(String drfatPath) {
        path = drfatPath;
        if (TextUtils.isEmpty(drfatPath)) {
            return;
        }

        // For example, after the page is cleared, saving removes the earlier file instead of
        // writing an empty one.
        if (penWriterView.isEmpty()) {
            File file = new File(drfatPath);
            if (file.exists()) {
                file.delete();
            }
        } else {
            penWriterView.save(path);
        }
    }

    public void clearView() {
        penWriterView.clear();
    }

    public void setCloseListener(OnClickListener onClickListener) {
        onCloseListener = onClickListener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.exam_draft_view, this);
        penWriterView = (PenWriterView) findViewById(R.id.exam_draft_writer_view);
        clearBt = (View) findViewById(R.id.exam_draft_clear);
        eraserCb = (CheckBox) findViewById(R.id.exam_draft_eraser);
        closeBt = (View) findViewById(R.id.exam_draft_close);

        // Both buttons share one listener that chooses the action by view id.
        clearBt.setOnClickListener(onClickListener);
        closeBt.setOnClickListener(onClickListener);
        eraserCb.setOnCheckedChangeListener(eraserListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.exam_draft_clear) {
                penWriterView.clear();
            } else if (view.getId() == R.id.exam_draft_close) {
                // With no close listener set, the panel simply hides itself.
                if (onCloseListener != null) {
                    onCloseListener.onClick(view);
                } else {
                    setVisibility(GONE);
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener eraserListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Checked turns erasing on; unchecked returns to drawing.
            penWriterView.setEraseMode(b);
        }
    };
}
