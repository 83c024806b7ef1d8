/*
 * Builds an arithmetic question view: the question is parsed, its stem is drawn in a rich-media
 * view, and that view's tag positions for one tag group are then turned into calculator boxes,
 * animations, math models, DMS buttons and frame animations laid out in absolute positions.
 * Calculators are kept in stem order, and that order links grading, the saved input string joined
 * by "$|@" and the restore pass. handSubject locks the calculators, shows feedback, grades only an
 * ungraded question and then shows the score. init must run first, since restoreUserTrack and
 * getUserInput return early while no calculators exist.
 */
package com.dortevio.noah_exam.subview;

import android.content.Context;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * 计算题题型
 */
public class ArithmeticSubView extends BaseSingleView implements IBaseSubView {
    private static final String TAG = ArithmeticSubView.class.getSimpleName();
    /**
     * The same id is given to the media view and used again to fetch that group's tag positions.
     */
    private static final int CUSTOM_ARITHMETIC_TAG_GROUP = 1999;

    /**
     * Appended to the track name to form the user-input key and the lookup key read back in
     * restoreUserTrack.
     */
    public static final String KEY_ARITHMETIC_STATE = "arith_state";

    private ArithmeticSubInfo mSubInfo;
    /**
     * Holds one entry per type "4" or "5" media tag, in tag order; entry i matches segment i of
     * the saved input.
     */
    private ArrayList<CalculatorView> calculatorViews = new ArrayList<>();
    private InstanceRichMediaComView mMediaView;

    public ArithmeticSubView(Context context, PaperDoInfo.SubDoInfo dInfo, int viewWidth) {
        super(context, dInfo, viewWidth);
        mUserInputKey = mSubDoInfo.userTrackName + KEY_ARITHMETIC_STATE;
    }

    @Override
    public void init() {
        if (mSubDoInfo == null) {
            return;
        }
        mSubInfo = new ArithmeticSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
        mTotalScore = mSubInfo.score;
        initUI();
    }

    /**
     * 加载UI
     */
    private void initUI() {
        if (mSubInfo == null) {
            return;
        }

        initDescribePart(mSubInfo.describeStr);

        Log.i("xht", mSubInfo.stemStr);

        mMediaView = new InstanceRichMediaComView(mContext, getSubID() + 8000);
        mMediaView.setTagGroupId(CUSTOM_ARITHMETIC_TAG_GROUP);
        mMediaView.draw(mSubInfo.stemStr, mContentViewWidth);
        mMediaView.setMediaViewClickListener(mMediaListen);
        mDoExerciseViewLinear.addView(mMediaView);
        /*
            按标签位置添加控件，计算框依次纵向排列
         */
        int marg10=mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
        int marg30=mContext.getResources().getDimensionPixelSize(R.dimen.padding_30);
        // Running y cursor for the calculators; it starts one 30-padding below the top.
        int add_height=marg30;

        List<Util.TagStringInfo> infoList = mMediaView.getCustomFillComView().getTagPosInfoList(CUSTOM_ARITHMETIC_TAG_GROUP);

        if (infoList != null) {

            int size = infoList.size();
            Util.TagStringInfo info;
            CalculatorView cv;
            for (int i = 0; i < size; i++) {
                info = infoList.get(i);
                if (info.tag.equalsIgnoreCase("media")) {
                    if (info.type == null) {
                        // A media tag with no type is skipped, so the tags after it still get
                        // views.
                        continue;
                    }
                    if(info.type.equalsIgnoreCase("5")||info.type.equalsIgnoreCase("4")) {
                        //编辑框
                        String content = info.attribute;
                        // Takes the text between the first content=" and the last quote, e.g.
                        // content="3+4" gives pos 9 and substring(9, 12), which is 3+4.
                        int pos = content.indexOf("content=\"") + "content=\"".length();
                        content = content.substring(pos, content.lastIndexOf("\""));
                        cv = new CalculatorView(mContext);
                        cv.setFormula(content);
                        //添加到此布局中
                        info.y=add_height;
                        add_height=info.y+info.height +marg30;
                        AbsoluteLayout.LayoutParams params;
                        params = new AbsoluteLayout.LayoutParams(info.width+marg30, info.height, info.x, info.y + marg10);
                        mDoExerciseViewLinear.addView(cv, params);
                        calculatorViews.add(cv);
                    }else if (info.type.equalsIgnoreCase("3")) { //动画
                        String content = info.attribute;
                        int pos = content.indexOf("path=\"") + "path=\"".length();
                        final String path = content.substring(pos, content.lastIndexOf("\""));
                        DmplayerView dview = new DmplayerView(mContext);
                        dview.setPath(path, 0);
                        // The animation only starts when the user taps it.
                        dview.setOnClickListener( (v)->((DmplayerView) v).start());

                        AbsoluteLayout.LayoutParams params;
                        params = new AbsoluteLayout.LayoutParams(info.width+marg30, info.height, info.x, info.y + marg10);
                        mDoExerciseViewLinear.addView(dview, params);

                    }else if (info.type.equalsIgnoreCase("1")) { //数学模型
                        String content = info.attribute;
                        int pos = content.indexOf("path=\"") + "path=\"".length();
                        final String path = content.substring(pos, content.lastIndexOf("\""));
                        MathModelView dview = new MathModelView(mContext);
                        dview.setFilePath(path);

                        AbsoluteLayout.LayoutParams params;
                        params = new AbsoluteLayout.LayoutParams(info.width+marg30, info.height, info.x, info.y + marg10);
                        mDoExerciseViewLinear.addView(dview, params);
                    } else if (info.type.equalsIgnoreCase("2")) { //dms
                        String content = info.attribute;
                        int pos = content.indexOf("path=\"") + "path=\"".length();
                        final String path = content.substring(pos, content.lastIndexOf("\""));
                        ImageView dms = new ImageView(mContext);
                        dms.setImageResource(R.drawable.ne_dms_bt);
                        dms.setTag(path);
                        AbsoluteLayout.LayoutParams params;

                        // The stored path is turned into a file URI before it is handed to the DMS
                        // launcher.
                        dms.setOnClickListener((v)->{
                            String path2 = "file://" + path;
                            OtherUtils.startDMS(mContext, path2);
                        });
                        // Unlike the other media, the DMS button keeps the tag's width without the
                        // extra padding.
                        params = new AbsoluteLayout.LayoutParams(info.width, info.height, info.x, info.y + marg10);
                        mDoExerciseViewLinear.addView(dms, params);
                    }
                }else if (info.tag.equalsIgnoreCase("frames")) { //帧动画
                    String content = info.attribute;
                    // The search for the closing quote starts at the value itself; if either
                    // number fails to parse, the one that failed and any after it stay 0.
                    int pos = content.indexOf("width=\"") + "width=\"".length();
                    int width = 0;
                    int height = 0;

                    try {
                        width = Integer.parseInt(content.substring(pos, content.indexOf("\"", pos)));//获取帧动画宽度
                        pos = content.indexOf("height=\"") + "height=\"".length();
                        height = Integer.parseInt(content.substring(pos, content.indexOf("\"", pos)));//获取帧动画高度
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The file list is the text between files=" and the last quote, split on
                    // commas into frame paths.
                    pos = content.indexOf("files=\"") + "files=\"".length();
                    content = content.substring(pos, content.lastIndexOf("\""));
                    String[] paths = null;

                    try {
                        paths = content.split(",");//帧动画文件路径
                    } catch (PatternSyntaxException e) {
                        e.printStackTrace();
                    }

                    ImgSwitcher view = new ImgSwitcher(mContext, paths, 300);
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, info.x, info.y + 10);
                    mDoExerciseViewLinear.addView(view, params);
                }
            }

        }
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo eInfo = new BaseSubView.EvaluateInfo();
        // With no calculators, a default EvaluateInfo is returned unchanged.
        if (calculatorViews != null && calculatorViews.size() > 0) {
            int tCount = calculatorViews.size();
            int right_num = 0;
            for (int i = 0; i < tCount; i++) {
                boolean isSame = calculatorViews.get(i).getResult();
                if (isSame) {
                    right_num++;
                }
            }

            int sub_count = calculatorViews.size();
            if (sub_count > 0) {
                // The score is prorated by the share of correct boxes, e.g. a score of 10 with 2
                // of 3 right gives round(6.67) = 7.
                eInfo.userScore = Math.round((float) mSubInfo.score * right_num / sub_count);
            } else {
                eInfo.userScore = 0;
            }
            eInfo.fullScore = mSubInfo.score;

            // 1: 全对, 3: 全错, 2: 部分正确
            if (right_num == sub_count) {
                eInfo.result = 1;
            } else if (right_num == 0) {
                eInfo.result = 3;
            } else {
                eInfo.result = 2;
            }

            eInfo.refreshScore100(right_num, sub_count);
        }

        return eInfo;
    }

    @Override
    public void handSubject() {
        // Calculators are made read-only before feedback so the graded input cannot change
        // afterward.
        for (int index = 0; index < calculatorViews.size(); index++) {
            CalculatorView calculatorView = calculatorViews.get(index);
            calculatorView.setEditable(false);
        }

        showAllFeedback();

        // Grading runs only while subResult is 0; an existing result is kept and just displayed.
        int isEvaluated = mSubDoInfo.subResult;
        if (isEvaluated == 0) {
            BaseSubView.EvaluateInfo evaInfo;
            evaInfo = pretendUserEvaluate();
            IBaseSubView.H.copyEvaToSubDoInfo(evaInfo, mSubDoInfo);
        }
        showScore();
    }

    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public void restoreUserTrack() {
        if (mSubInfo == null) {
            return;
        }

        // Without calculators, even the base restore is skipped, since there is nothing to fill.
        if (calculatorViews == null || calculatorViews.size() == 0) {
            return;
        }

        super.restoreUserTrack();

        /*恢复轨迹*/
        String trackStr = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_ARITHMETIC_STATE);
        // Each saved segment goes to the calculator at the same index; extra segments or extra
        // calculators are ignored.
        String[] nums = Util.splitStringByString(trackStr, "$|@");

        if (nums != null) {
            for (int i = 0; i < nums.length && i < calculatorViews.size(); i++) {
                CalculatorView calculatorView = calculatorViews.get(i);
                calculatorView.setRestoreNums(nums[i]);
            }
        }

        // The answered flag is refreshed after the restore, so it reflects the restored input.
        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if (calculatorViews == null || calculatorViews.size() == 0) {
            return null;
        }

        // Every record, including the last, is followed by "$|@", e.g. two boxes give "a$|@b$|@".
        StringBuilder nums = new StringBuilder();
        for (int i = 0; i < calculatorViews.size(); i++) {
            CalculatorView calculatorView = calculatorViews.get(i);
            nums.append(calculatorView.getFillRecords()).append("$|@");
        }

        return nums.toString();
    }

    /**
     * Base fields such as score and the description come from the parent parse; only the stem is
     * added here, filtered through Util.filterOrig.
     */
    public static class ArithmeticSubInfo extends BaseSubInfo {
        public String stemStr;

        /**
         * 提取stem
         */
        private void parseSubStem(String strStem) {
            this.stemStr = Util.filterOrig(strStem);
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion q) {
            super.parseSubject(q);
            parseSubStem(q.question);
        }
    }
}
