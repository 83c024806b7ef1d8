package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FillActorView extends AbsoluteLayout {
    /**
     * 填空题去属性的ID参数, 其后则为从左向右组内序号
     */
    private static final int CUSTOM_FILL_GROUPID_STEM = 16;

    /**
     * 自定义标签信息所在TagGroup的id值
     */
    private static final int CUSTOM_FILL_TAG_GROUP = 2016;

    /**
     * 填空题作答区属性
     */
    private static final int FILL_HEIGHT = 35;
    public static final int FILL_SPACE_MINWIDTH = 150;

    /**
     * 输入类型
     */
    private static final int INPUT_TYPE_NUMBER = 0X01;
    private static final int INPUT_TYPE_NUMBER_AND_LETTER = 0X02;
    private static final int INPUT_TYPE_CHINESE_CHARACTER = 0X04;

    /**
     * 作答区域底边距
     */
    private static final int PADDING_BOTTOM = 15;

    public static final int OPTION_VIEW_MINHEIGHT = FILL_HEIGHT + 10;

    private Context mContext = null;
    private int mSubId = 0;
    private boolean mEditAble = true;
    private String mStrContent = "";
    private boolean mUnderLineFill = true;

    private InstanceRichMediaComView mMediaView = null;
    private CustomFillComView mFillComView = null;
    private EditText[] mFillETGroup = null;
    private int mWidth;

    private InputMethodManager imm;

    private List<String> answerList;

    public FillActorView(Context context, String strContent, List<String> ansList,
                         boolean bUnderLine, int width, int subId) {
        super(context);
        mContext = context;
        mWidth = width;
        mSubId = subId;
        this.answerList = ansList;
        mUnderLineFill = bUnderLine;
        imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        dealStrContent(strContent);
        initUI();
    }

    /**
     * 解析内容字串, 将占位符替换为填空作答区内容
     *
     * @param strContent 内容字串
     */
    private void dealStrContent(String strContent) {
        if (strContent == null || strContent.equals("")) {
            return;
        }
        ArrayList<Util.SplitStringInfo> splitInfos =
                Util.obtainSplitStringInfo(strContent, '\u000e', '\u0003');
        if (null != splitInfos) {
            EditText editText = createEditText();
            int lastPos = 0;
            int index = 0;
            for (int i = 0; i < splitInfos.size(); ++i) {
                int fillWidth = getFillContentWidth(editText, i) + 20;
                fillWidth = fillWidth > FILL_SPACE_MINWIDTH ? fillWidth : FILL_SPACE_MINWIDTH;
                mStrContent += strContent.substring(lastPos,
                        splitInfos.get(i).startPos);
                mStrContent += Util.createNorFillCont(fillWidth, FILL_HEIGHT,
                        i, CUSTOM_FILL_GROUPID_STEM);
                index++;
                lastPos = splitInfos.get(i).endPos + 1;
            }

            if (lastPos < strContent.length()) {
                mStrContent += strContent.substring(lastPos);
            }
        } else {
            mStrContent = strContent;
        }
    }

    /**
     * 获取填空作答区插入文字时的内容宽度
     *
     * @param fillIndex 从0开始
     */
    private int getFillContentWidth(TextView textView, int fillIndex) {
        if (answerList == null
                || answerList.isEmpty()
                || fillIndex < 0
                || fillIndex >= answerList.size()) {
            return 0;
        }

        String strContent = answerList.get(fillIndex);
        strContent = strContent.replace((String.valueOf('\u0004')), "");

        strContent = strContent.replace((String.valueOf('\u000b')), "");
        return (int) Util.getTextViewLength(textView, strContent);
    }

    /**
     * 为区域控件设置监听
     */
    public void setMediaViewClickListener(RichMediaComView.MediaViewClickListener listener) {
        if (mMediaView != null) {
            mMediaView.setMediaViewClickListener(listener);
        }
    }

    private void initUI() {
        mMediaView = new InstanceRichMediaComView(mContext, (8000 + mSubId));
        mMediaView.setTagGroupId(CUSTOM_FILL_TAG_GROUP);
        mMediaView.draw(mStrContent, mWidth);
        this.addView(mMediaView);

        // 获取填空区域集合信息
        mFillComView = mMediaView.getCustomFillComView();
        List<CustomFillComView.FillPosInfo> fillInfoList = mFillComView
                .getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_STEM);

        if (null != fillInfoList) {
            // 生成EditText添加
            int count = fillInfoList.size();
            mFillETGroup = new EditText[count];
            for (int i = 0; i < count; ++i) {
                EditText editText = createEditText();
                setEditTextInputType(editText, i);
                LayoutParams absParams = new LayoutParams(
                        fillInfoList.get(i).width, fillInfoList.get(i).height,
                        fillInfoList.get(i).x,
                        fillInfoList.get(i).y + getResources()
                                .getDimensionPixelOffset(R.dimen.widget_padding_6));
                this.addView(editText, absParams);

                mFillETGroup[i] = editText;
            }
        }

        List<Util.TagStringInfo> sizeInfoList = mFillComView
                .getTagPosInfos(CUSTOM_FILL_TAG_GROUP);
        if (null != sizeInfoList) {
            int count = sizeInfoList.size();
            String typeCost = "";
            for (int i = 0; i < count; ++i) {
                final Util.TagStringInfo sizeInfo = sizeInfoList.get(i);

                if (null == sizeInfo.type) {
                    continue;
                }

                // 生成自定义View显示
                if (sizeInfo.tag.equalsIgnoreCase("media")) {

                    // 判断类型, 增添功能类型
                    if (sizeInfo.type.equalsIgnoreCase("5") || sizeInfo.type.equalsIgnoreCase("4")) {
                        typeCost = "content=\"";
                        String val = sizeInfo.attribute;
                        int start = val.indexOf(typeCost)
                                + typeCost.length();
                        int end = val.lastIndexOf("\"");

                        String content = val.substring(start, end);
                        CalculatorView calculatorView = new CalculatorView(mContext);
                        calculatorView.setFormula(content);
                        LayoutParams absParams = new LayoutParams(
                                sizeInfo.width, sizeInfo.height, sizeInfo.x,
                                sizeInfo.y + 10);
                        this.addView(calculatorView, absParams);
                    } else if (sizeInfo.type.equalsIgnoreCase("3")) {
                        typeCost = "path=\"";
                        String val = sizeInfo.attribute;
                        int start = val.indexOf(typeCost)
                                + typeCost.length();
                        int end = val.lastIndexOf("\"");
                        String content = val.substring(start, end);
                        DmplayerView dmplayerView = new DmplayerView(mContext);
                        dmplayerView.setPath(content, 0);
                        dmplayerView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((DmplayerView) v).start();
                            }
                        });
                        LayoutParams absParams = new LayoutParams(
                                sizeInfo.width, sizeInfo.height, sizeInfo.x,
                                sizeInfo.y + 10);
                        this.addView(dmplayerView, absParams);
                    } else if (sizeInfo.type.equalsIgnoreCase("1")) {// 公式

                        typeCost = "path=\"";
                        String val = sizeInfo.attribute;
                        int start = val.indexOf(typeCost)
                                + typeCost.length();
                        int end = val.lastIndexOf("\"");
                        String content = val.substring(start, end);

                        MathModelView mathModelView = new MathModelView(mContext);
                        mathModelView.setFilePath(content);
                        LayoutParams absParams = new LayoutParams(
                                sizeInfo.width, sizeInfo.height, sizeInfo.x,
                                sizeInfo.y + 10);
                        this.addView(mathModelView, absParams);
                    } else if (sizeInfo.type.equalsIgnoreCase("2")) {
                        typeCost = "path=\"";
                        String val = sizeInfo.attribute;
                        int start = val.indexOf(typeCost)
                                + typeCost.length();
                        int end = val.lastIndexOf("\"");
                        final String path = val.substring(start, end);
                        ImageView imageView = new ImageView(mContext);
                        imageView.setImageResource(R.drawable.widget_dms_bt);
                        imageView.setTag(path);
                        imageView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String strPath = "file://" + path;
                                OtherUtils.startDMS(mContext, strPath);
                            }
                        });
                        LayoutParams absParams = new LayoutParams(
                                sizeInfo.width, sizeInfo.height, sizeInfo.x,
                                sizeInfo.y + 130);
                        this.addView(imageView, absParams);
                    }
                } else if (sizeInfo.tag.equalsIgnoreCase("frames")) {
                    typeCost = "width=\"";
                    String val = sizeInfo.attribute;
                    int start = val.indexOf(typeCost)
                            + typeCost.length();
                    typeCost = "height=\"";
                    int start1 = val.indexOf(typeCost)
                            + typeCost.length();
                    typeCost = "files=\"";
                    int start2 = val.indexOf(typeCost)
                            + typeCost.length();
                    int width = 0;
                    int height = 0;
                    try {
                        width = Integer.parseInt(val.substring(start,
                                val.indexOf("\"", start)));
                        height = Integer.parseInt(val.substring(start1,
                                val.indexOf("\"", start1)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    int end = val.lastIndexOf("\"");
                    String route = val.substring(start2, end);
                    String[] files = null;
                    try {
                        if (route != null)
                            files = route.split(",");
                    } catch (PatternSyntaxException e) {
                        e.printStackTrace();
                    }
                    ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, files,
                            300, true);

                    LayoutParams absParams = new LayoutParams(
                            width, height, sizeInfo.x,
                            sizeInfo.y + 10);
                    this.addView(imgSwitcher, absParams);


                }
            }
        }

        this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                PADDING_BOTTOM);
    }

    /**
     * 创建编辑框
     */
    private EditText createEditText() {
        EditText editText = new EditText(mContext);
        editText.setTextColor(0xff3ea1f4);
        editText.setSingleLine();
        editText.setGravity(Gravity.BOTTOM);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.widget_question_default_font_size));

        if (mUnderLineFill) {
            editText.setBackgroundResource(R.drawable.print_line);
        }

        return editText;
    }

    public void canFocus(boolean bcan) {
        if (null != mFillETGroup && mFillETGroup.length > 0 && bcan) {
            mFillETGroup[0].requestFocus();
            imm.toggleSoftInput(2, 2);
        }
    }

    public void setCando(boolean b) {
        mEditAble = b;
        if (mFillETGroup != null) {
            for (int i = 0; i < mFillETGroup.length; i++) {
                if (b) {
                    mFillETGroup[i].setEnabled(b);
                    setEditTextInputType(mFillETGroup[i], i);
                } else {
                    mFillETGroup[i].setInputType(InputType.TYPE_NULL);
                }
            }
        }
    }

    /**
     * 返回用户作答, 无则返回null
     */
    public String[] getUserAnswers() {
        if (null != mFillETGroup && mFillETGroup.length > 0) {
            int count = mFillETGroup.length;
            String[] userAns = new String[count];
            for (int i = 0; i < count; ++i) {
                userAns[i] = mFillETGroup[i].getText().toString();
            }
            return userAns;
        }
        return null;
    }

    /**
     * 恢复学生作答
     */
    public void restoreUserInput(String[] inputs) {
        if (null != mFillETGroup && inputs != null) {
            int min = Math.min(mFillETGroup.length, inputs.length);
            for (int i = 0; i < min; ++i) {
                mFillETGroup[i].setText(inputs[i]);
            }
        }
    }

    public void setFillStates(Boolean[] states) {
        if (states == null) {
            return;
        }
        for (int i = 0; i < states.length; i++) {
            setFillState(i, states[i]);
        }
    }

    /**
     * 设置填空作答区的状态
     *
     * @param fillIndex 填空索引, 从0开始
     * @param bRight    是否作对
     */
    public void setFillState(int fillIndex, boolean bRight) {
        if (null != mFillETGroup && fillIndex >= 0
                && fillIndex < mFillETGroup.length) {
            // 根据状态进行显示
            if (bRight) {
                mFillETGroup[fillIndex].setTextColor(0xff79cd27);
            } else {
                mFillETGroup[fillIndex].setTextColor(0xfff73920);
            }
            mFillETGroup[fillIndex].setFocusable(false);
            mFillETGroup[fillIndex].clearFocus();
        }
    }

    /**
     * 根据标准答案来设置输入类型
     */
    private void setEditTextInputType(EditText editText, int fillIndex) {
        if (answerList == null
                || answerList.size() <= fillIndex) {
            return;
        }
        String rightAnswer = answerList.get(fillIndex);
        int type = checkStringType(rightAnswer);
        switch (type) {
            case INPUT_TYPE_NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setKeyListener(new DigitsKeyListener() {
                    @Override
                    public int getInputType() {
                        return InputType.TYPE_CLASS_TEXT;
                    }

                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend)
                    {
                        return source;
                    }
                });
                break;
            case INPUT_TYPE_NUMBER_AND_LETTER:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                break;
            case INPUT_TYPE_CHINESE_CHARACTER:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    private int checkStringType(String rightAnswer) {
        //过滤固定符号
        rightAnswer = rightAnswer.replace(String.valueOf('\u0004'), "");
        rightAnswer = rightAnswer.replace(String.valueOf('\u000b'), "");

        if (rightAnswer.trim().matches("[0-9\uff10-\uff19.\uff0e/\\+\\\uff0b\\-\\\uff0d%\\\uff0a*:\uff1a\uff08()\uff09\uff1c<>\uff1e]*")) {
            Log.d("FillActorView", "INPUT_TYPE_NUMBER");
            return INPUT_TYPE_NUMBER;
        } else if (rightAnswer.trim().matches("[0-9\uff10-\uff19.\uff0e/\\+\\\uff0b\\-\\\uff0d%\\\uff0a*:\uff1a\uff08()\uff09\uff1c<>\uff1ea-zA-Z]*")) {
            Log.d("FillActorView", "INPUT_TYPE_NUMBER_AND_LETTER");
            return INPUT_TYPE_NUMBER_AND_LETTER;
        } else {
            Log.d("FillActorView", "INPUT_TYPE_CHINESE_CHARACTER");
            return INPUT_TYPE_CHINESE_CHARACTER;
        }
    }


}
