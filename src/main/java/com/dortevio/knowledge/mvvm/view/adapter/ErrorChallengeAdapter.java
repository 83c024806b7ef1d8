/*
 * Renders a list of error-review or challenge items, each either a video tile or a knowledge card
 * with an exam title, a state icon and a start or redo button. Binding picks visibility, icon and
 * button style from the item's type, its result code and the adapter's type. Tapping a video tile
 * only hands the item to the listener. Tapping a card that has at least one question id builds an
 * ExerciseParam, starts ExerciseActivity and then hands the item to the listener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.dortevio.conmonmodule.utils.ImgStringUtil;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.QuestionBean;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ErrorChallengeAdapter extends BaseRecyclerAdapter<QuestionBean>{
    /**
     * Stored as the from value of every ExerciseParam this adapter builds.
     */
    public static final String ERROR_CHALLENGE = "ErrorChallengeAdapter";
    /**
     * Result codes compared with item.getResult(); any value other than 1 or 2 is handled like
     * RESULT_NOT.
     */
    public static final int RESULT_NOT = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_RIGHT = 2;

    private Context mContext;
    private IOnItemClickListener<QuestionBean> mListener;

    private int mChapterId;
    private int mTutorialId;


    /**
     * Adapter mode: 1 selects the icon_easy_error set and any other value the icon_challenge_top
     * set; it is also sent to the exercise screen as the topic type text.
     */
    private int type;


    public ErrorChallengeAdapter(Context context, List<QuestionBean> datas, int layoutResId,int type,int chapterId,int tutorialId) {
        super(context, datas, layoutResId);
        this.type = type;
        mContext = context;
        mChapterId = chapterId;
        mTutorialId = tutorialId;
    }

    /**
     * The listener is read at tap time, so it can be set after rows are bound; with null, card
     * taps still start exercises but no one is told.
     */
    public void setItemListener(IOnItemClickListener<QuestionBean> listener) {
        this.mListener = listener;
    }

    /**
     * Item type 1 is a video tile and anything else is a card; each branch sets every visibility
     * it touches, so a reused holder shows the right parts whichever kind it held before.
     */
    @Override
    protected void convert(BaseRecyclerHolder holder, int position, QuestionBean item) {

        //视频
        if (item.getType()==1){
            holder.getView(R.id.ll_item_content).setVisibility(View.GONE);
            holder.getImageView(R.id.img_exam_state).setVisibility(View.GONE);
            holder.getImageView(R.id.img_video_bg).setVisibility(View.VISIBLE);
            // Video taps only notify the listener; no exercise is started.
            holder.getImageView(R.id.img_video_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemListener(item);
                    }
                }
            });
        }

        else {
            holder.getView(R.id.ll_item_content).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.img_exam_state).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.img_video_bg).setVisibility(View.GONE);
            holder.getTextView(R.id.tv_knowledge_title).setText(Html.fromHtml(item.getTitle()));
            // The exam title goes through ImgStringUtil.getReplaceStr before HTML rendering, while
            // the knowledge title is rendered as is.
            holder.getTextView(R.id.tv_test_title).setText(Html.fromHtml(ImgStringUtil.getReplaceStr(item.getExamTitle())));
            // Error and unanswered items both get the dark icon, and only a right answer gets the
            // light one; error and right both show the redo label and colours, anything else the
            // start label.
            if (item.getResult() == RESULT_ERROR) {
                if (type==1){
                    holder.getImageView(R.id.img_exam_state).setImageResource(R.drawable.icon_easy_error_dark);
                }else {
                    holder.getImageView(R.id.img_exam_state).setImageResource(R.drawable.icon_challenge_top_dark);
                }

                holder.getTextView(R.id.tv_start_test).setText("重新做题");
                holder.getTextView(R.id.tv_start_test).setTextColor(mContext.getColor(R.color.color_do_exercise_again));
                holder.getTextView(R.id.tv_start_test).setBackground(mContext.getDrawable(R.drawable.corner_do_exercise_again_bg));
            } else if (item.getResult() == RESULT_RIGHT) {
                if (type==1){
                    holder.getImageView(R.id.img_exam_state).setImageResource(R.drawable.icon_easy_error_light);
                }else {
                    holder.getImageView(R.id.img_exam_state).setImageResource(R.drawable.icon_challenge_top_light);
                }
                holder.getTextView(R.id.tv_start_test).setText("重新做题");
                holder.getTextView(R.id.tv_start_test).setTextColor(mContext.getColor(R.color.color_do_exercise_again));
                holder.getTextView(R.id.tv_start_test).setBackground(mContext.getDrawable(R.drawable.corner_do_exercise_again_bg));
            } else {
                if (type==1){
                    holder.getImageView(R.id.img_exam_state).setImageResource(R.drawable.icon_easy_error_dark);
                }else {
                    holder.getImageView(R.id.img_exam_state).setImageResource(R.drawable.icon_challenge_top_dark);
                }
                holder.getTextView(R.id.tv_start_test).setText("开始做题");
                holder.getTextView(R.id.tv_start_test).setTextColor(mContext.getColor(R.color.point_white));
                holder.getTextView(R.id.tv_start_test).setBackground(mContext.getDrawable(R.drawable.corner_do_exercise_bg));
            }
        }

        // Set for every row, video tiles included, but there ll_item_content is GONE, so the tap
        // cannot reach it.
        holder.getView(R.id.ll_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item with a null or empty question list does nothing on tap, not even a
                // listener call.
                if (item.getQuestionList()!= null && item.getQuestionList().size() > 0) {
                    // Question ids are turned into strings by concatenation, so 42 becomes "42",
                    // and list order is kept.
                    ArrayList<String> questionId = new ArrayList<>();
                    for (int i = 0; i < item.getQuestionList().size(); i++) {
                        questionId.add(item.getQuestionList().get(i) + "");
                    }
                    KLog.e("huasfudsf", "--------------" + NetworkEnvironment.getSubjectId());
                    ExerciseParam exerciseParam = new ExerciseParam();
                    exerciseParam.setmKnowledgeId(String.valueOf(item.getId()));
                    exerciseParam.setQuestionIds(questionId);
                    exerciseParam.setKnowledgeName(item.getTitle());
                    // Topic type carries the adapter mode as text, so 1 becomes "1"; the subject
                    // id is read from NetworkEnvironment at tap time, not at bind time.
                    exerciseParam.setTopicType(String.valueOf(type));
                    exerciseParam.setSubjectId(NetworkEnvironment.getSubjectId());
                    exerciseParam.setTopicResult(item.getResult());
                    exerciseParam.setTopicTypeNew(4);
                    exerciseParam.setmFrom(ERROR_CHALLENGE);
                    // The exercise screen is started before the listener runs.
                    ExerciseActivity.start(mContext, exerciseParam);

                    if (mListener != null) {
                        mListener.onItemListener(item);
                    }
                }
            }
        });

    }


}
