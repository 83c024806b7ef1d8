/*
 * Shows the question image with tappable blank boxes laid over it, and records which options the
 * user picks for each blank. initUI, run from the constructor, decodes and scales the image, then
 * places one FillClickView per entry in mInfo.positions. Tapping a blank loads the option strings
 * into the sub view's shared mRightView, installs a listener there, and highlights the tapped
 * blank. Picks come back through that listener, are stored per blank in mOptionPosedMap, and are
 * written into the matching blank. The remaining public methods restore, read, clear, enable,
 * color or finish the blanks after initUI has built them.
 */
package com.dortevio.noah_exam.hori.eclick.hollow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.HandlerUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.eclick.hollow.HoriHollowClickChoiceSubView.HoriHollowClickChoiceSubInfo;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillClickView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.primaryexam.PaperProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoriHollowClickChoiceLeftView extends AbsoluteLayout {
    private static final String TAG = "HoriHollowClickChoiceLe";
    private Context mContext;
    private CustomFillComView mFillComView;
    private HoriHollowClickChoiceSubView mSubView;
    private HoriHollowClickChoiceSubInfo mInfo;
    private InstanceRichMediaComView mMediaView;
    private boolean mIsMultiple;
    /**
     * Maps a blank index (the fill_postion tag) to the option indexes picked for it, in the order
     * they were picked.
     */
    private Map<Integer, List<Integer>> mOptionPosedMap = new HashMap<>();
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    /**
     * Blank views in the same order as mInfo.positions, so a list index, a position index and a
     * fill_postion tag all name the same blank.
     */
    private List<FillClickView> mFillClickViewList;

    public HoriHollowClickChoiceLeftView(Context context, HoriHollowClickChoiceSubView hollowClickChoiceSubView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        mContext = context;
        mSubView = hollowClickChoiceSubView;
        mInfo = hollowClickChoiceSubView.mSubInfo;
        mIsMultiple = hollowClickChoiceSubView.isMultiple;
        mSubDoInfo = subDoInfo;
        initUI();
    }


    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener) {
        if (mMediaView != null) {
            mMediaView.setMediaViewClickListener(listener);
        }
    }

    /**
     * 初始化视图(ui)
     */
    private void initUI() {
        // Returning early leaves mFillClickViewList null, which is why the later methods check it
        // for null.
        if (mInfo.trunkImage == null) {
            Toast.makeText(mContext, "图片为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mInfo.options == null) {
            Toast.makeText(mContext, "选项为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        ImageView imageView = new ImageView(mContext);
        Bitmap bitmap = BitmapFactory.decodeFile(mInfo.trunkImage);
        if (bitmap != null) {
            // Scales the image width by density / 1.5 and passes the result as the target width;
            // at density 3.0 a 400 px wide image gets a target of 800 px.
            float dimension = Resources.getSystem().getDisplayMetrics().density / 1.5f;
            int dp = (int) (bitmap.getWidth() * dimension);
            bitmap = BitmapUtil.createScaleBitmapByWidth(bitmap, dp);
        }
        imageView.setImageBitmap(bitmap);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        relativeLayout.addView(imageView);
        StringBuilder optionSb = new StringBuilder();
        final String[] optionArray = new String[mInfo.options.length];
        for (int i = 0; i < mInfo.options.length; i++) {
            optionSb.append(mInfo.options[i].dispStr).append("               ");
            // optionArray holds the text written into a blank, and its index is the option index
            // that the right view reports.
            optionArray[i] = mInfo.options[i].fillStr;
        }
        mFillClickViewList = new ArrayList<>();
        for (int i = 0; i < mInfo.positions.size(); i++) {
            BeanExercises.Position position = mInfo.positions.get(i);
            position = SubViewUtil.coverPosition(mContext, position);
            FillClickView fillClickView = new FillClickView(mContext, position.getType());
            // Width, height, left and top come from the converted position, so each blank is
            // placed by its margins inside the RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(position.getWidth(), position.getHeight());
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
            layoutParams.leftMargin = position.getLeft();
            layoutParams.topMargin = position.getTop();
            fillClickView.setTag(R.id.fill_postion, i);
            // mRightView is shared by every blank, so each tap rebinds its options and listener;
            // Next is offered only in multi-choice mode with more than one blank.
            fillClickView.setOnClickListener(v -> {
                // Blocks selection until the sub view reports that the question resources are
                // downloaded.
                if (!mSubView.isResDownloaded) {
                    Toast.makeText(mContext, "正在下载题目资源，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                mSubView.mRightView.setData(mSubView, optionArray, mIsMultiple, mIsMultiple && mInfo.positions.size() > 1);
                mSubView.mRightView.setOnItemClickListener(new ClickChooseAreaView.IClickListener() {
                    @Override
                    public void onItem(int fillPos, int optionPos) {
                        Log.w(TAG, "onItem: fillPos=" + fillPos + "; optionPos=" + optionPos);
                        // A blank's pick list is created on its first pick and then reused, so
                        // restored and new picks share one list.
                        List<Integer> optionPosed = mOptionPosedMap.get(fillPos);
                        if (optionPosed == null) {
                            optionPosed = new ArrayList<>();
                            mOptionPosedMap.put(fillPos, optionPosed);
                        }
                        if (mIsMultiple) {
                            // Multi-choice toggles an option. With picks [0] and taps on 2 and
                            // then 0, the list becomes [0, 2] and then [2].
                            if (optionPosed.contains(optionPos)) {
                                optionPosed.remove((Integer) optionPos);
                            } else {
                                optionPosed.add(optionPos);
                            }
                            StringBuilder values = new StringBuilder();
                            // The blank shows the fill strings joined in pick order with no
                            // separator, so picks [2, 0] show fillStr[2] followed by fillStr[0].
                            for (int i = 0; i < optionPosed.size(); i++) {
                                int anInt = optionPosed.get(i);
                                values.append(optionArray[anInt]);
                            }
                            // Centers the text vertically; a blank 60 px high with fontSize 30
                            // gets a top padding of 15. The height comes from the blank whose tap
                            // installed this listener.
                            int paddingTop = (fillClickView.getHeight() - PaperProperty.fontSize) / 2;
                            mFillClickViewList.get(fillPos).setData(values.toString(), paddingTop);
                            mSubView.mRightView.setOptioned(optionPosed);
                        } else {
                            optionPosed.clear();
                            optionPosed.add(optionPos);
                            int paddingTop = (fillClickView.getHeight() - PaperProperty.fontSize) / 2;
                            mFillClickViewList.get(fillPos).setData(optionArray[optionPos], paddingTop);
                            mSubView.mRightView.setOptioned(optionPosed);
                            // Single choice replaces any earlier pick and then moves focus to the
                            // next empty blank.
                            onNext(fillPos);
                        }
                    }

                    @Override
                    public void onReset(int fillPos) {
                        // Clears the blank's text and empties its pick list, but the list stays in
                        // the map.
                        mFillClickViewList.get(fillPos).resetData();
                        List<Integer> optionPosedList = mOptionPosedMap.get(fillPos);
                        if (optionPosedList != null) {
                            optionPosedList.clear();
                        }
                    }

                    @Override
                    public void onNext(int fillPos) {
                        // Looks for the first unfilled blank after fillPos and then wraps to the
                        // start. With four blanks, fillPos 2, blank 3 filled and blank 0 empty,
                        // blank 0 is clicked. performClick runs that blank's tap listener, which
                        // rebinds the right view. If every blank is filled, nothing happens.
                        for (int i = fillPos + 1; i < mFillClickViewList.size(); i++) {
                            FillClickView view = mFillClickViewList.get(i);
                            if (!view.isFilled()) {
                                view.performClick();
                                return;
                            }
                        }
                        for (int i = 0; i < fillPos; i++) {
                            FillClickView view = mFillClickViewList.get(i);
                            if (!view.isFilled()) {
                                view.performClick();
                                return;
                            }
                        }
                    }

                    @Override
                    public void onDismiss(int fillPos) {
                        mFillClickViewList.get(fillPos).onFocusChange(false);
                    }
                });
                // Only the tapped blank gets focus. The right view receives that blank's picks and
                // its index, so later option taps apply to it.
                for (FillClickView clickView : mFillClickViewList) {
                    if (v == clickView) {
                        int fillPos = (int) v.getTag(R.id.fill_postion);
                        List<Integer> optionPosed = mOptionPosedMap.get(fillPos);
                        mSubView.mRightView.setOptioned(optionPosed);
                        mSubView.mRightView.setFillPos((int) v.getTag(R.id.fill_postion));
                        clickView.onFocusChange(true);
                    } else {
                        clickView.onFocusChange(false);
                    }
                }

            });
            relativeLayout.addView(fillClickView, layoutParams);
            mFillClickViewList.add(fillClickView);
        }
        addView(relativeLayout);
    }

    /**
     * 点击第一个填空项
     */
    public void clickFirstOne() {
        if (mFillClickViewList != null && !mFillClickViewList.isEmpty()) {
            FillClickView fillClickView = mFillClickViewList.get(0);
            if (fillClickView != null) {
                // callOnClick runs the same tap listener as a user tap, including the
                // resource-download check.
                fillClickView.callOnClick();
            }
        }
    }

    /**
     * 恢复用户输入
     */
    public void restoreUserInput(Map<Integer, List<Integer>> optionPosedMap) {
        // The caller's map replaces the current one (a null map becomes a new empty one), and
        // later picks are written into it.
        mOptionPosedMap = optionPosedMap != null ? optionPosedMap : new HashMap<>();
        if (optionPosedMap == null) {
            return;
        }
        // 按填空位置遍历，映射的键可能不连续
        for (int i = 0; mFillClickViewList != null && i < mFillClickViewList.size(); i++) {
            // Picks are read by blank index; keys outside 0..size-1 are skipped.
            List<Integer> optionPosedList = mOptionPosedMap.get(i);
            if (optionPosedList != null) {
                StringBuilder answerStr = new StringBuilder();
                for (int j = 0; j < optionPosedList.size(); j++) {
                    int optionPosed = optionPosedList.get(j);
                    // Each entry must be a valid index into mInfo.options.
                    answerStr.append(mInfo.options[optionPosed].fillStr);
                }
                FillClickView fillClickView = mFillClickViewList.get(i);
                // Posting 30 ms later on the main handler reads getHeight after the current pass,
                // because a view that has not been laid out yet reports a height of 0.
                HandlerUtil.getMainH().postDelayed(()->{
                    int paddingTop = (fillClickView.getHeight() - PaperProperty.fontSize) / 2;
                    fillClickView.setData(answerStr.toString(), paddingTop);
                },30);

            }
        }
    }

    /**
     * 清除所有选项
     */
    public void clearAllSelect() {
        if (mFillClickViewList != null) {
            for (int i = 0; i < mFillClickViewList.size(); i++) {
                // Only the displayed text is cleared; mOptionPosedMap keeps its picks.
                mFillClickViewList.get(i).setData("");
            }
        }
    }

    /**
     * 获取用户输入
     */
    public Map<Integer, List<Integer>> getUserAnsIndexMap() {
        // Returns the live map that later picks keep changing, not a snapshot.
        return mOptionPosedMap;
    }

    /**
     * Enables or disables tapping on every blank; this does nothing if initUI returned early.
     */
    public void setCanDo(boolean canDo) {
        if (mFillClickViewList == null) {
            return;
        }
        for (FillClickView fill : mFillClickViewList) {
            fill.setEnabled(canDo);
        }
    }

    public void setFillStates(Boolean[] states) {
        if (states == null) {
            return;
        }
        // states[i] applies to blank i, and setFillState ignores indexes beyond the last blank.
        for (int i = 0; i < states.length; i++) {
            setFillState(i, states[i]);
        }
    }

    public void setFillState(int index, boolean bRight) {
        if (mFillClickViewList != null && index >= 0 && index < mFillClickViewList.size()) {
            // The blank's text color is set from whether its answer is right.
            mFillClickViewList.get(index).setTextColor(bRight);
        }
    }

    public void showDefaultEdit(boolean show) {
        // Only hiding is handled: show == true leaves the blanks unchanged.
        if (!show && mFillClickViewList != null) {
            for (FillClickView fill : mFillClickViewList) {
                fill.hideEditPen();
            }
        }
    }
}
