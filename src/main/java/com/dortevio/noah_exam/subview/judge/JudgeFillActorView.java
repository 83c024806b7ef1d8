/*
 * Builds a judge-style fill exercise: each sub-question becomes one line of markup with a fill
 * slot, followed by a placeholder sized to hold a row of option buttons, and an
 * InstanceRichMediaComView draws the whole string. Option sizes are measured first, then the
 * markup is built from those sizes, then initUI reads the drawn fill positions back from the
 * CustomFillComView and places option views absolutely beside each placeholder. It also overlays
 * media widgets for tag entries. Tapping an option writes its text into the matching fill, stores
 * its index in SubFillInfo, re-highlights that row and re-aligns every row; restoreUserInput
 * replays stored indices the same way.
 */
package com.dortevio.noah_exam.subview.judge;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * AbsoluteLayout is used so option views and media widgets can be placed at the pixel x,y
 * positions reported by the drawn fill layout.
 */
public class JudgeFillActorView extends AbsoluteLayout {
    private static final String TAG = JudgeFillActorView.class.getSimpleName();
    /**
     * Gates option taps; toggled through setCanDo.
     */
    private boolean							mEditAble = true;
    private List<String>                    mOptions = null;
    private String                          mStrContent = "";
    /**
     * Measured size per option, index-aligned with mOptions; filled by dealOptions and read when
     * each OptionView is created.
     */
    public OptionShape[]                    optionShape = null;
    private int                             mSubId;
    /**
     * optionMaxHeight and optionTotalWidth size the placeholder reserved for one row of options,
     * so both must be computed before dealStrContent builds the markup.
     */
    public int                              optionMaxHeight = 0;
    public int                              optionTotalWidth = 0;
    private int                             mWidth;
    private ArrayList<OptionView> mOptionViews = null;
    private int mOptionViewMinWidth;
    private int mOptionViewMinHeight;
    private int mOptionMarginLeft;
    private JudgeFillSubView                subView;
    /**
     * One entry per sub-question, holding its fill slot id, placeholder id and chosen option
     * index.
     */
    private SubFillInfo[]                   mSubFillInfo = null;
    private CustomFillComView               mFillComView = null;
    private InstanceRichMediaComView        mMediaView = null;
    /**
     * Fill slots and option placeholders share this group id; they are told apart by id through
     * checkViewGroup.
     */
    private static final int                CUSTOM_FILL_GROUP_ID_STEM = 4;
    /**
     * Group under which media and frames tags are collected, queried again near the end of initUI.
     */
    private static final int                CUSTOM_FILL_TAG_GROUP  = 2004;

    private Context                         mContext;
    private int                             mPaddingLeft = 0;
    private int                             mPaddingRight = 0;
    private int                             mPaddingTop = 0;
    private int                             mPaddingBottom = 0;

    private IBaseSubView.ISubViewDoneListener onSubViewDoneListener;
    public void setOnSubViewDoneListener(IBaseSubView.ISubViewDoneListener l) {
        onSubViewDoneListener = l;
    }

    /**
     * width is the layout width in pixels; options are shared by every sub-question, so each line
     * gets the same set of option views.
     */
    public JudgeFillActorView(Context context, JudgeFillSubView subViewInf, String[] subQuestions, List<String> options, int width, int subId) {
        super(context);
        mContext = context;
        mWidth = width;
        mSubId = subId;
        mOptions = options;
        subView  = subViewInf;
        // Order matters: dealStrContent uses the row size computed here, and initUI draws the
        // string that dealStrContent builds.
        dealOptions();
        dealStrContent(subQuestions);

        initUI();
    }

    /**
     * Measures each option by drawing its text in a scratch CustomFillComView at full width; text
     * wider than judge_fill_actor_option_fit_w is redrawn at that width so it wraps and grows
     * taller instead, and widths below padding_24 are raised to it.
     */
    private void dealOptions() {
        int maxWidth = mWidth;
        int fitWidth = mContext.getResources().getDimensionPixelSize(R.dimen.judge_fill_actor_option_fit_w);
        mOptionMarginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
        mPaddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
        mPaddingRight = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
        mPaddingTop = 0;
        mPaddingBottom = 0;
        int minW = mContext.getResources().getDimensionPixelSize(R.dimen.padding_24);
        mOptionViewMinWidth = DipUtil.dp2px(mContext, 50);
        mOptionViewMinHeight = DipUtil.dp2px(mContext, 40);
        if (mOptions != null) {
            optionShape = new OptionShape[mOptions.size()];
            // One scratch view is reused for every option; only its measured size is kept, and it
            // is never added to the layout.
            CustomFillComView chooseView = new CustomFillComView(mContext, "", 1);
            for (int i = 0; i < mOptions.size(); i++) {
                int width;
                int height;
                chooseView.reDrawComView(mOptions.get(i), maxWidth);
                width = chooseView.getFitWidth();
                height = chooseView.mHeight;

                if (chooseView.getFitWidth() > fitWidth) {
                    chooseView.reDrawComView(mOptions.get(i), fitWidth);
                    width = chooseView.getFitWidth();
                    height = chooseView.mHeight;
                }
                if (width < minW) {
                    width = minW;
                }
                optionShape[i] = new OptionShape(width, height);
            }
            // Example: widths 30 and 80 px, min width 50, padding 10 per side, margin 10: the
            // first option adds max(30,50)+20 = 70, the second adds max(80,50)+10+20 = 110, total
            // 180. Height is the tallest option, but at least the 40dp minimum.
            if (optionShape.length > 0) {
                optionMaxHeight = optionShape[0].height + mPaddingTop + mPaddingBottom;
                optionTotalWidth = Math.max(optionShape[0].width, mOptionViewMinWidth) + mPaddingLeft + mPaddingRight;
                for (int i = 1; i < optionShape.length; i++) {
                    optionTotalWidth += Math.max(optionShape[i].width, mOptionViewMinWidth) + mOptionMarginLeft + mPaddingLeft + mPaddingRight;
                    if (optionShape[i].height + mPaddingTop + mPaddingBottom > optionMaxHeight) {
                        optionMaxHeight = optionShape[i].height + mPaddingTop + mPaddingBottom;
                    }
                }
                if (optionMaxHeight < mOptionViewMinHeight) {
                    optionMaxHeight = mOptionViewMinHeight;
                }
            }
        }
    }

    /**
     * For sub-question k of n, fillId is k and viewGroupId is n+k, so the two id ranges never
     * overlap (n=3 gives fills 0,1,2 and groups 3,4,5). Lines are joined with a newline, with none
     * after the last.
     */
    private void dealStrContent(String[] subQuestions) {
        if (subQuestions == null) {
            return;
        }
        String norFillMark = String.valueOf(new char[]{});
        String lineFillMark = String.valueOf(new char[]{});
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.fill_height_default);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.judge_fill_actor_str_content_w);
        int subNum = subQuestions.length;
        mSubFillInfo = new SubFillInfo[subNum];
        for (int index = 0; index < subNum; index++) {
            mSubFillInfo[index] = new SubFillInfo(index, subNum + index, -1);
            String strSubQs = subQuestions[index];
            String strReplace = null;
            // A normal fill replaces every occurrence of the mark with a boxed slot of
            // judge_fill_actor_str_content_w by fill_height_default; otherwise only the first
            // norFillMark, or failing that the first lineFillMark, becomes an underline slot.
            if (isNormalFill(strSubQs)) {
                strReplace = Util.createNorFillCont(width, height, mSubFillInfo[index].fillId, CUSTOM_FILL_GROUP_ID_STEM);
                strSubQs = strSubQs.replace(norFillMark, strReplace);
            } else {
                strReplace = Util.createUnderLineFillCont2(mSubFillInfo[index].fillId, CUSTOM_FILL_GROUP_ID_STEM);
                if (strSubQs.contains(norFillMark)) {
                    strSubQs = strSubQs.replaceFirst(norFillMark, strReplace);
                } else {
                    strSubQs = strSubQs.replaceFirst(lineFillMark, strReplace);
                }
            }
            strSubQs = strSubQs.replace(String.valueOf(new char[]{}), "");
            // 选项组占位，选项视图布局在其位置
            strReplace = Util.createNorFillCont(optionTotalWidth, optionMaxHeight, mSubFillInfo[index].viewGroupId, CUSTOM_FILL_GROUP_ID_STEM);
            mStrContent  += strSubQs;
            mStrContent  += strReplace;
            if (index + 1 < subNum) {
                mStrContent += "\n";
            }
        }
    }

    /**
     * A null string counts as normal. The text goes through StringUtil.toDbc and has its spaces
     * removed before the parenthesised mark is searched for, so spaces inside the parentheses do
     * not change the result.
     */
    private boolean isNormalFill(String content) {
        if(content == null) {
            return true;
        }
        String norFillMark = String.valueOf(new char[]{});
        norFillMark = "(" + norFillMark + ")";
        return StringUtil.toDbc(content).replaceAll(" ", "").contains(norFillMark);
    }

    /**
     * True only for placeholder ids, which lets initUI build option rows at placeholders and skip
     * the fill slots that share the same group.
     */
    private boolean checkViewGroup(int viewGroupId) {
        if (mSubFillInfo != null) {
            for (SubFillInfo subFillInfo : mSubFillInfo) {
                if (subFillInfo.viewGroupId == viewGroupId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the sub-question owning a placeholder id, or null for fill slot ids or unknown ids.
     */
    private SubFillInfo getSubFillInfoByGroupId(int viewGroupId) {
        if (mSubFillInfo != null) {
            for (SubFillInfo subFillInfo : mSubFillInfo) {
                if (subFillInfo.viewGroupId == viewGroupId) {
                    return subFillInfo;
                }
            }
        }
        return null;
    }

    /**
     * The media view is created in initUI during construction; the null check only guards the
     * call.
     */
    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener) {
        if(mMediaView != null) {
            mMediaView.setMediaViewClickListener(listener);
        }
    }

    /**
     * Draws the markup, then walks the group's fill positions and builds one right-to-left row of
     * OptionViews at each placeholder, then adds widgets for tag entries.
     */
    private void initUI() {
        mOptionViews = new ArrayList<OptionView>();
        mOptionViewMinWidth = DipUtil.dp2px(mContext, 50);
        mOptionViewMinHeight = DipUtil.dp2px(mContext, 40);
        mMediaView = new InstanceRichMediaComView(mContext, mSubId + 8000);
        mFillComView = mMediaView.getCustomFillComView();
        // The tag group is set before draw, and the same group is read back by getTagPosInfoList
        // below.
        mFillComView.setTagGroupId(CUSTOM_FILL_TAG_GROUP);
        mMediaView.draw(mStrContent, mWidth);
        addView(mMediaView);

        List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUP_ID_STEM);
        if (inputs != null) {
            for (int i = 0; i < inputs.size(); i++) {
                CustomFillComView.FillPosInfo info = inputs.get(i);
                if (info.group != CUSTOM_FILL_GROUP_ID_STEM) {
                    continue;
                }
                if(!checkViewGroup(info.id)) {
                    continue;
                }
                if (mOptions != null) {  // 添加选项视图，从右向左排列
                    final int optionCount = mOptions.size();
                    // Rows are laid out right to left from mWidth minus 20dp, or from mWidth plus
                    // the margin for child sub views. Example: mWidth 600, 20dp = 40 px, total
                    // widths 70 and 110, margin 10: the last option gets x = 560-110 = 450, and
                    // the first gets 450-70-10 = 370.
                    int optionX = mWidth - DipUtil.dp2px(mContext, 20);
                    if (subView.isChild) {
                        optionX = mWidth + mOptionMarginLeft;
                    }
                    int deltaY = DipUtil.dp2px(mContext, 15);
                    for (int optionIndex = optionCount - 1 ; optionIndex >= 0; optionIndex--) {
                        final CustomFillComView chooseView = new CustomFillComView(mContext, mOptions.get(optionIndex), optionShape[optionIndex].width);
                        OptionView optionView = new OptionView(mContext, chooseView, mOptionViewMinWidth, mOptionViewMinHeight);
                        optionView.setBackgroundResource(R.drawable.ne_drag_item_nor);
                        optionX = optionX - optionView.getTotalWidth();
                        // The rightmost option has no margin after it; every other option
                        // subtracts one margin.
                        if (optionIndex + 1 < mOptions.size()) {
                            optionX -= mOptionMarginLeft;
                        }
                        optionView.setX(optionX);
                        optionView.setViewGroupId(info.id);
                        optionView.setChooseItemId(optionIndex);
                        final String replace = mOptions.get(optionIndex);
                        int finalOptionIndex = optionIndex;
                        // y aligns the option's bottom with the placeholder's bottom, then shifts
                        // it down by 15dp.
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(optionView.getTotalWidth(), optionView.getTotalHeight(), optionX, info.y + info.height - optionView.getTotalHeight() + deltaY);
                        addView(optionView, params);

                        // Looked up once per placeholder and captured by the click handler, so
                        // each tap knows which fill slot to rewrite.
                        final SubFillInfo subFillInfo= getSubFillInfoByGroupId(info.id);
                        // A tap writes the option text into the sub-question's fill slot, redraws
                        // at mWidth, and re-aligns the rows, since the redraw can change line
                        // heights. It then records the index, resets every option in this row to
                        // the normal background and highlights the tapped one.
                        optionView.setOnClickListener(v -> {
                            if(!mEditAble){
                                return;
                            }

                            if (subFillInfo != null) {
                                String newStr = mFillComView.parseRedrawString(mFillComView.getDrawString(), subFillInfo.fillId, CUSTOM_FILL_GROUP_ID_STEM, replace);
                                mFillComView.reDrawComView(newStr, mWidth);
                                mFillComView.invalidate();
                                reLayoutOptionViews();
                                subFillInfo.answerIndex = finalOptionIndex;
                                for (int i1 = 0; i1 < mOptionViews.size(); i1++) {
                                    if (mOptionViews.get(i1).getViewGroupId() == subFillInfo.viewGroupId) {
                                        mOptionViews.get(i1).setBackgroundResource(R.drawable.ne_drag_item_nor);
                                    }
                                }
                                v.setBackgroundResource(R.drawable.ne_drag_item_pre);
                                // Needs both a listener and a sub view; the track is saved first,
                                // and the done callback fires only when the sub view reports the
                                // exercise as answered.
                                if(onSubViewDoneListener!=null&&subView!=null) {
                                    subView.saveUserTrack();
                                    if (subView.getSubDoExerciseInfo().isAnswered ) {
                                        onSubViewDoneListener.onSubViewDone();
                                    }
                                }
                            }
                        });
                        mOptionViews.add(optionView);
                    }
                }
                // When an entry has mark 1, the entry after it is skipped too, because the loop
                // index advances twice; the loop stops if that step runs past the end.
                if(info.mark == 1){
                    if(++i >= inputs.size()){
                        break;
                    }
                }
            }
        }

        // 处理 一个 标签类
        List<Util.TagStringInfo> tagPosInfoList = mFillComView.getTagPosInfoList(CUSTOM_FILL_TAG_GROUP);
        if (tagPosInfoList != null) {
            for (int i = 0; i < tagPosInfoList.size(); i++) {
                Util.TagStringInfo item = tagPosInfoList.get(i);
                if (item.type == null) {
                    continue;
                }
                if (item.tag.equalsIgnoreCase("media")) {
                    if (item.type.equalsIgnoreCase("5") || item.type.equalsIgnoreCase("4")) // 公式
                    {
                        String attribute =item.attribute;
                        // The value runs from just after the key's opening quote to the last quote
                        // in the whole attribute string; for example, content="a+b" yields a+b.
                        int index = attribute.indexOf("content=\"") + "content=\"".length();
                        String content = attribute.substring(index, attribute.lastIndexOf("\""));
                        CalculatorView calculatorView = new CalculatorView(mContext);
                        calculatorView.setFormula(content);
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y+DipUtil.dp2px(mContext, 10));
                        addView(calculatorView, params);
                    } else if (item.type.equalsIgnoreCase("3")) // 视频
                    {
                        String attribute =item.attribute;
                        int index = attribute.indexOf("path=\"") + "path=\"".length();
                        String content = attribute.substring(index, attribute.lastIndexOf("\""));
                        DmplayerView dmplayerView = new DmplayerView(mContext);
                        dmplayerView.setPath(content, 0);
                        dmplayerView.setOnClickListener(v -> ((DmplayerView)v).start());
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y+10);
                        addView(dmplayerView, params);
                    } else if (item.type.equalsIgnoreCase("1")) // 数学模型
                    {
                        String attribute =item.attribute;
                        int index = attribute.indexOf("path=\"") + "path=\"".length();
                        String content = attribute.substring(index, attribute.lastIndexOf("\""));
                        MathModelView mathModelView = new MathModelView(mContext);
                        mathModelView.setFilePath(content);
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y+10);
                        addView(mathModelView, params);
                    } else if (item.type.equalsIgnoreCase("2"))
                    {
                        String attribute = item.attribute;
                        int pathIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        String path = attribute.substring(pathIndex, attribute.lastIndexOf("\""));
                        ImageView dmsView = new ImageView(mContext);
                        dmsView.setImageResource(R.drawable.ne_dms_bt);
                        dmsView.setTag(path);
                        dmsView.setOnClickListener(v -> {
                            String strPath = "file://" + path;
                            OtherUtils.startDMS(mContext, strPath);
                        });
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + DipUtil.dp2px(mContext, 10));
                        addView(dmsView, params);
                    }
                } else if (item.tag.equalsIgnoreCase("frames")) {
                    // Frames tags give an ImgSwitcher sized by the tag's own width and height
                    // attributes rather than the layout item size; a value that fails to parse
                    // leaves that size at 0.
                    String attribute =item.attribute;
                    int width = 0,height=0;
                    int widthIndex = attribute.indexOf("width=\"") + "width=\"".length();
                    int heightIndex = attribute.indexOf("height=\"") + "height=\"".length();
                    int filesIndex = attribute.indexOf("files=\"") + "files=\"".length();
                    try {
                        // Each number is read from after its key up to the next quote; for
                        // example, width="200" gives 200.
                        width = Integer.parseInt(attribute.substring(widthIndex, attribute.indexOf("\"", widthIndex)));
                        height = Integer.parseInt(attribute.substring(heightIndex, attribute.indexOf("\"", heightIndex)));
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                    }
                    String fileString = attribute.substring(filesIndex, attribute.lastIndexOf("\""));
                    String[] imgArray = null;
                    try {
                        // The files value is split on commas into the image list handed to
                        // ImgSwitcher.
                        imgArray = fileString.split(",");
                    } catch (PatternSyntaxException exception) {
                        exception.printStackTrace();
                    }
                    ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgArray, 300);
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, item.x, item.y+DipUtil.dp2px(mContext, 10));
                    addView(imgSwitcher,params);
                }
            }
        }
        mFillComView.setFillFocusChangeListener((customView, fillId, groupId) -> {
        });
        // The bottom padding leaves room below the last option row, which sits 15dp below its
        // placeholder.
        setPadding(0, 0, 0, DipUtil.dp2px(mContext, 15));
    }

    /**
     * Called after every redraw: each option keeps its x (the stored value from getX) and moves
     * its y to the bottom of its placeholder, now offset by padding_10. Positions with mark 1 skip
     * the next entry, as in initUI.
     */
    private void reLayoutOptionViews() {
        if (mOptionViews == null) {
            return;
        }
        List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUP_ID_STEM);
        if (inputs == null) {
            Log.e(TAG, "[reLayoutOptionViews] ~ inputs is null!");
            return;
        }
        int deltaY = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);// 上移/下移
        for (int i = 0; i < inputs.size(); i++) {
            CustomFillComView.FillPosInfo info = inputs.get(i);
            for (int j = 0; j < mOptionViews.size(); j++) {
                OptionView optionView = mOptionViews.get(j);
                if (info.id == optionView.getViewGroupId()) {
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(optionView.getTotalWidth(), optionView.getTotalHeight(), (int)optionView.getX(), info.y + info.height - optionView.getTotalHeight() + deltaY);
                    optionView.setLayoutParams(params);
                }
            }
            if(info.mark == 1){
                if(++i >= inputs.size()){
                    break;
                }
            }
        }
    }

    /**
     * false blocks option taps only; restoreUserInput and clearAllSelect still change the drawing.
     */
    public void setCanDo(boolean b){
        mEditAble = b;
    }
    /**
     * Returns one index per sub-question, in order, with -1 where nothing was chosen; returns null
     * when there were no sub-questions.
     */
    public int[] getUserAnsIndexArray(){
        if(mSubFillInfo != null) {
            int[] indexArray = new int[mSubFillInfo.length];
            for(int i=0; i<mSubFillInfo.length; i++) {
                indexArray[i] = mSubFillInfo[i].answerIndex;

            }
            return indexArray;
        }
        return null;
    }

    /**
     * Applies up to the shorter of the two arrays. Indices outside the option range are stored but
     * not drawn. All replacements are chained on one string, so the view is redrawn and re-aligned
     * once. Example: with 2 options, {1,-1} puts option 1's text in the first fill and highlights
     * it, while the second stays empty.
     */
    public void restoreUserInput(int[] indexArray) {
        if((indexArray == null) || (mSubFillInfo == null)){
            return;
        }
        boolean bRepaint = false;
        String lastDrawString = mFillComView.getDrawString();
        int num = Math.min(mSubFillInfo.length, indexArray.length);
        for(int i=0; i<num; i++) {
            int ansItem = indexArray[i];
            mSubFillInfo[i].answerIndex = ansItem;
            if((ansItem > -1) && (ansItem < mOptions.size())){
                String replace = mOptions.get(ansItem);
                lastDrawString = mFillComView.parseRedrawString(lastDrawString, mSubFillInfo[i].fillId, CUSTOM_FILL_GROUP_ID_STEM, replace);
                bRepaint  = true;
                for (int vi = 0; vi < mOptionViews.size(); vi++) {
                    // Matches the option view by both row (placeholder id) and option index, so
                    // only the chosen button in that row is highlighted.
                    if ((mOptionViews.get(vi).getViewGroupId() == mSubFillInfo[i].viewGroupId) 
                        && (mOptionViews.get(vi).getChooseItemId() == ansItem) ) {
                        mOptionViews.get(vi).setBackgroundResource(R.drawable.ne_drag_item_pre);
                        break;
                    }
                }
            }
        }
        if(bRepaint) {
            mFillComView.reDrawComView(lastDrawString, mWidth);
            mFillComView.invalidate();
            reLayoutOptionViews();
        }

    }

    /**
     * Resets every option background, then empties the fill slot of each sub-question found
     * through its placeholder id, redrawing after each one.
     */
    public void clearAllSelect() {
        for (int vi = 0; vi < mOptionViews.size(); vi++) {
            mOptionViews.get(vi).setBackgroundResource(R.drawable.ne_drag_item_nor);
        }
        List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUP_ID_STEM);
        for (int i = 0; i < inputs.size(); i++) {
            CustomFillComView.FillPosInfo info = inputs.get(i);
            SubFillInfo subFillInfo = getSubFillInfoByGroupId(info.id);
            if (subFillInfo != null) {
                String newStr = mFillComView.parseRedrawString(mFillComView.getDrawString(), subFillInfo.fillId, CUSTOM_FILL_GROUP_ID_STEM, "");
                mFillComView.reDrawComView(newStr, mWidth);
                mFillComView.invalidate();
            }
        }
    }

    /**
     * Ties a sub-question's fill slot id to its placeholder id and its chosen option index, which
     * starts at -1 for no answer.
     */
    private static class SubFillInfo {
        public int fillId;
        public int viewGroupId;
        public int answerIndex;

        public SubFillInfo(int fillId, int viewGroupId, int ansIndex) {
            this.fillId = fillId;
            this.viewGroupId = viewGroupId;
            this.answerIndex = ansIndex;
        }
    }

    /**
     * Measured text size of one option, before padding and the minimum-size rules are applied.
     */
    private static class OptionShape {
        public int width;
        public int height;
        public OptionShape(int w, int h){
            this.width = w;
            this.height = h;
        }

    }

    /**
     * Wraps one option's CustomFillComView in a centered LinearLayout with a minimum size; its
     * total size drives both placement and the row width.
     */
    private class OptionView extends LinearLayout {
        public CustomFillComView customView;
        private int minWidth;
        private int minHeight;
        private int mOptionX;
        private int mViewGroupId = -1;
        private int mChooseItemId = -1;
        public OptionView(Context context, CustomFillComView customView, int minWidth, int minHeight) {
            super(context);
            this.customView = customView;
            this.minWidth = minWidth;
            this.minHeight = minHeight;
            setMinimumWidth(minWidth);
            setMinimumHeight(minHeight);
            setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The child is sized to exactly the drawn size of its custom view.
            params.width = customView.mWidth;
            params.height = customView.mHeight;
            params.gravity = Gravity.CENTER;
            params.leftMargin = mPaddingLeft + 15;
            params.rightMargin = mPaddingRight;
            params.topMargin = mPaddingTop;
            params.bottomMargin = mPaddingBottom;
            addView(customView, params);
        }

        /**
         * Content width plus left and right padding, but never below minWidth; for example,
         * 30+10+10 = 50 compared with a 50dp minimum.
         */
        public int getTotalWidth() {
            return Math.max(customView.mWidth + mPaddingLeft + mPaddingRight, minWidth);
        }

        public int getTotalHeight() {
            return Math.max(customView.mHeight + mPaddingTop + mPaddingBottom, minHeight);
        }

        /**
         * This int overload only stores x; it does not move the view, whose placement comes
         * entirely from the LayoutParams.
         */
        public void setX(int x) {
            mOptionX = x;
        }

        /**
         * Returns the stored x rather than the view's real position, so reLayoutOptionViews reuses
         * the x computed in initUI.
         */
        @Override
        public float getX() {
            return mOptionX;
        }

        /**
         * Placeholder id of the row this option belongs to; -1 until set.
         */
        public void setViewGroupId(int id) {
            this.mViewGroupId = id;
        }

        public int getViewGroupId() {
            return mViewGroupId;
        }

        /**
         * Index into mOptions of the text this button writes into the fill.
         */
        public void setChooseItemId(int id) {
            this.mChooseItemId = id;
        }

        public int getChooseItemId() {
            return mChooseItemId;
        }
    }
}
