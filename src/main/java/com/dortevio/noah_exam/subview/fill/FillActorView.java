package com.dortevio.noah_exam.subview.fill;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.ExamEventBus;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillInputView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Draws the fill question stem as a rich-media view and lays one FillInputView over each blank at
 * absolute positions. The whole layout is redrawn whenever a blank's text changes.
 */
public class FillActorView extends AbsoluteLayout {

    private InstanceRichMediaComView mMediaView;

    private FillSubView mSubView;

    private List<Integer> mFillTypeList;

    private Context mContext;

    public boolean isCanDo = true;

    private int mWidth;

    private PaperDoInfo.SubDoInfo mSubDoInfo;

    private int mSubId;

    private List<String> answerList;

    private FillInputView[] mFillETGroup;
    private String mStrContent;

    private FillInputView mCurrentFillView;



    public FillActorView(Context context, FillSubView subView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        mContext = context;
        mSubView = subView;
        mWidth = subView.mContentViewWidth;
        mSubDoInfo = subDoInfo;
        mSubId = subDoInfo.subID;
        answerList = subView.mSubInfo.answers;

        mFillTypeList = SubViewUtil.getQuestionFillType(mSubView.mSubInfo.stemStr);
        // The array is sized from the blank types parsed from the stem. drawQuestion indexes both
        // mFillTypeList and this array by the position of each drawn blank.
        mFillETGroup = new FillInputView[mFillTypeList.size()];

        drawQuestion(false);


    }

    private BaseRichMediaComView.IMediaViewClickListener mListener;
    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener){
        mListener = listener;
        Log.v("Noah---t", "listener="+listener);
        if (mMediaView!=null){
            mMediaView.setMediaViewClickListener(listener);
        }
    }

    /**
     * With isReDraw false, the input views are created. With true, the existing views are kept and
     * only re-laid out, so typed text, listeners and tags survive. removeAllViews comes first
     * because a view that still has a parent cannot be added again.
     */
    private void drawQuestion(boolean isReDraw) {

        List<String> fillStrList = new ArrayList<>();
        removeAllViews();

        // On a redraw, the current texts are fed back into the stem layout so each blank is drawn
        // to fit what was typed. The first draw uses one empty string per blank type.
        if (isReDraw) {
            for (FillInputView fillInputView : mFillETGroup) {
                String fillContent = fillInputView.getText().toString();
                fillStrList.add(fillContent);
            }
        } else {
            for (int i = 0; i < mFillTypeList.size(); i++) {
                fillStrList.add("");
            }
        }

        mStrContent = SubViewUtil.dealQuestionContentByFill(mContext, mSubView.mSubInfo.stemStr,
                fillStrList, 999, DipUtil.dp2px(mContext, 300));

        mMediaView = new InstanceRichMediaComView(mContext, mSubId + 8000);
        mMediaView.setTagGroupId(0);
        mMediaView.draw(StringUtil.toDbcOnlyBlank(mStrContent), mWidth);

        LayoutParams lp = new LayoutParams(
                mWidth, mMediaView.getCustomFillComView().mHeight, 0, 0);
        addView(mMediaView, lp);
        // Each draw creates a new media view, so the stored listener must be attached again.
        if (mListener!=null){
            mMediaView.setMediaViewClickListener(mListener);
        }

        CustomFillComView fillComView = mMediaView.getCustomFillComView();

        List<CustomFillComView.FillPosInfo> inputs = fillComView.getFillPosInfoListByGroup(0);
        if (inputs != null) {
            int num = inputs.size();
            for (int i = 0; i < num; i++) {
                FillInputView fillInputView;
                if (isReDraw) {
                    fillInputView = mFillETGroup[i];

                } else {
                    // When there are fewer answers than blanks, the extra blanks get a null
                    // answer.
                    if (answerList != null && answerList.size() > i)
                        fillInputView = new FillInputView(
                                mContext, answerList.get(i), mFillTypeList.get(i),mSubDoInfo.subjectId
                        );
                    else
                        fillInputView = new FillInputView(
                                mContext, null, mFillTypeList.get(i),mSubDoInfo.subjectId
                        );
                    mFillETGroup[i] = fillInputView;
                    // Only the last blank swallows the Enter key.
                    if (i == num - 1) {
                        disableEnterKeyEvent(fillInputView);        //最后一个编辑框回车事件失效
                    }

                    // These tags let the next-listener and resetFillState find a blank's question
                    // and position.
                    fillInputView.setTag(R.id.sub_id, mSubId);
                    fillInputView.setTag(R.id.fill_postion, i);

                    fillInputView.setOnNextListener( v -> {
                        //获取点击编辑框下标
                        int fillPosition = ((int)v.getTag(R.id.fill_postion));
                        Util.hideSoftInputFromWindow(mContext,mFillETGroup[fillPosition].getEtFill());
                        //跳到后面第一个未填的空, 没有则从头找
                        for (int j = fillPosition + 1; j < mFillETGroup.length; j++) {
                            FillInputView fillInputView1 = mFillETGroup[j];
                            if (!fillInputView1.isFilled()) {
                                fillInputView1.showKeyboard(true);
                                return;
                            }
                        }
                        for (int k = 0; k < fillPosition; k++) {
                            FillInputView fillInputView1 = mFillETGroup[k];
                            if (!fillInputView1.isFilled()) {
                                fillInputView1.showKeyboard(true);
                                return;
                            }
                        }
                    });

                    if (mSubView.isResDownloaded){
                        fillInputView.setIsResDownloaded(true);
                    }else {
                        fillInputView.setIsResDownloaded(false);
                        fillInputView.setOnClickListener(v -> Toast.makeText(mContext, "正在下载题目资源，请稍后再试", Toast.LENGTH_SHORT).show());
                    }

                    // Any text change rebuilds the whole layout, which goes through the isReDraw
                    // branch.
                    fillInputView.setTextChangeListener( () -> drawQuestion(true));
                }

                LayoutParams absParams = SubViewUtil.getFillLayoutParams(mFillTypeList.get(i), inputs.get(i));
                addView(fillInputView, absParams);
            }
        }

        // Rebuilding drops focus, so the blank last selected through resetFillState is refocused
        // and its selection collapsed to its previous end.
        if (isReDraw && mCurrentFillView != null) {
            mCurrentFillView.getEtFill().requestFocus();
            int size = mCurrentFillView.getEtFill().getSelectionEnd();
            mCurrentFillView.getEtFill().setSelection(size);
        }
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DipUtil.dp2px(mContext, 15));
    }

    private void disableEnterKeyEvent(FillInputView editText){

        // Returns true only for Enter, consuming it. All other keys pass through.
        editText.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_ENTER);
    }

    public void handSubject() {
        isCanDo = false;
        if (mFillETGroup != null) {
            for (FillInputView fillInputView : mFillETGroup) {
                fillInputView.setCanDo(false);
                fillInputView.onFocusChange(false);
            }
        }
    }

    public void showDefaultEdit(boolean b) {
        if (!b) {
            if (mFillETGroup != null) {
                for (FillInputView fillInputView :mFillETGroup) {
                    fillInputView.showIvDefault(false);
                }
            }
        }
    }


    /**
     * Returns null when there are no blanks. Otherwise it returns one string per blank, in blank
     * order.
     */
    public String[] getUserAnswers() {
        String[] userAns;
        if (mFillETGroup != null && mFillETGroup.length > 0) {
            int num = mFillETGroup.length;
            userAns = new String[num];

            for (int i = 0; i < num; i++) {
                userAns[i] = mFillETGroup[i].getText().toString();
            }
            return userAns;
        }
        return null;
    }


    public void clearFillData() {
        for (FillInputView fillInputView :mFillETGroup) {
           fillInputView.setText("");
        }
    }

    /**
     * A null input clears every blank. Extra entries on either side are ignored because of the
     * min.
     */
    public void restoreUserInput(String inputAnswer[]) {
        if (mFillETGroup == null) {
            return;
        }
        if (inputAnswer == null) {
            for (FillInputView fillInputView :mFillETGroup) {
                fillInputView.setText("");
            }
            return;
        }
        int num = Math.min(mFillETGroup.length, inputAnswer.length);
        for (int i = 0; i < num; i++) {
            mFillETGroup[i].setText(inputAnswer[i]);

        }
    }

    /**
     * A null array changes nothing. Entries beyond the blank count fall outside setFillState's
     * range check and are skipped.
     */
    public void setFillStates(Boolean mFillRightState[]) {
        if (mFillRightState == null) {
            return;
        }
        for (int i = 0; i < mFillRightState.length; i++) {
            setFillState(i, mFillRightState[i]);
        }
    }

    /**
     * Marks a blank right or wrong, stops clicks, drops focus and hides the keyboard. An
     * out-of-range position does nothing.
     */
    public void setFillState(int filPosition, boolean bRight) {
        if (mFillETGroup == null || filPosition < 0 || filPosition >= mFillETGroup.length) {
            return;
        }
        mFillETGroup[filPosition].setTextColor(bRight);
        mFillETGroup[filPosition].setClickable(false);
        mFillETGroup[filPosition].onFocusChange(false);
        mFillETGroup[filPosition].clearFocus();
        // If hiding the keyboard fails, the error is only logged and the blank stays marked.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mFillETGroup[filPosition].getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //FillActorView挂载时注册EventBus, 移除时注销
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
		EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void resetFillState(ExamEventBus eventBus){
        // Only events of type 1 are handled.
        if (eventBus.getType() != 1){
            return;
        }
        final int selectedSubId = eventBus.getSubId();
        final int selectedFillPos = eventBus.getSubFillPos();
        // Remembered so that drawQuestion(true) can refocus this blank after a redraw.
        mCurrentFillView = mFillETGroup[selectedFillPos];
        for (FillInputView fillInputView : mFillETGroup){
            int subId  = (int) fillInputView.getTag(R.id.sub_id);
            int fillPosition = (int)fillInputView.getTag(R.id.fill_postion);
            // If the event comes from another question, every blank here is reset. Otherwise, all
            // blanks except the selected one are reset.
            if (!(selectedSubId == subId && selectedFillPos == fillPosition)){
                fillInputView.onFocusChange(false);
                fillInputView.showIvDefault(true);
            }
        }
    }

}
