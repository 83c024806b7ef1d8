/*
 * Builds a blank-filling question on top of a stem image: it decodes and scales the image, lays
 * one FillClickView over it per position, and lists every option's display text in a line below.
 * Tapping a blank opens the sub view's shared chooseAreaView popup, whose listener records picks
 * in mOptionPosedMap by blank index and writes the chosen options' fill strings into that blank.
 * Single-choice picks replace the blank's choice and jump to the next unfilled blank, wrapping to
 * the start; multiple-choice picks toggle. The map is read through getUserAnsIndexMap and replaced
 * by restoreUserInput, while setCanDo, setFillStates and showDefaultEdit change the blanks after
 * submission.
 */
package com.dortevio.noah_exam.subview.eclick;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.HandlerUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.FillClickView;
import com.dortevio.primaryexam.PaperProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击选项-挖空选择题View
 */
public class HollowClickChoiceActorView extends LinearLayout {
    private Context mContext;
    private HollowClickChoiceSubView mSubView;
    private HollowClickChoiceSubView.HollowClickChoiceSubInfo mInfo;
    private List<FillClickView> mFillClickViewList;

    /**
     * Keys are blank indices, equal to each blank's fill_postion tag and its place in
     * mFillClickViewList; values are option indices in pick order. A blank with no pick has no
     * entry or an empty list.
     */
    private Map<Integer, List<Integer>> mOptionPosedMap = new HashMap<>();//记录每个填空中选中的选项
    /**
     * Copied once at construction, so later changes to subView.isMultiple do not reach this view.
     */
    private boolean mIsMultiple;

    public HollowClickChoiceActorView(Context context, HollowClickChoiceSubView subView) {
        super(context);
        mContext = context;
        mSubView = subView;
        // The sub view's info must already be parsed here, because initUI dereferences mInfo
        // straight away.
        mInfo = subView.mSubInfo;
        mIsMultiple = subView.isMultiple;
        initUI();
    }

    private void initUI() {
        // Returning here builds no blanks, so mFillClickViewList stays null. clearAllSelect,
        // setFillState, restoreUserInput, setCanDo and showDefaultEdit check for that.
        if (mInfo.trunkImage == null) {
            Toast.makeText(mContext, "图片为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mInfo.options == null) {
            Toast.makeText(mContext, "选项为空", Toast.LENGTH_SHORT).show();
            return;
        }

        setOrientation(VERTICAL);
        RelativeLayout container = new RelativeLayout(mContext);

        ImageView imageView = new ImageView(mContext);
        Bitmap bitmap = BitmapFactory.decodeFile(mInfo.trunkImage);

        if (bitmap != null) {
            // Scale is the system density over 1.5, e.g. density 3.0 gives 2.0, so a 400 px wide
            // image is scaled to 800 px.
            float scale = Resources.getSystem().getDisplayMetrics().density / 1.5F;
            bitmap = BitmapUtil.createScaleBitmapByWidth(bitmap, (int) (bitmap.getWidth() * scale));
        }

        // If decoding failed the bitmap is null, so the image stays empty but the blanks are still
        // built.
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);

        // fillStrs keeps the options' order, so an option index from the popup maps directly to
        // the text shown in a blank.
        StringBuilder allOptions = new StringBuilder();
        String[] fillStrs = new String[mInfo.options.length];
        for (int i = 0; i < mInfo.options.length; i++) {
            allOptions.append(mInfo.options[i].dispStr).append("               ");
            fillStrs[i] = mInfo.options[i].fillStr;
        }

        mFillClickViewList = new ArrayList<>();

        for (int i = 0; i < mInfo.positions.size(); i++) {
            BeanExercises.Position position = mInfo.positions.get(i);
            position = SubViewUtil.coverPosition(mContext, position);

            final FillClickView fillClickView = new FillClickView(mContext, position.getType());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (position.getWidth(), position.getHeight());
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
            layoutParams.leftMargin = position.getLeft();
            layoutParams.topMargin = position.getTop();
            fillClickView.setTag(R.id.fill_postion, i);
            fillClickView.setOnClickListener(v -> {

                // The picker is not opened until the question's resources are marked downloaded.
                if (!mSubView.isResDownloaded) {
                    Toast.makeText(mContext, "正在下载题目资源，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The popup is shared by all blanks, so every tap resets its data and listener;
                // the listener then captures this blank's fillClickView.
                mSubView.chooseAreaView.setData(mSubView, fillStrs, mIsMultiple, mIsMultiple && mInfo.positions.size() > 1);
                mSubView.chooseAreaView.setOnItemClickListener(new ClickChooseAreaView.IClickListener() {
                    @Override
                    public void onItem(int fillPos, int optionPos) {
                        List<Integer> optionPosed = mOptionPosedMap.get(fillPos);
                        if (optionPosed == null) {
                            optionPosed = new ArrayList<>();
                            mOptionPosedMap.put(fillPos, optionPosed);
                        }

                        // Toggle: picks [2] and tapping 2 gives [], tapping 0 gives [0].
                        // remove(Integer.valueOf) removes by value, not by list position.
                        if (mIsMultiple) {
                            if (optionPosed.contains(optionPos)) {
                                optionPosed.remove(Integer.valueOf(optionPos));
                            } else {
                                optionPosed.add(optionPos);
                            }

                            // The blank shows the fill strings joined in pick order, e.g. picks
                            // [2, 0] with fill strings A, B, C show "CA".
                            StringBuilder fillStr = new StringBuilder();
                            for (int i = 0; i < optionPosed.size(); i++) {
                                fillStr.append(fillStrs[optionPosed.get(i)]);
                            }
                            // Centres the text vertically: a 60 px blank with a 30 px font gives
                            // 15 px padding.
                            int padding = (fillClickView.getHeight() - PaperProperty.fontSize) / 2;
                            mFillClickViewList.get(fillPos).setData(fillStr.toString(), padding);
                            // In multiple mode the popup stays open and is refreshed with the
                            // current picks.
                            mSubView.chooseAreaView.setOptioned(optionPosed);
                        } else {
                            // Single choice keeps exactly one index per blank, then moves on.
                            optionPosed.clear();
                            optionPosed.add(optionPos);

                            int padding = (fillClickView.getHeight() - PaperProperty.fontSize) / 2;
                            mFillClickViewList.get(fillPos).setData(fillStrs[optionPos], padding);
                            onNext(fillPos);
                        }
                    }

                    @Override
                    public void onReset(int fillPos) {
                        // Clears the blank's text and its picks but keeps the map entry, as an
                        // empty list.
                        mFillClickViewList.get(fillPos).resetData();
                        List<Integer> optionPosed = mOptionPosedMap.get(fillPos);

                        if (optionPosed != null) {
                            optionPosed.clear();
                        }
                    }

                    @Override
                    public void onNext(int fillPos) {
                        mSubView.chooseAreaView.dismiss();

                        // Searches the blanks after fillPos, then those before it. With four
                        // blanks, fillPos 2, blank 3 filled and blank 0 empty, blank 0 is opened;
                        // if every blank is filled the popup just closes.
                        for (int i = fillPos + 1; i < mFillClickViewList.size(); i++) {
                            FillClickView fillClickView = mFillClickViewList.get(i);
                            if (!fillClickView.isFilled()) {
                                // performClick runs this same tap handler, which reopens the popup
                                // for that blank.
                                fillClickView.performClick();
                                mSubView.movePositionIfNeed(fillClickView);
                                return;
                            }
                        }

                        for (int i = 0; i < fillPos; i++) {
                            FillClickView fillClickView = mFillClickViewList.get(i);
                            if (!fillClickView.isFilled()) {
                                fillClickView.performClick();
                                mSubView.movePositionIfNeed(fillClickView);
                                return;
                            }
                        }
                    }

                    @Override
                    public void onDismiss(int fillPos) {
                        // Removes the focus highlight from the blank whose popup closed.
                        mFillClickViewList.get(fillPos).onFocusChange(false);
                    }
                });

                // Only the tapped blank gets focus; every other blank is unfocused.
                for (FillClickView clickView : mFillClickViewList) {
                    if (v == clickView) {
                        int position1 = (int) v.getTag(R.id.fill_postion);
                        List<Integer> optionPosed = mOptionPosedMap.get(position1);
                        mSubView.chooseAreaView.setOptioned(optionPosed);
                        mSubView.chooseAreaView.setFillPos((int) v.getTag(R.id.fill_postion));
                        // The content is measured unconstrained before showing, so the popup has a
                        // size to place itself with.
                        mSubView.chooseAreaView.getContentView().measure(0, 0);
                        // The cast requires this view to be created with an Activity context.
                        mSubView.chooseAreaView.show((Activity) getContext());
                        clickView.onFocusChange(true);
                    } else {
                        clickView.onFocusChange(false);
                    }
                }

                mSubView.movePositionIfNeed(v);
            });

            container.addView(fillClickView, layoutParams);
            mFillClickViewList.add(fillClickView);
        }
        addView(container);


        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(allOptions.toString());

        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(0, imageView.getMeasuredHeight() + 15, 0, 15);
        addView(textView, textViewParams);
    }

    /**
     * 恢复用户上次输入内容-轨迹
     */
    public void restoreUserInput(Map<Integer, List<Integer>> userInput) {
        // The map is adopted by reference, not copied, so later picks change the caller's map; a
        // null argument also replaces the stored map.
        mOptionPosedMap = userInput;
        if (userInput == null || mFillClickViewList == null)
            return;

        // Reads keys 0 to size-1, so blank indices must start at 0 with no gaps, and the map may
        // not hold more entries than there are blanks.
        for (int i = 0; i < mOptionPosedMap.size(); i++) {
            List<Integer> userAnsIndex = mOptionPosedMap.get(i);
            if (userAnsIndex != null) {
                StringBuilder userStr = new StringBuilder();
                for (int j = 0; j < userAnsIndex.size(); j++) {
                    int index = userAnsIndex.get(j);
                    userStr.append(mInfo.options[index].fillStr);
                }

                FillClickView fillClickView = mFillClickViewList.get(i);
                // Posted 30 ms later so the padding is worked out from the blank's height when the
                // runnable runs, not at call time.
                HandlerUtil.getMainH().postDelayed(() -> {
                    int padding = (fillClickView.getHeight() - PaperProperty.fontSize) / 2;
                    fillClickView.setData(userStr.toString(), padding);
                }, 30);
            }
        }
    }

    /**
     * 清除所有选择
     */
    public void clearAllSelect() {
        if (mFillClickViewList != null) {
            for (int i = 0; i < mFillClickViewList.size(); i++) {
                // Only the displayed text is cleared; mOptionPosedMap keeps the earlier picks.
                mFillClickViewList.get(i).setData("");
            }
        }
    }

    /**
     * 获取用户输入的内容的Map集合
     */
    public Map<Integer, List<Integer>> getUserAnsIndexMap() {
        return mOptionPosedMap;
    }

    public void setCanDo(boolean canDo) {
        if (mFillClickViewList == null)
            return;
        for (FillClickView fillClickView : mFillClickViewList) {
            fillClickView.setEnabled(canDo);
        }
    }

    public void setFillStates(Boolean[] rightStates) {
        if (rightStates == null)
            return;

        // Each element is unboxed, so none may be null; indices beyond the number of blanks are
        // ignored by setFillState.
        for (int i = 0; i < rightStates.length; i++)
            setFillState(i, rightStates[i]);
    }

    public void setFillState(int index, boolean bRight) {
        if (mFillClickViewList != null && index >= 0 && index < mFillClickViewList.size()) {
            mFillClickViewList.get(index).setTextColor(bRight);
        }
    }

    /**
     * Only hides the edit pens when isEnable is false; true leaves them unchanged.
     */
    public void showDefaultEdit(boolean isEnable) {
        if (!isEnable && mFillClickViewList != null) {
            for (FillClickView fillClickView : mFillClickViewList) {
                fillClickView.hideEditPen();
            }
        }
    }
}
