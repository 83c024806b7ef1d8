/*
 * Fills a knowledge-point summary panel from one SeeValueBean.DataDTO. The constructors capture
 * the context and inflate the layout, caching its child views in fields. setBean then shows or
 * hides the mastery, exam-outline and frequency blocks based on which values are present. It also
 * colours the centre point and labels the status text according to the knowledge state.
 */
package com.dortevio.knowledge.lib.relation.view.new_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.data.SeeValueBean;
import com.dortevio.knowledge.lib.relation.tool.SpannableStringUtils;

import java.text.DecimalFormat;

public class SeeValueView extends RelativeLayout {
    private Context mContext;
    private ImageView centerPoint;
    private LinearLayout graspLinear;
    private TextView tvGrasp;
    private TextView tvGraspDescribe;
    private LinearLayout imformationLinear;
    private TextView tvImformation;
    private TextView tvImformationDescribe;
    private LinearLayout examinationLinear;
    private TextView tvExamination;
    private TextView tvExaminationDescribe;
    private LinearLayout graspStatusLinear;
    private TextView tvGraspStatus;
    private TextView tvGraspStatusDescribe;

    public SeeValueView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SeeValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SeeValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this view, so each
     * lookup searches that inflated tree. Every constructor runs this before setBean can be
     * called, which is why setBean can use the cached fields without null checks.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_see_value, this, true);
        centerPoint = view.findViewById(R.id.center_point);
        graspLinear = view.findViewById(R.id.grasp_linear);
        tvGrasp = view.findViewById(R.id.tv_grasp);
        tvGraspDescribe = view.findViewById(R.id.tv_grasp_describe);
        imformationLinear = view.findViewById(R.id.imformation_linear);
        tvImformation = view.findViewById(R.id.tv_imformation);
        tvImformationDescribe = view.findViewById(R.id.tv_imformation_describe);
        examinationLinear = view.findViewById(R.id.examination_linear);
        tvExamination = view.findViewById(R.id.tv_examination);
        tvExaminationDescribe = view.findViewById(R.id.tv_examination_describe);
        graspStatusLinear = view.findViewById(R.id.grasp_status_linear);
        tvGraspStatus = view.findViewById(R.id.tv_grasp_status);
        tvGraspStatusDescribe = view.findViewById(R.id.tv_grasp_status_describe);
    }

    /**
     * A null bean returns at once, leaving whatever a previous call displayed.
     */
    public void setBean(SeeValueBean.DataDTO bean) {
        if (bean == null) return;
        // Only a negative rate hides the block; a rate of 0 still shows, rendered as "0%".
        if (bean.getGraspRate() >=0) {
            graspLinear.setVisibility(VISIBLE);
            // The "0%" pattern multiplies by 100 and rounds to a whole number, so a rate of 0.756
            // becomes "76%".
            DecimalFormat df = new DecimalFormat("0%");
            String rate = df.format(bean.getGraspRate());
            // Builds the two-line text "N people have studied it, / X% of classmates have mastered
            // it", with the same highlight colour set after the count and after the rate.
            SpannableStringBuilder builder = SpannableStringUtils.getBuilder("", mContext)
                    .append("有").append(String.valueOf(bean.getStudyPeopleNum())).setForegroundColor(Color.parseColor("#45a7ff"))
                    .append("人学过，\n").append(rate).setForegroundColor(Color.parseColor("#45a7ff"))
                    .append("的同学已掌握")
                    .create();
            tvGraspDescribe.setText(builder);
        } else {
            // INVISIBLE rather than GONE keeps the block's space, so the other blocks in the
            // RelativeLayout do not shift.
            graspLinear.setVisibility(INVISIBLE);
        }
        // Only null hides the outline; an empty string still makes the block visible with blank
        // text.
        if (bean.getExaminationOutline() != null) {
            examinationLinear.setVisibility(VISIBLE);
            tvExaminationDescribe.setText(bean.getExaminationOutline());
        } else{
            examinationLinear.setVisibility(INVISIBLE);
        }

        if (bean.getFrequency() != null) {
            imformationLinear.setVisibility(VISIBLE);
            tvImformationDescribe.setText(bean.getFrequency());
        } else {
            imformationLinear.setVisibility(INVISIBLE);
        }
        // The status block and centre point are shown on every non-null bean, regardless of the
        // other fields.
        graspStatusLinear.setVisibility(VISIBLE);
        centerPoint.setVisibility(VISIBLE);
        // For a state outside 0–3 no case matches, so the label stays "untested" and the centre
        // point keeps whatever background it already had.
        String state = "未测";
        switch (bean.getKnowledgeState()) {
            case 0:
                centerPoint.setBackgroundResource(R.drawable.kp_icon_know_ball_gray);
                state = "未测";
                break;
            case 1:
                centerPoint.setBackgroundResource(R.drawable.kp_icon_know_ball_red);
                state = "未掌握";
                break;
            case 2:
                centerPoint.setBackgroundResource(R.drawable.kp_icon_know_ball_yellow);
                state = "未完全掌握";
                break;
            case 3:
                centerPoint.setBackgroundResource(R.drawable.kp_icon_know_ball_greed);
                state = "已掌握";
                break;
        }
        // The label is set after the switch, so it always reflects the matched case or the
        // default.
        tvGraspStatusDescribe.setText(state);
    }
}
