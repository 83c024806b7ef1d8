/*
 * Builds the answer area for an ordered multiple-choice question. The stem is drawn by a
 * rich-media view, a tappable fill view is placed over each blank, media widgets are placed at tag
 * positions, and the option rows go below the stem. Tapping a blank opens the sub view's shared
 * choose-area popup. Each option tapped there is toggled in that blank's list in mOptionPosedMap.
 * The blank then shows the fill strings of the listed options, in the order they were picked.
 * getUserAnsIndexMap and restoreUserInput read and replace this map, and setCanDo, clearAllSelect
 * and showDefaultEdit act on the fill views.
 */
package com.dortevio.noah_exam.subview.choose;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillClickView;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * @description: 不定项排序选择题
 */
public class MulChooseOrderActorView extends AbsoluteLayout {

    /**
     * Passed to dealQuestionContentByChoice when the stem is built, and compared with each
     * FillPosInfo id in createFillView, so that only positions carrying this id get a
     * FillClickView.
     */
    private static final int FILL_ID = 929;

    private final Context mContext;
    //答题区边界
    private final int mWidth;
    private final int mSubId;
    private final Util.OptionInfo[] mOptions;
    private final String mStrContent;
    private MulChooseOrderSubView mSubView;
    private InstanceRichMediaComView mMediaView;
    //能否编辑
    private boolean mEditAble = true;
    private CustomFillComView mFillComView;
    private List<FillClickView> mFillClickViewList;
    private List<Integer> mFillTypeList;
    //保存空位上的选择
    private Map<Integer, List<Integer>> mOptionPosedMap = new HashMap<>();

    public MulChooseOrderActorView(Context context, MulChooseOrderSubView subView) {
        super(context);
        mContext = context;
        mSubView = subView;
        // Width, id, options and stem all come from the sub view; mWidth bounds both the stem
        // drawing and the option rows.
        mWidth = mSubView.mContentViewWidth;
        mSubId = mSubView.getSubID();
        MulChooseOrderSubView.MulChooseSubInfo mSubInfo = mSubView.mSubInfo;
        mOptions = mSubInfo.options;
        // This list is read with the same index i as the FillPosInfo list in createFillView, so
        // the two are expected to line up entry for entry.
        mFillTypeList = SubViewUtil.getFillTypeByChoice(mSubView.mSubInfo.stemStr);
        // Produces the stem markup with blanks tagged FILL_ID, using 300dp as the width argument.
        mStrContent = SubViewUtil.dealQuestionContentByChoice(context, mSubView.mSubInfo.stemStr,mSubView.mSubInfo.answers, FILL_ID, DipUtil.dp2px(context, 300));
        initUI();
    }

    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener) {
        // Takes effect only once createStemView has assigned mMediaView, which the constructor
        // does.
        if (mMediaView != null)
            mMediaView.setMediaViewClickListener(listener);
    }

    private void initUI() {
        // Order matters: the fill and tag steps read positions from mFillComView only after the
        // stem has been drawn, and createOptionView places the options below mFillComView.mHeight.
        createStemView();
        createFillView();
        createTagView();
        createOptionView();
        // Only the bottom padding changes; left, top and right keep their current values.
        int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.padding_15);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
    }

    /**
     * 题干
     */
    private void createStemView() {
        // The view id is the sub id offset by 8000, and group 0 is the group that the later fill
        // and tag lookups query.
        mMediaView = new InstanceRichMediaComView(mContext, mSubId + 8000);
        mMediaView.setTagGroupId(0);
        mFillComView = mMediaView.getCustomFillComView();

        //画题干
        mMediaView.draw(mStrContent, mWidth);
        addView(mMediaView);
    }

    /**
     * 创建空位
     */
    private void createFillView() {
        mFillClickViewList = new ArrayList<>();
        // When there are no positions the method returns here, but the list is already non-null,
        // so later loops over it simply do nothing.
        List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfoListByGroup(0);
        if (inputs == null) return;

        for (int i = 0; i < inputs.size(); i++) {
            if (inputs.get(i).id == FILL_ID) {
                final CustomFillComView.FillPosInfo info = inputs.get(i);
                FillClickView fcv = new FillClickView(mContext, mFillTypeList.get(i));
                LayoutParams absParams;
                // Blanks are pushed 9dp below the reported position; types 4 and 2 use a fixed 20
                // pixels instead, which at a density of 2 is about the same as 9dp (18px).
                absParams = new LayoutParams(info.width, info.height, info.x, info.y + DipUtil.dp2px(mContext, 9));
                if (mFillTypeList.get(i) == 4 || mFillTypeList.get(i) == 2)
                    absParams = new LayoutParams(info.width, info.height, info.x, info.y + 20);
                // The tag keeps the index i in the position list; the popup later reports this
                // value back as fillPos.
                fcv.setTag(R.id.fill_postion, i);

                fcv.setOnClickListener(v -> {
                    // Until the sub view marks its resources as downloaded, a tap only shows a
                    // toast and the popup is not opened.
                    if (!mSubView.isResDownloaded) {
                        Toast.makeText(mContext, "正在下载题目资源，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The popup is shared, so each tap re-binds it to optionArray and replaces its
                    // listener. optionArray is filled by createOptionView, which runs in the
                    // constructor before any tap can happen.
                    mSubView.chooseAreaView.setData(mSubView, optionArray, true, false);
                    mSubView.chooseAreaView.setOnItemClickListener(new ClickChooseAreaView.IClickListener() {
                        @Override
                        public void onItem(int fillPos, int optionPos) {
                            // Toggle rule, creating the list on first use: picking options 2 then
                            // 0 gives [2, 0] and the text optionArray[2] followed by
                            // optionArray[0]. Picking 2 again leaves [0].
                            List<Integer> optionPosed = mOptionPosedMap.get(fillPos);
                            if (optionPosed == null) {
                                optionPosed = new ArrayList<>();
                                mOptionPosedMap.put(fillPos, optionPosed);
                            }
                            if (optionPosed.contains(optionPos)) {
                                // Integer.valueOf selects remove(Object); a plain int would call
                                // remove(int) and delete by list index.
                                optionPosed.remove(Integer.valueOf(optionPos));
                            } else {
                                optionPosed.add(optionPos);
                            }
                            StringBuilder values = new StringBuilder();
                            for (int i = 0; i < optionPosed.size(); i++) {
                                values.append(optionArray[optionPosed.get(i)]);
                            }
                            mFillClickViewList.get(fillPos).setData(values.toString());
                            // Tells the popup the current selection so that it can mark the chosen
                            // options.
                            mSubView.chooseAreaView.setOptioned(optionPosed);
                        }

                        @Override
                        public void onReset(int fillPos) {
                            // Clears both the text shown and the stored list; the map keeps an
                            // entry with an empty list.
                            mFillClickViewList.get(fillPos).resetData();
                            List<Integer> optionPosedList = mOptionPosedMap.get(fillPos);
                            if (optionPosedList != null) optionPosedList.clear();
                        }

                        @Override
                        public void onNext(int fillPos) {
                            mSubView.chooseAreaView.dismiss();
                        }

                        @Override
                        public void onDismiss(int fillPos) {
                            // Closing the popup only drops the blank's focus look; the selections
                            // stay.
                            mFillClickViewList.get(fillPos).onFocusChange(false);
                        }
                    });
                    // Only the tapped view opens the popup and gains focus; every other blank is
                    // set unfocused.
                    for (FillClickView clickView : mFillClickViewList) {
                        if (v == clickView) {
                            int fillPos = (int) v.getTag(R.id.fill_postion);
                            final List<Integer> optionPosed = mOptionPosedMap.get(fillPos);
                            // optionPosed is null for a blank with no entry yet; it is passed
                            // through unchanged.
                            mSubView.chooseAreaView.setOptioned(optionPosed);
                            mSubView.chooseAreaView.setFillPos(fillPos);
                            // A measure spec of 0 means UNSPECIFIED with size 0, so the popup's
                            // content gets its natural size before it is shown.
                            mSubView.chooseAreaView.getContentView().measure(0, 0);
                            // The cast requires the view's context to be an Activity.
                            mSubView.chooseAreaView.show((Activity) getContext());
                            clickView.onFocusChange(true);
                        } else {
                            clickView.onFocusChange(false);
                        }
                    }
                    mSubView.movePositionIfNeed(v);
                });
                addView(fcv, absParams);
                if (!mEditAble) {
                    fcv.hideEditPen();
                }
                mFillClickViewList.add(fcv);
            }
        }
    }

    /**
     * 创建TAG
     */
    private void createTagView() {
        LayoutParams absParams;
        ImageView dmsView;
        int padding10 = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);

        // Handles media tags by type string and frames tags; a tag with any other name or media
        // type adds nothing.
        List<Util.TagStringInfo> tagPosInfoList = mFillComView.getTagPosInfoList(0);
        if (tagPosInfoList == null)
            return;
        for (Util.TagStringInfo item : tagPosInfoList) {
            // A tag without a type is skipped; the tags after it are still processed.
            if (item.type == null)
                continue;
            if (item.tag.equalsIgnoreCase("media")) {    //多媒体
                if (item.type.equalsIgnoreCase("5") || item.type.equalsIgnoreCase("4")) {  //动态数学
                    String attribute = item.attribute; //content
                    // The value is the text after content=" up to the last double quote in the
                    // attribute.
                    int contentIndex = attribute.indexOf("content=\"") + "content=\"".length();
                    String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                    //calculator
                    CalculatorView calculatorView = new CalculatorView(mContext);
                    calculatorView.setFormula(content);
                    absParams = new LayoutParams(item.width, item.height, item.x, item.y + padding10);
                    addView(calculatorView, absParams);
                } else if (item.type.equalsIgnoreCase("3")) {    //视频，显示暂停按钮
                    String attribute = item.attribute;  // path="0,34,129,512,512"
                    int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
                    // With the sample attribute in the comment above, this gives 0,34,129,512,512.
                    String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));

                    DmplayerView dmplayerView = new DmplayerView(mContext);
                    dmplayerView.setPath(content, 0);
                    // Tapping the player starts playback.
                    dmplayerView.setOnClickListener(v -> ((DmplayerView) v).start());

                    absParams = new LayoutParams(item.width, item.height, item.x, item.y + padding10);
                    addView(dmplayerView, absParams);
                } else if (item.type.equalsIgnoreCase("1")) {   //数学物理模型
                    String attribute = item.attribute;
                    int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
                    String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                    // mathmodel view
                    MathModelView mathModelView = new MathModelView(mContext);
                    mathModelView.setFilePath(content);
                    absParams = new LayoutParams(item.width, item.height, item.x, item.y + padding10);
                    addView(mathModelView, absParams);

                } else if (item.type.equalsIgnoreCase("2")) {   //动手实验,显示DMS按钮
                    String attribute = item.attribute;  //={"type="2" path="0,779,344,284,284"}
                    int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
                    String path = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
                    //dms button
                    dmsView = new ImageView(mContext);
                    dmsView.setImageResource(R.drawable.ne_dms_bt);
                    dmsView.setTag(path);
                    dmsView.setOnClickListener(v -> {
                        String strPath = "file://" + path;
                        OtherUtils.startDMS(mContext, strPath);
                    });

                    absParams = new LayoutParams(item.width, item.height, item.x, item.y + padding10);
                    addView(dmsView, absParams);
                }

            } else if (item.tag.equalsIgnoreCase("frames")) {  //<frames width="100" height="100" files="0,290,619,128,131,132"/>
                String attribute = item.attribute;
                // Each index points just past its opening quote; width and height then run up to
                // the next quote.
                int widthIndex = attribute.indexOf("width=\"") + "width=\"".length();
                int heightIndex = attribute.indexOf("height=\"") + "height=\"".length();
                int filesIndex = attribute.indexOf("files=\"") + "files=\"".length();
                int width = 0, height = 0;
                // If parsing fails, the value that failed stays 0. Width is parsed first, so a bad
                // height still keeps a parsed width.
                try {
                    width = Integer.parseInt(attribute.substring(widthIndex, attribute.indexOf("\"", widthIndex)));
                    height = Integer.parseInt(attribute.substring(heightIndex, attribute.indexOf("\"", heightIndex)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The files value runs to the last quote, so the sample attribute above yields six
                // strings after the split.
                String fileString = attribute.substring(filesIndex, attribute.lastIndexOf("\""));
                String[] imgArray = null;
                try {
                    imgArray = fileString.split(",");
                } catch (PatternSyntaxException e) {
                    e.printStackTrace();
                }
                ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgArray, 300);
                // Frames use the width and height taken from the attribute rather than item.width
                // and item.height.
                absParams = new LayoutParams(width, height, item.x, item.y + padding10);
                addView(imgSwitcher, absParams);
            }
        }
    }

    /**
     * Indexed the same way as mOptions; the popup's option positions index into it.
     */
    private String[] optionArray;//存放选项id

    /**
     * 创建选项
     */
    private void createOptionView() {
        // With no options nothing is added and optionArray stays null.
        if (mOptions == null)
            return;
        LinearLayout optionLinear = new LinearLayout(mContext);
        optionLinear.setOrientation(LinearLayout.VERTICAL);
        LayoutParams absParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, DipUtil.dp2px(mContext, 20), mFillComView.mHeight + DipUtil.dp2px(mContext, 10));
        addView(optionLinear, absParams);

        for (Util.OptionInfo mOption : mOptions) {
            // dispStr is overwritten in place on the shared option objects.
            mOption.dispStr = SubViewUtil.parseChoseOption(mOption.dispStr);
            // The option is rendered at most 140dp narrower than the answer area, then redrawn at
            // its fitted width.
            final CustomFillComView chooseView = new CustomFillComView(mContext, mOption.dispStr, mWidth - DipUtil.dp2px(mContext, 140));
            chooseView.reDrawComView(mOption.dispStr, chooseView.getFitWidth());
            OptionView optionView = new OptionView(mContext, mOption.fillStr, chooseView);
            optionView.setBackgroundResource(R.drawable.shape_bg_choose_mul_order);
            optionView.setPadding(DipUtil.dp2px(mContext, 37), DipUtil.dp2px(mContext, 10), DipUtil.dp2px(mContext, 20), DipUtil.dp2px(mContext, 10));
            // Each row is 37dp narrower than the area, with 20dp between rows.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(mWidth - DipUtil.dp2px(mContext, 37), ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.bottomMargin = DipUtil.dp2px(mContext, 20);
            optionLinear.addView(optionView, lParams);
        }

        optionArray = new String[mOptions.length];
        for (int i = 0; i < mOptions.length; i++) {
            optionArray[i] = mOptions[i].fillStr;
        }

    }

    /**
     * Enables or disables every blank. mEditAble is also stored, but createFillView has already
     * run, so it no longer affects the edit pens.
     */
    public void setCanDo(boolean b) {
        this.mEditAble = b;
        if (mFillClickViewList != null) {
            for (FillClickView fcv : mFillClickViewList) {
                fcv.setEnabled(b);
            }
        }
    }

    /**
     * Only the text on the blanks is cleared; mOptionPosedMap is left as it was.
     */
    public void clearAllSelect() {
        if (mFillClickViewList != null) {
            for (FillClickView view : mFillClickViewList) {
                view.setData("");
            }
        }
    }

    /**
     * Returns the live map itself, so the popup's later toggles are seen by whoever holds it.
     */
    public Map<Integer, List<Integer>> getUserAnsIndexMap() {
        return mOptionPosedMap;
    }

    public void restoreUserInput(Map<Integer, List<Integer>> optionPosedMap) {
        // The map reference is replaced. A null argument leaves the map null and shows nothing.
        this.mOptionPosedMap = optionPosedMap;
        if (mOptionPosedMap == null) return;
        // 键为空位序号，不一定连续
        for (Map.Entry<Integer, List<Integer>> entry : mOptionPosedMap.entrySet()) {
            Integer fillPos = entry.getKey();
            // Keys are skipped when they are null or fall outside the range of the created blanks.
            if (fillPos == null || fillPos < 0 || fillPos >= mFillClickViewList.size()) continue;
            List<Integer> optionPosedList = entry.getValue();
            if (optionPosedList != null) {
                StringBuilder answerStr = new StringBuilder();
                for (int j = 0; j < optionPosedList.size(); j++) {
                    int optionPosed = optionPosedList.get(j);
                    // Rebuilds each blank's text from mOptions fill strings, the same values held
                    // in optionArray, in the stored order.
                    answerStr.append(mOptions[optionPosed].fillStr);
                }
                FillClickView fillClickView = mFillClickViewList.get(fillPos);
                fillClickView.setData(answerStr.toString());
            }

        }
    }

    public void showDefaultEdit(boolean showEdit) {
        // Only hides the pens; passing true does not show them again.
        if (!showEdit)
            for (FillClickView fillClickView : mFillClickViewList) {
                fillClickView.hideEditPen();
            }
    }

    /**
     * A row with the option's order label, a divider, and the option's rendered content.
     */
    private class OptionView extends LinearLayout {
        public CustomFillComView customView;

        public OptionView(Context context, String order, CustomFillComView customView) {
            super(context);
            this.customView = customView;
            setGravity(Gravity.CENTER_VERTICAL);
            TextView tvOrder = new TextView(context);
            tvOrder.getPaint().setFakeBoldText(true);
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the label is 24dp.
            tvOrder.setTextSize(1, 24);
            tvOrder.setTextColor(getResources().getColor(R.color.textPrimary));
            tvOrder.setText(order);
            tvOrder.setIncludeFontPadding(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(tvOrder, params);

            TextView tvDivision = new TextView(context);
            tvDivision.setTextSize(1, 24);
            tvDivision.setTextColor(getResources().getColor(R.color.textSecond));
            tvDivision.setText("  |  ");
            // Negative top and positive bottom padding, in pixels, shift the divider glyph up so
            // it lines up with the label.
            tvDivision.setPadding(0, -3, 0, 8);
            addView(tvDivision, params);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The content view is sized from its own mWidth and mHeight fields rather than
            // wrapping its content.
            params1.width = customView.mWidth;
            params1.height = customView.mHeight;
            addView(customView, params1);
        }
    }
}
