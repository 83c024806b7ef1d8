/*
 * A scratch-paper overlay that inflates a layout of tool buttons, a handwriting canvas inside a
 * scrollable container, and a finger-writable recognition view added on top of it. A caller first
 * passes a path and an edit flag to setFilePath, which reloads the canvas from that path and
 * enables or disables the tools to match. One shared click listener closes the view, toggles
 * eraser or drag mode, clears the canvas, opens the pen colour picker, or saves on a worker
 * thread. When the save finishes, the worker posts to a Handler that dismisses the progress
 * dialog.
 */
package com.dortevio.midtesting.subview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.exam.ExamLoading;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting.storage.Storage;
import com.dortevio.midtesting.widget.RecogView;
import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.widget.PenWriterScrollView;

import java.io.File;

public class DraftPaperNew extends FrameLayout {
    /**
     * The flag value that makes the paper read-only. It is compared case-insensitively in
     * isEditDisable.
     */
    private final String EDIT_DISABLE = "1";
    private PenWriterScrollView scrollView;
    private RecogView penWriteView;
    private Button tool_eraser, tool_clear, tool_drag, tool_save;
    private Button change_color_btn;
    private PenWriterView myView;
    private Button btn_close;
    private TextView input_tip;
    /**
     * Base file path without an extension, set by setFilePath. Loading appends ".pg" to it.
     */
    private String mpath = "";
    /**
     * The edit flag. The default "0" leaves the paper editable.
     */
    private String mpaintflagstr = "0";
    private boolean isEraserMode = false;
    private boolean isDragMode = false;
    private OnScratchPaperListener onScratchPaperListener;
    /**
     * When set before setFilePath, addPaintView clears the canvas before loading the file.
     */
    private boolean clearAndLoad;
    private ExamLoading dialog;

    public DraftPaperNew(Context context) {
        super(context);
        init();
    }

    public DraftPaperNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The views must be inflated before setListener runs, because it registers on the found
     * buttons.
     */
    private void init() {
        initPaperItems();
        setClickable(true);
        setListener();
    }

    private void initPaperItems() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this FrameLayout, so the lookups below search
        // its children.
        View view = inflater.inflate(R.layout.view_draft_paper, this, true);
        FrameLayout flPenWrite = view.findViewById(R.id.fl_pen_write);
        input_tip = (TextView) view.findViewById(R.id.input_tip);
        tool_eraser = (Button) view.findViewById(R.id.eraser);
        tool_clear = (Button) view.findViewById(R.id.del);
        tool_drag = (Button) view.findViewById(R.id.drag);
        tool_save = (Button) view.findViewById(R.id.save);
        change_color_btn = (Button) view.findViewById(R.id.change_color_btn);
        btn_close = (Button) view.findViewById(R.id.btn_close);
        // The recognition view is built in code, made transparent and placed in fl_pen_write, so
        // it overlays that area without hiding what lies beneath.
        penWriteView = new RecogView(getContext());
        penWriteView.setBackgroundColor(Color.TRANSPARENT);
        penWriteView.setFingerWritable(true);
        flPenWrite.addView(penWriteView);
        //初始化草稿纸View
        scrollView = (PenWriterScrollView) view.findViewById(R.id.paperlayout);
        // The paper starts with scrolling off. The drag button turns it on.
        scrollView.setScrollMode(false);
        myView = (PenWriterView) view.findViewById(R.id.pen_writer_view);
        addPaintView();
    }

    private void addPaintView() {
        myView.setPenPickable(false);
        myView.setUsePressStrokeStrickly();
        // Clearing before the load keeps strokes from an earlier path off the newly loaded page.
        if (tool_save.getVisibility() == View.VISIBLE) {
            myView.clear();
        }
        if (isClearAndLoad()) {
            myView.clear();
        }
        // Example: setFilePath("/a/b/", "0") makes mpath "/a/b/paper", so this loads
        // "/a/b/paper.pg".
        myView.load(mpath + ".pg");
        myView.setEnabled(!isEditDisable());
        // The read-only branch leaves tool_drag alone. refreshByEditable enables it afterwards so
        // read-only content can still be dragged.
        if (isEditDisable()) {
            tool_eraser.setEnabled(false);
            tool_clear.setEnabled(false);
            tool_save.setEnabled(false);
            change_color_btn.setEnabled(false);
        } else {
            tool_eraser.setEnabled(true);
            tool_drag.setEnabled(true);
            tool_clear.setEnabled(true);
            tool_save.setEnabled(true);
            change_color_btn.setEnabled(true);
        }
    }

    private void setListener() {
        tool_eraser.setOnClickListener(clickListener);
        tool_clear.setOnClickListener(clickListener);
        tool_drag.setOnClickListener(clickListener);
        tool_save.setOnClickListener(clickListener);
        change_color_btn.setOnClickListener(clickListener);
        btn_close.setOnClickListener(clickListener);
        // Any touch hides the input tip. Returning false lets the event go on to the recognition
        // view's own handling.
        penWriteView.setOnTouchListener((v, event) -> {
            input_tip.setVisibility(GONE);
            return false;
        });
    }

    /**
     * Resets both modes, their button backgrounds and the canvas and scroll state to plain
     * writing.
     */
    public void initBtnState() {
        isEraserMode = false;
        isDragMode = false;
        tool_eraser.setBackgroundResource(R.drawable.slt_draft_eraser);
        tool_drag.setBackgroundResource(R.drawable.slt_draft_drag);
        myView.setEraseMode(false);
        scrollView.setScrollMode(false);
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close is handled first and returns early, so the tool backgrounds and the canvas
            // enabled state stay untouched.
            if (v == btn_close) {
                setVisibility(GONE);
                if (onScratchPaperListener != null) {
                    onScratchPaperListener.onClickClose();
                }
                return;
            }
            // Both backgrounds are reset and the canvas is re-enabled on every tool click. Only
            // the branch that turns a mode on re-applies its selected background.
            tool_eraser.setBackgroundResource(R.drawable.slt_draft_eraser);
            tool_drag.setBackgroundResource(R.drawable.slt_draft_drag);
            myView.setEnabled(true);
            if (v.getId() == R.id.eraser) {//橡皮
                isDragMode = false;
                // A second click on the eraser turns erasing off again. Drag mode is always
                // cancelled here, so the two modes never stay on together.
                if (isEraserMode) {
                    isEraserMode = false;
                    myView.setEraseMode(false);
                    scrollView.setScrollMode(false);
                } else {
                    isEraserMode = true;
                    myView.setEraseMode(true);
                    scrollView.setScrollMode(false);
                    tool_eraser.setBackgroundResource(R.drawable.slt_draft_eraser_selected);
                }
            } else if (v.getId() == R.id.del) {//清空
                isEraserMode = false;
                isDragMode = false;
                myView.clear();
                myView.setEraseMode(false);
                scrollView.setScrollMode(false);
            } else if (v.getId() == R.id.drag) {//拖动
                isEraserMode = false;
                // Turning drag on disables the canvas so touches scroll the paper instead. Turning
                // it off restores writing, or keeps the canvas disabled when the paper is
                // read-only.
                if (isDragMode) {
                    isDragMode = false;
                    scrollView.setScrollMode(false);
                    if (!isEditDisable()) {
                        myView.setEraseMode(false);
                    } else {
                        myView.setEnabled(false);
                    }
                } else {
                    isDragMode = true;
                    tool_drag.setVisibility(View.VISIBLE);
                    scrollView.setScrollMode(true);
                    myView.setEnabled(false);
                    tool_drag.setBackgroundResource(R.drawable.slt_draft_drag_selected);
                    scrollView.setVerticalScrollBarEnabled(true);
                }
            } else if (v.getId() == R.id.save) {//保存
                // The save is refused with a toast when the reported free space is below 20480.
                if (Storage.getUsbLeftSpace() < 20480) {
                    Toast.makeText(getContext(), "本地磁盘空间不足, 请清除部分空间后答题。", Toast.LENGTH_SHORT).show();
                    return;
                }
                startthread();
            } else if (v.getId() == R.id.change_color_btn) {//更换笔颜色
                myView.showPenPicker();
                isEraserMode = false;
                isDragMode = false;
                myView.setEraseMode(false);
                scrollView.setScrollMode(false);
            }
        }
    };

    private void startthread() {
        // The dialog is always created, so the handler has something to cancel, but it is only
        // shown while the paper is editable.
        dialog = new ExamLoading(getContext(), "提示", "正在保存答题板, 请稍候.");
        if (!isEditDisable()) {
            dialog.show();
        }
        new Thread(() -> {
            // A modified canvas is saved after its parent folder is made. For "/a/b/paper" the
            // folder is "/a/b"; mkdir creates only that last level. An unmodified canvas is saved
            // and then the file at mpath is deleted.
            if (myView.isModified()) {
                int index = mpath.lastIndexOf("/");
                String strFiles = mpath.substring(0, index);
                File file = new File(strFiles);
                if (!file.exists()) {
                    file.mkdir();
                }
                myView.save(mpath);
            } else {
                myView.save(mpath);
                zhdelbmp(mpath);
            }
            // The 600 ms delayed message reaches mHandle, which cancels the dialog on the
            // handler's thread rather than on this worker thread.
            mHandle.sendEmptyMessageDelayed(0, 600);
        }).start();
    }

    /**
     * Removes the file at the given path. The save path uses it so that no file is left at mpath
     * after saving an unmodified canvas.
     */
    public void zhdelbmp(String path) {
        File f = new File(path);
        f.delete();
    }

    /**
     * "paper" is appended straight onto the given path, so the path should end with a separator.
     * The flag is stored before addPaintView so that isEditDisable already sees the new value.
     */
    public void setFilePath(final String path, final String flag) {
        mpath = path + "paper";
        mpaintflagstr = flag;
        addPaintView();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
            scrollView.setScrollMode(false);
        }
        refreshByEditable();
    }

    /**
     * In read-only mode, scrolling is turned on and both drawing views are disabled, so the
     * content can be moved but not written on.
     */
    private void refreshByEditable() {
        if (isEditDisable()) {
            tool_eraser.setEnabled(false);
            tool_clear.setEnabled(false);
            tool_drag.setEnabled(true);
            scrollView.setScrollMode(true);
            myView.setEnabled(false);
            penWriteView.setEnabled(false);
        } else {
            tool_eraser.setEnabled(true);
            tool_drag.setEnabled(true);
            tool_clear.setEnabled(true);
            tool_save.setEnabled(true);
            myView.setEnabled(true);
            penWriteView.setEnabled(true);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Gives the recognition view the layout it writes into. The call does nothing if that view has
     * not been created.
     */
    public void setWriteTarget(ViewGroup writeTarget) {
        if (penWriteView == null) {
            return;
        }
        penWriteView.setParentLayout(writeTarget);
    }

    public void dismissSaveBt() {
        tool_save.setVisibility(GONE);
    }

    public void showSaveBt() {
        tool_save.setVisibility(VISIBLE);
    }

    public void setOnScratchPaperListener(OnScratchPaperListener listener) {
        this.onScratchPaperListener = listener;
    }

    private boolean isEditDisable() {
        return EDIT_DISABLE.equalsIgnoreCase(mpaintflagstr);
    }

    public boolean isClearAndLoad() {
        return clearAndLoad;
    }

    /**
     * Takes effect on the next addPaintView call, so it must be set before setFilePath.
     */
    public void setClearAndLoad(boolean clearAndLoad) {
        this.clearAndLoad = clearAndLoad;
    }


    /**
     * Called after the close button has hidden this view.
     */
    public interface OnScratchPaperListener {
        void onClickClose();
    }

}
