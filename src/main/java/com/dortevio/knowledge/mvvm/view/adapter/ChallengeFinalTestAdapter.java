/*
 * Binds challenge question rows in one of two layouts: a video entry when the item's type is 1,
 * and otherwise a card with a progress bar, titles and a result icon. Where the card's texts go
 * depends on the module type and on the caller string set through setIsTopicType. The setters
 * store the book id, caller string and listener that convert and the click handlers read later, so
 * they should be set before the list binds. Tapping a module-type-1 card that has questions opens
 * ExerciseActivity; other taps only notify the listener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.dortevio.conmonmodule.utils.ImgStringUtil;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.QuestionBean;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ChallengeFinalTestAdapter extends BaseRecyclerAdapter<QuestionBean> {
    /**
     * Compared with item.getResult(); only RESULT_RIGHT gets the light icon, while RESULT_NOT and
     * any unknown value share the dark one with RESULT_ERROR.
     */
    public static final int RESULT_NOT = 0;   //没有
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_RIGHT = 2;
    public static final String CHALLENGE_MODULE = "CHALLENGE_MODULE";
    /**
     * Passed as the origin marker in ExerciseParam.setmFrom when a card opens an exercise.
     */
    public static final String CHALLENFEFINALTEST = "ChallengeFinalTestAdapter";
    private IOnItemClickListener<QuestionBean> mListener;
    /**
     * Empty by default, so the exercise param gets no book id unless setBookId was given a
     * non-empty value.
     */
    private String mBookId = "";
    private String catalogName;
    private Context mContext;
    /**
     * Starts as an empty string so the equals checks in convert can run even if setIsTopicType is
     * never called.
     */
    private String topicTypeStr = "";

    public ChallengeFinalTestAdapter(Context context, List<QuestionBean> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    public void setBookId(String mBookId) {
        this.mBookId = mBookId;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    /**
     * Only the three caller names compared in convert have an effect; any other string leaves the
     * module and knowledge texts as the holder last had them.
     */
    public void setIsTopicType(String topicTypeStr) {
        this.topicTypeStr = topicTypeStr;
    }

    /**
     * The listener receives the item on video taps, on taps of cards whose module type is not 1,
     * and after ExerciseActivity is started.
     */
    public void setItemListener(IOnItemClickListener<QuestionBean> listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, QuestionBean item) {
        // Type 1 is the video entry, so every card view is hidden and the video image shown. The
        // else branch makes the reverse choices so a reused holder does not keep the other layout.
        if (item.getType() == 1) {
            holder.getView(R.id.ll_item_content).setVisibility(View.GONE);
            holder.getView(R.id.progress_exam_challenge).setVisibility(View.GONE);
            holder.getImageView(R.id.img_exam_state).setVisibility(View.GONE);
            holder.getView(R.id.ll_model_title).setVisibility(View.GONE);
            holder.getImageView(R.id.img_model).setVisibility(View.GONE);

            holder.getImageView(R.id.img_video_bg).setVisibility(View.VISIBLE);
            ImageView imageView = holder.getImageView(R.id.img_video_bg);
            // Only the video image reports taps in this layout; the card's own listener is still
            // attached below, although the card is hidden.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemListener(item);
                    }
                }
            });
        } else {
            holder.getView(R.id.ll_item_content).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_model_title).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.img_exam_state).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.img_video_bg).setVisibility(View.GONE);
            SeekBar progressBar = (SeekBar) holder.getView(R.id.progress_exam_challenge);
            progressBar.setVisibility(View.VISIBLE);
            // The maximum is the question count and the progress is the answered count; for
            // example, 10 questions with 4 answered fills the bar to 40 percent.
            progressBar.setMax(item.getQuestionNumber());
            progressBar.setProgress(item.getMakedNumber());

            // Module type 1 shows a plain knowledge card: the title on top, the exam title below,
            // and no module image or backdrop.
            if (item.getModuleType() == 1) {
                if (!TextUtils.isEmpty(item.getTitle())) {
                    holder.getTextView(R.id.tv_knowledge_title).setText(Html.fromHtml(item.getTitle()));
                }
                holder.getImageView(R.id.img_model).setVisibility(View.GONE);
                holder.getView(R.id.rl_img_back).setVisibility(View.GONE);
                holder.getView(R.id.bg_view).setVisibility(View.GONE);
                holder.getTextView(R.id.tv_model_name).setVisibility(View.GONE);
                holder.getTextView(R.id.tv_model_title).setText(R.string.challenge_model_title_normal);
                holder.getTextView(R.id.tv_test_title).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_test_title).setText(Html.fromHtml(ImgStringUtil.getReplaceStr(item.getExamTitle())));
            } else {
                holder.getImageView(R.id.img_model).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_img_back).setVisibility(View.VISIBLE);
                holder.getView(R.id.bg_view).setVisibility(View.VISIBLE);
                // Drawable alpha runs from 0 to 255, so 10 leaves the backdrop almost transparent.
                holder.getView(R.id.bg_view).getBackground().setAlpha(10);
                holder.getTextView(R.id.tv_test_title).setVisibility(View.GONE);
                holder.getTextView(R.id.tv_model_name).setVisibility(View.VISIBLE);

                // From SolveMethodActivity the label reads as a knowledge point, the item title
                // fills the module name and the module name fills the large title. The challenge
                // fragments swap those two texts and blank the label.
                if (topicTypeStr.equals("SolveMethodActivity")) {
                    KLog.d("hjl-test", "-------从题模进入-------");
                    holder.getTextView(R.id.tv_model_title).setText("知识点:");
                    if (!TextUtils.isEmpty(item.getTitle())) {
                        holder.getTextView(R.id.tv_model_name).setText(Html.fromHtml(item.getTitle()));
                    }
                    if (!TextUtils.isEmpty(item.getModuleName())) {
                        holder.getTextView(R.id.tv_knowledge_title).setText(Html.fromHtml(item.getModuleName()));
                    }
                } else if (topicTypeStr.equals("DetailChallengeFinalFragment") || topicTypeStr.equals("ChallengeFinalFragment")) {
                    KLog.d("hjl-test", "-------从压轴题入口进入-------");
                    holder.getTextView(R.id.tv_model_title).setText("");
                    if (!TextUtils.isEmpty(item.getModuleName())) {
                        holder.getTextView(R.id.tv_model_name).setText(Html.fromHtml(item.getModuleName()));
                    }
                    if (!TextUtils.isEmpty(item.getTitle())) {
                        holder.getTextView(R.id.tv_knowledge_title).setText(Html.fromHtml(item.getTitle()));
                    }
                }

                if (!TextUtils.isEmpty(item.getImgUrl())) {
                    Glide.with(mContext).load(item.getImgUrl()).into(holder.getImageView(R.id.img_model));
                } else {
                    Glide.with(mContext).load(R.drawable.img_module_default).into(holder.getImageView(R.id.img_model));
                }
            }

            if (item.getResult() == RESULT_ERROR) {
                holder.getImageView(R.id.img_exam_state).setImageResource(R.drawable.icon_challenge_top_dark);
            } else if (item.getResult() == RESULT_RIGHT) {
                holder.getImageView(R.id.img_exam_state).setImageResource(R.drawable.icon_challenge_top_light);
            } else {
                holder.getImageView(R.id.img_exam_state).setImageResource(R.drawable.icon_challenge_top_dark);
            }
        }

        // Attached for every row, including video rows whose card is hidden, and reattached on
        // each convert so the closure holds the currently bound item.
        holder.getView(R.id.ll_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from Utils.isFastClick(1000L) drops the tap, which keeps a quick
                // double tap from opening the exercise screen twice.
                if (Utils.isFastClick(1000L)) {
                    return;
                }

                if (item.getModuleType() == 1) {
                    // A module-type-1 card with a null or empty question list does nothing, not
                    // even the listener call.
                    if (item.getQuestionList() != null && item.getQuestionList().size() > 0) {
                        ArrayList<String> questionId = new ArrayList<>();
                        for (int i = 0; i < item.getQuestionList().size(); i++) {
                            // Each question id is turned into its string form, so for example 1203
                            // becomes "1203", for ExerciseParam.setQuestionIds.
                            questionId.add(item.getQuestionList().get(i) + "");
                        }

                        KLog.e("huasfudsf", "--------------" + NetworkEnvironment.getSubjectId());

                        ExerciseParam exerciseParam = new ExerciseParam();
                        exerciseParam.setmKnowledgeId(String.valueOf(item.getId()));
                        exerciseParam.setQuestionIds(questionId);

                        exerciseParam.setKnowledgeName(item.getTitle());
                        exerciseParam.setTopicTypeNew(3);
                        exerciseParam.setRecordType(String.valueOf(1));

                        exerciseParam.setqType(1);
                        exerciseParam.setmFrom(CHALLENFEFINALTEST);
                        exerciseParam.setModuleId(String.valueOf(item.getModuleId()));

                        if (!TextUtils.isEmpty(mBookId)) {
                            exerciseParam.setBookId(mBookId);
                        }

                        exerciseParam.setTopicType(String.valueOf(2));

                        // The exercise screen is started before the listener is told, so the
                        // listener's reaction runs after the start request.
                        ExerciseActivity.start(mContext, exerciseParam);

                        if (mListener != null) {
                            mListener.onItemListener(item);
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.onItemListener(item);
                    }
                }

                // Writes a static value shared with other screens. "ChallengeFinalFragment" is not
                // mapped here, so that caller leaves whatever an earlier tap stored.
                if (!TextUtils.isEmpty(topicTypeStr)) {
                    if (topicTypeStr.equals("SolveMethodActivity")) {
                        Constants.getTopicType = "SolveMethodActivity";
                    } else if (topicTypeStr.equals("DetailChallengeFinalFragment")) {
                        Constants.getTopicType = "DetailChallengeFinalFragment";
                    }
                }
            }
        });
    }

    /**
     * Starts an activity by its implicit action string, with the module name and id as extras. Any
     * exception from startActivity, such as no matching activity, is printed and swallowed.
     */
    private void goModuleDoExercise(String moduleId, String moduleName) {
        Intent intent = new Intent("com.dortevio.maththinking.DoExerciseActivity");
        intent.putExtra("modulename", moduleName);
        intent.putExtra("moduleid", moduleId);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
