/*
 * Compound view that inflates a fixed layout into itself and fills it from one knowledge-point
 * bean. The layout holds a mastery row, a frequency row, an examination-requirement row, a
 * mastery-status row and a coloured centre ball. Every constructor stores the context and then
 * calls initView, so all child views are looked up before setBean can be used. setBean decides for
 * each row on its own whether to show it, based on which bean fields are present, and picks the
 * ball drawable and status text from the knowledge state.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.FrequencyImformationBean;
import com.dortevio.knowledge.util.SpannableStringUtils;

import java.text.DecimalFormat;

/**
 * 在图中话的中心 基本信息点的关联情况
 */
public class ImformationRelationView extends RelativeLayout {

    private Context mContext;
    private TextView tvGrasp;        //掌握率说明
    private TextView tvGraspStatus;     //掌握情况说明
    private ImageView centerPoint;  //中心位置的小球

    private TextView tvGraspDescribe; //掌握情况
    private TextView tvImformationDescribe;//频繁度
    private TextView tvExaminationDescribe;//考查要求
    private TextView tvGraspStatusDescribe;//掌握情况

    private LinearLayout graspLinear;
    private LinearLayout imformationLinear;
    private LinearLayout examinationLinear;

    private LinearLayout graspStatusLinear;

    private TextView tvImformation;
    private TextView tvExamination;


    public ImformationRelationView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ImformationRelationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ImformationRelationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root and attachToRoot set to true adds the layout's children
        // straight into this RelativeLayout. The returned view is this view itself, so the lookups
        // below search its own children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_imformation_relation, this, true);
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

    private SpannableString addForeColorSpan(String fullText) {
        SpannableString spanString = new SpannableString(fullText);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#45a7ff"));
        spanString.setSpan(span, 0, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * A null bean returns at once and leaves every row as the previous call or the layout defaults
     * left it. Each row is handled independently, so a bean with only some fields set shows only
     * those rows.
     */
    public void setBean(FrequencyImformationBean.DataDTO bean) {
        if (bean == null) {
            return;
        }

        // A negative grasp rate hides the mastery row, while zero still shows it as "0%".
        if (bean.getGraspRate() >= 0) {
            graspLinear.setVisibility(VISIBLE);
            // The "0%" pattern multiplies by 100 and rounds to a whole percent, so a rate of 0.856
            // becomes "86%".
            DecimalFormat df = new DecimalFormat("0%");
            String result = df.format(bean.getGraspRate());
            SpannableStringBuilder builder = SpannableStringUtils.getBuilder("", mContext)
                    .append("有").append(String.valueOf(bean.getStudyPeopleNum()))
                    .setForegroundColor(Color.parseColor("#45a7ff"))
                    .append("人学过，\n").append(result)
                    .setForegroundColor(Color.parseColor("#45a7ff"))
                    .append("的同学已掌握")
                    .create();
            tvGraspDescribe.setText(builder);



        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the other rows keep their
            // places in the RelativeLayout.
            graspLinear.setVisibility(INVISIBLE);
        }


        // Only null hides this row; an empty outline still shows the row with blank text.
        if (bean.getExaminationOutline() != null) {
            examinationLinear.setVisibility(VISIBLE);
            tvExaminationDescribe.setText(bean.getExaminationOutline());
        } else {
            examinationLinear.setVisibility(INVISIBLE);
        }

        if (bean.getFrequency() != null) {
            imformationLinear.setVisibility(VISIBLE);
            tvImformationDescribe.setText(bean.getFrequency());
        } else {
            imformationLinear.setVisibility(INVISIBLE);

        }
        // knowledgeState  知识点掌握状态 0未测 1未掌握 2未完全掌握 3已掌握
        graspStatusLinear.setVisibility(VISIBLE);
        // Because describe starts as "未测", a state outside 0–3 still shows that text. In that case
        // no case runs, and the centre ball keeps whatever background it had before.
        String describe = "未测";
        switch (bean.getKnowledgeState()) {
            case 0:
                centerPoint.setBackgroundResource(R.drawable.gray_frequency_ball);
                describe = "未测";
                break;
            case 1:
                centerPoint.setBackgroundResource(R.drawable.red_ball);
                describe = "未掌握";
                break;
            case 2:
                centerPoint.setBackgroundResource(R.drawable.yellow_ball);
                describe = "未完全掌握";
                break;
            case 3:
                centerPoint.setBackgroundResource(R.drawable.greed_ball);
                describe = "已掌握";
                break;
        }
        tvGraspStatusDescribe.setText(describe);

    }
}
