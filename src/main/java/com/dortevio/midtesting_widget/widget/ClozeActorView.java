package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.ImgSwitcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class ClozeActorView extends AbsoluteLayout {
    protected static final String TAG = "ClozeActorView";
    private static final int CUSTOM_FILL_GROUPID_STEM = 80;
    private static final int CUSTOM_FILL_TAG_GROUPID = 2080;
    private static final int PADDING_BOTTOM = 15;
    private ViewCondition[] mOptionComboxs;
    private HandleInfo[] mHandleInfos;

    private Context mContext = null;
    private int mCurComboxId;
    private int mWidth;
    private InstanceRichMediaComView mMediaView;
    private CustomFillComView mFillComView;
    private boolean mEditAble = true;
    private String mStrContent = "";
    private int mSubId = 0;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if(!mEditAble){
                if (mHandleInfos[mCurComboxId].checkItem + 1 < mOptionComboxs[mCurComboxId].getAdapter().getCount() ){
                    mOptionComboxs[mCurComboxId].setText(
                            (String) mOptionComboxs[mCurComboxId].getAdapter().getItem(mHandleInfos[mCurComboxId].checkItem + 1));
                }
                return;
            }

            try {
                mHandleInfos[mCurComboxId].checkItem = position - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ClozeActorView(Context context, String strContent,
                          HandleInfo[] handleInfos, int width, int subId) {
        super(context);
        mContext = context;

        mWidth = width;
        mSubId = subId;
        mHandleInfos = handleInfos;
        dealStrContent(strContent);
        initUI();
    }

    private void dealStrContent(String strContent) {
        ArrayList<Util.SplitStringInfo> splitInfos = Util.obtainSplitStringInfo(strContent,
                '\u000e',
                '\u0003');
        if (splitInfos != null) {
            int lastPos = 0;
            for (int i = 0; i < splitInfos.size(); i++) {
                int width = 1;
                if (i < mHandleInfos.length) {
                    width = getOptionMaxWidth(mHandleInfos[i].options) + getContext().getResources().getDimensionPixelOffset(R.dimen.widget_padding_10);
                }
                mStrContent = mStrContent + strContent.substring(lastPos, splitInfos.get(i).startPos);
                int height = getResources().getDimensionPixelOffset(R.dimen.widget_height_single_choose);
                mStrContent = mStrContent + Util.createNorFillCont(width, height, i, CUSTOM_FILL_GROUPID_STEM);

                lastPos = splitInfos.get(i).endPos + 1;
            }
            if (lastPos < strContent.length()) {
                mStrContent = mStrContent + strContent.substring(lastPos);
            }
        } else {
            mStrContent = strContent;
        }
    }

    private int getOptionMaxWidth(Util.OptionInfo[] options) {
        int width = 1;
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                width = Math.max(width, getTextWidth(options[i].dispStr));
            }
        }

        return width;
    }

    private int getTextWidth(String strText){
        int fontSize = 22;

        TextView tempText = new TextView(mContext);
        tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                fontSize);

        TextPaint paint = tempText.getPaint();
        float textWidth = paint.measureText(strText);

        return (int)textWidth;
    }

    public void setMediaViewClickListener(RichMediaComView.MediaViewClickListener listener) {
        if (mMediaView != null) {
            mMediaView.setMediaViewClickListener(listener);
        }
    }

    private void initUI() {
        mMediaView = new InstanceRichMediaComView(mContext, mSubId + 8000);
        mFillComView = mMediaView.getCustomFillComView();
        mFillComView.setTagGroupId(CUSTOM_FILL_TAG_GROUPID);

        mMediaView.draw(mStrContent, mWidth);

        addView(mMediaView);
        List<Util.TagStringInfo> tagPosInfos = mFillComView
                .getTagPosInfos(CUSTOM_FILL_TAG_GROUPID);

        if (tagPosInfos != null) {
            int i = 0;
            int num = tagPosInfos.size();
            for (i = 0; i < num; i++) {
                Util.TagStringInfo item = tagPosInfos.get(i);
                if (null == item.type && !"frames".equalsIgnoreCase(item.tag)) {
                    continue;
                } else if (item.tag.equalsIgnoreCase("media")) {
                    if (item.type.equalsIgnoreCase("5")
                            || item.type.equalsIgnoreCase("4")) {
                        String attribute = item.attribute;
                        int i_pos = attribute.indexOf("content=\"")
                                + "content=\"".length();
                        int end = attribute.lastIndexOf("\"");

                        String content = attribute.substring(i_pos, end);

                        // 创建并添加数学板模块
                        CalculatorView math_view = new CalculatorView(mContext);
                        math_view.setFormula(content);

                        android.widget.AbsoluteLayout.LayoutParams params = new android.widget.AbsoluteLayout.LayoutParams(
                                item.width, item.height, item.x, item.y
                                + 10);
                        addView(math_view, params);
                    } else if (item.type.equalsIgnoreCase("3")) {
                        // 视频模块
                        String attribute = item.attribute;
                        String keyPath = "path=\"";
                        int i_pos = attribute.indexOf(keyPath)
                                + keyPath.length();
                        int end = attribute.lastIndexOf("\"");

                        String path = attribute.substring(i_pos, end);
                        DmplayerView myVideoView = new DmplayerView(mContext);

                        myVideoView.setPath(path, 0);
                        myVideoView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((DmplayerView) v).start();
                            }
                        });
                        android.widget.AbsoluteLayout.LayoutParams params = new android.widget.AbsoluteLayout.LayoutParams(
                                item.width, item.height, item.x, item.y
                                + 10);
                        addView(myVideoView, params);
                    } else if (item.type.equalsIgnoreCase("1")) {
                        // 创建几何画板
                        String attribute = item.attribute;
                        String keyPath = "path=\"";
                        int i_pos = attribute.indexOf(keyPath)
                                + keyPath.length();
                        int end = attribute.lastIndexOf("\"");
                        String path = attribute.substring(i_pos, end);

                        MathModelView mathview = new MathModelView(mContext);
                        mathview.setFilePath(path);
                        android.widget.AbsoluteLayout.LayoutParams params = new android.widget.AbsoluteLayout.LayoutParams(
                                item.width, item.height, item.x, item.y
                                + 10);
                        addView(mathview, params);
                    } else if (item.type.equalsIgnoreCase("2")) {
                        String attribute = item.attribute;
                        int i_pos = attribute.indexOf("path=\"")
                                + "path=\"".length();
                        int end = attribute.lastIndexOf("\"");
                        String path = attribute.substring(i_pos, end);

                        ImageView imgPenKey = new ImageView(mContext);
                        imgPenKey
                                .setImageResource(R.drawable.widget_dms_bt);
                        imgPenKey.setTag(path);
                        imgPenKey.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String path = "file://"+ (String) v.getTag();
                                OtherUtils.startDMS(mContext, path);
                            }
                        });

                        android.widget.AbsoluteLayout.LayoutParams params = new android.widget.AbsoluteLayout.LayoutParams(
                                item.width, item.height, item.x, item.y
                                + 130);
                        addView(imgPenKey, params);
                    }
                } else if (item.tag.equalsIgnoreCase("frames")) {
                    // 动画
                    String attribute = item.attribute;

                    String widthStr = "width=\"";
                    String heightStr = "height=\"";
                    String path = "files=\"";
                    int w_pos = attribute.indexOf(widthStr)
                            + widthStr.length();
                    int h_pos = attribute.indexOf(heightStr)
                            + heightStr.length();
                    int p_pos = attribute.indexOf(path) + path.length();
                    int w = 0, h = 0;
                    try {
                        w = Integer.parseInt(attribute.substring(w_pos, attribute
                                .indexOf("\"", w_pos)));
                        h = Integer.parseInt(attribute.substring(h_pos, attribute
                                .indexOf("\"", h_pos)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String content = attribute.substring(p_pos, attribute
                            .lastIndexOf("\""));
                    String[] imgs = null;

                    if (content != null) {
                        try {
                            imgs = content
                                    .split(",");
                        } catch (PatternSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                    ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgs, 300,
                            true);
                    android.widget.AbsoluteLayout.LayoutParams params = new android.widget.AbsoluteLayout.LayoutParams(
                            w, h, item.x, item.y + 10);
                    addView(imgSwitcher, params);
                }
            }
        }

        List<CustomFillComView.FillPosInfo> inputs = mFillComView
                .getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_STEM);
        if (inputs != null) {
            int count = Math.min(inputs.size(), mHandleInfos.length);
            mOptionComboxs = new ViewCondition[count];

            LayoutInflater inf = LayoutInflater.from(mContext);
            for (int option_i = 0; option_i < count; option_i++) {
                ViewCondition comBox =
                        (ViewCondition) inf.inflate(R.layout.view_cloze_item, null);
                comBox.setBackgroundResource(R.drawable.blue1);
                comBox.setTextColor(0xff3EA1F4);
                comBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                comBox.setId(option_i);

                mOptionComboxs[option_i] = comBox;
                if (mHandleInfos[option_i].options != null) {
                    String[] options = new String[mHandleInfos[option_i].options.length + 1];
                    options[0] = "";
                    for (int j = 1; j < options.length; j++) {
                        options[j] = mHandleInfos[option_i].options[j - 1].dispStr.trim();
                    }
                    comBox.setData(Arrays.asList(options));
                } else {
                    String[] options = new String[]{""};
                    comBox.setData(Arrays.asList(options));
                }

                comBox.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mCurComboxId = v.getId();
                        return false;
                    }
                });
                comBox.setOnItemClickListener(itemClickListener);

                CustomFillComView.FillPosInfo info = inputs.get(option_i);
                android.widget.AbsoluteLayout.LayoutParams params = new android.widget.AbsoluteLayout.LayoutParams(
                        info.width, info.height,
                        info.x, info.y + 10);
                addView(comBox, params);
            }
        }
        setPadding(getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), PADDING_BOTTOM);
    }

    public void setCando(boolean b) {
        mEditAble = b;
    }

    public HandleInfo[] getHandleInfo() {
        return mHandleInfos;
    }

    public void setSelectState(int[] selectItems) {
        if (selectItems != null && mOptionComboxs != null) {
            int count = Math.min(selectItems.length, mOptionComboxs.length);
            for (int i = 0; i < count; i++) {
                mHandleInfos[i].checkItem = selectItems[i];
                if (selectItems[i] + 1 < mOptionComboxs[i].getAdapter().getCount()) {
                    mOptionComboxs[i].setText(
                            (String) mOptionComboxs[i].getAdapter().getItem(selectItems[i] + 1));
                }
            }
        }
    }

    public void setOptionCheck(int optionIndex, int checkItem) {
        if (mOptionComboxs != null && optionIndex < mOptionComboxs.length) {
            mHandleInfos[optionIndex].checkItem = checkItem;
            if (checkItem + 1 < mOptionComboxs[optionIndex].getAdapter().getCount()) {
                mOptionComboxs[optionIndex].setText(
                        (String) mOptionComboxs[optionIndex].getAdapter().getItem(checkItem + 1));
            }
        }
    }

    public void setOptionViewState(int optionIndex, boolean bRight) {
        if (mOptionComboxs != null && optionIndex < mOptionComboxs.length) {
            if (bRight) {
                mOptionComboxs[optionIndex].setBackgroundResource(R.drawable.green1);
                mOptionComboxs[optionIndex].setTextColor(0xff79CD27);
            } else {
                mOptionComboxs[optionIndex].setBackgroundResource(R.drawable.red1);
                mOptionComboxs[optionIndex].setTextColor(0xfff73920);
            }

            mOptionComboxs[optionIndex].setFocusable(false);
        }
    }

    public static class HandleInfo {
        public Util.OptionInfo[] options;
        // 当前选择
        public int checkItem = -1;
    }
    protected static void log(int level, String msg) {
        PrintLog.printLog(TAG, msg, level);
    }
    protected static void log(String msg) {
        log(1, msg);
    }


}
