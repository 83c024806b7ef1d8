/*
 * Provides the answer side of a landscape subjective question: a handwriting canvas, a toolbar
 * that switches between stylus and finger input, an eraser toggle, a clear button and a draft
 * button. Strokes are saved to a ".pg" file in the app's files directory and loaded back on
 * restore. Recognized answer pictures arrive by broadcast and are kept only when their path
 * contains this question's picPathKey. That path is stored in two preference files and shown as
 * the answer on hand-in. initData must run before initView because the canvas setup uses
 * picPathKey. Broadcast and EventBus registrations are paired with window attach and detach.
 */
package com.dortevio.noah_exam.hori.subject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.util.ApplicationGetter;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.ExamEventBus;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.ExamDraftBt;
import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.primaryexam.PaperProperty;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 横屏主观题右侧 作答界面
 */
public class HoriSubjectiveRightView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "HoriSubjectiveRightView";

    private BroadcastReceiver broadcastReceiver;
    /**
     * True when openPenWrite.txt exists in the external storage root, or after an EventBus event
     * of type 3; it controls whether the pen/finger switch is visible.
     */
    private boolean isOpenPenWrite;
    /**
     * Starts true, but setInputMode overwrites it in the constructor when the saved answerWay is
     * 1, 2 or 3.
     */
    private boolean isPenWrite = true;
    private Context mContext;
    private ImageView iv_answer;
    private TextView tvNoAnswer;
    private PenWriterView penWriterView;
    private ImageView ivDelete;
    private ImageView ivEraser;
    private ImageView ivHandWrite;
    private ImageView ivPenWrite;

    private LinearLayout llKeyboardChange;
    private ImageView ivPen;
    private boolean isErasing = false;
    private String picPath;
    private ExamDraftBt draftBt;
    private String picPathKey;
    private String mTrackPath;
    private SharedPreferences mSp;
    /**
     * Saved input mode in the "noah_exam" preferences: onClick writes 1 for pen and 2 for finger,
     * and a missing value reads as 2, so a first run starts in finger mode.
     */
    private int mHistAnswerWay;
    private LinearLayout llToolTop;
    public View rlWriterView;

    private final HoriSubjectiveSubView mSubView;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    /**
     * Stores the answered state in the shared track preferences, separately from mSp.
     */
    private SharedPreferences isAnswerSP;

    public HoriSubjectiveRightView(Context context, HoriSubjectiveSubView parent, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        this.mContext = context;
        this.mSubView = parent;
        mSubDoInfo = subDoInfo;

        initData();
        initView();
    }

    private void initData() {
        isAnswerSP = ApplicationGetter.get().getSharedPreferences(PaperProperty.SP_KEY_DO_TRACK, Context.MODE_PRIVATE);
        mSp = mContext.getSharedPreferences("noah_exam", Context.MODE_PRIVATE);
        mHistAnswerWay = mSp.getInt("answerWay", 2);
        Log.w(TAG, "initData: mHistAnswerWay=" + mHistAnswerWay);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/openPenWrite.txt");
        isOpenPenWrite = file.exists();

        // Strokes are kept per user track name, so each question has its own stroke file.
        mTrackPath = mContext.getFilesDir().getPath() + "/" + mSubDoInfo.userTrackName + ".pg";
        picPathKey = mSubDoInfo.userTrackName + "subjective_state_" + mSubView.getSubID();
        picPath = mSp.getString(picPathKey, "");
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.hori_subjective_right, this, false);
        penWriterView = inflate.findViewById(R.id.penWriterView);
        penWriterView.setFingerWritable(false);
        penWriterView.setShowSelect(false);
        penWriterView.setPicPathKey(picPathKey);
        penWriterView.setBorderThick((int) mContext.getResources().getDimension(R.dimen.zhuguan_penwrite_thick));
        penWriterView.setNeedIntercept(true);
        // Any touch on the canvas hides the empty-state pen icon. Returning false lets the canvas
        // still receive the event.
        penWriterView.setOnTouchListener((v, event) -> {
            Log.w(TAG, "onTouchEvent 444");
            ivPen.setVisibility(GONE);
            return false;
        });
        inflate.setOnTouchListener((v, event) -> {
            ivPen.setVisibility(GONE);
            // 笔书写时候 区分
            Log.w(TAG, "onTouchEvent 333: (event.getPointerCount()=" + event.getPointerCount() + "; isPenWrite=" + isPenWrite);
            // Returning true consumes the event. With more than one pointer, the event passes
            // through in pen mode and is consumed in finger mode.
            if (event.getPointerCount() > 1) {
                if (isPenWrite) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (isPenWrite) {
                    // Looks for the pointer that is a stylus or eraser. If none is found, pointer
                    // 0 is checked, so a plain finger touch in pen mode is consumed.
                    int counts = event.getPointerCount();
                    int toolIndex = 0;
                    for (int i = 0; i < counts; i++) {
                        if (event.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS
                                || event.getToolType(i) == MotionEvent.TOOL_TYPE_ERASER) {
                            toolIndex = i;
                            break;
                        }
                    }
                    // 笔书写模式下屏蔽手指触摸
                    if (event.getToolType(toolIndex) == MotionEvent.TOOL_TYPE_FINGER) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        });

        llKeyboardChange = inflate.findViewById(R.id.ll_write_change);
        llToolTop = inflate.findViewById(R.id.llToolTop);
        rlWriterView = inflate.findViewById(R.id.rl_writer_view);
        ivPen = inflate.findViewById(R.id.iv_pen);
        ivPenWrite = inflate.findViewById(R.id.iv_pen_write);
        ivPenWrite.setOnClickListener(this);
        ivHandWrite = inflate.findViewById(R.id.iv_hand_write);
        ivHandWrite.setOnClickListener(this);
        ivDelete = inflate.findViewById(R.id.delete_iv);
        ivDelete.setOnClickListener(this);
        ivEraser = inflate.findViewById(R.id.iv_eraser);
        ivEraser.setOnClickListener(this);
        iv_answer = inflate.findViewById(R.id.iv_answer);
        tvNoAnswer = inflate.findViewById(R.id.tv_no_answer);
        draftBt = inflate.findViewById(R.id.paper_draft_bt);
        draftBt.setSubView(mSubView);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(inflate, params);
        // Applies the saved input mode only after all views have been looked up, because updateUI
        // touches llKeyboardChange, ivDelete and penWriterView.
        setInputMode();
        // 动态布局 处理toolbar 与手写区 间距一致
        int marginBottom = DipUtil.dp2px(mContext, 15);
        // Each post waits until the previous view has been laid out. The writing area is stretched
        // to the bottom of the screen, leaving a 15dp gap. The pen icon is then centred in it,
        // offset by the toolbar height and the margins. For example, screen 1200, top 200 and a
        // 30px gap give a height of 970. With a pen height of 100, a toolbar of 80, toolbar
        // margins of 10 and 10, and an area top margin of 20, the pen margin is 435+10+80+10+20 =
        // 555.
        rlWriterView.post(() -> {
            int[] location = new int[2];
            rlWriterView.getLocationOnScreen(location);
            int tempTop = location[1];
            int finalHeight = ScreenUtil.getScreenHeight() - tempTop - marginBottom;
            LayoutParams rela1 = (LayoutParams) rlWriterView.getLayoutParams();
            rela1.height = finalHeight;
            rlWriterView.setLayoutParams(rela1);
            llToolTop.post(() -> {
                int toolHeight = llToolTop.getHeight();
                LayoutParams rela2 = (LayoutParams) llToolTop.getLayoutParams();
                ivPen.post(() -> {
                    int penHeight = ivPen.getHeight();
                    int penMarginTop = (finalHeight - penHeight) / 2
                            + rela2.topMargin + toolHeight + rela2.bottomMargin + rela1.topMargin;
                    LayoutParams rela3 = (LayoutParams) ivPen.getLayoutParams();
                    rela3.topMargin = penMarginTop;
                    ivPen.setLayoutParams(rela3);
                });
            });
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Greenrobot EventBus rejects registering the same subscriber twice, so this is paired
        // with unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        Log.w(TAG, "onAttachedToWindow: =" + this);

        // The null check keeps re-attaching from registering a second receiver; detaching
        // unregisters it and resets the field to null.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //图片路径
                    String tmpPath = intent.getStringExtra("path");
                    // The path must contain this question's picPathKey, so pictures for other
                    // questions are ignored.
                    if (!TextUtils.isEmpty(tmpPath) && tmpPath.contains(picPathKey)) {
                        picPath = tmpPath;
                        Log.w(TAG, "onReceive: picPath=" + picPath + "; picPathKey=" + picPathKey);
                        // commit writes synchronously. The path is saved for this view under
                        // picPathKey and under the track key that marks the question answered.
                        mSp.edit().putString(picPathKey, picPath).commit();
                        isAnswerSP.edit().putString(mSubDoInfo.userTrackName + "subjective_state", picPath).commit();
                        mSubDoInfo.isAnswered = true;
                    }
                }

            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dortevio.pencog.send_recog_pic");
            mContext.registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

        if (broadcastReceiver != null) {
            mContext.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivPenWrite) {
            isPenWrite = true;
            updateUI();
            // Saves the choice so setInputMode starts a later instance in the same mode.
            mSp.edit().putInt("answerWay", 1).apply();
        } else if (v == ivHandWrite) {
            isPenWrite = false;
            updateUI();
            mSp.edit().putInt("answerWay", 2).apply();
        } else if (v == ivDelete) {
            clearUserTrack();
        } else if (v == ivEraser) {
            // Each tap flips erase mode and swaps the eraser icon to match.
            isErasing = !isErasing;
            ivEraser.setImageResource(isErasing ? R.drawable.eraser_clk : R.drawable.eraser_nor);
            penWriterView.setEraseMode(isErasing);
        }
    }

    private void updateUI() {
        Log.w(TAG, "updateUI: ");
        // The pen/finger switch is shown only when pen writing has been enabled; its background
        // shows which side is active.
        if (isOpenPenWrite) {
            llKeyboardChange.setVisibility(VISIBLE);
            llKeyboardChange.setBackgroundResource(isPenWrite ? R.drawable.ne_write_left : R.drawable.ne_write_right);
        } else {
            llKeyboardChange.setVisibility(GONE);
        }
        if (isPenWrite) {
            ivDelete.setImageResource(R.drawable.slt_ic_clear_zhuguan);
            // Pen mode turns finger drawing off and pen drawing on. Finger mode only turns finger
            // drawing on and leaves the pen setting unchanged.
            penWriterView.setFingerWritable(false);
            penWriterView.setPenWritable(true);
        } else {
            ivDelete.setImageResource(R.drawable.slt_ic_clear);
            penWriterView.setFingerWritable(true);
        }
    }

    public void handSubject() {
        Log.w(TAG, "handSubject: mSubDoInfo.isAnswered=" + mSubDoInfo.isAnswered);
        //隐藏工具栏
        llToolTop.setVisibility(View.INVISIBLE);
        penWriterView.setWritable(false);
        ivPen.setVisibility(View.GONE);
        penWriterView.setOnTouchListener((v, event) -> true);
        rlWriterView.setVisibility(GONE);
        if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
            Bitmap bitmap = getOriginalBitmap(mContext, picPath);
            iv_answer.setVisibility(VISIBLE);
            iv_answer.setImageBitmap(bitmap);
        } else {
            tvNoAnswer.setVisibility(VISIBLE);
        }
    }

    public void setInputMode() {
        // Values other than 1, 2 or 3 leave isPenWrite at its current value and skip updateUI.
        if (mHistAnswerWay == 1) {
            isPenWrite = true;
            updateUI();
        } else if (mHistAnswerWay == 3 || mHistAnswerWay == 2) {
            isPenWrite = false;
            updateUI();
        }
    }

    /**
     * 回显
     */
    public void restoreUserTrack(int questionSn) {
        Log.w(TAG, "restoreUserTrack: ");
        // Shows the pen icon only when the loaded file holds no strokes.
        penWriterView.load(mTrackPath);
        //如果为空显示笔
        boolean isEmpty = penWriterView.isEmpty();
        if (isEmpty) {
            ivPen.setVisibility(VISIBLE);
        } else {
            ivPen.setVisibility(GONE);
        }
        // Rereads the saved mode; it takes effect only when setInputMode is called next.
        mHistAnswerWay = mSp.getInt("answerWay", 2);
        Log.w(TAG, "restoreUserTrack: mHistAnswerWay=" + mHistAnswerWay);
        if (draftBt != null) {
            draftBt.loadFile();
        }
    }

    public void saveUserTrack() {
        Log.w(TAG, "saveUserTrack: ");
        // Writes strokes to the same file that restoreUserTrack loads.
        penWriterView.save(mTrackPath);
        if (draftBt != null) {
            draftBt.saveFile();
        }
    }

    /**
     * 清除修改
     */
    public void clearUserTrack() {
        Log.w(TAG, "clearUserTrack: ");
        penWriterView.clear();
        // Saving the empty canvas overwrites the stroke file, so a later restore loads nothing.
        penWriterView.save(mTrackPath);

        if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
            new File(picPath).delete();
        }
        // Empties the picture path in both preference files and marks the question unanswered,
        // undoing what the broadcast receiver set.
        mSp.edit().putString(picPathKey, "").apply();
        isAnswerSP.edit().putString(mSubDoInfo.userTrackName + "subjective_state", "").apply();
        mSubDoInfo.isAnswered = false;
        if (draftBt != null) {
            draftBt.clearFile();
        }
    }

    public void setShowDraftBt(boolean isShowDraftBt) {
        draftBt.setVisibility(isShowDraftBt ? VISIBLE : GONE);
    }

    public static Bitmap getOriginalBitmap(Context context, String picPath) {
        // Decodes into a mutable ARGB_8888 bitmap. BitmapFactory.decodeFile returns null when the
        // file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;//设置原图发生改变
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDensity = context.getResources().getDisplayMetrics().densityDpi;
        Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
        return bitmap;
    }

    @Subscribe
    public void onPenWrite(ExamEventBus eb) {
        switch (eb.getType()) {
            // Type 3 turns on the pen/finger switch once; later events of this type change
            // nothing.
            case 3:
                if (!isOpenPenWrite) {
                    isOpenPenWrite = true;
                    updateUI();
                }
                break;
        }
    }

}
