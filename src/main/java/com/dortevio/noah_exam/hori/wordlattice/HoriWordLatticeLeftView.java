package com.dortevio.noah_exam.hori.wordlattice;

import android.content.Context;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.EditTextUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.exam.util.WordLatticeUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.wordlattice.WordLatticeSubView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 词语格子的题目显示界面
 */
public class HoriWordLatticeLeftView extends AbsoluteLayout {
    WordLatticeSubInfo mSubInfo;
    ArrayList<EditText> mEditTextList;

    private int mCurEditIndex = 0;

    private Context mContext;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    private HoriWordLatticeSubView mSubView;
    private CustomFillComView mFillComView;


    public HoriWordLatticeLeftView(Context context, HoriWordLatticeSubView subView,
                                   PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);

        mContext = context;
        mSubView = subView;
        mSubDoInfo = subDoInfo;
        initData();
        initView();
    }

    private void initData() {
        mSubInfo = new WordLatticeSubInfo();
        mSubInfo.parseSubject(((PaperContent.SingleQuestion) mSubDoInfo.subData));
        mEditTextList = new ArrayList<>();
    }

    private void initView() {
        // 创建优化绘制控件
        InstanceRichMediaComView iRichMediaView;
        iRichMediaView = new InstanceRichMediaComView(mContext, mSubDoInfo.subID + 8000);

        // 根据标签设置填空项的标签id
        mFillComView = iRichMediaView.getCustomFillComView();
        mFillComView.setTagGroupId(2018);

        // 根据html语句重新绘制优化绘制控件
        iRichMediaView.draw(mSubInfo.subTitleStr, mSubView.getLeftContentWidth());

        List<CustomFillComView.FillPosInfo> list = mFillComView.
                getFillPosInfoListByGroup(18);
        if (list == null) {
            addView(iRichMediaView);
            return;
        }

        int size = list.size();
        for (int i = 0; i < size; ++i) {
            CustomFillComView.FillPosInfo info = list.get(i);
            String strCon = mSubInfo.getFillViewContentById(i);
            if (strCon == null) {
                continue;
            }

            LayoutParams layoutParams = new LayoutParams(info.width, info.height, info.x,
                    info.y + DipUtil.dp2px(mContext, 10));
            WordDisplayComView wordDisplayView = new WordDisplayComView(mContext, strCon, info.height, i);
            addView(wordDisplayView, layoutParams);
        }

        addView(iRichMediaView);

        // 初始时选中第一个填空项
        mEditTextList.get(0).requestFocus();
    }


    // 获取单词显示框
    public class WordDisplayComView extends LinearLayout {
        /*
         * @param strWord:单词字符串
         * @param height:控件总高度
         */
        public WordDisplayComView(Context applicationContext, String strWord, int height, int id) {
            super(applicationContext);

            this.setOrientation(VERTICAL);
            this.setGravity(Gravity.CENTER);
            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, DipUtil.dp2px(mContext,
                    40));
            param.gravity = Gravity.CENTER;

            // 文字在标签上自动折行
            CustomFillComView view = new CustomFillComView(mContext, strWord, 120);

            int textWidth = (int) view.getTextWidth(strWord);
            Log.d("WordLattice", "strWord: " + strWord + "  width: " + textWidth);

            // 文字在标签上不自动折行
            view.reDrawComView(strWord, textWidth);
            param.width = textWidth;
            addView(view, param);

            LayoutParams editParam = new LayoutParams(DipUtil.dp2px(mContext, 80), height
                    - DipUtil.dp2px(mContext, 30) - DipUtil.dp2px(mContext, 10));
            editParam.gravity = Gravity.CENTER;
            View hvRoot = LayoutInflater.from(mContext).inflate(R.layout.hori_word_lattice_edit,
                    this, false);
            EditText edit = (EditText) hvRoot.findViewById(R.id.et_word);
            edit.setLayoutParams(editParam);
            edit.setId(id);
            EditTextUtil.disableSoftInput(edit);
            edit.setOnClickListener(v -> mCurEditIndex = v.getId());
            edit.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    mCurEditIndex = v.getId();
                    v.setBackgroundResource(R.drawable.ne_handwrite_lattic_small_click);
                } else {
                    v.setBackgroundResource(R.drawable.ne_handwrite_lattic_small_normal);
                }
            });
            // 熄灭长按输入框时显示的菜单列表
            edit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
            addView(edit, editParam);
            mEditTextList.add(edit);
        }
    }

    public void setRecogData(String word) {
        EditText editText = mEditTextList.get(mCurEditIndex);
        if (mSubInfo.getAnswers().size() > mCurEditIndex) {
            ArrayList<String> curAnswer = mSubInfo.getAnswers().get(mCurEditIndex);
            editText.setText(WordLatticeUtil.dealSpecialAns(curAnswer, word));
        } else {
            editText.setText(word);
        }

        if (mCurEditIndex + 1 < mEditTextList.size()) {
            mEditTextList.get(++mCurEditIndex).requestFocus();
        }
    }

    /**
     * @return 用户输入数据
     */
    String getUserInput() {
        if (mEditTextList == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mEditTextList.size(); ++i) {
            EditText et = mEditTextList.get(i);
            if (et == null) {
                continue;
            }
            String et_string = et.getText().toString();
            sb.append(et_string).append("$|@");
        }

        return sb.toString();
    }

    /**
     * @param inputs 要恢复的用户填空项内容
     * @brief 恢复用户填空项内容
     */
    void restoreUserTrack(String[] inputs) {
        if (mEditTextList == null || inputs == null) {
            return;
        }

        int iInputSize = Math.min(inputs.length, mEditTextList.size());
        for (int i = 0; i < iInputSize; ++i) {
            mEditTextList.get(i).setText(inputs[i]);
        }
    }

    /**
     * @brief 批改后，根据作答对错设置填空项字体颜色并禁用输入
     */
    void handSubject() {
        if (mEditTextList == null) {
            return;
        }

        // 根据用户的作答情况，给填空项设置字体颜色
        for (int i = 0; i < mEditTextList.size(); ++i) {
            if (itemIsRight(i)) {
                mEditTextList.get(i).setTextColor(0xff79cd27);
            } else {
                mEditTextList.get(i).setTextColor(0xfff73920);
            }
            mEditTextList.get(i).setEnabled(false);
        }
    }

    boolean itemIsRight(int index) {
        if (mEditTextList == null || mSubInfo.getAnswers() == null) {
            return false;
        }

        int iEditSize = Math.min(mEditTextList.size(), mSubInfo.getAnswers().size());
        if (index < 0 || index >= iEditSize) {
            return false;
        }

        String string = mEditTextList.get(index).getText().toString();

        ArrayList<String> curItemAns = mSubInfo.getAnswers().get(index);
        for (int i = 0; i < curItemAns.size(); ++i) {
            String replaceS = Util.replaceSymbol(string);
            String replaceA = Util.replaceSymbol(curItemAns.get(i));
            if (replaceS.equals(replaceA)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @brief 内部类，题目信息类
     */
    public class WordLatticeSubInfo extends BaseSubInfo {
        public String subTitleStr = "";
        private ArrayList<WordLatticeSubView.FillViewInfo> mFillInfoList;
        private ArrayList<ArrayList<String>> mAnswers;

        WordLatticeSubInfo() {
            super();
            mFillInfoList = new ArrayList<>();
        }

        /**
         * 对题干部分进行处理，对含有填空项标记的部分进行混排
         *
         * @param subTitle 包含填空项标记的题干
         */
        private void parseSubTitle(String subTitle) {
            ArrayList<Util.SplitStringInfo> splitStringInfoList = Util.obtainSplitStringInfo(subTitle, '\u000e', '\u0003');
            if (splitStringInfoList == null || splitStringInfoList.size() == 0) {
                subTitleStr = subTitle;
                return;
            }

            subTitleStr = "";
            int iEndPos = 0;
            for (int i = 0; i < splitStringInfoList.size(); ++i) {
                WordLatticeSubView.FillViewInfo fillViewInfo = new WordLatticeSubView.FillViewInfo();
                fillViewInfo.id = i;
                fillViewInfo.height = DipUtil.dp2px(mContext, 82) + DipUtil.dp2px(mContext, 30) + DipUtil.dp2px(mContext, 10);
                fillViewInfo.width = DipUtil.dp2px(mContext, 80) + DipUtil.dp2px(mContext, 30);
                fillViewInfo.strContent = splitStringInfoList.get(i).content;
                mFillInfoList.add(fillViewInfo);

                // 拼接填空标记开始前的部分内容
                subTitleStr += subTitle.substring(iEndPos, splitStringInfoList.get(i).startPos);
                subTitleStr += Util.createNorFillCont(fillViewInfo.width, fillViewInfo.height, fillViewInfo.id,
                        18);
                iEndPos = splitStringInfoList.get(i).endPos + 1;
            }
            if (iEndPos < subTitle.length()) {
                subTitleStr += subTitle.substring(iEndPos);
            }
        }

        /**
         * 根据填空项的id，获取对应填空项的内容
         *
         * @param id 填空项ID
         * @return 返回填空项内容
         */
        public String getFillViewContentById(int id) {
            if (mFillInfoList == null) {
                return null;
            }

            for (int i = 0; i < mFillInfoList.size(); ++i) {
                if (mFillInfoList.get(i).id == id) {
                    return mFillInfoList.get(i).strContent;
                }
            }
            return null;
        }

        /**
         * 对答案数据处理
         *
         * @param answer 答案数据
         */
        public void parseAnswer(String answer) {
            mAnswers = new ArrayList<>();
            ArrayList<String> answerList = Util.splitStringByChar(answer, '\u0005');
            if (answerList != null) {
                for (int i = 0; i < answerList.size(); ++i) {
                    ArrayList<String> items = Util.splitStringByChar(answerList.get(i), '\u0004');
                    if (items != null) {
                        mAnswers.add(items);
                    }
                }
            }
        }

        public ArrayList<ArrayList<String>> getAnswers() {
            return mAnswers;
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion data) {
            super.parseSubject(data);
            parseSubTitle(data.question);
            parseAnswer(data.answer);
        }
    }


    public void refreshUiWhenCreated() {
        mEditTextList.get(mCurEditIndex).requestFocus();
    }
}
