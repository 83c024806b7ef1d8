/*
 * Floating, draggable toolbar whose button flags, colour index and margins live in a private
 * SharedPreferences file. refreshByHistory copies that file into fields, and refreshUI then pushes
 * the fields into button visibility, icons, listener callbacks and layout margins. Taps write new
 * flags to the file and call refreshByHistory again, so the file holds all state except
 * isDraftOpen and writeMode, which exist only in fields. Dragging the toolbar or any button moves
 * it with layout(). On release it snaps to the left, right or centre, and that choice collapses or
 * expands the button set. setListener must come before setData, setSubType or any tap, because
 * every refresh calls the listener.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.widget.popwindow.ColorPopWindow;

public class FlvOperateView extends FrameLayout {

    /**
     * Values for writeMode, which lets a tap on the write button return to whichever of hand or
     * pen input was last chosen after the keyboard has been used.
     */
    public static final int WRITE_MODE_HAND = 1;
    public static final int WRITE_MODE_PEN = 2;

    /**
     * One named preferences file shared by every instance of this view, so a new instance starts
     * from the last stored flags and margins.
     */
    private SharedPreferences mSp;
    /**
     * Created once in initEvent; choosing a colour in it stores the index and refreshes.
     */
    private ColorPopWindow mPopWindow;
    /**
     * Chooses which buttons refreshUI shows; set by setData or setSubType.
     */
    private int mSubType;
    /**
     * Must be non-null before any refresh, since each refresh method except refreshPosition calls
     * it without a check.
     */
    private IListener mListener;

    private ImageView ivKeyboard;
    private RelativeLayout rlWrite;
    private ImageView ivWrite;
    private ImageView ivChange;
    private ImageView ivDraft;
    private ImageView ivMark;
    private View vSplit;
    private RelativeLayout rlColor;
    private ImageView ivColor;
    private ImageView ivEraser;
    private ImageView ivClear;


    /**
     * These fields are copies that refreshByHistory overwrites from the preferences, so assigning
     * them directly is lost at the next refresh; isDraftOpen and writeMode are not stored and
     * survive refreshes instead.
     */
    private boolean isKeyboardOpen;//键盘是否打开
    private boolean isHandWriteOpen;//手写是否打开
    private boolean isPenWriteOpen;//手写笔是否打开
    private int writeMode = WRITE_MODE_HAND;//手写输入模式
    private boolean isDraftOpen;//草稿纸是否打开
    private boolean isMarkOpen;//mark是否打开
    private int colorIndex;//该选择颜色
    private boolean isEraserOpen;//橡皮是否打开
    private boolean isOpenStatus;//菜单是否展开
    /**
     * Stored margins, clamped to zero or more when read and applied by refreshPosition; the local
     * top and left in the ACTION_MOVE branches shadow these.
     */
    private int left, top, right, bottom;//边距


    public FlvOperateView(Context context) {
        super(context);
        init();
    }

    public FlvOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlvOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initData must run before the popup listener can write mSp, and initView before any button is
     * used; no refresh runs here, so the layout defaults show until setData or setSubType.
     */
    private void init() {
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        mSp = getContext().getSharedPreferences("FlvOperateView", Context.MODE_PRIVATE);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_flv_operate, this, true);
        ivKeyboard = findViewById(R.id.iv_keyboard);
        rlWrite = findViewById(R.id.rl_write);
        ivWrite = findViewById(R.id.iv_write);
        ivChange = findViewById(R.id.iv_change);
        ivDraft = findViewById(R.id.iv_draft);
        ivMark = findViewById(R.id.iv_mark);
        vSplit = findViewById(R.id.v_split);
        rlColor = findViewById(R.id.rl_color);
        ivColor = findViewById(R.id.iv_color);
        ivEraser = findViewById(R.id.iv_eraser);
        ivClear = findViewById(R.id.iv_clear);
    }

    private void initEvent() {
        mPopWindow = new ColorPopWindow(getContext());
        // Storing the index and refreshing makes refreshColorStatus report the new colour and
        // icon.
        mPopWindow.setListener(position -> {
            mPopWindow.dismiss();
            mSp.edit().putInt("colorIndex", position).apply();
            refreshByHistory();
        });
    }


    /**
     * windowWidth bounds horizontal dragging and sets the snap zones, and rootView's height bounds
     * vertical dragging; calling this again installs fresh touch listeners.
     */
    public void setData(int subType, int windowWidth, View rootView) {
        mSubType = subType;
        refreshByHistory();
        // Handles touches on the toolbar's own background: every release is treated as the end of
        // a drag and snaps, with no tap detection.
        setOnTouchListener(new OnTouchListener() {

            private int viewX, viewY;
            private int viewWidth, viewHeight;
            private int start;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        viewY = (int) event.getY();
                        viewX = (int) event.getX();
                        // Bottom edge at press time, compared on release to measure the vertical
                        // move.
                        start = getBottom();
                        viewWidth = getWidth();
                        viewHeight = getHeight();
                        break;
                    case MotionEvent.ACTION_UP:

                        int dBottom;
                        // Example: bottom 1500 at press and 1300 on release gives dBottom 200,
                        // which is added to the current bottom margin.
                        dBottom = start - getBottom();

                        int padding = 20;
                        int smallWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pen_write_menu_width_small);
                        int bigWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pen_write_menu_width_big);
                        Log.d("FlvOperateView", "getRawX: " + event.getRawX() + "  getLeft: " + getLeft());
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                        // Left test runs first, so with windowWidth 1200 a toolbar with left 250
                        // snaps left even if its right edge is past 900; only left of 300 or more
                        // and right of 900 or less reaches the centre.
                        if (getLeft() < windowWidth / 4) {//左侧
                            setOpenStatus(false);
                            // setOpenStatus only stores the flag; setMargins then refreshes, so
                            // the flag must be written first to take effect in the same refresh.
                            setMargins(padding, 0, 0, params.bottomMargin + dBottom);
                        } else if (getRight() > windowWidth * 3 / 4) {//右侧
                            setOpenStatus(false);
                            setMargins(windowWidth - smallWidth - padding, 0, 0, params.bottomMargin + dBottom);

                        } else {//中间
                            setOpenStatus(true);
                            // Example: windowWidth 1200 and bigWidth 600 give a left margin of
                            // 300, centring the expanded toolbar.
                            setMargins(windowWidth / 2 - bigWidth / 2, 0, 0, params.bottomMargin + dBottom);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        int top = getTop();
                        int left = getLeft();

                        // Event coordinates are local to the moving view, so shifting by the
                        // change from the press offset keeps the same point of the toolbar under
                        // the finger.
                        top = top + y - viewY;
                        left = left + x - viewX;

                        // Keeps the whole toolbar inside the window width and the root view's
                        // height.
                        if (left < 0) left = 0;
                        if (left > windowWidth - viewWidth) left = windowWidth - viewWidth;
                        if (top < 0) top = 0;
                        if (top > rootView.getHeight() - viewHeight)
                            top = rootView.getHeight() - viewHeight;

                        // layout() moves the view without changing its layout params, so the saved
                        // margins only change on release.
                        layout(left, top, left + viewWidth, top + viewHeight);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        // Shared by the seven buttons: drags the whole toolbar as above, but a release within 30
        // px of the press on both axes counts as a tap and is routed by which button v is.
        OnTouchListener listener = new OnTouchListener() {
            private int lastX;
            private int lastY;
            private int viewX, viewY;
            private int viewWidth, viewHeight;
            private int start;
            private long startTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        // 记录手指距离view左上角的长度
                        viewY = (int) event.getY();
                        viewX = (int) event.getX();
                        // Raw screen coordinates are used for the tap test because a button's
                        // local coordinates move with the toolbar.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        start = getBottom();
                        viewWidth = getWidth();
                        viewHeight = getHeight();
                        break;
                    case MotionEvent.ACTION_UP:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        // Example: dx 12 and dy -25 is a tap; dx 40 is a drag and snaps instead.
                        if (Math.abs(dx) < 30 && Math.abs(dy) < 30) {
                            if (v == ivKeyboard) {
                                // A keyboard tap turns both writing flags off, so keyboard and
                                // writing are never on together after it.
                                mSp.edit().putBoolean("isKeyboardOpen", true).apply();
                                mSp.edit().putBoolean("isHandWriteOpen", false).apply();
                                mSp.edit().putBoolean("isPenWriteOpen", false).apply();
                                refreshByHistory();
                            } else if (v == rlWrite) {
                                mSp.edit().putBoolean("isKeyboardOpen", false).apply();
                                // isKeyboardOpen still holds the state from before this tap;
                                // coming from the keyboard restores the last writeMode, e.g. PEN
                                // turns pen input on.
                                if (isKeyboardOpen) {//键盘状态 来 手写状态
                                    if (writeMode == WRITE_MODE_HAND) {
                                        mSp.edit().putBoolean("isHandWriteOpen", true).apply();
                                        mSp.edit().putBoolean("isPenWriteOpen", false).apply();
                                    } else if (writeMode == WRITE_MODE_PEN) {
                                        mSp.edit().putBoolean("isHandWriteOpen", false).apply();
                                        mSp.edit().putBoolean("isPenWriteOpen", true).apply();
                                    }
                                } else {//手写状态 切换 手写状态
                                    // Without the keyboard, each tap swaps hand and pen input and
                                    // records the choice in writeMode.
                                    if (isHandWriteOpen) {
                                        mSp.edit().putBoolean("isHandWriteOpen", false).apply();
                                        mSp.edit().putBoolean("isPenWriteOpen", true).apply();
                                        writeMode = WRITE_MODE_PEN;
                                    } else {
                                        mSp.edit().putBoolean("isHandWriteOpen", true).apply();
                                        mSp.edit().putBoolean("isPenWriteOpen", false).apply();
                                        writeMode = WRITE_MODE_HAND;
                                    }
                                }


                                refreshByHistory();
                            } else if (v == ivDraft) {
                                // Toggled only in memory, so a new instance starts with the draft
                                // closed.
                                isDraftOpen = !isDraftOpen;
                                refreshByHistory();
                            } else if (v == ivMark) {
                                // Mark and eraser exclude each other: turning one on clears the
                                // other, while turning one off leaves the other unchanged.
                                boolean open = mSp.getBoolean("isMarkOpen", false);
                                mSp.edit().putBoolean("isMarkOpen", !open).apply();
                                if (mSp.getBoolean("isMarkOpen", false)) {
                                    mSp.edit().putBoolean("isEraserOpen", false).apply();
                                }
                                refreshByHistory();
                            } else if (v == rlColor) {
                                int[] location = new int[2];
                                rlColor.getLocationOnScreen(location);
                                // Places the popup 85dp left of the color button's anchor position,
                                // below it near the top of the screen and 255dp above it otherwise.
                                if (location[1] < DipUtil.dp2px(getContext(), 250))
                                    mPopWindow.showAsDropDown(rlColor, -DipUtil.dp2px(getContext(), 85), 0);
                                else
                                    mPopWindow.showAsDropDown(rlColor, -DipUtil.dp2px(getContext(), 85), -DipUtil.dp2px(getContext(), 255));
                                // Highlights the stored colour in the popup.
                                mPopWindow.setSelectItem(colorIndex);

                            } else if (v == ivEraser) {
                                boolean open = mSp.getBoolean("isEraserOpen", false);
                                mSp.edit().putBoolean("isEraserOpen", !open).apply();
                                if (mSp.getBoolean("isEraserOpen", false)) {
                                    mSp.edit().putBoolean("isMarkOpen", false).apply();
                                }
                                refreshByHistory();
                            } else if (v == ivClear) {
                                // Time from press to release decides a long press: held over 1000
                                // ms passes true.
                                mListener.onClear((System.currentTimeMillis() - startTime > 1000));
                            }
                        } else {
                            int dMove;
                            // Same snap rule and bottom-margin update as the toolbar's own
                            // listener.
                            dMove = start - getBottom();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();


                            int padding = 20;
                            int smallWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pen_write_menu_width_small);
                            int bigWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pen_write_menu_width_big);


                            if (getLeft() < windowWidth / 4) {//左侧

                                setOpenStatus(false);
                                setMargins(padding, 0, 0, params.bottomMargin + dMove);
                            } else if (getRight() > windowWidth * 3 / 4) {//右侧

                                setOpenStatus(false);
                                setMargins(windowWidth - smallWidth - padding, 0, 0, params.bottomMargin + dMove);

                            } else {//中间

                                setOpenStatus(true);
                                setMargins(windowWidth / 2 - bigWidth / 2, 0, 0, params.bottomMargin + dMove);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        int top = getTop();
                        int left = getLeft();

                        top = top + y - viewY;
                        left = left + x - viewX;

                        if (left < 0) left = 0;
                        if (left > windowWidth - viewWidth) left = windowWidth - viewWidth;
                        if (top < 0) top = 0;
                        if (top > rootView.getHeight() - viewHeight)
                            top = rootView.getHeight() - viewHeight;

                        layout(left, top, left + viewWidth, top + viewHeight);
                        break;

                    default:
                        break;
                }
                return true;
            }
        };


        ivKeyboard.setOnTouchListener(listener);
        rlWrite.setOnTouchListener(listener);
        ivDraft.setOnTouchListener(listener);
        ivMark.setOnTouchListener(listener);
        rlColor.setOnTouchListener(listener);
        ivEraser.setOnTouchListener(listener);
        ivClear.setOnTouchListener(listener);

    }

    public void setSubType(int subType) {
        mSubType = subType;
        refreshByHistory();
    }

    /**
     * onKeyboard fires on every refresh while the keyboard is open, not only when it changes.
     */
    private void refreshKeyboardStatus() {//刷新键盘按钮状态
        if (isKeyboardOpen) {
            mListener.onKeyboard();
            ivKeyboard.setImageResource(R.drawable.slt_flv_keyboard_p);
        } else {
            ivKeyboard.setImageResource(R.drawable.slt_flv_keyboard_n);
        }
    }

    /**
     * Hand input wins if both flags are set; with neither set no onWrite call is made and the
     * change icon is hidden.
     */
    private void refreshWriteStatus() {//刷新手写笔按钮状态
        if (isHandWriteOpen) {
            mListener.onWrite(true);
            ivWrite.setImageResource(R.drawable.slt_flv_hand_p);
            ivChange.setVisibility(View.VISIBLE);
        } else if (isPenWriteOpen) {
            mListener.onWrite(false);
            ivWrite.setImageResource(R.drawable.slt_flv_pen_p);
            ivChange.setVisibility(View.VISIBLE);
        } else {
            ivWrite.setImageResource(R.drawable.slt_flv_pen_n);
            ivChange.setVisibility(View.GONE);
        }
    }

    /**
     * onDraft fires on every refresh, open or closed.
     */
    private void refreshDraftStatus() {
        mListener.onDraft(isDraftOpen);
        if (isDraftOpen)
            ivDraft.setImageResource(R.drawable.slt_flv_draft_p);
        else
            ivDraft.setImageResource(R.drawable.slt_flv_draft_n);
    }

    private void refreshMarkStatus() {
        // Passes the eraser flag too, so the receiver sees both exclusive tools at once.
        mListener.onMark(isMarkOpen, isEraserOpen);
        if (isMarkOpen)
            ivMark.setImageResource(R.drawable.slt_flv_mark_p);
        else
            ivMark.setImageResource(R.drawable.slt_flv_mark_n);
    }

    /**
     * Colour value and icon are both looked up by the stored index in the popup.
     */
    private void refreshColorStatus() {
        mListener.onColor(mPopWindow.getColor(colorIndex));
        ivColor.setImageResource(mPopWindow.getResId(colorIndex));
    }

    private void refreshEraserStatus() {
        mListener.onEraser(isEraserOpen, isMarkOpen);
        if (isEraserOpen)
            ivEraser.setImageResource(R.drawable.slt_flv_eraser_p);
        else
            ivEraser.setImageResource(R.drawable.slt_flv_eraser_n);
    }

    /**
     * The cast requires a RelativeLayout parent; setLayoutParams requests a new layout at the
     * stored margins.
     */
    private void refreshPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(left, top, right, bottom);
        setLayoutParams(params);
    }


    /**
     * Every button is hidden first, then the sub-type and open flag pick which to show, and only
     * then are icons, callbacks and position refreshed.
     */
    private void refreshUI() {
        hideAllView();

        // 按题目子类型决定显示哪些按钮
        switch (mSubType) {
            // Only sub-types 16 and 17 show the keyboard and write buttons; collapsed shows four
            // buttons, expanded all eight including clear.
            case 16:
            case 17:
                if (isOpenStatus) {
                    ivKeyboard.setVisibility(View.VISIBLE);
                    rlWrite.setVisibility(View.VISIBLE);
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                    vSplit.setVisibility(View.VISIBLE);
                    rlColor.setVisibility(View.VISIBLE);
                    ivEraser.setVisibility(View.VISIBLE);
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivKeyboard.setVisibility(View.VISIBLE);
                    rlWrite.setVisibility(View.VISIBLE);
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                }
                break;
            // Sub-types 32, 33, 8 and 18 share one set: draft and mark collapsed, plus split,
            // colour and eraser when expanded, never clear.
            case 32:
            case 33:
                if (isOpenStatus) {
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                    vSplit.setVisibility(View.VISIBLE);
                    rlColor.setVisibility(View.VISIBLE);
                    ivEraser.setVisibility(View.VISIBLE);
                } else {
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                }
                break;

            case 8:
                if (isOpenStatus) {
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                    vSplit.setVisibility(View.VISIBLE);
                    rlColor.setVisibility(View.VISIBLE);
                    ivEraser.setVisibility(View.VISIBLE);
                } else {
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                }
                break;

            case 18:
                if (isOpenStatus) {
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                    vSplit.setVisibility(View.VISIBLE);
                    rlColor.setVisibility(View.VISIBLE);
                    ivEraser.setVisibility(View.VISIBLE);
                } else {
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                }
                break;

            // Any other sub-type shows the same set as above plus the clear button when expanded.
            default:
                if (isOpenStatus) {
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                    vSplit.setVisibility(View.VISIBLE);
                    rlColor.setVisibility(View.VISIBLE);
                    ivEraser.setVisibility(View.VISIBLE);
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivDraft.setVisibility(View.VISIBLE);
                    ivMark.setVisibility(View.VISIBLE);
                }
                break;

        }

        refreshKeyboardStatus();
        refreshWriteStatus();
        refreshDraftStatus();
        refreshMarkStatus();
        refreshColorStatus();
        refreshEraserStatus();
        refreshPosition();
    }

    private void hideAllView() {
        ivKeyboard.setVisibility(View.GONE);
        rlWrite.setVisibility(View.GONE);
        ivDraft.setVisibility(View.GONE);
        ivMark.setVisibility(View.GONE);
        vSplit.setVisibility(View.GONE);
        rlColor.setVisibility(View.GONE);
        ivEraser.setVisibility(View.GONE);
        ivClear.setVisibility(View.GONE);
    }


    /**
     * Only stores the flag; it takes effect at the next refreshByHistory, such as the one
     * setMargins runs.
     */
    public void setOpenStatus(boolean isOpen) {
        mSp.edit().putBoolean("isOpenStatus", isOpen).apply();
    }

    /**
     * Negative values are stored as given but read back as zero by refreshByHistory.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        mSp.edit().putInt("left", left).apply();
        mSp.edit().putInt("top", top).apply();
        mSp.edit().putInt("right", right).apply();
        mSp.edit().putInt("bottom", bottom).apply();
        refreshByHistory();
    }


    public void setListener(IListener mListener) {
        this.mListener = mListener;
    }

    /**
     * With nothing stored, pen input is on and everything else off, colour index 0 and all margins
     * 0.
     */
    public void refreshByHistory() {
        isOpenStatus = mSp.getBoolean("isOpenStatus", false);
        isKeyboardOpen = mSp.getBoolean("isKeyboardOpen", false);
        isHandWriteOpen = mSp.getBoolean("isHandWriteOpen", false);
        isPenWriteOpen = mSp.getBoolean("isPenWriteOpen", true);
        isMarkOpen = mSp.getBoolean("isMarkOpen", false);
        colorIndex = mSp.getInt("colorIndex", 0);
        isEraserOpen = mSp.getBoolean("isEraserOpen", false);
        left = Math.max(mSp.getInt("left", 0), 0);
        top = Math.max(mSp.getInt("top", 0), 0);
        right = Math.max(mSp.getInt("right", 0), 0);
        bottom = Math.max(mSp.getInt("bottom", 0), 0);
        refreshUI();
    }

    /**
     * Callbacks run from refreshes and report the full current state, so the same value can arrive
     * repeatedly.
     */
    public interface IListener {
        void onKeyboard();

        void onWrite(boolean isHandWrite);

        void onDraft(boolean isDraftOpen);

        void onMark(boolean isMarkOpen, boolean isEraserOpen);

        void onColor(int color);

        void onEraser(boolean isEraserOpen, boolean isMarkOpen);

        void onClear(boolean isLongPress);
    }
}
