/*
 * A composite question that hosts child sub-question views inside an inflated absolute layout with
 * describe, title and children sections. Callers first set the sub-do info and the child list,
 * then call initChildViews, which appends each child's content view and creates one hidden point
 * button per child. Submitting or handing in forwards the call to every child. pretendUserEvaluate
 * then folds the children's track results and scores into one result and stores it in the
 * "exercise_preference" shared preferences, and showScore asks each single-question child to show
 * its score. saveUserTrack also writes that aggregate into a QuestionTrack keyed by the user track
 * name.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.widget.InstanceRichMediaComView;
import com.dortevio.midtesting_widget.widget.ScoreView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompositeBaseView extends BaseSubView implements BaseSubViewInf {

    protected static final boolean opt = true;

    protected static final String TAG = CompositeBaseView.class.getSimpleName();

    /**
     * Message code for the handler below; it is the only case the handler acts on.
     */
    private static final int ADDVIEW = 0;

    // The context to access resources with
    protected Context mContext;

    // the root layout of this view
    protected AbsoluteLayout mAbsView;

    // the LinearLayout contains the describe part
    protected LinearLayout mDescribeLinear;

    // the LinearLayout contains the title part
    protected LinearLayout mTitleLinear;

    // the LinearLayout contains the children part
    protected LinearLayout mChildSubLinear;

    // The point buttons bind to child view
    protected ArrayList<Button> mChildPointBtns;

    // All the child view
    protected ArrayList<BaseSubViewInf> mChildSubViews;

    /**
     * Set together with mUserFVTouchListener by setScrollParent; nothing else in this class
     * assigns them.
     */
    protected View mFatherView;

    private ScoreView mScoreView;

    // record the user's score
    protected int mUserScore = 0;

    protected SubDoInfo mSubDoInfo;

    protected View.OnTouchListener mUserFVTouchListener;

    protected boolean mViewInit = false;

    // The flag of the object which bind to this class is child
    private boolean mIsChildView = false;

    private boolean showAnim = false;
    private boolean playSound = false;

    /**
     * Default false. showScore turns score numbers on for each child and then resets the child to
     * this value.
     */
    private boolean needShowScoreNum;

    // Stores the evaluation results of the question and its children
    protected SharedPreferences mPreferences;
    
    //保存子结构结果时所用键的后缀
    public static String CHILD_RST_MAP_KEY = "child_rst";
    
    private String mStrSubject;
    private String mStrBookId;
    // 更新UI
    Handler handler = new Handler() {

        // For ADDVIEW, picks a big image from subResult (3 wrong, 1 right, 2 half) and places it
        // at absolute x=400, y=100 in the root layout. Any other result, such as 0 or 8, still
        // adds an ImageView, but with no image set.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ADDVIEW:
                ImageView scoreView = new ImageView(mContext);
                if (mSubDoInfo.subCtrlInfo.subResult == 3) {
                    scoreView.setImageResource(R.drawable.wrong_big);
                } else if (mSubDoInfo.subCtrlInfo.subResult == 1) {
                    scoreView.setImageResource(R.drawable.right_big);
                } else if (mSubDoInfo.subCtrlInfo.subResult == 2) {
                    scoreView.setImageResource(R.drawable.half_big);
                }

                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT, 400, 100);
                scoreView.setLayoutParams(params);
                mAbsView.addView(scoreView);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Inflates the layout with a null root, so mAbsView has no parent until a caller adds
     * getContentView() somewhere. The three linear sections are looked up once here and filled
     * later by the init methods.
     */
    public CompositeBaseView(Context context) {
        super(context);

        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAbsView = (AbsoluteLayout) inflater.inflate(
                R.layout.listen_composite_question_widget, null);
        mDescribeLinear = (LinearLayout) mAbsView
                .findViewById(R.id.composite_describe_content_linear);
        mTitleLinear = (LinearLayout) mAbsView
                .findViewById(R.id.listen_comp_title_linear);
        mChildSubLinear = (LinearLayout) mAbsView
                .findViewById(R.id.listen_comp_children_linear);

        mPreferences = mContext.getSharedPreferences(
                "exercise_preference", Context.MODE_PRIVATE);
    }

    /**
     * Requires setChildSubViews to have run first. With a null list it returns before
     * mChildPointBtns is created, which is why later code checks that list for null. Children are
     * appended in list order, so point button i always belongs to child i.
     */
    protected void initChildViews() {
        if (mChildSubViews == null) {
            return;
        }

        final int num = mChildSubViews.size();

        mChildPointBtns = new ArrayList<Button>();

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.topMargin = 20;

        for (int i = 0; i < num; i++) {

            // Marking each child as a child lets it behave differently from a standalone question.
            mChildSubLinear.addView(mChildSubViews.get(i).getContentView());
            // 设为子类
            mChildSubViews.get(i).setIsChild(true);

            // add point button
            final Button pointBtn = new Button(mContext);
            pointBtn.setText(mContext.getResources().getString(R.string.point));
            pointBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            pointBtn.setBackgroundResource(R.drawable.print_bt_02);
            pointBtn.setVisibility(View.GONE);
            mChildPointBtns.add(pointBtn);
            // Copied into a final local so each listener reads its own child's index, not the loop
            // variable.
            final int index = i;
            pointBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String point = null;
                    // Only SingleQuestion children carry kws. For any other child, point stays
                    // null and the click does nothing.
                    if (mChildSubViews.get(index).getSubDoExerInfo().subContentInfo.subInfo instanceof PaperContent.SingleQuestion) {
                        PaperContent.SingleQuestion question = (PaperContent.SingleQuestion) mChildSubViews
                                .get(index).getSubDoExerInfo().subContentInfo.subInfo;
                        point = question.kws;
                    }
                    //知识点标签移入搜索出题里，这里对知识点标签处理
                    if (point != null) {
                        // kws holds several knowledge points joined by the '\6' control character.
                        // The pieces are copied into a String array because the intent extra takes
                        // an array.
                        ArrayList<String> pointList = Util.splitStringByChar(point, '\6');
                        if(pointList != null && pointList.size() > 0){
                            String []points = new String[pointList.size()];
                            for(int j = 0; j < pointList.size(); j++){
                                points[j] = pointList.get(j);
                            }
                            // The search screen is reached through an implicit action. Subject and
                            // book id are null unless setSubject and setBookId were called first.
                            Intent intent = new Intent();
                            intent.setAction("com.dortevio.knowledge.search.syncexam");
                            intent.putExtra("subject_str", mStrSubject);
                            intent.putExtra("bookid_str", mStrBookId);
                            intent.putExtra("knowledge", points);
                            Log.i("know", 
                            		"subject_str == "+mStrSubject+" -----"
                                    +"knowledge_array + "+point);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置科目
     * @param subject    科目名称
     */
    public void setSubject(String subject){
    	mStrSubject = subject;
    }
    
    /**
     * 设置bookid
     * @param bookid    bookid
     */
    public void setBookId(String bookid){
    	mStrBookId = bookid;
    }
    public void initDescribePart(String describe) {
        // Uses the default render width of 1380 when the caller gives none.
        initDescribePart(1380, describe);
    }

    public void initTitlePart(String title) {
        initTitlePart(1380, title);
    }

    /**
     * Recomputes the aggregate result and stores it in subResult. As a side effect it also writes
     * the score and result keys to preferences through pretendUserEvaluate. mUserScore is left
     * unchanged.
     */
    public void updateResult() {
        EvaluateInfo info = pretendUserEvaluate();
        mSubDoInfo.subCtrlInfo.subResult = info.result;
    }

    @Override
    public void showScore() {
        log(0, " mIsChildView: " + mIsChildView + " showAnim: " + showAnim);

        // Clears the animation flag that handSubject and submit may have set before they called
        // this method.
        showAnim = false;

        if (mChildSubViews != null) {
            for (BaseSubViewInf inf : mChildSubViews) {
                // Only SingleBaseView children show scores here, so a nested composite child is
                // skipped.
                if (inf != null && inf instanceof SingleBaseView) {
                    SingleBaseView singleBaseView = (SingleBaseView) inf;
                    // Forces the score number on for this one call, then puts back the composite's
                    // own needShowScoreNum setting.
                    singleBaseView.needShowScoreNum(true);
                    singleBaseView.showScore();
                    singleBaseView.needShowScoreNum(needShowScoreNum);
                }
            }
        }

    }

    @Override
    public EvaluateInfo pretendUserEvaluate() {
        EvaluateInfo info = new EvaluateInfo();
        if (mChildSubViews != null) {

            final int num = mChildSubViews.size();
            boolean bAllRight = true;
            boolean bAllError = true;

            boolean isSetResult = true;
            boolean notDo = false;

            for (int i = 0; i < num; i++) {
                int result = 0;
                // A child with no stored track counts as score 0 and result 0, which makes it not
                // done.
                Track t = mChildSubViews.get(i).getTrack();
                info.userScore += t != null ? t.getSelfScore() : 0;
                result = t != null ? t.getCorrect() : 0;

                log("result = " + result);
                //作答中状态
                if (result == 8) {
                	 isSetResult = false;
                     info.result = 8;
                	break;
                }
                else if (result == 3) {
                    bAllRight = false;
                } else if (result == 1) {
                    bAllError = false;
                } else {
                    bAllError = false;
                    bAllRight = false;
                    
                    // notDo accumulates over all children, but only code 0 sets it. For example,
                    // [2,1] ends as 2, not 0.
                    notDo = notDo || result == 0;
                }
            }

            //存在作答中的子题时，不设置结果
            log("isSetResult = " + isSetResult);
            log("bAllRight = " + bAllRight);
            log("bAllError = " + bAllError);
            if (isSetResult){
                if (bAllError) {
                    info.result = 3;
                 } else if (bAllRight) {
                    info.result = 1;
                } else if (notDo) {
                    info.result = 0;
                } else {
                    info.result = 2;
                }
            }

            // Requires mSubDoInfo to be set. Both values are stored under keys built from the user
            // track name, and getChildSubEvaluateInfo reads them back.
            String namePrefix = mSubDoInfo.subCtrlInfo.userTrackName;
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(BaseSubView.getPretendScoreMapKey(namePrefix),
                    info.userScore);
            editor.putInt(BaseSubView.getPretendRstMapKey(namePrefix),
                    info.result);
            editor.commit();
        }

        return info;
    }

    @Override
    public View getContentView() {
        return mAbsView;
    }

    @Override
    public void handSubject() {
        if (mChildSubViews != null) {
            final int num = mChildSubViews.size();
            for (int i = 0; i < num; i++) {
            	Log.i("CompositeBaseView", "mChildSubViews.get(i) is  "+mChildSubViews.get(i).getClass().getName());
                mChildSubViews.get(i).handSubject();
                if (mChildSubViews.get(i).getSubDoExerInfo().subContentInfo.subInfo instanceof PaperContent.SingleQuestion) {
                    PaperContent.SingleQuestion question = (PaperContent.SingleQuestion) mChildSubViews.get(i).getSubDoExerInfo().subContentInfo.subInfo;
                    String point = question.kws;
                    if (point != null && !point.equals("")) {//题目小结构有知识点
                        if (mChildPointBtns != null && mChildPointBtns.size() > i
                                && mChildPointBtns.get(i) != null) {
                                mChildPointBtns.get(i).setVisibility(View.GONE);
                        }
                    } else {//题目小结构不存在知识点
                        if (mChildPointBtns != null && mChildPointBtns.size() > i
                                && mChildPointBtns.get(i) != null) {
                            if (i + 1 < mChildPointBtns.size()) {
                                mChildPointBtns.get(i).setVisibility(View.GONE);
                            } else {
                                mChildPointBtns.get(i).setVisibility(View.GONE);
                            }
                        }
                    }
                }
              
            }
        }

        // The animation and sound flags come from the result as it stood before this evaluation. A
        // result of 0 means the question had not been judged yet.
        if (mSubDoInfo.subCtrlInfo.subResult == 0) {

            showAnim = true;
            playSound = true;
        } else {
            showAnim = false;
            playSound = false;
        }

        // Stores the new aggregate score and result on this view, so getUserScore and getSubResult
        // reflect the hand-in.
        EvaluateInfo info = pretendUserEvaluate();
        mUserScore = info.userScore;
        mSubDoInfo.subCtrlInfo.subResult = info.result;

        //判断是否被作答
        String namePrefix = mSubDoInfo.subCtrlInfo.userTrackName;
        // The default -1 marks a key that was never stored. Because pretendUserEvaluate writes
        // this key whenever the child list exists, -1 can only be seen when there is no child list
        // and nothing was saved earlier.
        int tmpResult = mPreferences.getInt(BaseSubView.getPretendRstMapKey(namePrefix),-1);
        
        if (tmpResult == -1) {
            showAnim = true;
            playSound = true;
        }

        showScore();
    }

    /**
     * 获取子试题的评分结果
     * @param trackName    子试题的轨迹名称
     * @return                    子试题的评分结果
     */
    public int getChildSubRst(String trackName){
    	// Reads the key made of the track name plus the "child_rst" suffix, giving 0 if nothing
    	// was ever saved.
    	return mPreferences.getInt(trackName + CHILD_RST_MAP_KEY, 0);
    }
    /**
     * 保存所有子结构的结果
     */
    public void saveChildrenRst(){
    	// Saves each child's current subResult under its own track name, with one commit per
    	// child.
    	if ((mChildSubViews != null)){
        	final int num = mChildSubViews.size();
        	for (int i = 0; i < num; i++) {

        		saveChildSubRst(mChildSubViews.get(i).getSubDoExerInfo().subCtrlInfo.userTrackName, 
        				mChildSubViews.get(i).getSubResult());
        	}
    	}
    }
    /**
     * 保存子试题评分结果
     * @param trackName    子试题的轨迹名称
     * @param rst                子试题的评分结果
     */
    private void saveChildSubRst(String trackName, int rst){
    	// Uses commit, so the value is on disk before this method returns.
    	mPreferences.edit()
    	.putInt(trackName + CHILD_RST_MAP_KEY, rst)
    	.commit();
    }
    
    /**
     * 保存子试题评分结果
     * @param context    上下文
     * @param trackName    子试题的轨迹名称
     * @param rst                子试题的评分结果
     */
    public static void saveChildSubRst(Context context, String trackName, int rst){
        // Writes the same file and key as the instance method, so it can be used without a view
        // instance.
        SharedPreferences preferences = context.getSharedPreferences(
                "exercise_preference", Context.MODE_PRIVATE);

        preferences.edit()
    	.putInt(trackName + CHILD_RST_MAP_KEY, rst)
    	.commit();
    }

    public static EvaluateInfo getChildSubEvaluateInfo(Context context, String namePrefix, int defaultRst){
        // Reads back the score and result that pretendUserEvaluate stored for this prefix. The
        // score defaults to 0 and the result defaults to the caller's value.
        EvaluateInfo info = new EvaluateInfo();
        SharedPreferences preferences = context.getSharedPreferences(
                "exercise_preference", Context.MODE_PRIVATE);

        info.userScore = preferences.getInt(BaseSubView.getPretendScoreMapKey(namePrefix), 0);
        info.result = preferences.getInt(BaseSubView.getPretendRstMapKey(namePrefix), defaultRst);
        
        return info;
    }
    
    @Override
    public void restoreUserTrack() {
        // Restores only the children; the composite keeps no separate state of its own to restore
        // here.
        if (mChildSubViews != null) {
            final int num = mChildSubViews.size();
            for (int i = 0; i < num; i++) {
                mChildSubViews.get(i).restoreUserTrack();
            }
        }
    }

    @Override
    public void saveUserTrack() {
        // Children save first, so the aggregate below reads their updated tracks.
        if (mChildSubViews != null) {
            final int num = mChildSubViews.size();
            for (int i = 0; i < num; i++) {
                mChildSubViews.get(i).saveUserTrack();
            }
        }

        EvaluateInfo info = pretendUserEvaluate();
        QuestionTrack qt = new QuestionTrack(mContext, getLogName(),
                getTrackKey());
        Track t = qt.getTrack();
        // Reuses an existing track when one is stored, so fields not set below keep their stored
        // values.
        if (t == null) {
            t = new Track();
        }
        // info.input is never filled in by pretendUserEvaluate, so it keeps EvaluateInfo's
        // default.
        t.setAnswer(info.input);
        t.setSelfScore(info.userScore);
        t.setCorrect(info.result);
        qt.writeTrack(t);
    }

    @Override
    public void clearuserTrack() {
        // Clears every child's track, then removes the composite's own track stored under the same
        // log name and key.
        if (mChildSubViews != null) {
            for (int i = 0; i < mChildSubViews.size(); i++) {
                mChildSubViews.get(i).clearuserTrack();
            }
        }
        QuestionTrack qt = new QuestionTrack(mContext, getLogName(),
                getTrackKey());

        qt.removeTrack();
    }

    @Override
    public void setZhuGunaBarState(boolean bEnable) {
        // Only children that report a subjective part get the bar state.
        if ((mChildSubViews != null)) {
            final int num = mChildSubViews.size();
            for (int i = 0; i < num; i++) {
                if (mChildSubViews.get(i).isZhuGuan()) {
                    mChildSubViews.get(i).setZhuGunaBarState(bEnable);
                }
            }
        }
    }

    public void setChildSubViews(ArrayList<BaseSubViewInf> children) {
        mChildSubViews = children;
    }

    public ArrayList<BaseSubViewInf> getChildSubViews() {
        return mChildSubViews;
    }

    public int getAllChildrenScore() {
        // Requires a non-null child list. It sums each child's stored user score rather than
        // re-evaluating the tracks.
        int score = 0;
        for (int i = 0; i < mChildSubViews.size(); i++)
            score += mChildSubViews.get(i).getUserScore();
        return score;
    }

    public void setScrollParent(View fatherView, View.OnTouchListener lis) {
        mFatherView = fatherView;
        mUserFVTouchListener = lis;
    }

    @Override
    public void setSubDoExerInfo(SubDoInfo info) {
        mSubDoInfo = info;
    }

    @Override
    public SubDoInfo getSubDoExerInfo() {
        return mSubDoInfo;
    }

    @Override
    public int getSubID() {
        // This and the following getters dereference mSubDoInfo, so setSubDoExerInfo must run
        // first.
        return mSubDoInfo.subCtrlInfo.subID;
    }

    @Override
    public int getSubResult() {
        return mSubDoInfo.subCtrlInfo.subResult;
    }

    @Override
    public int getUserScore() {
        return mUserScore;
    }

    @Override
    public void setIsChild(boolean isChild) {
        mIsChildView = isChild;
    }

    public void initDescribePart(int renderWidth, String srcDescribeText) {
        // Whitespace-only text is skipped. The view id is offset by 2000 from the subject id, so
        // the describe view and the title view (offset 0) get different ids.
        if (srcDescribeText != null && !srcDescribeText.trim().isEmpty()) {
            InstanceRichMediaComView mediaView = new InstanceRichMediaComView(
                    mContext, getSubID() + 2000);
            mediaView.draw(srcDescribeText, renderWidth);
            mediaView.setMediaViewClickListener(mMediaListen);
            mDescribeLinear.addView(mediaView);
        }
    }

    public void initTitlePart(int renderWidth, String titleText) {
        // Unlike the describe part, this only rejects the exact empty string, so a whitespace-only
        // title is still drawn.
        if (titleText != null && !titleText.equals("")) {
            InstanceRichMediaComView mediaView = new InstanceRichMediaComView(
                    mContext, getSubID() + 0);
            mediaView.draw(titleText, renderWidth);
            mediaView.setMediaViewClickListener(mMediaListen);
            mTitleLinear.addView(mediaView);
        }
    }

    @Override
    public void submit() {
        if (mChildSubViews != null) {
            final int num = mChildSubViews.size();
            for (int i = 0; i < num; i++) {
            	Log.i("CompositeBaseView", "mChildSubViews.get(i) is  "+mChildSubViews.get(i).getClass().getName());
                mChildSubViews.get(i).submit();
                if (mChildSubViews.get(i).getSubDoExerInfo().subContentInfo.subInfo instanceof PaperContent.SingleQuestion) {
                    PaperContent.SingleQuestion question = (PaperContent.SingleQuestion) mChildSubViews.get(i).getSubDoExerInfo().subContentInfo.subInfo;
                    String point = question.kws;
                    if (point != null && !point.equals("")) {//题目小结构有知识点
                        if (mChildPointBtns != null && mChildPointBtns.size() > i
                                && mChildPointBtns.get(i) != null) {
                                mChildPointBtns.get(i).setVisibility(View.GONE);
                        }
                    } else {//题目小结构不存在知识点
                        if (mChildPointBtns != null && mChildPointBtns.size() > i
                                && mChildPointBtns.get(i) != null) {
                            if (i + 1 < mChildPointBtns.size()) {
                                mChildPointBtns.get(i).setVisibility(View.GONE);
                            } else {
                                mChildPointBtns.get(i).setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }
        }

        if (mSubDoInfo.subCtrlInfo.subResult == 0) {

            showAnim = true;
            playSound = true;
        } else {
        	//已经做过，不再显示动画和播放声音
            showAnim = false;
            playSound = false;
        }

        // Updates the composite's stored score and result from the freshly submitted children.
        EvaluateInfo info = pretendUserEvaluate();
        mUserScore = info.userScore;
        mSubDoInfo.subCtrlInfo.subResult = info.result;

        //判断是否被作答
        String namePrefix = mSubDoInfo.subCtrlInfo.userTrackName;
        int tmpResult = mPreferences.getInt(BaseSubView.getPretendRstMapKey(namePrefix),-1);
        
        if (tmpResult == -1) {
            showAnim = true;
            playSound = true;
        }

        showScore();
    }

    @Override
    public String getUserAnswer() {
        // Builds {"user_answer": [...]} with each child's answer string as one array element, in
        // child order. With no child list it returns "{}".
        JSONObject obj = new JSONObject();
        if (mChildSubViews != null) {
            JSONArray array = new JSONArray();
            final int num = mChildSubViews.size();
            for (int i = 0; i < num; i++) {
                array.put(mChildSubViews.get(i).getUserAnswer());
            }
            try {
                obj.put("user_answer", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    protected String getTrackKey() {
        // The composite's track is stored under the same user track name that the preference keys
        // use.
        return mSubDoInfo.subCtrlInfo.userTrackName;
    }

    @Override
    public Track getTrack() {
        QuestionTrack qt = new QuestionTrack(mContext, getLogName(),
                getTrackKey());
        return qt.getTrack();
    }

    @Override
    public boolean isZhuGuan() {

        if (mChildSubViews != null) {
            for (BaseSubViewInf inf : mChildSubViews) {
                if (inf != null && inf instanceof SingleBaseView) {
                    SingleBaseView v = (SingleBaseView) inf;
                    if (v.isZhuGuan()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean isShowFillButton() {

        if (mChildSubViews != null) {
            for (BaseSubViewInf inf : mChildSubViews) {
                if (inf != null && inf instanceof SingleBaseView) {
                    SingleBaseView v = (SingleBaseView) inf;
                    if (v.isShowFillButton()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void setFillButtonShow(boolean ifShow, boolean isShowFillAnswerText) {
        // Applies the setting only to children that currently report a fill button; the others are
        // left as they are.
        if (mChildSubViews != null) {
            for (BaseSubViewInf inf : mChildSubViews) {
                if (inf != null && inf instanceof SingleBaseView) {
                    SingleBaseView v = (SingleBaseView) inf;
                    if (v.isShowFillButton()) {
                        v.setFillButtonShow(ifShow, isShowFillAnswerText);
                    }
                }
            }
        }

    }

    public void showQuestioOper(boolean visiable) {
        // Forwards the operation visibility to single-question children only.
        if (mChildSubViews != null) {
            for (BaseSubViewInf inf : mChildSubViews) {
                if (inf != null && inf instanceof SingleBaseView) {
                    SingleBaseView v = (SingleBaseView) inf;
                    v.showQuestioOper(visiable);
                }
            }
        }
    }

    @Override
    public void needShowScoreNum(boolean b) {
        needShowScoreNum = b;

    }

    /**
     * Always logs under the "CompositeBaseView" tag, whatever TAG holds. The single-argument form
     * below uses level 1.
     */
    protected static void log(int level, String msg) {
        String DBG_TAG = "CompositeBaseView";
        PrintLog.printLog(DBG_TAG, msg, level);
    }

    protected static void log(String msg) {
        log(1, msg);
    }

    @Override
    public void setCando(boolean cando) {
        if (mChildSubViews != null) {
            for (BaseSubViewInf inf : mChildSubViews) {
                if (inf != null && inf instanceof SingleBaseView) {
                    SingleBaseView v = (SingleBaseView) inf;
                    v.setCando(cando);
                }
            }
        }
    }
}
