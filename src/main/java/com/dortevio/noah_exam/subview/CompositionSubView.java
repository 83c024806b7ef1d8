/*
 * Shows a composition question and collects its graded result from another activity. init parses
 * the question into CompositionSubInfo, prepares the answer-sheet folder, draws the stem as rich
 * media and adds an inflated take-picture panel below it. Tapping the panel starts an activity by
 * action name. onEvaluationResult takes the returned Intent, parses its JSON into mChinaDetailData
 * and shows score, genre, word count, title and text in place of the panel. That same object is
 * the user input as JSON, and restoreUserTrack rebuilds it from saved JSON. init must run first,
 * because handSubject and showEvaluationResult use the views it creates.
 */
package com.dortevio.noah_exam.subview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.bean.ChinaReqData;
import com.dortevio.exam.util.FileUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.io.File;
import java.util.HashMap;

/**
 * 作文题显示视图
 */
public class CompositionSubView extends BaseSingleView implements IBaseSubView {
    private static final String TAG = CompositionSubView.class.getSimpleName();
    public static final String KEY_COMPOSITION_STATE = "composition_state";
    private static final int CUSTOM_TAG_GROUP_ID = 2264;

    private CompositionSubInfo mSubInfo = null;

    private String mAnsSheetPath;
    private String mAnsFileName;

    private RelativeLayout rlTakePicture;
    private LinearLayout llResult;
    private TextView tvScore;
    private TextView tvType;
    private TextView tvWordNum;
    private TextView tvTitle;
    private TextView tvContent;

    private ChinaReqData.ChinaDetailData mChinaDetailData;

    public CompositionSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width, boolean isSample) {
        super(context, subDoInfo, width);
        this.setSample(isSample);
        // Built the same way as the key restoreUserTrack reads, so the saved state and the
        // restored state share one key per question.
        mUserInputKey = mSubDoInfo.userTrackName + KEY_COMPOSITION_STATE;
    }

    @Override
    public void init() {
        if(null == mSubDoInfo){
            return;
        }

        // Returns early when there is no SubDoInfo, leaving every view null; later calls such as
        // handSubject then have no panel to use.
        mSubInfo = new CompositionSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subData);
        // The full score comes from the parsed question, so parseSubject must run before this
        // line.
        mTotalScore = mSubInfo.score;

        prepareAnsSheet();
        initUI();
    }


    /**
     * Makes sure the folder exists, then passes chown and chmod 755 to FileUtil.runRootCommand;
     * mAnsFileName is the track name. A full disk only raises a toast, and init still builds the
     * UI.
     */
    private void prepareAnsSheet() {
        mAnsSheetPath = "/mnt/sdcard/exercise/";
        mAnsFileName = mSubDoInfo.userTrackName;

        final File ansSheet = new File(mAnsSheetPath);
        // mkdirs runs only when the folder is missing, and its return value is not checked.
        if(!ansSheet.exists()) {
            ansSheet.mkdirs();
        }

        String cmd = "chown system.system " + mAnsSheetPath;
        FileUtil.runRootCommand(cmd);

        cmd = "chmod " + "755 " + mAnsSheetPath;
        FileUtil.runRootCommand(cmd);

        if(Util.isDiskFullUsed()) {
            Toast.makeText(mContext, "本地磁盘空间不足, 请清除部分空间后答题。", Toast.LENGTH_SHORT).show();
        }
    }

    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener){
        mMediaListen = listener;
    }

    /**
     * Builds the stem view first, then lays the take-picture panel out under it using the stem's
     * drawn height.
     */
    private void initUI() {
        if(null == mSubInfo){
            return;
        }

        initDescribePart(mSubInfo.describeStr);

        final InstanceRichMediaComView richMedia = new InstanceRichMediaComView(mContext, getSubID() + 8000);
        richMedia.setTagGroupId(CUSTOM_TAG_GROUP_ID);
        richMedia.draw(mSubInfo.subStem, mContentViewWidth);
        richMedia.setMediaViewClickListener(mMediaListen);
        // Height of the fill view after draw; the panel's layout params below use it as y with x
        // 0, so the panel starts where the stem ends.
        final int customComViewY = richMedia.getCustomFillComView().mHeight;
        mDoExerciseViewLinear.addView(richMedia);

        final AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, customComViewY);
        // Inflated with attachToRoot false so the next line can add it with the layout params
        // above.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.view_take_picture_search, mDoExerciseViewLinear, false);
        mDoExerciseViewLinear.addView(view, layoutParams);
        rlTakePicture = view.findViewById(R.id.rlTakePicture);
        llResult = view.findViewById(R.id.llResult);
        tvScore = view.findViewById(R.id.tvScore);
        tvType = view.findViewById(R.id.tvType);
        tvWordNum = view.findViewById(R.id.tvWordNum);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvContent = view.findViewById(R.id.tvContent);

        // Stores the tap time for the duration stat before starting the activity; the "from" extra
        // carries this app's package name.
        rlTakePicture.setOnClickListener(view1 -> {
            uploadTakePhotoStatWrapper();
            Intent intent = new Intent("com.dortevio.action.yuwen_composition_diagnostic");
            intent.putExtra("from", mContext.getPackageName());
            mContext.startActivity(intent);
        });
    }

    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        final BaseSubView.EvaluateInfo evaInfo = new BaseSubView.EvaluateInfo();

        if (null != mFeedbackView) {
            mFeedbackView.setEvaluateInfo(evaInfo); // 从自评控件获取评价结果
        }else {
            SubDoInfoCopier.copySubDoToEvaInfo(mSubDoInfo, evaInfo);
        }

        return evaInfo;
    }





    @Override
    public void handSubject() {
        setSelfEvaluateNoAns(false);
        showAllFeedback();
        setEditEnable(false);
        rlTakePicture.setEnabled(false);
        mSubDoInfo.subResult = 1;
    }

    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }

    @Override
    public void restoreUserTrack() {
        super.restoreUserTrack();

        final String state = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_COMPOSITION_STATE);
        if(state != null && state.length() > 0) {
            final Gson gson = new Gson();
            mChinaDetailData = gson.fromJson(state , ChinaReqData.ChinaDetailData.class);

            showEvaluationResult(mChinaDetailData);
        }

        refreshIsAnswered();
    }

    @Override
    public String getUserInput() {
        if(null == mSubDoInfo){
            return null;
        }

        String userInputStr = "";

        final Gson gson = new Gson();
        if (null != mChinaDetailData) {
            userInputStr = gson.toJson(mChinaDetailData);
        }

        return userInputStr;
    }

    /**
     * Ignores a null Intent or one without "chinese_data". The "type" extra, 0 when absent,
     * overwrites the parsed type before the result is shown.
     */
    public void onEvaluationResult(Intent data) {
        if(data != null && data.getStringExtra("chinese_data") != null) {
            String chinaData = data.getStringExtra("chinese_data");
            int type = data.getIntExtra("type", 0);
            final Gson gson = new Gson();
            final ChinaReqData chinaReqData = gson.fromJson(chinaData, ChinaReqData.class);
            mChinaDetailData = chinaReqData.getData();
            mChinaDetailData.setType(type);
            showEvaluationResult(mChinaDetailData);
            uploadTakePhotoResultStatWrapper(mChinaDetailData);
        }
    }

    /**
     * Swaps the photo panel for the result block; null data leaves both as they were.
     */
    private void showEvaluationResult(ChinaReqData.ChinaDetailData data) {
        if (data == null) {
            return;
        }

        rlTakePicture.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);

        String score = data.getScore() + "分";
        tvScore.setText(score);
        String[] typeList = new String[]{"全部", "记叙文", "记叙文-写人", "记叙文-写事", "记叙文-写景",
                "记叙文-状物", "记叙文-想象", "说明文", "应用文", "议论文"};
        // The type indexes the label array, so 3 picks the fourth label; 10 or more leaves tvType
        // unchanged.
        if (data.getType() < typeList.length) {
            String type = typeList[data.getType()];
            tvType.setText(type);
        }
        String wordNum = data.getWordNum() + "字";
        tvWordNum.setText(wordNum);
        String title = data.getCompositionTitle();
        tvTitle.setText(title);
        String content = data.getCompositionText();
        tvContent.setText(content);
    }
    /*---------------------------------- 数据统计 start-----------------------------------------*/

    private long takePhotoTime;

    private void uploadTakePhotoStatWrapper() {
        // Sets the start time that the result stat measures its duration from.
        takePhotoTime = System.currentTimeMillis();

        HashMap<String, Object> map = new HashMap();
        map.put("content", "作文拍照批改");
    }

    private void uploadTakePhotoResultStatWrapper(ChinaReqData.ChinaDetailData data) {
        if (data == null) {
            return;
        }

        String score = data.getScore() + "";
        String content = data.getCompositionText();
        // Time since the last tap on the panel in this view; takePhotoTime stays 0 until such a
        // tap.
        long duration = System.currentTimeMillis() - takePhotoTime;
        HashMap<String, Object> map = new HashMap();
        map.put("content", content);
        map.put("fromApp", "com.dortevio.prichncomposition-语文作文检查");
        map.put("duration", duration);
        map.put("score", score);
    }

    /*---------------------------------- 数据统计 end -----------------------------------------*/

    /**
     * 作文题信息类
     */
    private static class CompositionSubInfo extends BaseSubInfo {
        /**
         * Holds the raw question string, which initUI draws as the stem.
         */
        public String subStem;

        private void parseSubStem(String stem) {
            this.subStem = stem;
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion singleQuestion) {
            // The base parse runs first for the shared fields; then the question text is kept as
            // the stem.
            super.parseSubject(singleQuestion);
            parseSubStem(singleQuestion.question);
        }
    }


}
