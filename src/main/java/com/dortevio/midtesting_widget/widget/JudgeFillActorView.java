/*
 * Builds a judge-and-fill question view: each sub-question's text gets an answer blank plus a
 * reserved slot, a row of option buttons is laid over that slot, and tapping an option writes its
 * text into the blank. The constructor must run dealOptions before dealStrContent, because the
 * slot size comes from the option sizes measured there, and only then initUI, which draws the text
 * and positions overlays from the fill and tag positions the drawn text reports. The SubFillInfo
 * array is the shared state: click handlers, restoreUserInput and getUserAnsIndexs all read or
 * write its answerIndex values.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.ImgSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class JudgeFillActorView extends AbsoluteLayout{
    private Context mContext = null;
    private int mWidth = 0;
    private int mSubId = 0;//小题id，用于生成媒体控件的id
    private boolean mEditAble = true;//是否可答题
    
    private InstanceRichMediaComView mMediaView;
    private CustomFillComView mFillComView;
    private List<String> mOptions;
    private ArrayList<OptionView> mOptionViews;
    private int mOptionViewMinWidth = 0;
    private int mOptionViewMinHeight = 0;
    public static final int OPTION_MARGIN_LEFT = 10;
    private int mOptionMarginLeft = 0;
    public static final int PAPDING_LEFT = 10;
    public static final int PAPDING_RIGHT = 10;
    private static final int PADDING_BOTTOM = 15;
    public static final int PAPDING_TOP = 4;
    public static final int PAPDING_DOWN = 4;
    private int mPaddingLeft = 0;
    private int mPaddingRight = 0;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    private static final int OPTION_VIEW_MINWIDTH = 44;
    private static final int OPTION_VIEW_MINHEIGHT = 44;
    private static final int CUSTOM_FILL_GROUPID_STEM = 4;
    private static final int CUSTOM_FILL_TAG_GROUP = 2004;
    private SubFillInfo[] mSubFillInfo;//记录自定义填空控件插入的位置，以及在控件中的id号
    private String mStrContent = "";
    
    /**
     * The three setup steps depend on each other in order: dealOptions produces optionTotalWidth
     * and optionMaxHeight, dealStrContent embeds those as slot sizes in mStrContent, and initUI
     * draws that string and places the option views.
     */
    public JudgeFillActorView (Context context, String[] subQuestions, List<String> options, int width, int subId){
        super(context);        
        mContext = context;
        mWidth =  width;
        mSubId = subId;
        mOptions = options;
        dealOptions();//预处理下ABCD选项的数据信息
        dealStrContent(subQuestions);
        initUI();
    }
    /**
     * Measures every option by drawing it into one scratch CustomFillComView, keeps each option's
     * width and height in optionShape, and sums the row width and maximum height that a slot must
     * reserve. It also loads the padding and margin fields that OptionView later reuses.
     */
    void dealOptions(){
        int maxWidth = 1380;
        int fitWidth = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_judge_fill_actor_option_fit_w);//选项填充的最佳宽度
        mOptionMarginLeft = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_padding_10);
        mPaddingLeft = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_padding_15);
        mPaddingRight = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_padding_10);
        mPaddingTop = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_padding_5);
        mPaddingBottom = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_padding_5);
        int minW = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_padding_24);
        mOptionViewMinWidth = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_judge_fill_actor_option_min_w);
        mOptionViewMinHeight = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_judge_fill_actor_option_min_h);
        if(mOptions != null){
            optionShape = new OptionShape[mOptions.size()];
            CustomFillComView chooseView = new CustomFillComView(mContext, "", 1);
            // Each option is first drawn at the wide 1380 limit so it stays on one line; only when
            // that natural width exceeds fitWidth is it redrawn at fitWidth, which lets long text
            // wrap and grow taller instead of wider.
            for(int i = 0; i < mOptions.size(); i++){
                chooseView.reDrawComView(mOptions.get(i), maxWidth); 
                int wi = chooseView.getFitWidth();
                int hi = chooseView.mheight;
                if(chooseView.getFitWidth() > fitWidth ){
                    chooseView.reDrawComView(mOptions.get(i), fitWidth);
                    wi = chooseView.getFitWidth();
                    hi = chooseView.mheight;
                }
                // Very short options are widened to minW so a one-character option still gives a
                // tappable shape.
                if(wi < minW){
                    wi = minW ;
                }
                optionShape[i] = new OptionShape(wi, hi);
            }
            // The first option adds no left margin because margins only separate neighbours. For
            // example, with widths 30 and 50, a minimum option width of 44, side paddings 15 and
            // 10 and a margin of 10, the total is 44+25=69 for the first plus 50+10+25=85 for the
            // second, giving 154.
            if(optionShape.length > 0){
                optionMaxHeight = optionShape[0].height + mPaddingTop + mPaddingBottom;
                optionTotalWidth = ((optionShape[0].width>=mOptionViewMinWidth)?optionShape[0].width:mOptionViewMinWidth) + mPaddingLeft + mPaddingRight;
                for(int i = 1; i < optionShape.length; i++){
                    optionTotalWidth += ((optionShape[i].width>=mOptionViewMinWidth)?optionShape[i].width:mOptionViewMinWidth) + mOptionMarginLeft + mPaddingLeft + mPaddingRight;
                    // Height is tracked as the tallest option plus top and bottom padding, so
                    // every slot row is high enough for the tallest button.
                    if(optionShape[i].height + mPaddingTop + mPaddingBottom > optionMaxHeight){
                        optionMaxHeight = optionShape[i].height + mPaddingTop + mPaddingBottom;
                    }
                }
                // The minimum option height from resources wins if all options are shorter than
                // it.
                if(optionMaxHeight < mOptionViewMinHeight){
                    optionMaxHeight = mOptionViewMinHeight; 
                }
            }
        }
        
    }
    /**
     * Filled in by dealOptions and read by dealStrContent as the reserved slot size; it stays 0
     * when there are no options.
     */
    public int optionMaxHeight = 0;//保存最高的一个
    public int optionTotalWidth = 0;//保存选项总宽度
    public OptionShape[] optionShape;//专门放下各选项的宽度
    private class OptionShape{
        public int width;
        public int height;
        public OptionShape(int w, int h){
            width = w;
            height = h;
        }
        
    }
    
    /**
     * Rewrites each sub-question so that it holds one answer blank and is followed by an options
     * slot, and joins the sub-questions with newlines into mStrContent. Nothing is built when
     * subQuestions is null, leaving mSubFillInfo null, which the other methods treat as "no
     * sub-questions".
     */
    void dealStrContent(String[] subQuestions){
        if(subQuestions == null){
            return;
        }
        String norFillMark = String.valueOf(new char[] {});
        String lineFillMark = String.valueOf(new char[] {});
        int subNum = subQuestions.length;
        mSubFillInfo = new SubFillInfo[subNum];
        for(int index = 0; index < subNum; index++){
            // Blank ids are the sub-question index and slot ids are offset by the sub-question
            // count, so the two ranges never overlap; with 3 sub-questions the blanks are 0, 1, 2
            // and the slots 3, 4, 5. The answer starts at -1, meaning unanswered.
            mSubFillInfo[index] = new SubFillInfo(index, index + subNum, -1);
            String strSubQs = subQuestions[index];
            // When the normal fill marker is present, every occurrence becomes a fixed 100 by 24
            // blank; otherwise only the first underline marker is turned into an underline blank.
            if(strSubQs.contains(norFillMark)){
                String strReplace = Util.createNorFillCont(100, 24, mSubFillInfo[index].fillId, CUSTOM_FILL_GROUPID_STEM);
                strSubQs = strSubQs.replace(norFillMark, strReplace);
            }else{
                String strReplace = Util.createUnderLineFillCont(mSubFillInfo[index].fillId, CUSTOM_FILL_GROUPID_STEM);
                strSubQs = strSubQs.replaceFirst(lineFillMark, strReplace);
            }
            strSubQs = strSubQs.replace(String.valueOf(new char[] {}), "");
            // The slot is a fill of exactly the measured option-row size, so the drawn text leaves
            // room where initUI will lay the option buttons.
            String optionGroupMark = Util.createNorFillCont(optionTotalWidth, optionMaxHeight, mSubFillInfo[index].viewGroupId, CUSTOM_FILL_GROUPID_STEM);
            mStrContent += strSubQs + optionGroupMark; 
            if(index+1 < subNum){
                mStrContent += "\n";
            }
        }
    }
    
    /**
     * Blanks and slots are created with the same group stem, so this lookup by slot id is what
     * separates slot entries from blank entries in the fill positions.
     */
    private boolean checkViewGroup(int id){
        if(mSubFillInfo != null)
            for(int i = 0; i < mSubFillInfo.length; i++){
                if(mSubFillInfo[i].viewGroupId == id){
                    return true;
                }
            }
        return false;
    }
    /**
     * Linear search by slot id; returns null when no sub-question owns that id, and the click
     * handler then ignores taps.
     */
    private SubFillInfo getSubFillInfoByGroupId(int id){
        if(mSubFillInfo != null)
            for(int i = 0; i < mSubFillInfo.length; i++){
                if(mSubFillInfo[i].viewGroupId == id){
                    return mSubFillInfo[i];
                }
            }
        return null;
    }
    
    
    /**
     * One instance per sub-question links its blank id, its option slot id and the index of the
     * option currently chosen for it.
     */
    private class SubFillInfo{//这个类主要是记录在controlview上的控件填空编号。
        public int fillId = -1;//控件编号
        public int viewGroupId = -1;//选项所在的填空区域编号
        public int answerIndex = -1;//储存对应的答案索引
        public SubFillInfo(int id, int gid, int aid){
            fillId = id;
            viewGroupId = gid;
            answerIndex = aid;
        }
    }
   
    
    /**
     * Has an effect only after initUI has created the media view, which the constructor
     * guarantees.
     */
    public void setMediaViewClickListener(RichMediaComView.MediaViewClickListener listener){
        if(mMediaView != null){
            mMediaView.setMediaViewClickListener(listener);
        }
    }
    
    /**
     * Draws the question text, then reads back where the drawn slots and tags landed and adds
     * absolutely positioned children on top of them: option buttons for each slot and media views
     * for each media or frames tag.
     */
    void initUI(){ 
        mOptionViews = new ArrayList<OptionView>();
        mOptionViewMinWidth = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_judge_fill_actor_option_min_w);
        mOptionViewMinHeight = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_judge_fill_actor_option_min_h);
        int lineSpace = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_judge_fill_actor_linespace);
        int paddingTop = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_padding_10);
        // The media view's id is derived from the sub-question id so each question's media view
        // gets a distinct id.
        mMediaView = new InstanceRichMediaComView(mContext, mSubId + 8000);
        mFillComView = mMediaView.getCustomFillComView();
        // The tag group set here is the same value later passed to getTagPosInfos, so the tags
        // found while drawing can be read back.
        mFillComView.setTagGroupId(2004);
        mFillComView.setLineSpace(lineSpace);
        mMediaView.draw(mStrContent, mWidth);
        addView(mMediaView);
        
        List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_STEM);//遍历mStrContent，查找指定类型的所有控件填空 
        if(inputs!=null){//接下来再一一添加控件至合适线段
            int num = inputs.size();
            for(int i = 0; i < num; i++){
                final CustomFillComView.FillPosInfo info = inputs.get(i);
                // Only slot entries get option buttons; blank entries share the group stem but
                // fail checkViewGroup.
                if(info.group == CUSTOM_FILL_GROUPID_STEM && checkViewGroup(info.id)){
                    if(mOptions!=null){
                        // Options are placed from the right edge leftwards, last option first, so
                        // the row ends flush with the view width.
                        int x = mWidth;
                        for(int j = mOptions.size(); j > 0; j--){ 
                            final int optionItem = j-1;
                            final CustomFillComView view = new CustomFillComView(mContext, mOptions.get(j-1), optionShape[j-1].width);
                            OptionView v = new OptionView(mContext, view, mOptionViewMinWidth, mOptionViewMinHeight);
                            v.setBackgroundResource(R.drawable.drag_item_nor);
                            // Each button's left edge is the previous left edge minus its own
                            // width, and minus the margin except for the rightmost button. For
                            // example, with a width of 600 and buttons 69 and 85 wide with a
                            // margin of 10, the second lands at 515 and the first at
                            // 515-69-10=436.
                            x -= v.getTotalWidth();
                            if(j < mOptions.size()){
                                x -= mOptionMarginLeft;
                            }
                            v.setX(x);
                            v.setViewGroupId(info.id);
                            v.setChooseItemId(j-1);
                            // The button's bottom is aligned with the bottom of the slot line and
                            // then shifted down by the same top padding used for the other
                            // overlays; reLayoutOptionViews repeats this formula.
                            final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(v.getTotalWidth(), v.getTotalHeight(), x, info.y+info.height-v.getTotalHeight()+paddingTop);
                            addView(v, params);
                            final String replace = mOptions.get(j-1);
                            final SubFillInfo subFillInfo = getSubFillInfoByGroupId(info.id);
                            // The listener captures the option text, its index and the owning
                            // SubFillInfo, so each button knows which blank it fills without
                            // searching at tap time.
                            v.setOnClickListener(new View.OnClickListener(){//选项被点击后
                                @Override
                                public void onClick(View olView){
                                    if(mEditAble && subFillInfo != null){
                                        // The blank's current content is replaced by the option
                                        // text in the drawn string and the text is redrawn at full
                                        // width. The new text can change line breaks, so the
                                        // buttons are then moved to the new slot positions.
                                        String newStr = mFillComView.parseRedrawString(mFillComView.getDrawString(),
                                                subFillInfo.fillId,CUSTOM_FILL_GROUPID_STEM, replace);
                                        mFillComView.reDrawComView(newStr, mWidth); 
                                        mFillComView.invalidate();
                                        reLayoutOptionViews();
                                        subFillInfo.answerIndex = optionItem;
                                        // Only one option per sub-question is shown as selected:
                                        // all buttons of the same slot are reset to the normal
                                        // background before the tapped one is highlighted.
                                        for(int i = 0; i < mOptionViews.size(); i++){
                                            if(mOptionViews.get(i).getViewGroupId() == subFillInfo.viewGroupId){
                                                mOptionViews.get(i).setBackgroundResource(R.drawable.drag_item_nor);
                                            }
                                        }
                                        olView.setBackgroundResource(R.drawable.drag_item_pre);
                                        
                                    }
                                    
                                }
                            });
                            mOptionViews.add(v);
                        }
                    }
                    // A position entry marked 1 is followed by an extra entry for the same fill,
                    // so the loop skips it; reLayoutOptionViews skips the same way.
                    if(info.mark == 1){
                        i++;
                    }
                }
            }
        }
        
        // Tags without a type are skipped. Media tags are dispatched by their type string, and
        // frames tags build an image switcher. Each overlay uses the width, height and position
        // the text layout reported for its tag.
        List<Util.TagStringInfo> tagPosInfos = mFillComView.getTagPosInfos(CUSTOM_FILL_TAG_GROUP);
        if(tagPosInfos != null){
            int num = tagPosInfos.size();
            for(int i = 0; i < num; i++){
                Util.TagStringInfo info = tagPosInfos.get(i);
                if(info.type == null){
                    continue;
                }               
                if(info.tag.equalsIgnoreCase("media")){//插入媒体控件
                    if(info.type.equalsIgnoreCase("5")){//加入数、理、化公式
                        // The content is everything between the first content=" and the last quote
                        // in the attribute string; for example, content="x+1" yields x+1.
                        String data = info.attribute;
                        String startFlag = "content=\"";
                        int start = data.indexOf(startFlag);
                        start += startFlag.length();
                        int end = data.lastIndexOf("\"");
                        String content = data.substring(start, end);
                        CalculatorView calculatorView = new CalculatorView(mContext);
                        calculatorView.setFormula(content);
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(info.width, info.height, info.x, info.y + paddingTop);
                        addView(calculatorView, params);
                    }else if(info.type.equalsIgnoreCase("4")){//加入数、理、化公式
                        String data = info.attribute;
                        String startFlag = "content=\"";
                        int start = data.indexOf(startFlag);
                        start += startFlag.length();
                        int end = data.lastIndexOf("\"");
                        String content = data.substring(start, end);
                        CalculatorView calculatorView = new CalculatorView(mContext);
                        calculatorView.setFormula(content);
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(info.width, info.height, info.x, info.y + paddingTop);
                        addView(calculatorView, params);
                    }else if(info.type.equalsIgnoreCase("3")){//加入视频播放
                        String data = info.attribute;
                        String startFlag = "path=\"";
                        int start = data.indexOf(startFlag);
                        start += startFlag.length();
                        int end = data.lastIndexOf("\"");
                        String path = data.substring(start, end);
                        final DmplayerView dmplayerView = new DmplayerView(mContext);
                        dmplayerView.setPath(path, 0);
                        dmplayerView.setOnClickListener(new OnClickListener(){
                            @Override
                            public void onClick(View arg0) {
                                dmplayerView.start();
                                
                            }
                        });
                        
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(info.width, info.height, info.x, info.y + 10);
                        addView(dmplayerView, params);
                    }else if(info.type.equalsIgnoreCase("1")){//加入数学模型
                        String data = info.attribute;
                        String startFlag = "path=\"";
                        int start = data.indexOf(startFlag);
                        start += startFlag.length();
                        int end = data.lastIndexOf("\"");
                        String path = data.substring(start, end);
                        final MathModelView mathModelView = new MathModelView(mContext);
                        mathModelView.setFilePath(path);
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(info.width, info.height, info.x, info.y + 10);
                        addView(mathModelView, params);
                    }else if(info.type.equalsIgnoreCase("2")){//加入数字化教具
                        String data = info.attribute;                        
                        String startFlag = "path=\"";                        
                        int start = data.indexOf(startFlag);       
                        start += startFlag.length();
                        int end = data.lastIndexOf("\"");
                        final String path = data.substring(start, end);
                        ImageView dmsView = new ImageView(mContext);
                        dmsView.setImageResource(R.drawable.widget_dms_bt);
                        dmsView.setTag(path);
                        dmsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String strPath = "file://" + path;
                                OtherUtils.startDMS(mContext, strPath);
                            }
                        });
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(info.width, info.height, info.x, info.y + 130);
                        addView(dmsView, params);
                    }
                }else if(info.tag.equalsIgnoreCase("frames")){//播放图片
                    String data = info.attribute;
                    String startFlag = "width=\"";
                    int startW = data.indexOf(startFlag);
                    startW += startFlag.length();
                    startFlag = "height=\"";
                    int startH = data.indexOf(startFlag);
                    startH += startFlag.length();
                    startFlag = "files=\"";
                    int startF = data.indexOf(startFlag);
                    startF += startFlag.length();;
                    int end = data.lastIndexOf("\"");
                    int width = 0, height = 0;
                    try{
                        width = Integer.parseInt(data.substring(startW, data.indexOf("\"", startW)));
                        height = Integer.parseInt(data.substring(startH, data.indexOf("\"", startH)));
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                    // The file list runs from files=" to the last quote in the attribute and is
                    // split on commas into the images for the switcher.
                    String filesString = data.substring(startF, end);
                    String[] files =null;
                    if(filesString!=null){
                        try{
                            files = filesString.split(",");//文件以逗号分隔
                        }catch(PatternSyntaxException e){
                            e.printStackTrace();
                        }
                    }
                    ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, files, 300, true);
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, info.x, info.y + paddingTop);
                    addView(imgSwitcher, params);
                }
            }
        }
       
        mFillComView.setFillFocusChangeListener(new CustomFillComView.OnFillFocusChangeListener(){
            @Override
            public void onFocusChange(CustomFillComView customView, int fillId, int tag) {
               
            }
        });
        
        // Only the bottom padding is changed, which leaves room below the last option row.
        int bottom = this.getContext().getResources().
                getDimensionPixelSize(R.dimen.widget_padding_15);
        setPadding(getPaddingLeft(), this.getPaddingTop(),
                this.getPaddingRight(), bottom);
    }
    
    /**
     * 选项改变后，重新布局它们之间的方位
     */
    private void reLayoutOptionViews(){
        if(mOptionViews == null){
            return;
        }
        // Keeps each button's stored horizontal position and recomputes only its vertical position
        // from the new slot positions after a redraw. A button matches a position entry only when
        // that entry is its slot, because buttons carry slot ids, never blank ids.
        List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_STEM);
        int num = inputs.size();
        int paddingTop = mContext.getResources().
                getDimensionPixelSize(R.dimen.widget_padding_10);
        for(int i = 0; i < num; i++){
            CustomFillComView.FillPosInfo info = inputs.get(i);
            for(int j = 0; j < mOptionViews.size(); j++){
                OptionView v = mOptionViews.get(j);
                if(info.id == v.getViewGroupId()){
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(v.getTotalWidth(), v.getTotalHeight(), (int)v.getX(), info.y+info.height-v.getTotalHeight()+paddingTop);
                    v.setLayoutParams(params);
                }
            }
            if(info.mark == 1){
                i++;
            }
        }
    }
    
    /**
     * An option button that centres its CustomFillComView with the outer class's padding fields as
     * margins, and that records which slot and which option index it belongs to.
     */
    private class OptionView extends LinearLayout{//这个类实现选项填空控件
        public CustomFillComView customView;
        private int mViewGroupId = -1;
        private int mChooseItemId = -1;
        private int mOptionX;
        private int minWidth, minHeight;
        public OptionView(Context context, CustomFillComView v, int width, int height){
            super(context);
            customView = v;
            minWidth = width;
            minHeight = height;
            setMinimumWidth(width);
            setMinimumHeight(height);
            this.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The child is sized to the measured content, so the button size comes from content
            // plus margins, with the minimum size applied on top.
            params.width = v.mwidth;
            params.height = v.mheight;
            params.gravity = Gravity.CENTER;
            params.leftMargin = mPaddingLeft;
            params.rightMargin = mPaddingRight;
            params.topMargin = mPaddingTop;
            params.bottomMargin = mPaddingBottom;
            this.addView(v, params);
        }
        /**
         * Returns the content width plus the left and right padding, but never less than the
         * minimum width; getTotalHeight does the same vertically. Both are used for placement and
         * layout params.
         */
        public int getTotalWidth(){
            return customView.mwidth + mPaddingLeft + mPaddingRight < minWidth ? minWidth : customView.mwidth + mPaddingLeft + mPaddingRight;
        }
        public int getTotalHeight(){
            return customView.mheight + mPaddingTop + mPaddingBottom < minHeight ? minHeight : customView.mheight + mPaddingTop + mPaddingBottom;
        }
        
        /**
         * Stores the left position given at placement. getX returns it instead of View's own
         * position, so reLayoutOptionViews keeps each button in its column.
         */
        public void setX(int x){
            mOptionX = x;
        }
        public float getX(){
            return mOptionX;
        }
        public void setViewGroupId(int id){
            mViewGroupId = id;
        }
        public int getViewGroupId(){
            return mViewGroupId;
        }
        public void setChooseItemId(int id){
            mChooseItemId = id;
        }
        public int getChooseItemId(){
            return mChooseItemId;
        }
    }
    
    //_______________________________________________________________________________________________
    /**
     * 设置是否可答题
     * @param can true 可答题、false 不可答题 
     */
    public void setCando(boolean can){
        mEditAble = can;
    }
    /**
     * 用户答案选项索引
     * @return 各小题的答案索引，未初始化时为null
     */
    public int[] getUserAnsIndexs(){
        // Returns one entry per sub-question in order, with -1 for any that has no chosen option,
        // or null when there are no sub-questions.
        if(mSubFillInfo != null){
            int[] mUserAnsIndexs = new int[mSubFillInfo.length];
            for(int i = 0; i < mSubFillInfo.length; i++){
                mUserAnsIndexs[i] = mSubFillInfo[i].answerIndex;
            }
            return mUserAnsIndexs;
        }
        return null;
    }
    /** 
     * 恢复用户信息中的答案选项索引到坐标界面上
     * @param ansIndexs 各小题的答案索引
     */
    public void restoreUserInput(int[] ansIndexs){
        // Re-applies saved answer indices. The edits are collected into one draw string and
        // followed by a single redraw and relayout, and the matching buttons are highlighted.
        if(ansIndexs == null || mSubFillInfo == null){
            return;
        }
        boolean needUpdate = false;
        String drawString = mFillComView.getDrawString();
        // Only as many sub-questions as both arrays cover are restored; extra entries on either
        // side are ignored.
        int num = Math.min(mSubFillInfo.length, ansIndexs.length);
        for(int i = 0; i < num; i++){
            // Every covered index is stored, even one outside the option range, but only indices
            // within range change the text and the highlight.
            mSubFillInfo[i].answerIndex = ansIndexs[i];
            if(ansIndexs[i] > -1 && ansIndexs[i] < mOptions.size()){
                String replace =  mOptions.get(ansIndexs[i]);
                drawString = mFillComView.parseRedrawString(drawString, mSubFillInfo[i].fillId, CUSTOM_FILL_GROUPID_STEM, replace);
                needUpdate = true;
                // Highlights the button that has the sub-question's slot id and the restored
                // option index; other buttons keep their current backgrounds.
                for(int j = 0; j < mOptionViews.size(); j++){
                    if(mOptionViews.get(j).getViewGroupId() == mSubFillInfo[i].viewGroupId
                            && mOptionViews.get(j).getChooseItemId() == ansIndexs[i]){
                        mOptionViews.get(j).setBackgroundResource(R.drawable.drag_item_pre);
                        break;
                    }
                }
            }
        }
        // The redraw and relayout run only when at least one valid index changed the text.
        if(needUpdate){
            mFillComView.reDrawComView(drawString, mWidth);
            mFillComView.invalidate();
            reLayoutOptionViews();
        }
    }
    
   
    
}
