/*
 * A scratch-paper panel that inflates a layout holding a PenWriterView drawing page inside a
 * PenWriterScrollView, lays a handwriting-recognition RecogView over it, and wires tool buttons
 * for eraser, clear, drag, save, pen colour and close. One shared click listener moves between
 * drawing, erasing and dragging by toggling isEraserMode and isDragMode together with the scroll
 * view's scroll mode. setFilePath supplies the base path: the page is loaded from that path plus
 * "paper.pg", and saving writes to the path plus "paper" on a background thread behind a progress
 * dialog that a Handler closes. The string flag mpaintflagstr, where "1" means read-only, decides
 * which tools and which drawing input are enabled.
 */
package com.dortevio.lib_base_widget.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.lib_base_widget.util.Utils;
import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.widget.PenWriterScrollView;

import java.io.File;

public class DraftPaper extends FrameLayout {

    private Button handleButton;
    private FrameLayout writeLayout;
    private Button tool_eraser;
    private Button tool_clear;
    private Button tool_drag;
    private Button tool_save;
    private Button change_color_btn;
    private PenWriterScrollView scrollView;
    private PenWriterView myView;
    private ProgressDialog xh_pDialog;
    private Button input_tip;
    private ImageButton btnCloseScratchPaper;
    private RecogView penWriteView;// 手写识别view
    /**
     * Compared case-insensitively against mpaintflagstr in isEditDisable.
     */
    private final String EDIT_DISABLE = "1";
    /**
     * Empty until setFilePath runs, so the addPaintView call made during construction loads just
     * ".pg".
     */
    private String mpath = "";
    private String mpaintflagstr = "0";
    private boolean isEraserMode = false;// 是否为橡皮擦模式
    private boolean isDragMode = false;// 是否为拖动视图模式
    /**
     * Read only by addPaintView, so setting it takes effect on the next setFilePath call.
     */
    private boolean clearAndLoad;//加载时是否先清除答题板
    private OnScratchPaperListener onScratchPaperListener;

    public DraftPaper(Context context) {
        super(context);
        init();
    }

    public DraftPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * initPaperItems must run first because it assigns the buttons that setListener attaches the
     * click listener to.
     */
    private void init() {
        initPaperItems();
        setClickable(true);
        setListener();
    }

    private void initPaperItems() {
        LayoutInflater xh_inflater = LayoutInflater.from(getContext());
        xh_inflater.inflate(R.layout.bigsj, this, true);

        handleButton = (Button) findViewById(R.id.view_handle);
        writeLayout = (FrameLayout) findViewById(R.id.penwriteLayout);
        tool_eraser = (Button) findViewById(R.id.eraser);
        tool_clear = (Button) findViewById(R.id.del);
        tool_drag = (Button) findViewById(R.id.drag);
        tool_save = (Button) findViewById(R.id.save);
        change_color_btn = (Button) findViewById(R.id.change_color_btn);
        btnCloseScratchPaper = (ImageButton) findViewById(R.id.button_close_scratch_paper);
        input_tip = (Button) findViewById(R.id.input_tip);

        // Created in code and added on top of the writing layout with a transparent background, so
        // the content beneath stays visible.
        penWriteView = new RecogView(getContext());
        penWriteView.setBackgroundColor(Color.TRANSPARENT);
        penWriteView.setFingerWritable(true);
        writeLayout.addView(penWriteView);

        // The first touch removes the input_tip hint, and nulling the field makes later touches
        // skip this. Returning false leaves the event unconsumed, so the touch is not swallowed by
        // this listener.
        penWriteView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (input_tip != null && writeLayout != null) {
                    writeLayout.removeView(input_tip);
                    input_tip = null;
                }
                return false;
            }
        });
        scrollView = (PenWriterScrollView) findViewById(R.id.paperlayout);
        // Scroll mode starts off; only the drag tool or a read-only state turns it on.
        scrollView.setScrollMode(false);

        myView = (PenWriterView) findViewById(R.id.pen_writer_view);

        addPaintView();
    }

    /**
     * Configures the drawing page and reloads it from mpath + ".pg". It runs at construction and
     * again from each setFilePath call.
     */
    private void addPaintView() {
        myView.setPenPickable(false);
        myView.setUsePressStrokeStrickly();
        // While the save button is visible, the existing strokes are cleared before loading.
        if (tool_save.getVisibility() == View.VISIBLE) {
            myView.clear();
        }

        if (isClearAndLoad()) {
            myView.clear();
        }
        myView.load(mpath + ".pg");
        if (!isEditDisable()) {
            myView.setEnabled(true);
        } else {
            myView.setEnabled(false);
        }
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
        btnCloseScratchPaper.setOnClickListener(clickListener);
    }

    /**
     * The close button is handled first and returns before the tool resets below. Every other
     * button first resets both tool backgrounds to the unhighlighted state and re-enables drawing,
     * and the matching branch then re-highlights the tool that ends up active.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == btnCloseScratchPaper) {
                pressBtnCloseScratchPaper();
                return;
            }

            tool_eraser.setBackgroundResource(R.drawable.base_paper_eraser_d);
            tool_drag.setBackgroundResource(R.drawable.paper_drag_d);

            myView.setEnabled(true);
            if (v.getId() == R.id.eraser) {// 橡皮
                isDragMode = false;
                // Clicking the eraser toggles it. Either way, drag mode is dropped and scrolling
                // is turned off.
                if (isEraserMode) {// 橡皮模式。再次点击，关闭橡皮模式
                    isEraserMode = false;
                    myView.setEraseMode(false);
                    scrollView.setScrollMode(false);

                } else {// 打开橡皮模式
                    isEraserMode = true;
                    myView.setEraseMode(true);

                    scrollView.setScrollMode(false);

                    tool_eraser.setBackgroundResource(R.drawable.base_paper_eraser_h);
                }
            } else if (v.getId() == R.id.del) {
                // Wipes the page and returns it to pen drawing.
                myView.clear();
                myView.setEraseMode(false);
                scrollView.setScrollMode(false);
            } else if (v.getId() == R.id.drag) {
                // 点击拖动按钮
                log(0, " isDragMode: " + isDragMode + " mpaintflagstr: " + mpaintflagstr);
                isEraserMode = false;
                if (isDragMode) {// 拖动模式，再次点击，关闭拖动模式
                    isDragMode = false;
                    scrollView.setScrollMode(false);

                    // Leaving drag mode on a read-only page disables drawing again, undoing the
                    // setEnabled(true) above.
                    if (!isEditDisable()) {
                        myView.setEraseMode(false);
                    } else {// 禁止编辑
                        myView.setEnabled(false);
                    }
                } else {// 打开拖动模式
                    // In drag mode, scrolling is on and the drawing view is disabled, so finger
                    // movement scrolls the page instead of drawing.
                    isDragMode = true;

                    addlong();

                    scrollView.setScrollMode(true);
                    myView.setEnabled(false);

                    tool_drag.setBackgroundResource(R.drawable.paper_drag_h);
                }
            } else if (v.getId() == R.id.save) {// 保存
                // The threshold is 20 * 1024 = 20480 bytes; below it a toast is shown instead of
                // saving.
                if (Utils.getUsbLeftSpace() < 20 * 1024) {
                    Toast.makeText(getContext(), "本地磁盘空间不足, 请清除部分空间后答题。", Toast.LENGTH_SHORT).show();
                } else {
                    startthread();
                }
            } else if (v.getId() == R.id.change_color_btn) {
                // Opening the colour picker also returns the page to plain drawing with both mode
                // flags cleared.
                myView.showPenPicker();
                isEraserMode = false;
                isDragMode = false;
                myView.setEraseMode(false);
                scrollView.setScrollMode(false);
            }
        }
    };

    private void addlong() {
        tool_drag.setVisibility(View.VISIBLE);
    }

    /**
     * Message 0 cancels the save dialog; the saving thread sends it 600 ms after save returns. The
     * handler uses the Looper of the thread that constructs the view.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (xh_pDialog != null)
                    xh_pDialog.cancel();
            }
            super.handleMessage(msg);
        }
    };

    private void startthread() {
        // A new dialog is built on each save. It is only shown when editing is allowed, but the
        // save thread runs in either case.
        xh_pDialog = new ProgressDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog);
        xh_pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        xh_pDialog.setTitle("提示");
        xh_pDialog.setMessage("正在保存答题板, 请稍候.");
        xh_pDialog.setIndeterminate(false);
        xh_pDialog.setCancelable(false);
        if (!isEditDisable()) {// 允许编辑
            xh_pDialog.show();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Precondition: mpath must contain '/'. For example, "/sdcard/ans/q1paper" gives
                // the directory "/sdcard/ans", and mkdir creates only that last level.
                if (myView.isModified()) {

                    int index = mpath.lastIndexOf("/");
                    String strFiles = mpath.substring(0, index);

                    File files = new File(strFiles);

                    if (!files.exists()) {
                        files.mkdir();
                    }
                    // 保存图片
                    myView.save(mpath);
                } else {
                    // 保存图片
                    myView.save(mpath);
                    // For an unmodified page, the file at mpath itself is deleted right after
                    // saving.
                    zhdelbmp(mpath);
                }

                // The 600 ms delay keeps the dialog visible briefly even when saving is quick.
                mHandle.sendEmptyMessageDelayed(0, 600);
            }
        }).start();
    }

    /**
     * The boolean result of delete is ignored.
     */
    public void zhdelbmp(String path) {
        File f = new File(path);
        f.delete();
    }

    public View getHandle() {
        return handleButton;
    }

    /**
     * Appends "paper" to the given path: for example, "/sdcard/ans/q1/" becomes
     * "/sdcard/ans/q1/paper", and the page loads from "/sdcard/ans/q1/paper.pg". The view then
     * scrolls to the top and the editable state is reapplied from flag.
     */
    public void setFilePath(String path, String flag) {
        mpath = path + "paper";
        mpaintflagstr = flag;
        addPaintView();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
            scrollView.setScrollMode(false);
        }
        // This runs after scroll mode was switched off above, so a "1" flag turns scrolling back
        // on.
        refreshByEditable();
    }

    /**
     * 设置禁止编辑
     */
    public void setDisable() {
        mpaintflagstr = "1";
        refreshByEditable();
    }

    /**
     * 设置允许编辑
     */
    public void setEnable() {
        mpaintflagstr = "0";
        refreshByEditable();
    }

    /**
     * Read-only resets the drag highlight and turns scrolling on so the page can still be browsed.
     * The isEraserMode and isDragMode flags are left unchanged here.
     */
    private void refreshByEditable() {
        if ("1".equals(mpaintflagstr)) {
            tool_eraser.setEnabled(false);
            tool_clear.setEnabled(false);
            tool_save.setEnabled(false);
            change_color_btn.setEnabled(false);
            tool_drag.setBackgroundResource(R.drawable.paper_drag_d);
            scrollView.setScrollMode(true);
            myView.setEnabled(false);
        } else {
            tool_eraser.setEnabled(true);
            tool_drag.setEnabled(true);
            tool_clear.setEnabled(true);
            tool_save.setEnabled(true);
            change_color_btn.setEnabled(true);
            myView.setEnabled(true);
        }
    }

    /**
     * Sets the layout in which RecogView looks for the focused text field that receives recognised
     * text.
     */
    public void setWriteTarget(ViewGroup viewGroup) {
        if (penWriteView == null)
            return;
        penWriteView.setParentLayout(viewGroup);
    }

    public void dismissSaveBt() {
        tool_save.setVisibility(GONE);
    }

    //显示答题板保存按钮
    public void showSaveBt() {
        tool_save.setVisibility(VISIBLE);
    }

    public void setPenPickable(boolean penPickable) {
        if (myView != null)
            myView.setPenPickable(penPickable);
    }

    private void pressBtnCloseScratchPaper() {
        if (onScratchPaperListener != null)
            onScratchPaperListener.onClickClose();
    }

    public void showCloseScratchPaper(boolean show) {
        if (btnCloseScratchPaper != null)
            btnCloseScratchPaper.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnScratchPaperListener(OnScratchPaperListener onScratchPaperListener) {
        this.onScratchPaperListener = onScratchPaperListener;
    }

    private boolean isEditDisable() {
        return EDIT_DISABLE.equalsIgnoreCase(mpaintflagstr);
    }

    /**
     * Callback for the close button; without a registered listener, clicking close does nothing.
     */
    public static interface OnScratchPaperListener {
        public void onClickClose();
    }

    public boolean isClearAndLoad() {
        return clearAndLoad;
    }

    public void setClearAndLoad(boolean clearAndLoad) {
        this.clearAndLoad = clearAndLoad;
    }

    protected static String TAG = DraftPaper.class.getSimpleName();

    protected static void log(int level, String msg) {
        // Forwards the level unchanged to PrintLog under this class's simple name.
        PrintLog.printLog(TAG, msg, level);
    }

    protected static void log(String msg) {
        // Defaults to level 1.
        log(1, msg);
    }
}
