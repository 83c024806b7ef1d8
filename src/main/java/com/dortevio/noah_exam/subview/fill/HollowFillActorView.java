/*
 * Lays a question image with answer boxes over it, one box per stored position, and reads,
 * restores, locks and marks the text in those boxes. The constructor runs initUI once, which fills
 * mFillInputList; every public method reads that list. Box index, position index and answer index
 * line up, and the same index is stored on each box as a tag. If the image path or the positions
 * are null, the list stays null, so getUserAnswers returns null and the other methods do nothing.
 */
package com.dortevio.noah_exam.subview.fill;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.FillInputView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: fill answer layout of sub question which is hollow type
 */

public class HollowFillActorView extends RelativeLayout{
    private Context mContext;
    private HollowFillSubView mSubView;
    private String mImageUrl; // 图片地址

    private List<String> answerList; // 答案列表
    private List<BeanExercises.Position> mPositions; // 位置信息
    private PaperDoInfo.SubDoInfo mSubDoInfo;

    private List<FillInputView> mFillInputList; // 填空框列表

    public HollowFillActorView(Context context, HollowFillSubView hollowFillSubView, String imageUrl,
                               PaperDoInfo.SubDoInfo subDoInfo, List<String> answerList) {
        super(context);
        mContext = context;
        mSubView = hollowFillSubView;
        mImageUrl = imageUrl;
        mSubDoInfo = subDoInfo;
        // Positions come from the exercise entity; a null list here makes initUI build nothing.
        mPositions = subDoInfo.entityExercise.getPosition();
        this.answerList = answerList;

        initUI();
    }

    private void initUI() {
        if (mImageUrl == null || mPositions == null) {
            return;
        }
        // image start
        ImageView imageView = new ImageView(mContext);
        Bitmap bitmap = BitmapFactory.decodeFile(mImageUrl);

        // 下载的图片资源，根据dpi换算
        if (bitmap != null) {
            // The scale factor is the screen density divided by 1.5. For example, density 3.0
            // gives 2.0, so a 600px-wide bitmap is scaled to 1200px.
            float density = Resources.getSystem().getDisplayMetrics().density / 1.5f;
            int scaledWidth = (int) (bitmap.getWidth() * density);
            bitmap = BitmapUtil.createScaleBitmapByWidth(bitmap, scaledWidth);
        }

        // If decoding fails, the bitmap is null and the ImageView is added empty, but the boxes
        // are still laid out.
        imageView.setImageBitmap(bitmap);
        addView(imageView);
        // image end

        // fill input start
        mFillInputList = new ArrayList<>();
        for (int i = 0; i < mPositions.size(); i++) {
            String answer = null;
            // answerList must not be null. When it is shorter than the positions, the extra boxes
            // get a null reference answer.
            if (i < answerList.size()) {
                answer = answerList.get(i);
            }

            BeanExercises.Position position = mPositions.get(i);
            // The position is converted by coverPosition before its sizes and offsets are used.
            position = SubViewUtil.coverPosition(mContext, position);
            FillInputView fillInputView = new FillInputView(mContext, answer, position.getType(), mSubDoInfo.subjectId);

            // The extra 8dp of height and the 4dp upward shift make the box span 4dp above and 4dp
            // below the stored rectangle. For example, top 100 and height 40 cover 96 to 144
            // before the dp conversion of the offsets.
            LayoutParams layoutParams = new LayoutParams(position.getWidth(), position.getHeight() + DipUtil.dp2px(mContext, 8));
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
            layoutParams.leftMargin = position.getLeft();
            layoutParams.topMargin = position.getTop() - DipUtil.dp2px(mContext, 4); // 4dp 为EditText上偏移量
            addView(fillInputView, layoutParams);
            mFillInputList.add(fillInputView);

            // 记录题号和填空序号
            fillInputView.setTag(R.id.sub_id, mSubDoInfo.subID);
            fillInputView.setTag(R.id.fill_postion, i);
            fillInputView.setIsResDownloaded(mSubView.isResDownloaded); // 图片资源是否下载
            // 跳到下一个未填写的填空框
            fillInputView.setOnNextListener(v -> {
                // The tag set above gives this box's index. The search runs forward from the next
                // box, then wraps around from 0 up to this box, skipping the box itself. If every
                // other box is filled, only the keyboard is hidden.
                int flag = (Integer) v.getTag(R.id.fill_postion);
                Util.hideSoftInputFromWindow(mContext, mFillInputList.get(flag).getEtFill());
                for (int j = flag + 1; j < mFillInputList.size(); j++) {
                    FillInputView inputView = mFillInputList.get(j);
                    if (!inputView.isFilled()) {
                        inputView.showKeyboard(true);
                        return;
                    }
                }
                for (int j = 0; j < flag; j++) {
                    FillInputView inputView = mFillInputList.get(j);
                    if (!inputView.isFilled()) {
                        inputView.showKeyboard(true);
                        return;
                    }
                }
            });
        }
        // fill input end
    }

    /**
     * 获取用户的答案
     * @return String[]
     */
    public String[] getUserAnswers() {
        // With no boxes this returns null, not an empty array, so callers must check for null.
        if(mFillInputList == null || mFillInputList.size() <= 0) {
            return null;
        }

        String[] userAns = new String[mFillInputList.size()];
        for (int i = 0 ; i < mFillInputList.size(); ++i) {
            // Element i is the text of box i, in position order, so it lines up with answer i.
            userAns[i] = mFillInputList.get(i).getText().toString();
        }
        return userAns;
    }

    /**
     * 结束做题
     */
    public void handSubject() {
        if(mFillInputList != null) {
            for(int i = 0 ; i < mFillInputList.size(); ++i) {
                mFillInputList.get(i).setCanDo(false);
            }
        }
    }

    /**
     * 还原用户选择
     */
    public void restoreUserInput(String[] userAns) {
        if (mFillInputList == null || userAns == null) {
            return;
        }
        // Extra entries are ignored, and boxes past the end of a shorter array keep their current
        // text.
        int num = Math.min(mFillInputList.size(), userAns.length);
        for(int i = 0 ; i < num ; ++i) {
            mFillInputList.get(i).setText(userAns[i]);
        }
    }

    /**
     * 不可编辑时隐藏填空框的默认图标
     */
    public void showDefaultEdit(boolean isEditEnable) {
        if (!isEditEnable && mFillInputList != null) {
            for (FillInputView fillInputView : mFillInputList) {
                fillInputView.showIvDefault(false);
            }
        }
    }

    /**
     * 设置各填空框的对错状态
     */
    public void setFillStates(Boolean[] fillStates) {
        if(fillStates == null) {return;}
        // Indexes beyond the box count are dropped by the bounds check in setFillState.
        for(int i = 0 ; i < fillStates.length ; ++i) {
            setFillState(i, fillStates[i]);
        }
    }

    /**
     * 设置填空框对错状态，并禁止再编辑
     *
     * @param index 填空框序号，从0开始
     * @param bRight 是否正确
     */
    public void setFillState(int index, boolean bRight) {
        if (mFillInputList == null || index < 0 || index >= mFillInputList.size()) {
            return;
        }
        // Besides colouring the box by correctness, the steps below make it unclickable,
        // unfocusable and drop its keyboard, so it cannot be edited again.
        mFillInputList.get(index).setTextColor(bRight);
        mFillInputList.get(index).setClickable(false);
        mFillInputList.get(index).setFocusable(false);
        mFillInputList.get(index).clearFocus();
        mFillInputList.get(index).hideKeyboard();
    }
}
