package com.dortevio.noah_exam.hori.fill;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortevio.exam.util.ArrayUtil;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.ExamEventBus;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.util.FillAnswerMatcher;
import com.dortevio.noah_exam.util.FontTypefaceUtil;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillInputView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.noah_exam.widget.popwindow.ListPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lays out a fill-in-the-blank stem as a rich media view, with one FillInputView per blank placed
 * absolutely at the blank positions reported for group 0 of that view. mFillETGroup, mFillTypeList
 * and those positions are matched by index.
 */
public class HoriFillLeftView extends AbsoluteLayout {
    private static final String TAG="HoriFillLeftView";
    private Context mContext;
    private HoriFillSubView mHoriFillView;

    FillInputView[] mFillETGroup;
    private InstanceRichMediaComView mMediaView;

    private PaperDoInfo.SubDoInfo mSubDoInfo;

    public HoriFillSubView.FillSubInfo mSubInfo;
    private List<Integer> mFillTypeList;

    private Boolean[] mFillRightState;
    public boolean isCanDo = true;
    private BaseRichMediaComView.IMediaViewClickListener mediaViewClickListener;

    private int width;

    private FillInputView mCurrentFillView;

    public HoriFillLeftView(Context context, HoriFillSubView parent, PaperDoInfo.SubDoInfo subDoInfo, int width) {
        super(context);

        mContext = context;
        mHoriFillView=parent;

        mSubInfo=parent.mSubInfo;
        mSubDoInfo=subDoInfo;
        this.width = width;

        initUI();
        setFillRightState(false);
    }

    /**
     * 设置是否为书写模式
     * @param isHandWrite 手写--true； 打字--false
     */
    public void setWriteMode(boolean isHandWrite){
        if(mFillETGroup != null){
            for (FillInputView mFillET : mFillETGroup) {
                mFillET.setWriteMode(isHandWrite);
            }
        }
    }

    /**
     * Allocates one flag per standard answer, all set to isRight. If answers is null, the previous
     * array is kept.
     */
    public void setFillRightState(boolean isRight){
        if(mSubInfo.answers != null) {
            mFillRightState = new Boolean[mSubInfo.answers.size()];
            Arrays.fill(mFillRightState, isRight);
        }
    }

    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener l) {
        Log.v("LEM", "setMediaViewClickListener HoriFillLeftView listener=" + l);
        Log.v("LEM", "setMediaViewClickListener HoriFillLeftView --mMediaView=" + mMediaView);
        Log.v("LEM", "setMediaViewClickListener HoriFillLeftView --this=" + this);
        mediaViewClickListener = l;
        if (mMediaView != null) {

            mMediaView.setMediaViewClickListener(l);
        }
    }

    private void initUI() {
        mFillTypeList=SubViewUtil.getQuestionFillType(mHoriFillView.mSubInfo.stemStr);

        drawQuestion(false);
    }

    /**
     * On the first draw, the stem is rendered with empty blanks and new inputs are created. On a
     * redraw, the current text of each input is rendered into the stem so blank sizes follow the
     * text, and the existing inputs are only moved and resized.
     */
    private void drawQuestion(boolean isReDraw) {
        List<String> fillStrList=new ArrayList<>();
        if(isReDraw) {
            // The old media view has to be removed before a new one is added, or the rendered
            // stems would stack in this layout.
            removeView(mMediaView);

            for(FillInputView fillInputView: mFillETGroup){
                if(fillInputView !=null){
                    String fillContent=fillInputView.getText().toString();
                    fillStrList.add(fillContent);
                }
            }
        }else {
            // One empty string per fill type, so every blank is rendered empty.
            for(int i=0; i<mFillTypeList.size(); i++){
                fillStrList.add("");
            }
        }

        int w=999;

        String strContent= SubViewUtil.dealQuestionContentByFill(mContext, mHoriFillView.mSubInfo.stemStr, fillStrList,w, width);
        mMediaView = new InstanceRichMediaComView(mContext, mSubDoInfo.subID + 8000);
        mMediaView.setTagGroupId(0);
        mMediaView.draw(strContent, width);
        addView(mMediaView);
        // Each draw builds a new media view, so the stored listener is applied to it again.
        setMediaViewClickListener(mediaViewClickListener);
        List<CustomFillComView.FillPosInfo> inputs=mMediaView.getCustomFillComView().getFillPosInfoListByGroup(0);
        // With no reported positions, no input is created or moved, and mCurrentFillView keeps its
        // previous value.
        if(inputs == null) return;
        int num=inputs.size();

        for (int i=0;i<num;i++){
            Log.d("DraftPaper2",""+i+"  x="+inputs.get(i).x+" y="+inputs.get(i).y);
        }

        Log.v(TAG, "isReDraw = " + isReDraw);

        if(isReDraw){
            for (int i = 0; i < num; i++) {
                AbsoluteLayout.LayoutParams absParams= SubViewUtil.getFillLayoutParams(mFillTypeList.get(i),inputs.get(i));
                if(i == 0) {
                    Log.v(TAG, "absParams.width = " + absParams.width + ", width = " + width);
                }
                mFillETGroup[i].setLayoutParams(absParams);
                mFillETGroup[i].getEditText().setTypeface(FontTypefaceUtil.getKai());
            }
        }else {
            mFillETGroup =new FillInputView[num];
            FillInputView fillInputView;
            for (int i = 0; i < num; i++) {
                // There may be fewer standard answers than blanks. Blanks beyond the answer list
                // get a null answer.
                if(mSubInfo.answers != null && i< mSubInfo.answers.size()) {
                    fillInputView = new FillInputView(mContext, mSubInfo.answers.get(i), mFillTypeList.get(i), mSubDoInfo.subjectId);
                }else {
                    fillInputView = new FillInputView(mContext, null, mFillTypeList.get(i), mSubDoInfo.subjectId);
                }
                fillInputView.setChangeType(false);
                AbsoluteLayout.LayoutParams absParams= SubViewUtil.getFillLayoutParams(mFillTypeList.get(i),inputs.get(i));
                addView(fillInputView,absParams);
                mFillETGroup[i]=fillInputView;
                // The position and sub id tags are read back by the next listener,
                // getCurrentFillPos and resetFillState.
                fillInputView.setTag(R.id.fill_postion, i);
                fillInputView.setTag(R.id.sub_id, mSubDoInfo.subID);
                mFillETGroup[i].getEditText().setTypeface(FontTypefaceUtil.getKai());
                fillInputView.setFlvWriteEnable(true);

                fillInputView.setOnNextListener(view -> {
                    int postion = (int) view.getTag(R.id.fill_postion);
                    Util.hideSoftInputFromWindow(mContext, mFillETGroup[postion].getEtFill());

                    // Searches forward from the blank after this one, then wraps to the start and
                    // stops before this one. The first unfilled blank gets the keyboard outside
                    // write mode. If all blanks are filled, nothing is opened.
                    for(int m = postion+1; m<mFillETGroup.length; m++){
                        FillInputView nextFill = mFillETGroup[m];
                        if(!nextFill.isFilled()){
                            if(!mHoriFillView.isWriteMode) {
                                nextFill.showKeyboard(true);
                            }
                            return;
                        }
                    }

                    for (int n = 0; n<postion; n++){
                        FillInputView nextFill = mFillETGroup[n];
                        if(!nextFill.isFilled()){
                            if(!mHoriFillView.isWriteMode) {
                                nextFill.showKeyboard(true);
                            }
                            return;
                        }
                    }
                });

                // Typing redraws the whole stem so the blank widths track the text. This is
                // skipped in write mode.
                fillInputView.setTextChangeListener(() -> {
                    if(!mHoriFillView.isWriteMode) {
                        drawQuestion(true);
                    }
                });

                if (mHoriFillView.isResDownloaded) {
                    fillInputView.setIsResDownloaded(true);
                } else {
                    fillInputView.setIsResDownloaded(false);
                    fillInputView.setOnClickListener(v -> Toast.makeText(mContext, "正在下载题目资源，请稍后再试", Toast.LENGTH_SHORT).show());
                }

                //答题模式才会默认给一个输入法cursor时
                fillInputView.setInputMethodEnable(!mHoriFillView.isWriteMode);

                // Text kept in the parent's map for this position is restored into the new input.
                String input =mHoriFillView.mFillInputMap.get(i);
                if(input!=null){
                    fillInputView.setText(input);
                }
            }
            // The first blank starts as the current one.
            mCurrentFillView = mFillETGroup[0];
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The current blank is given focus before attaching. Registration here is paired with the
        // unregister in onDetachedFromWindow.
        updateFillState();
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    public int getCurrentFillPos(){
        int fillPos = (int) mCurrentFillView.getTag(R.id.fill_postion);
        return fillPos;
    }

    public FillInputView getCurrentFillView(){
        return mCurrentFillView;
    }

    private void updateFillState() {
        if(mCurrentFillView != null) {
            mHoriFillView.setIsPinyin(mCurrentFillView.getAnswer());
            mCurrentFillView.onFocusChange(true);
            mCurrentFillView.showIvDefault(false);
        }
    }

    public void insertInputText(int fillIndex, String text, boolean select) {
        if(mFillETGroup[fillIndex] != null) {
            if(!text.contains("<latex>")){
                // Outside LaTeX markup, every Latin 'a' is replaced with U+0251 before insertion.
                // Text containing "<latex>" is passed through unchanged.
                text = text.replace('a', '\u0251');
            }
            mFillETGroup[fillIndex].insertText(text, select);
        }
        Log.v(TAG, "insertInputText fillIndex = " + fillIndex + ", text = " + text);
        drawQuestion(true);
    }

    /**
     * 填充 设置答案
     * @param fillIndex
     * @param text
     */
    public void setInputText(int fillIndex ,List<String> text) {
        // An empty or null list, or a locked question, is ignored. The whole list feeds the
        // candidate popup and its first item becomes the text.
        if(text==null|| text.size()==0||!isCanDo)return;
        FillInputView fillView = mFillETGroup[fillIndex];
        if(fillView != null) {
            fillView.setPopWindowDataList(text);
            fillView.setText(text.get(0));
        }
        Log.v(TAG, "insertInputText fillIndex = " + fillIndex + ", text = " + text.get(0));
        drawQuestion(true);
    }

    public void clearInputSelect() {
        if(mCurrentFillView != null) {
            mCurrentFillView.clearInputSelect();
        }
    }

    public String getFillData()
    {
        return mCurrentFillView.getText().toString();
    }

    public void deleteFillData(boolean isDeleteAll) {
        if (mCurrentFillView == null) return;
        if (isDeleteAll) {
            mCurrentFillView.clearText();
        } else {
            mCurrentFillView.deleteText();
        }
        drawQuestion(true);
        // After the redraw, the cursor is moved to the end of the current text.
        mCurrentFillView.getEtFill().setSelection(mCurrentFillView.getText().length());
    }

    public void restoreUserInput(String[]fillText) {
        if (fillText == null || mFillETGroup == null) return;
        // Only as many blanks as both arrays cover are restored. Extra entries on either side are
        // left alone.
        int num=Math.min(mFillETGroup.length, fillText.length);
        for(int i=0; i<num; i++){
            mFillETGroup[i].setText(fillText[i]);
            mFillETGroup[i].getEditText().setTypeface(FontTypefaceUtil.getKai());
        }

        drawQuestion(true);
    }

    public int getRightCount(String[]userAnss) {
        int rightCount =0;
        if (userAnss == null)
            return rightCount;

        int num=Math.min(userAnss.length, mSubInfo.answers.size());

        // Each arrangement in resultList is scored against the user answers position by position,
        // and the best score is kept. For example, with answers {x, y} and user input {y, x}, the
        // ordered check scores 0 but the arrangement {y, x} scores 2. A blank is flagged right if
        // it matches under the best arrangement.
        if(mHoriFillView.mAnswerNoOrder)  //每道填空题答案不分先后顺序
        {
            List<String[]>resultList = new ArrayList<>();
            String[] standAnswerArray = new String[mSubInfo.answers.size()];
            mSubInfo.answers.toArray(standAnswerArray);
            ArrayUtil.arrange(standAnswerArray, 0, standAnswerArray.length, resultList);

            String[] bestAnswer = null;
            for (int i=0; i< resultList.size(); i++)
            {
                String[] standAnswer = resultList.get(i);
                int tempRightCount = 0;

                for (int u_i=0; u_i<num; u_i++)
                {
                    if (FillAnswerMatcher.isMatchString(getContext(),standAnswer[u_i], userAnss[u_i]))
                    {
                        tempRightCount++;
                    }
                }

                if (tempRightCount > rightCount)
                {
                    rightCount = tempRightCount;
                    bestAnswer = standAnswer;
                }
            }
            // Flags are only ever set to true here. Only setFillRightState resets them.
            if (bestAnswer != null && mFillRightState != null)
            {
                for (int u_i=0; u_i<num; u_i++)
                {
                    if (FillAnswerMatcher.isMatchString(getContext(),bestAnswer[u_i], userAnss[u_i]))
                        mFillRightState[u_i] = true;
                }
            }
        }
        else
        {
            for (int u_i=0; u_i<num; u_i++)
            {
                if (FillAnswerMatcher.isMatchString(getContext(),mSubInfo.answers.get(u_i), userAnss[u_i]))
                {
                    rightCount++;
                    if (mFillRightState != null)
                        mFillRightState[u_i] = true;
                }
            }
        }

        return rightCount;
    }

    public String getUserAnswerDisp(String[] userAnss) {
        StringBuilder userAnswerBuf=new StringBuilder();

        if (userAnss != null) {
            int num=Math.min(userAnss.length, mSubInfo.answers.size());
            for(int u_i=0; u_i<num; u_i++){
                userAnswerBuf.append("(");
                userAnswerBuf.append(userAnss[u_i]);
                userAnswerBuf.append(")");
                // Entries are tab-separated with no trailing tab. For example, {"3", "5"} gives
                // "(3)\t(5)".
                if (u_i!=num-1)
                    userAnswerBuf.append("\t");
            }
        }

        return userAnswerBuf.toString();
    }

    public void handSubject() {
        setCando(false);
        Util.hideSoftInputFromWindow(mContext, this);
        for (FillInputView fillInputView : mFillETGroup) {
            fillInputView.onFocusChange(false);
        }
    }

    public void setCando(boolean b) {
        isCanDo = b;
        if (mFillETGroup!= null) {
            for (FillInputView fillInputView : mFillETGroup) {
                fillInputView.setCanDo(b);
            }
        }
    }

    public void showDefaultEdit(boolean b) {
        if (!b) {
            for (FillInputView fillInputView : mFillETGroup) {
                fillInputView.showIvDefault(false);
            }
        }
    }

    public String[] getUserAnswers() {
        // Returns null rather than an empty array when there are no blanks.
        if (mFillETGroup==null || mFillETGroup.length<=0)
            return null;

        int num=mFillETGroup.length;
        String[] userAns=new String[num];

        for (int i=0; i<num; i++){
            userAns[i]= mFillETGroup[i].getText().toString();
        }

        return userAns;
    }

    public void setFillStates() {
        if (mFillRightState==null)
            return;

        for (int i=0;i<mFillRightState.length;i++)
            setFillState(i, mFillRightState[i]);
    }

    /**
     * Out-of-range indexes are ignored. A judged blank is coloured by result, made unclickable and
     * unfocusable, and the keyboard is hidden.
     */
    public void setFillState(int index,boolean bRight) {
        if (mFillETGroup==null || index<0 || index>=mFillETGroup.length)
            return;

        mFillETGroup[index].setTextColor(bRight);
        mFillETGroup[index].setClickable(false);
        mFillETGroup[index].setFocusable(false);
        mFillETGroup[index].clearFocus();
        mFillETGroup[index].onFocusChange(false);
        Util.hideSoftInputFromWindow(mContext,mFillETGroup[index]);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void resetFillState(ExamEventBus event){
        // Only type 1 events are handled. A blank becomes current only when both its sub id and
        // its position match, and every other blank loses focus and shows its default icon.
        if(event.getType() != 1) return;

        int selectedSubId = event.getSubId();
        int selectedFillPos = event.getSubFillPos();

        for (FillInputView mFillET : mFillETGroup) {

            int viewSubId = (int) mFillET.getTag(R.id.sub_id);
            int viewFillPos = (int) mFillET.getTag(R.id.fill_postion);

            if (selectedSubId != viewSubId || selectedFillPos != viewFillPos) {
                mFillET.onFocusChange(false);
                mFillET.showIvDefault(true);
            }
            if (selectedSubId == viewSubId && selectedFillPos == viewFillPos) {
                mCurrentFillView = mFillET;
                mHoriFillView.setIsPinyin(mFillET.getAnswer());
                mHoriFillView.mRightView.setItemSelect(selectedFillPos);
            }
        }
    }

    private void showWaitSelectItems(FillInputView fillInputView) {
        // The candidate popup is shown only when mAnswerWay is 1 and there is at least one
        // candidate. Its width is at least 200dp.
        if(mHoriFillView.mRightView.mAnswerWay == 1) {
            int size = fillInputView.getPopWindowDataList().size();
            if(size >= 1){
                int width = Math.max(fillInputView.getWidth(), DipUtil.dp2px(mContext, 200));
                ListPopWindow popWindow = new ListPopWindow(mContext, width);
                popWindow.setWidth(width);
                if(size > 1){ //列表超过1个时限制最大高度, 其它按内容大小
                    // The height is 65dp per item, capped at 400dp. For example, 3 items give
                    // 195dp and 7 items give 400dp.
                    int height = Math.min(DipUtil.dp2px(mContext, 65) * size, DipUtil.dp2px(mContext, 400));
                    popWindow.setHeight(height);
                }
                int[] arr = new int[2];
                fillInputView.getEditText().getLocationOnScreen(arr);
                // Within 200px of the screen bottom, the popup is shown with no horizontal shift,
                // and a single item is raised by 100dp. Elsewhere it is shifted 20dp left.
                if(arr[1] >= (ScreenUtil.getScreenHeight() - 200)){
                    int yoff = 0;
                    if(size == 1){
                        yoff = -DipUtil.dp2px(mContext, 100);
                    }
                    popWindow.showAsDropDown(fillInputView.getEtFill(), 0, yoff);
                }else {
                    popWindow.showAsDropDown(fillInputView.getEtFill(), -DipUtil.dp2px(mContext, 20), 0);
                }
                popWindow.setData(fillInputView.getPopWindowDataList(), fillInputView.getEtFill().getText().toString());
                popWindow.setListener(name -> {
                    popWindow.dismiss();
                    fillInputView.setText(name);
                });
            }
        }

    }

    /**
     * Only the chosen blank gets focus. It opens the keyboard in typing mode, or takes focus and
     * hides its default icon in write mode.
     */
    public void setCurrentFillView(int index){
        mHoriFillView.setSelectKey(index);
        for(int i=0; i<mFillETGroup.length; i++){

            FillInputView fillView = mFillETGroup[i];

            if(index == i){
                mCurrentFillView = fillView;
                if(!mHoriFillView.isWriteMode) {
                    fillView.showKeyboard(true);
                }else {
                    fillView.onFocusChange(true);
                    fillView.showIvDefault(false);

                }
            }else {

                fillView.onFocusChange(false);
                fillView.showIvDefault(true);
            }
        }
    }

    public void onDraftClick(int x, int y) {

        // x and y include the intro view's height, so each child's y is offset by it. Images are
        // hit-tested first with strict bounds, and a hit stops the search.
        int introHeight=mHoriFillView.onGetIntroView().getHeight();
        for (int i=0;i< mMediaView.getChildCount();i++){

            View view= mMediaView.getChildAt(i);
            if (view instanceof ImageView){
                AbsoluteLayout.LayoutParams lp= (LayoutParams) view.getLayoutParams();

                Log.v(TAG,  "lp.x = " + lp.x + ", x = "+ x + ", lp.width = " + lp.width
                        + ", lp.y = " + lp.y + ", y = "+ y + ", lp.height = " + lp.height);

                if(lp.x < x && lp.x + lp.width > x && lp.y + introHeight < y && lp.y + lp.height + introHeight > y){

                    mMediaView.getChildAt(i).callOnClick();
                    return;
                }
            }
        }

        // Blanks get a 10px margin on every side. Tapping the current blank in write mode opens
        // the candidate popup. Tapping any other blank selects it and scrolls the right-hand list
        // to it.
        int slopWidth = 10;
        for (int i=0; i< mFillETGroup.length; i++) {
            LayoutParams lp= (LayoutParams) mFillETGroup[i].getLayoutParams();
            if(lp.x - slopWidth < x && lp.x + lp.width + slopWidth > x && lp.y + introHeight - slopWidth < y && lp.y + introHeight + lp.height + slopWidth > y){
                Log.d("DraftPaper2","选中："+i);
                if(getCurrentFillView() == mFillETGroup[i]){
                    if(mHoriFillView.isWriteMode) {
                        showWaitSelectItems(mFillETGroup[i]);
                    }else {
                        setCurrentFillView(i);
                    }
                }else {
                    setCurrentFillView(i);
                    mHoriFillView.mRightView.setItemSelect(i);
                    mHoriFillView.mRightView.smoothScroll(i);
                }
                return;
            }
        }
        Log.d("DraftPaper2","未选中："+"");
    }

    /**
     * Returns the y of blank key in the current layout, or 0 when there are no positions or key is
     * out of range.
     */
    public int getScrolly(int key) {
        List<CustomFillComView.FillPosInfo> inputs=mMediaView.getCustomFillComView().getFillPosInfoListByGroup(0);
        if(inputs == null) return 0;
        if(key < inputs.size()){
            return inputs.get(key).y;
        }
        return 0;
    }
}
