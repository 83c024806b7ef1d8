/*
 * Builds the answering area of a single-choice question whose options can carry different scores.
 * The question stem is rewritten so its answer slot becomes a sized blank, drawn by a rich-media
 * view, and a text label is laid over that blank. Media and frame tags found in the stem become
 * child views placed at their reported coordinates. The options are stacked below the stem as rows
 * made of a checkbox plus rendered content. Picking a row through setCheckOption unchecks the
 * others, copies that option's fill text into the blank, saves the user track on the owning
 * sub-view and may report completion; the owner reads the result back through getCheckOption and
 * getCheckAnswer and locks input with setCanDo.
 */
package com.dortevio.noah_exam.subview.choose;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.exam.util.Util.TagStringInfo;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.subview.IBaseSubView.ISubViewDoneListener;
import com.dortevio.noah_exam.widget.BaseRichMediaComView.IMediaViewClickListener;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.primaryexam.PaperProperty;

import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * 单项选择题
 */
public class MulScoreSingleChooseActorView extends AbsoluteLayout {
    private final Context mContext;
    /**
     * Owning sub-view. Its mSubInfo must already be parsed before this view is built, because the
     * stem, options and widths all come from it.
     */
    private MulScoreSingleChooseSubView mSubView = null;

    // 是否可编辑
    private boolean mEditAble = true;

    private InstanceRichMediaComView mMediaView;

    /**
     * Set through setOnSubViewDoneListener. While it is null, selecting an option neither saves
     * the track nor reports completion.
     */
    private ISubViewDoneListener onSubViewDoneListener;
    /**
     * Label laid over the stem's blank. It shows the fill text of the checked option and is what
     * getCheckAnswer returns.
     */
    private TextView mFillShowTV;
    private CustomFillComView mFillComView;
    /**
     * Stem after dealStrContent has swapped in the blank markup. It stays empty when the stem is
     * null or empty.
     */
    private String mStrContent = "";
    /**
     * Indexed like mSubInfo.options. Each row's view id equals its index, and the click handlers
     * pass that id to setCheckOption.
     */
    private OptionView[] mOptionViews; //选项
    private int optionCbPaddingR; //checkBox 右边距
    /**
     * Id given to the generated blank so that initUI can find its drawn position among the stem's
     * fill entries.
     */
    private static final int FILL_ID = 929;
    // 填空编辑下划线填空标记
    private boolean mUnderLineFill = false;

    private static final int CUSTOM_FILL_GROUP_ID_STEM = 1;
    private static final int CUSTOM_FILL_TAG_GROUP_ID = 2001;
    /**
     * Vertical gap in pixels between the bottom of the drawn stem and the option list.
     */
    int padding10;

    public MulScoreSingleChooseActorView(Context context, MulScoreSingleChooseSubView subView) {
        super(context);
        mContext = context;
        mSubView = subView;
        padding10 = context.getResources().getDimensionPixelSize(R.dimen.padding_10);
        // dealStrContent must run before initUI, because initUI draws mStrContent.
        dealStrContent(mSubView.mSubInfo.stemStr);
        initUI();
    }

    /**
     * Replaces the answer marker in the stem with blank markup sized to fit the widest option
     * fill, and decides whether the blank gets an underline.
     */
    private void dealStrContent(String strContent) {
        if (strContent == null || strContent.equals("")) return;

        int fillMinW = mContext.getResources().getDimensionPixelSize(R.dimen.single_choose_space_min_w);
        // Example: if the widest option fill measures 120 px and 10 dp is 20 px, width becomes 140
        // px; the next step raises it to the minimum blank width if that is larger.
        int width = SubViewUtil.getFillMaxWidth(mContext, mSubView.mSubInfo.options, false) + DipUtil.dp2px(mContext, 10);
        int fillH = mContext.getResources().getDimensionPixelSize(R.dimen.single_choose_space_fill_h);

        width = Math.max(width, fillMinW);

        // The blank markup carries FILL_ID and the stem group id so that initUI can locate its
        // drawn position.
        String strFill = Util.createNorFillCont(width, fillH, FILL_ID, CUSTOM_FILL_GROUP_ID_STEM);
        String underLineStr = String.valueOf(new char[]{});
        String normalStr = String.valueOf(new char[]{});

        if (strContent.contains(normalStr)) {
            // 转化为单项选择题编辑款式
            String strTemp = strContent.replaceAll(" ", "");
            strTemp = StringUtil.toDbc(strTemp);
            int pos = strTemp.indexOf(normalStr);
            // The slot counts as bracketed when '(' sits just before the marker and ')' sits four
            // characters after the marker's start, and then no underline is used. Any other
            // layout, including a marker at the very start or too close to the end, gets the
            // underline.
            if (pos - 1 >= 0
                    && pos + 4 < strTemp.length()) {
                if (strTemp.charAt(pos - 1) == '('
                        && strTemp.charAt(pos + 4) == ')')
                    mUnderLineFill = false;
                else
                    mUnderLineFill = true;
            } else {
                mUnderLineFill = true;
            }

            // replace substitutes every occurrence, not only the one checked above.
            strContent = strContent.replace(normalStr, strFill);
        } else if (strContent.contains(underLineStr)) {
            mUnderLineFill = true;
            strContent = strContent.replace(underLineStr, strFill);
        }
        mStrContent = strContent;
    }

    // 富媒体类型点击监听
    public void setMediaViewClickListener(
            IMediaViewClickListener listener) {
        // mMediaView is created in initUI, which the constructor runs, so this call reaches it on
        // any constructed view.
        if (mMediaView != null) {
            mMediaView.setMediaViewClickListener(listener);
        }
    }

    //初始化
    private void initUI() {
        // Spacing reserved to the right of each option's checkbox; it is also subtracted from each
        // option's content width.
        optionCbPaddingR = DipUtil.dp2px(getContext(), 30);

        mMediaView = new InstanceRichMediaComView(mContext,
                mSubView.getSubID() + 8000);
        // The tag group id is set before draw so that media and frame tags are collected under
        // CUSTOM_FILL_TAG_GROUP_ID for the loop below.
        mMediaView.setTagGroupId(CUSTOM_FILL_TAG_GROUP_ID);
        mFillComView = mMediaView.getCustomFillComView();
        // The blank positions, tag positions and mFillComView.mHeight read below are all taken
        // after this draw.
        mMediaView.draw(mStrContent, mSubView.mContentViewWidth);
        addView(mMediaView);

        //获取资源id padding_5
        int padding5 = getContext().getResources().getDimensionPixelSize(R.dimen.padding_5);
        mFillShowTV = new TextView(mContext);
        mFillShowTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,PaperProperty.fontSize);
        mFillShowTV.setTextColor(0xff3ea1f4);
        mFillShowTV.setIncludeFontPadding(false);
        mFillShowTV.setPadding(0, 0, 0, 0);
        mFillShowTV.setGravity(Gravity.CENTER);
        // Only a non-bracketed blank gets the underline background; a bracketed one keeps the
        // plain label.
        if (mUnderLineFill)
            mFillShowTV.setBackgroundResource(R.drawable.ne_line);

        // Only the first entry with FILL_ID gets the label, sized to the blank and shifted down by
        // padding_5. If no entry is found the label is never added, though setCheckOption still
        // sets its text.
        List<CustomFillComView.FillPosInfo> inputs = mFillComView
                .getFillPosInfoListByGroup(CUSTOM_FILL_GROUP_ID_STEM);
        if (inputs != null) {
            for (int i = 0; i < inputs.size(); i++) {
                if (inputs.get(i).id == FILL_ID) {
                    LayoutParams absParams = new LayoutParams(
                            inputs.get(i).width, inputs.get(i).height,
                            inputs.get(i).x, (inputs.get(i).y + padding5));
                    addView(mFillShowTV, absParams);
                    break;
                }
            }
        }

        // Each tag reports its own position, and entries without a type are skipped. Media type 4
        // or 5 becomes a formula view, 3 a player, 1 a model view and 2 an image button that opens
        // the file; a frames tag becomes an image switcher. Other types add nothing.
        List<TagStringInfo> tagInfoList = mFillComView
                .getTagPosInfoList(CUSTOM_FILL_TAG_GROUP_ID);
        if (tagInfoList != null) {
            int num = tagInfoList.size();
            for (int i = 0; i < num; i++) {
                TagStringInfo item = tagInfoList.get(i);
                if (item.type == null) {
                    continue;
                }
                if (item.tag.equalsIgnoreCase("media")) {
                    if (item.type.equalsIgnoreCase("5")
                            || item.type.equalsIgnoreCase("4")) {
                        String attribute = item.attribute;
                        // Example: for an attribute ending in content="a+b", the index lands just
                        // after the opening quote and the value runs to the last quote of the
                        // whole attribute, which gives a+b.
                        int index = attribute
                                .indexOf("content=\"")
                                + "content=\"".length();
                        String formula = attribute.substring(index,
                                attribute.lastIndexOf("\""));
                        CalculatorView calculatorView = new CalculatorView(
                                mContext);
                        calculatorView.setFormula(formula);
                        LayoutParams absParams = new LayoutParams(item.width,
                                item.height, item.x, (item.y + 10));
                        addView(calculatorView, absParams);
                    } else if (item.type.equalsIgnoreCase("3")) {
                        String attribute = item.attribute;
                        int index = attribute
                                .indexOf("path=\"")
                                + "path=\""
                                .length();
                        String path = attribute.substring(index,
                                attribute.lastIndexOf("\""));
                        com.dortevio.dmplayer.DmplayerView dmplayerView = new com.dortevio.dmplayer.DmplayerView(
                                mContext);
                        dmplayerView.setPath(path, 0);
                        // Playback starts only when the view is tapped.
                        dmplayerView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((com.dortevio.dmplayer.DmplayerView) v).start();
                            }
                        });
                        LayoutParams absParams = new LayoutParams(item.width,
                                item.height, item.x, (item.y + 10));
                        addView(dmplayerView, absParams);
                    } else if (item.type.equalsIgnoreCase("1")) {
                        String attribute = item.attribute;
                        int index = attribute
                                .indexOf("path=\"")
                                + "path=\""
                                .length();
                        String path = attribute.substring(index,
                                attribute.lastIndexOf("\""));
                        MathModelView mathModelView = new MathModelView(mContext);
                        mathModelView.setFilePath(path);
                        LayoutParams absParams = new LayoutParams(item.width,
                                item.height, item.x, (item.y + 10));
                        addView(mathModelView, absParams);
                    } else if (item.type.equalsIgnoreCase("2")) {
                        String attribute = item.attribute;
                        int indexID = attribute
                                .indexOf("path=\"")
                                + "path=\""
                                .length();
                        final String path = attribute.substring(indexID,
                                attribute.lastIndexOf("\""));
                        ImageView imageView = new ImageView(mContext);
                        imageView.setImageResource(R.drawable.ne_dms_bt);
                        imageView.setTag(path);
                        imageView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                String uri = "file://" + path;
                                OtherUtils.startDMS(mContext, uri);
                            }
                        });
                        LayoutParams absParams = new LayoutParams(item.width,
                                item.height, item.x, (item.y + 10));
                        addView(imageView, absParams);
                    }
                } else if (item.tag
                        .equalsIgnoreCase("frames")) {
                    String attribute = item.attribute;
                    // The frame size stays 0 by 0 if either number fails to parse, because the
                    // catch only logs. Example: width="200" height="100" gives 200 by 100, since
                    // each closing quote is searched from the start of its own value.
                    int innerWidth = 0;
                    int innerHeight = 0;
                    int wID = attribute
                            .indexOf("width=\"")
                            + "width=\"".length();
                    int hID = attribute
                            .indexOf("height=\"")
                            + "height=\"".length();
                    int fileID = attribute
                            .indexOf("files=\"")
                            + "files=\"".length();
                    try {
                        innerWidth = Integer.parseInt(attribute.substring(wID,
                                attribute.indexOf("\"", wID)));
                        innerHeight = Integer.parseInt(attribute.substring(hID,
                                attribute.indexOf("\"", hID)));
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                    String fileStr = attribute.substring(fileID,
                            attribute.lastIndexOf("\""));
                    String[] imgArray = null;
                    try {
                        imgArray = fileStr.split(",");
                    } catch (PatternSyntaxException e) {
                        e.printStackTrace();
                    }
                    // The switcher receives the comma-separated file list and 300. It is sized by
                    // the frame's own width and height rather than by the tag's.
                    ImgSwitcher imgSwitcher = new ImgSwitcher(mContext,
                            imgArray, 300);
                    LayoutParams absParams = new LayoutParams(innerWidth,
                            innerHeight, item.x,
                            (item.y + 10));
                    addView(imgSwitcher, absParams);

                }
            }

        }

        // Rows are built only when options exist. Otherwise mOptionViews stays null, and the
        // selection methods leave the rows alone.
        if (mSubView.mSubInfo.options != null) {
            int nMyOptionMinH = mContext.getResources().getDimensionPixelSize(R.dimen.single_choose_option_min_w);

            int spaceHmall = mContext.getResources().getDimensionPixelSize(R.dimen.padding_5);
            int checkBoxW = mContext.getResources().getDimensionPixelSize(R.dimen.single_choose_checkbox_w);

            LinearLayout optionsLinearLayout = new LinearLayout(mContext);
            optionsLinearLayout.setOrientation(LinearLayout.VERTICAL);
            int num = mSubView.mSubInfo.options.length;
            mOptionViews = new OptionView[num];

            for (int i = 0; i < num; i++) {
                // Example: a 600 px content width, a 48 px checkbox and 30 dp at 60 px leave 492
                // px for the option content.
                int nMyOptionW = mSubView.mContentViewWidth - checkBoxW - optionCbPaddingR;

                CustomFillComView curView = new CustomFillComView(mContext,
                        mSubView.mSubInfo.options[i].dispStr,
                        nMyOptionW);
                curView.reDrawComView(
                        mSubView.mSubInfo.options[i].dispStr,
                        nMyOptionW);

                // The row index becomes the view id, so setCheckOption(v.getId()) maps a click to
                // this option.
                OptionView optionView = new OptionView(mContext, curView,
                        nMyOptionMinH, i);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = spaceHmall;
                optionsLinearLayout.addView(optionView, params);
                mOptionViews[i] = optionView;

                optionView
                        .setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks are ignored after setCanDo(false).
                                if (!mEditAble) {
                                    return;
                                }
                                setCheckOption(v.getId());
                            }
                        });
            }

            // 显示选项
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    DipUtil.dp2px(mContext, 5), mFillComView.mHeight + padding10);
            // The option list starts 5 dp from the left and padding10 below the stem's drawn
            // height. For example, a 300 px stem and a 20 px gap put it at y 320.
            addView(optionsLinearLayout, layoutParams);

        }
        int nPaddingB = mContext.getResources().getDimensionPixelSize(R.dimen.padding_15);
        // Adds bottom padding only; the other sides keep their current values.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), nPaddingB);
    }

    /**
     * mEditAble gates the click handlers, while setEnabled greys out each row and its checkbox;
     * both are used because rows and checkboxes each handle clicks.
     */
    public void setCanDo(boolean bCanDo) {
        mEditAble = bCanDo;
        if (mOptionViews != null) {
            for (OptionView option : mOptionViews)
                option.setEnabled(bCanDo);
        }
    }

    public void setOnSubViewDoneListener(ISubViewDoneListener l) {
        onSubViewDoneListener = l;
    }

    /**
     * Out-of-range indexes return at once with no save or callback. This includes -1, which
     * getUserInput stores when nothing is selected.
     */
    public void setCheckOption(int nOpt) {
        if (mSubView.mSubInfo.options == null
                || nOpt < 0
                || nOpt >= mSubView.mSubInfo.options.length) {
            return;
        }

        if (mOptionViews != null && mFillShowTV != null) {
            // Re-picking the checked row skips the clearing and relabelling, but setChecked(true)
            // still runs: a tap on its checkbox has already toggled the box off, and this turns it
            // back on.
            if (!mOptionViews[nOpt].isChecked()) {
                for (int i = 0; i < mOptionViews.length; ++i) {
                    OptionView option = mOptionViews[i];
                    if (option.isChecked()) {
                        option.setChecked(false);
                    }
                }

                mFillShowTV.setText(mSubView.mSubInfo.options[nOpt].fillStr);
            }
            mOptionViews[nOpt].setChecked(true);
        }

        // The track is saved on every valid selection, even a repeat. Completion is reported only
        // when the sub-view's do-info marks the question answered.
        if (onSubViewDoneListener != null && null != mSubView) {
            mSubView.saveUserTrack();

            // 设置完成状态
            if (mSubView.getSubDoExerciseInfo().isAnswered) {
                onSubViewDoneListener.onSubViewDone();
            }
        }
    }

    /**
     * Clears the rows and the label without saving the track or notifying the listener.
     */
    public void clearCheckOption() {
        if (mOptionViews != null && mFillShowTV != null) {
            for (OptionView option : mOptionViews) {
                option.setChecked(false);
            }
            mFillShowTV.setText("");
        }
    }

    /**
     * Reads the rows' own flags, not the checkbox state, and returns the first checked index. It
     * returns -1 when none is checked or when there are no rows.
     */
    public int getCheckOption() {
        if (mOptionViews != null && mFillShowTV != null) {
            for (int i = 0; i < mOptionViews.length; ++i) {
                OptionView option = mOptionViews[i];
                if (option.isChecked()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Switches the label to one of two colour and background styles depending on correctness, then
     * disables it.
     */
    public void setFillShowTVState(boolean bRight) {
        if (bRight) {
            mFillShowTV.setTextColor(0xff79cd27);
            mFillShowTV.setBackgroundResource(R.drawable.ne_green);
        } else {
            mFillShowTV.setTextColor(0xfff73920);
            mFillShowTV.setBackgroundResource(R.drawable.ne_red);
        }
        mFillShowTV.setEnabled(false);
    }

    /**
     * Returns the fill text of the checked option, which the sub-view uses as the key when
     * scoring.
     */
    public String getCheckAnswer() {
        return mFillShowTV.getText().toString();
    }

    /**
     * 单个选项
     *
     */
    private class OptionView extends LinearLayout {
        /**
         * The checkbox shares the row's id, so its own click handler also passes the row index.
         */
        public CheckBox checkBox;
        public CustomFillComView customView;
        /**
         * The row's selection flag, kept apart from the checkbox, whose state a tap can flip
         * before setCheckOption runs.
         */
        private boolean mChecked = false;

        public OptionView(Context context, CustomFillComView comView,
                          int minHeight, int id) {
            super(context);
            customView = comView;

            setMinimumHeight(minHeight);
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            setId(id);

            LinearLayout.LayoutParams para;
            para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            para.gravity = Gravity.TOP;
            // The checkbox aligns to the top, 10 px down, so it stays beside the first line of
            // multi-line content.
            para.topMargin = 10;
            checkBox = new CheckBox(context);
            checkBox.setButtonDrawable(R.drawable.radio_btn_new);
            checkBox.setId(id);
            checkBox.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mEditAble) {
                        return;
                    }
                    setCheckOption(v.getId());
                }
            });
            checkBox.setPadding(0, 0, 20, 0);

            addView(checkBox, para);

            para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The content is sized to the width and height it measured when drawn.
            para.width = comView.mWidth;
            para.height = comView.mHeight;
            addView(comView, para);

        }

        public void setChecked(boolean bCheck) {
            mChecked = bCheck;
            checkBox.setChecked(bCheck);
        }

        public boolean isChecked() {
            return mChecked;
        }

        /**
         * Also disables the checkbox, since it handles clicks on its own.
         */
        @Override
        public void setEnabled(boolean bEnable) {
            super.setEnabled(bEnable);
            checkBox.setEnabled(bEnable);
        }
    }

}
