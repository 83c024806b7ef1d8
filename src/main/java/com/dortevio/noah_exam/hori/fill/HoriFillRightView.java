/*
 * Gives each blank of a fill-in question three answer inputs (pen, handwriting and keyboard) and
 * shows one set at a time, according to an answer mode that is saved in preferences. The
 * constructor builds one item per blank for each mode and inflates the layout. It then wires the
 * mode icons, the clear icon and the previous/next buttons. The items are added to their
 * containers only after a 50 ms delay, and refreshWriteView first runs then. mAnswerWay and
 * mCurrentIndex are the shared state that refreshWriteView, setItemSelect and
 * updateBtnLastNextFill read to choose the visible container, the visible items and the arrow
 * states. Item results flow to the owning HoriFillSubView and its left view, and while attached
 * the view listens on EventBus for an event that turns pen input on.
 */
package com.dortevio.noah_exam.hori.fill;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.exam.util.ContextUtil;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.HandlerUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.SoftInputUtil;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.ExamEventBus;
import com.dortevio.noah_exam.widget.ExamDraftBt;
import com.dortevio.noah_exam.widget.NestScrollView;
import com.dortevio.penwriterlib.constant.Resource;
import com.dortevio.primaryexam.PaperView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HoriFillRightView extends RelativeLayout {
    private static final String TAG = "HoriFillRightView";

    public ImageView ivHandWrite;
    public ImageView ivPenWrite;
    public ImageView ivKeyboard;
    public ImageView ivClear;
    /**
     * Toggle bar holding the mode icons; refreshWriteView makes it visible and swaps its
     * background per mode.
     */
    public LinearLayout KeyboardChangeRl;
    /**
     * Its top position and height are measured in onAttachedToWindow to size nestScrollView.
     */
    public View KeyboardChangeRl2;

    /**
     * Draft button found in initView; the three track methods below only delegate to it.
     */
    private ExamDraftBt draftBt;

    private LinearLayout llPenWrite;
    private LinearLayout llHandWrite;
    private LinearLayout llKeyboardInput;
    /**
     * Holds the previous/next buttons; updateBtnLastNextFill decides when it shows.
     */
    private LinearLayout llChangeFill;

    private NestScrollView nestScrollView;

    //是否资源已经下载好了
    public boolean isResDownloaded;
    /**
     * When false at the 50 ms point, the items are never added to their containers, and keyboard
     * mode does not pop up the soft keyboard.
     */
    private boolean isCanDo = true;

    private Context mContext;
    /**
     * Owning sub view: the source of the blank count, answers and subject id, and the receiver of
     * every result and selection.
     */
    private final HoriFillSubView mHoriFillView;
    /**
     * Only its size is used here, as the number of blanks.
     */
    private List<Boolean> mList;
    /**
     * The three lists below are aligned by blank: element i of each list belongs to blank i, so
     * one mCurrentIndex indexes all of them.
     */
    private List<PenHandWriteItem> penWriteItemList;
    private List<PenHandWriteItem> handWriteItemList;
    private List<keyboardInputItem> keyboardInputItemList;
    /**
     * Preferences file "noah_exam"; its "answerWay" key carries the chosen mode over to the next
     * instance.
     */
    private SharedPreferences mSp;
    /**
     * True when the marker file exists at startup, or after a type-3 event; it decides whether the
     * pen icon and the pen mode are available.
     */
    private boolean isOpenPenWrite;

    public HoriFillRightView(Context context, HoriFillSubView horiFillView) {
        super(context);
        mContext = context;
        mHoriFillView = horiFillView;
        // initData must come first: the delayed runnable posted by initView and the refresh it
        // triggers read the item lists and mAnswerWay. initEvent needs the views that initView
        // looks up.
        initData();
        initView();
        initEvent();
    }

    public void saveUserTrack() {
        if (null != draftBt) draftBt.saveFile();
    }

    public void restoreUserTrack() {
        if (null != draftBt) draftBt.loadFile();

    }

    public void clearUserTrack() {
        if (null != draftBt) draftBt.clearFile();
    }

    /**
     * Builds all items up front for every mode, so switching modes later only changes visibility.
     */
    private void initData() {
        penWriteItemList = new ArrayList<>();
        handWriteItemList = new ArrayList<>();
        keyboardInputItemList = new ArrayList<>();
        mList = mHoriFillView.getFillRightState();
        mSp = mContext.getSharedPreferences("noah_exam", Context.MODE_PRIVATE);
        //0 代表未知 1 代表笔输入 2代表手写 3代表键盘输入
        mAnswerWay = mSp.getInt("answerWay", 3);
        // Pen input is enabled only when a file with this name exists at the root of external
        // storage.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/openPenWrite.txt");
        if (file.exists()) {//下面地方为了实验
            isOpenPenWrite = true;
        } else {
            isOpenPenWrite = false;
        }

        int size = mList.size();
        for (int i = 0; i < size; i++) {
            PenHandWriteItem penHandWriteItem = new PenHandWriteItem(mContext);
            // The third setData argument is the enlarged state, as in ontPenWriteItemScale; pen
            // items start small (false), while handwriting items below start enlarged (true).
            penHandWriteItem.setData(i, getSubAnswer(i), false);
            // Single-fill is true only when the question has exactly one blank.
            penHandWriteItem.setSingleFill(size == 1);
            penHandWriteItem.setSubject(mHoriFillView.getSubDoExerciseInfo().subjectId);
            penHandWriteItem.setPenWriteMode(true);
            penHandWriteItem.setListener(new PenHandWriteItem.Listener() {
                @Override
                public void onScale(int index, boolean selected) {
                    // Enlarging or shrinking one pen item resizes every pen item in the list.
                    ontPenWriteItemScale(index, selected);
                }

                @Override
                public void onSelect(int index) {
                    setItemSelect(index);
                    // Selection is mirrored to the left view so both panes point at the same
                    // blank.
                    mHoriFillView.mLeftView.setCurrentFillView(index);
                }

                @Override
                public void onPenWriteResult(int index, List<String> words) {
                    Log.d(TAG, "onPenWriteResult: " + words);
                    // Recognised pen words replace the left view's text for that blank.
                    mHoriFillView.mLeftView.setInputText(index, words);
                }

                @Override
                public void onHandWriteResult(int index, String words, boolean isAdd) {

                }
            });

            penWriteItemList.add(penHandWriteItem);
        }

        for (int i = 0; i < size; i++) {
            PenHandWriteItem penHandWriteItem = new PenHandWriteItem(mContext);
            penHandWriteItem.setData(i, getSubAnswer(i), true);
            penHandWriteItem.setSingleFill(size == 1);
            penHandWriteItem.setSubject(mHoriFillView.getSubDoExerciseInfo().subjectId);
            penHandWriteItem.setPenWriteMode(false);
            penHandWriteItem.setListener(new PenHandWriteItem.Listener() {
                // Handwriting items ignore scale requests; their tall height is fixed when they
                // are added in initView.
                @Override
                public void onScale(int index, boolean selected) {
                }

                @Override
                public void onSelect(int index) {
                    setItemSelect(index);
                    mHoriFillView.mLeftView.setCurrentFillView(index);
                }

                @Override
                public void onPenWriteResult(int index, List<String> words) {

                }

                @Override
                public void onHandWriteResult(int index, String words, boolean isAdd) {
                    // Handwriting results go to addFillData, where isAdd tells the sub view
                    // whether to append or replace, instead of going to setInputText directly.
                    mHoriFillView.addFillData(index, words, isAdd);
                }
            });

            handWriteItemList.add(penHandWriteItem);
        }

        for (int i = 0; i < size; i++) {
            keyboardInputItem keyboardInputItem = new keyboardInputItem(mContext);
            keyboardInputItem.setSingleFill(size == 1);
            keyboardInputItem.setData(i, false);
            keyboardInputItem.setListener(new keyboardInputItem.Listener() {
                @Override
                public void onScale(int index, boolean selected) {
                    onKeyboardInputItemScale(index, selected);
                }

                @Override
                public void onSelect(int index) {
                    setItemSelect(index);
                    mHoriFillView.mLeftView.setCurrentFillView(index);
                    // With no answers list, or an index past its end, initKeyboardType gets null.
                    // Example: with 2 answers, blank index 2 passes null.
                    if (mHoriFillView.mSubInfo.answers == null || index >= mHoriFillView.mSubInfo.answers.size()) {
                        SoftInputUtil.initKeyboardType(mContext, null, mHoriFillView.getSubDoExerciseInfo().subjectId, false);
                    } else {
                        SoftInputUtil.initKeyboardType(mContext, mHoriFillView.mSubInfo.answers.get(index), mHoriFillView.getSubDoExerciseInfo().subjectId, false);
                    }
                    // The soft keyboard opens only in keyboard mode with isCanDo set. After the
                    // 300 ms delay it re-checks that the context is alive and the item is still
                    // shown, since the view may have changed in between.
                    if (mAnswerWay==3&&isCanDo) {
                        HandlerUtil.getMainH().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ContextUtil.isContextAlive(getContext())&&keyboardInputItem.isShown()) {
                                    Util.showSoftInputFromWindow(getContext(), keyboardInputItem.etKeyboardInput);
                                }
                            }
                        }, 300);

                    }
                }

                @Override
                public void onKeyboardInput(int index, String words) {
                    // Wraps the single string in a list so the keyboard path and the pen path
                    // share the list-based setInputText.
                    List<String> words2 = new ArrayList<>();
                    words2.add(words);
                    mHoriFillView.mLeftView.setInputText(index, words2);
                }
            });

            keyboardInputItemList.add(keyboardInputItem);
        }

    }

    /**
     * Returns the text to prefill for a blank. An empty stored answer gives "". Otherwise only the
     * part before the first 0x04 character is kept and passed through toDbc. Example: "ab" + 0x04
     * + "cd" returns toDbc("ab"). An index past the list, or a null mSubInfo, gives "".
     */
    private String getSubAnswer(int index) {

        if (mHoriFillView.mSubInfo != null && mHoriFillView.mSubInfo.answers != null && index < mHoriFillView.mSubInfo.answers.size()) {
            String str = mHoriFillView.mSubInfo.answers.get(index);
            if (TextUtils.isEmpty(str)) {
                return "";
            } else {
                String subTittles[] = str.split(String.valueOf((char) 0x04));
                // String.split drops trailing empty strings, so a value made only of 0x04
                // characters yields an empty array, and the unsplit string is returned unchanged.
                if (subTittles.length != 0) {
                    return StringUtil.toDbc(subTittles[0]);
                }
                return str;
            }
        } else if (mHoriFillView.mSubInfo != null && mHoriFillView.mSubInfo.answers == null) {
            // With no answers list, this falls back to displayAnswers.
            return mHoriFillView.mSubInfo.displayAnswers;
        } else {
            return "";
        }
    }

    public void setResDownloaded(boolean isDownloaded) {
        this.isResDownloaded = isDownloaded;
    }

    /**
     * Only read later, by the delayed population, keyboard pop-ups and refreshWriteView; changing
     * it after the 50 ms population does not add or remove items.
     */
    public void setCanDo(boolean isCanDo) {
        this.isCanDo = isCanDo;
    }

    private void initView() {
        // Inflated with attachToRoot false and then added with explicit MATCH_PARENT params, so
        // the root fills this RelativeLayout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.hori_write_answer, this, false);
        KeyboardChangeRl = (LinearLayout) rootView.findViewById(R.id.ll_keyboard_change);
        KeyboardChangeRl2 = rootView.findViewById(R.id.ll_keyboard_change_ll);
        ivHandWrite = (ImageView) rootView.findViewById(R.id.iv_hand_write);
        ivPenWrite = (ImageView) rootView.findViewById(R.id.iv_pen_write);
        ivKeyboard = (ImageView) rootView.findViewById(R.id.iv_keyboard);
        ivClear = (ImageView) rootView.findViewById(R.id.delete_iv);

        draftBt = (ExamDraftBt) rootView.findViewById(R.id.exam_draft_bt);
        // Gives the draft button the sub view it saves and restores tracks for.
        draftBt.setSubView(mHoriFillView);

        llPenWrite = (LinearLayout) rootView.findViewById(R.id.ll_pen_write);
        llHandWrite = (LinearLayout) rootView.findViewById(R.id.ll_hand_write);
        llKeyboardInput = (LinearLayout) rootView.findViewById(R.id.ll_keyboard_input);
        llChangeFill = (LinearLayout) rootView.findViewById(R.id.ll_change_fill);

        nestScrollView = (NestScrollView) rootView.findViewById(R.id.nest_scroll_view);

        btnLastFill = (Button) rootView.findViewById(R.id.btn_last_fill);
        btnNextFill = (Button) rootView.findViewById(R.id.btn_next_fill);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);

        // Items are added 50 ms later on the main handler. Until then the containers are empty and
        // no mode has been applied; if isCanDo is false by then, nothing is added and
        // refreshWriteView is not called from here.
        HandlerUtil.getMainH().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isCanDo){
                    return;
                }
                int size = mList.size();
                for (int i = 0; i < size; i++) {
                    int width = LayoutParams.MATCH_PARENT;
                    // Pen items start at the small 140 dp height that ontPenWriteItemScale
                    // restores.
                    int height = DipUtil.dp2px(mContext, 140);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
                    llPenWrite.addView(penWriteItemList.get(i), layoutParams1);
                }

                for (int i = 0; i < size; i++) {
                    int width = LayoutParams.MATCH_PARENT;
                    // Handwriting items use the same tall height as an enlarged pen or keyboard
                    // item: the PaperView height without the keyboard, minus 180 dp.
                    int height =PaperView.getHeightWithoutKeyboard() - DipUtil.dp2px(mContext,180);
                    if(size==1){
                        height = PaperView.getHeightWithoutKeyboard() - DipUtil.dp2px(mContext, 180);
                    }
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
                    llHandWrite.addView(handWriteItemList.get(i), layoutParams1);
                }

                for (int i = 0; i < size; i++) {
                    int width = LayoutParams.MATCH_PARENT;
                    int height =  DipUtil.dp2px(mContext, 140);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
                    llKeyboardInput.addView(keyboardInputItemList.get(i), layoutParams1);
                    // Each keyboard item gets the shared scroll view, for its own use.
                    keyboardInputItemList.get(i).scrollView = nestScrollView;
                }
                // Runs only after the lists are populated, because refreshWriteView indexes
                // keyboardInputItemList by mCurrentIndex.
                refreshWriteView();


            }
        }, 50);


    }

    /***
     * 如果当前选择填空变大
     * @param index
     * @param selected
     * @see #onKeyboardInputItemScale(int, boolean)
     */
    private void ontPenWriteItemScale(int index, boolean selected) {
        // When selected, every pen item takes the tall height and only item index stays visible;
        // otherwise all return to 140 dp and become visible. Example: 3 blanks, index 1 selected,
        // so items 0 and 2 are GONE and item 1 is tall.
        for (int i = 0; i < penWriteItemList.size(); i++) {
            PenHandWriteItem penHandWriteItem = penWriteItemList.get(i);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) penHandWriteItem.getLayoutParams();
            if (selected) {
                layoutParams.height =PaperView.getHeightWithoutKeyboard() - DipUtil.dp2px(mContext,180);
                penHandWriteItem.setLayoutParams(layoutParams);
                if (index != i) {//隐藏多余界面
                    penHandWriteItem.setVisibility(GONE);
                } else {
                    penHandWriteItem.setVisibility(VISIBLE);
                }
            } else {//变回原来的大小
                layoutParams.height = DipUtil.dp2px(mContext, 140);
                penHandWriteItem.setLayoutParams(layoutParams);
                penHandWriteItem.setVisibility(VISIBLE);
            }
            // Every item is re-fed its current answer with the new enlarged state, then its scale
            // icon is refreshed, so all items agree on the state.
            penHandWriteItem.setData(i, getSubAnswer(i), selected);
            penHandWriteItem.refreshIvScale(selected);
        }
        //跟新左箭头和右箭头
        updateBtnLastNextFill();
    }

    /***
     * 如果当前选择填空变大
     * @param index
     * @param selected
     * @see #ontPenWriteItemScale(int, boolean)
     */
    private void onKeyboardInputItemScale(int index, boolean selected) {
        // Same resize and hide logic as the pen version, applied to the keyboard items.
        for (int i = 0; i < keyboardInputItemList.size(); i++) {
            keyboardInputItem item = keyboardInputItemList.get(i);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
            if (selected) {
                layoutParams.height = PaperView.getHeightWithoutKeyboard() - DipUtil.dp2px(mContext, 180);
                item.setLayoutParams(layoutParams);
                if (index != i) {//隐藏多余界面
                    item.setVisibility(GONE);
                } else {
                    item.setVisibility(VISIBLE);
                }
            } else {//变回原来的大小
                layoutParams.height = DipUtil.dp2px(mContext, 140);
                item.setLayoutParams(layoutParams);
                item.setVisibility(VISIBLE);
            }
            // Keyboard items take no prefilled answer, only the index and the enlarged state.
            item.setData(i, selected);
            item.refreshIvScale(selected);
        }
        //跟新左箭头和右箭头
        updateBtnLastNextFill();
    }

    private void refreshWriteView() {
        //0 代表未知 1 代表笔输入 2代表手写 3代表键盘输入
        if (isOpenPenWrite) {
            // Without pen input enabled, the pen icon is removed from the toggle bar.
            ivPenWrite.setVisibility(VISIBLE);
        } else {
            ivPenWrite.setVisibility(GONE);
        }
        // A saved pen mode without pen input falls back to handwriting in memory only; the stored
        // preference keeps 1.
        if (mAnswerWay == 1) {
            if (!isOpenPenWrite) {
                mAnswerWay = 2;
            }
        }
        KeyboardChangeRl.setVisibility(VISIBLE);

        // Exactly one of the three containers is visible per mode. Any value other than 1 or 2,
        // including 0, falls to the keyboard branch.
        if (mAnswerWay == 1) {
            KeyboardChangeRl.setBackgroundResource(R.drawable.ne_bg_keyboard_layout_1);
            llPenWrite.setVisibility(VISIBLE);
            llHandWrite.setVisibility(GONE);
            llKeyboardInput.setVisibility(GONE);
            ivClear.setImageResource(R.drawable.slt_ic_clear_zhuguan);
            // Leaving keyboard mode hides the soft input that belongs to the current keyboard
            // item.
            Util.hideSoftInputFromWindow(mContext, keyboardInputItemList.get(mCurrentIndex).etKeyboardInput);
        } else if (mAnswerWay == 2) {
            // The toggle bar background depends on whether the pen icon is shown.
            if (isOpenPenWrite) {
                KeyboardChangeRl.setBackgroundResource(R.drawable.ne_bg_keyboard_layout_2);
            } else {
                KeyboardChangeRl.setBackgroundResource(R.drawable.ne_write_left);
            }
            llPenWrite.setVisibility(GONE);
            llHandWrite.setVisibility(VISIBLE);
            llKeyboardInput.setVisibility(GONE);
            ivClear.setImageResource(R.drawable.slt_ic_clear);
            Util.hideSoftInputFromWindow(mContext, keyboardInputItemList.get(mCurrentIndex).etKeyboardInput);
        } else {
            if (isOpenPenWrite) {
                KeyboardChangeRl.setBackgroundResource(R.drawable.ne_bg_keyboard_layout_3);
            } else {
                KeyboardChangeRl.setBackgroundResource(R.drawable.ne_write_right);
            }
            llPenWrite.setVisibility(GONE);
            llHandWrite.setVisibility(GONE);
            llKeyboardInput.setVisibility(VISIBLE);
            ivClear.setImageResource(R.drawable.slt_ic_clear_zhuguan);
            // The soft keyboard opens at once only while isCanDo is set.
            if (isCanDo)
                Util.showSoftInputFromWindow(mContext, keyboardInputItemList.get(mCurrentIndex).etKeyboardInput);
        }
        // Re-applies the current blank so item visibility in the newly shown container matches
        // mCurrentIndex.
        setItemSelect(mCurrentIndex);
        // Reports the resolved mode, which may be the downgraded 2, to the sub view.
        mHoriFillView.setWriteMode(mAnswerWay);
    }

    /**
     * Read from preferences in initData and rewritten by the mode icons. setItemSelect and
     * updateBtnLastNextFill only act on 1, 2 and 3.
     */
    int mAnswerWay;

    public void setItemSelect(int index) {
        // The index is stored before any mode check, so it is kept even when the mode matches no
        // branch.
        mCurrentIndex = index;
        //0 代表未知 1 代表笔输入 2代表手写 3代表键盘输入
        if (mAnswerWay == 1) {
            // Pen items: the current one is marked selected, and another item is hidden only when
            // its mIsBig is set, so small items stay listed together.
            for (int i = 0; i < penWriteItemList.size(); i++) {
                final PenHandWriteItem penHandWriteItem = penWriteItemList.get(i);
                penHandWriteItem.setSelected(index == i);
                //隐藏多余界面
                if (index != i && penHandWriteItem.mIsBig) {
                    penHandWriteItem.setVisibility(GONE);
                } else {
                    penHandWriteItem.setVisibility(VISIBLE);
                }
            }
        } else if (mAnswerWay == 2) {
            // Handwriting items are always shown one at a time: every item except index is GONE,
            // whatever its size.
            for (int i = 0; i < handWriteItemList.size(); i++) {
                final PenHandWriteItem penHandWriteItem = handWriteItemList.get(i);
                //隐藏多余界面
                if (index != i) {
                    penHandWriteItem.setVisibility(GONE);
                } else {
                    penHandWriteItem.setVisibility(VISIBLE);
                }
            }
        } else if (mAnswerWay == 3) {
            // Keyboard items follow the same rule as pen items.
            for (int i = 0; i < keyboardInputItemList.size(); i++) {
                final keyboardInputItem item = keyboardInputItemList.get(i);
                item.setSelected(index == i);
                //隐藏多余界面
                if (index != i && item.mIsBig) {
                    item.setVisibility(GONE);
                } else {
                    item.setVisibility(VISIBLE);
                }
            }
        }
        updateBtnLastNextFill();

    }

    public void smoothScroll(int index) {
        // The offset is the first pen item's height times the index, even in other modes. Example:
        // a 280 px item and index 2 give 560 px, scrolled over 500 ms.
        int scrollY = mHoriFillView.mRightView.getPenWriteItemHeight() * index;
        nestScrollView.smoothScrollY(scrollY, 500);
    }

    public int getPenWriteItemHeight() {
        // Uses getHeight, which stays 0 until the item has been laid out; with no pen items, 0 is
        // returned and the scroll offset is 0.
        if (null != penWriteItemList && penWriteItemList.size() != 0)
            return penWriteItemList.get(0).getHeight();
        else
            return 0;
    }

    /**
     * Current blank, shared by all three modes; it starts at 0 and is changed by setItemSelect and
     * the arrow buttons.
     */
    private int mCurrentIndex = 0;
    private Button btnLastFill;
    private Button btnNextFill;

    public void setShowDraftBt(boolean showDraftBt) {
        // GONE also removes the button's space from the layout.
        draftBt.setVisibility(showDraftBt ? VISIBLE : GONE);
    }

    private void initEvent() {
        // Each mode icon stores the mode in the field and, asynchronously through apply(), in
        // preferences, then redraws the panel.
        ivPenWrite.setOnClickListener(v -> {
            mAnswerWay = 1;
            mSp.edit().putInt("answerWay", 1).apply();
            refreshWriteView();
        });

        ivHandWrite.setOnClickListener(v -> {
            //0 代表未知 1 代表笔输入 2代表手写 3代表键盘输入
            mAnswerWay = 2;
            mSp.edit().putInt("answerWay", 2).apply();
            refreshWriteView();
        });
        ivKeyboard.setOnClickListener(v -> {
            mAnswerWay = 3;
            mSp.edit().putInt("answerWay", 3).apply();
            refreshWriteView();
        });
        // A click clears only the current blank. Pen mode also deletes fill data with true and
        // sends -1 to Resource.updateStepProcess, keyed by the pen recogniser view's hash code.
        // Handwriting deletes with false. Keyboard only clears the item.
        ivClear.setOnClickListener(v -> {
            if (mAnswerWay == 1) {
                mHoriFillView.deleteFillData(true);
                penWriteItemList.get(mCurrentIndex).clear();
                Resource.updateStepProcess(penWriteItemList.get(mCurrentIndex).penRecogView.hashCode(), -1);
            } else if (mAnswerWay == 2) {
                mHoriFillView.deleteFillData(false);
                handWriteItemList.get(mCurrentIndex).clear();
            } else {
                keyboardInputItemList.get(mCurrentIndex).clear();
            }
        });
        // A long press always calls deleteFillData(true), whatever the mode, then clears the
        // current item. Returning true consumes the press, so the click handler does not also run.
        ivClear.setOnLongClickListener(v -> {

            mHoriFillView.deleteFillData(true);
            if (mAnswerWay == 1) {
                penWriteItemList.get(mCurrentIndex).clear();
            } else if (mAnswerWay == 2) {
                handWriteItemList.get(mCurrentIndex).clear();
            } else {
                keyboardInputItemList.get(mCurrentIndex).clear();
            }
            return true;
        });

        btnLastFill.setOnClickListener(v -> {
            // The button is disabled at index 0 by updateBtnLastNextFill, so a click here starts
            // from at least 1.
            mCurrentIndex--;
            setItemSelect(mCurrentIndex);
            updateBtnLastNextFill();
            mHoriFillView.mLeftView.setCurrentFillView(mCurrentIndex);

        });
        btnNextFill.setOnClickListener(v -> {
            // The button is disabled on the last blank, so the index stays below mList.size().
            mCurrentIndex++;
            setItemSelect(mCurrentIndex);
            updateBtnLastNextFill();
            mHoriFillView.mLeftView.setCurrentFillView(mCurrentIndex);
        });

    }

    /***
     * 更新左右填空按钮
     */
    private void updateBtnLastNextFill() {
        // Both arrows are reset to enabled first, then disabled at the ends. Example: with 3
        // blanks at index 2, only next is disabled; with 1 blank, both are.
        btnLastFill.setEnabled(true);
        btnNextFill.setEnabled(true);
        btnLastFill.setTextColor(Color.parseColor("#588FF6"));
        btnNextFill.setTextColor(Color.parseColor("#588FF6"));
        if (mCurrentIndex == 0) {
            btnLastFill.setEnabled(false);
            btnLastFill.setTextColor(Color.parseColor("#BFBFBF"));
        }
        if (mCurrentIndex + 1 == mList.size()) {
            btnNextFill.setEnabled(false);
            btnNextFill.setTextColor(Color.parseColor("#BFBFBF"));
        }

        // With more than one blank, pen and keyboard show the arrows only while the current item
        // is enlarged, since small items are all listed at once. Handwriting always shows them,
        // because it displays one blank at a time.
        if (mAnswerWay == 1) {
            if (mList.size() > 1) {
                if (penWriteItemList.get(mCurrentIndex).mIsBig) {
                    llChangeFill.setVisibility(VISIBLE);
                } else {
                    llChangeFill.setVisibility(GONE);
                }
            } else {
                llChangeFill.setVisibility(GONE);
            }
        } else if (mAnswerWay == 2) {
            if (mList.size() > 1) {
                llChangeFill.setVisibility(VISIBLE);
            } else {
                llChangeFill.setVisibility(GONE);
            }
        } else if (mAnswerWay == 3) {
            if (mList.size() > 1) {
                if (keyboardInputItemList.get(mCurrentIndex).mIsBig) {
                    llChangeFill.setVisibility(VISIBLE);
                } else {
                    llChangeFill.setVisibility(GONE);
                }
            } else {
                llChangeFill.setVisibility(GONE);
            }
        }
    }

    public void setEraseMode(boolean isEraseMode) {
        // Only pen and handwriting items get eraser mode; keyboard items are untouched.
        for (int i = 0; i < penWriteItemList.size(); i++) {
            PenHandWriteItem penHandWriteItem = penWriteItemList.get(i);
            penHandWriteItem.setEraserMode(isEraseMode);
        }
        for (int i = 0; i < handWriteItemList.size(); i++) {
            PenHandWriteItem penHandWriteItem = handWriteItemList.get(i);
            penHandWriteItem.setEraserMode(isEraseMode);
        }
    }

    public void setIsPinyin(String answer) {
        // Only handwriting items receive the answer.
        for (int i = 0; i < handWriteItemList.size(); i++) {
            PenHandWriteItem penHandWriteItem = handWriteItemList.get(i);
            penHandWriteItem.setIsPinyin(answer);

        }
    }

    /**
     * The last left-area ratio seen that was not 1; it starts at 0f.
     */
    private float oriLeftPercent;

    /***
     * 当填空笔输入 触摸反馈 改为数学模式，退出后显示之前的比例。 如果不是填空比例为100%
     * @param isOpen
     */
    public void onWriteModeChange(boolean isOpen) {
        // A ratio of 1 is swapped for the saved one, so it is never stored. Example: at 0.6,
        // opening saves and applies 0.6, and closing sets 1; on the next call, 1 is read and 0.6
        // is restored.
        float leftAreaPercent = mHoriFillView.getLeftAreaPercent();
        if (leftAreaPercent == 1) {
            leftAreaPercent = oriLeftPercent;
        }
        oriLeftPercent = leftAreaPercent;//保存原来的比例
        if (isOpen) {
            mHoriFillView.setLeftAreaPercent(leftAreaPercent);
        } else {
            mHoriFillView.setLeftAreaPercent(1);
        }
        mHoriFillView.showGap(isOpen);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered on detach, so events arrive only while the view is in a
        // window.
        EventBus.getDefault().register(this);
        // Delayed 100 ms so the toggle bar has been laid out and its position and height are
        // non-zero.
        HandlerUtil.getMainH().postDelayed(new Runnable() {
            @Override
            public void run() {
                int location[] = new int[2];
                KeyboardChangeRl2.getLocationInWindow(location);
                int topHeight = location[1];
                Log.d(TAG, "onAttachedToWindow: " + topHeight);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nestScrollView.getLayoutParams();
                // The scroll area takes the rest of the screen below the toggle bar. Example:
                // screen 1600 px, bar top 200 px, bar height 100 px, 20 dp = 40 px gives 1260 px.
                // The cast requires the scroll view's parent to be a LinearLayout.
                layoutParams.height = ScreenUtil.getScreenHeight() - KeyboardChangeRl2.getHeight() - topHeight - DipUtil.dp2px(mContext, 20);
                nestScrollView.setLayoutParams(layoutParams);
            }
        }, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPenWrite(ExamEventBus event) {
        // Only type 3 is handled. It enables pen input once and redraws; later type-3 events do
        // nothing, and no event turns pen input off.
        switch (event.getType()) {
            case 3:
                if (!isOpenPenWrite) {
                    isOpenPenWrite = true;
                    refreshWriteView();
                }
                break;
        }
    }

    public int getCurrentIndex(){
        return mCurrentIndex;
    }
}
