/*
 * Builds a score report or answer card from one of two inflated layouts, chosen by isBig.
 * setReportCardTop fills the score, time and submit-time header and makes it visible.
 * setReportCardBottom lays out one numbered ExerciseView cell per answer, in rows of columnNum.
 * Clicking a cell passes its zero-based index to the listener given to setListener.
 */
package com.dortevio.midtesting.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.midtesting.ExerciseView;
import com.dortevio.util.DipUtil;

import java.util.List;

public class ReportCardView extends LinearLayout {

    /** 成绩单/答题卡每行列数 */
    final int columnNum = 6;

    /**
     * Chooses the big or small layout and the cell margins; it is fixed at construction.
     */
    private boolean isBig;

    private OnItemClickListener mListener;

    public ReportCardView(Context context, boolean isBig) {
        super(context);
        this.isBig = isBig;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isBig) {
            inflater.inflate(R.layout.view_paper_report_big, this, true);
        } else {
            inflater.inflate(R.layout.view_paper_report_small, this, true);
        }
    }

    /**
     * 填充成绩单顶端布局
     *
     * @param score 成绩
     * @param time  用时
     * @param date  提交时间
     */
    public void setReportCardTop(int score, int time, String date) {
        // 显示顶端布局
        findViewById(R.id.ll_top).setVisibility(View.VISIBLE);

        if (date != null && date.length() > 0) {
            // Keeps only the text after the first space, so "a b" becomes "b"; with no space,
            // indexOf gives -1 and the whole string is kept.
            int index = date.indexOf(" ");
            date = date.substring(index + 1);
        }

        TextView tvScore = findViewById(R.id.view_paper_score);
        tvScore.setText(String.valueOf(score));

        TextView tvDate = findViewById(R.id.view_paper_submit_date);
        tvDate.setText(date);

        TextView tvTime = findViewById(R.id.view_paper_time);
        tvTime.setText(String.valueOf(time));
    }

    /**
     * 填充成绩单或答题卡下半部分布局
     * 
     * @param resultList
     *            学生答题结果列表
     * @param typeList
     *            学生每题类型列表
     */
    public void setReportCardBottom(List<Integer> resultList, List<Boolean> typeList) {
        LinearLayout llContent = findViewById(R.id.ll_content);
        int count = 0;
        LinearLayout layoutRow = null;
        int resultCount = resultList.size();
        for (int i = 0; i < resultCount; i++) {
            // Copied into a final local so that each click handler keeps its own zero-based index.
            final int tempIndex = i;
            count++;
            // A new row starts at the first item and then whenever count is 7, 13, 19 and so on;
            // 14 results give rows of 6, 6 and 2.
            if (layoutRow == null || (count > 1 && (count % columnNum == 1))) {
                // 动态添加第N个布局
                layoutRow = new LinearLayout(getContext());
                layoutRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Rows are appended to ll_content without clearing it, so a second call adds cells
                // after the first set.
                llContent.addView(layoutRow, params);
            }

            // 参数依次为试题编号(从1开始)、答题结果、题目类型
            ExerciseView exerciseView = new ExerciseView(getContext(), i + 1, resultList.get(i), typeList.get(i));
            // Each cell is 80 by 80 dp; only the margins differ between the big and small layouts.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dp2px(80), DipUtil.dp2px(80));
            if (isBig) {
                params.rightMargin = DipUtil.dp2px(104);
                params.bottomMargin = DipUtil.dp2px(55);
            } else {
                params.rightMargin = DipUtil.dp2px(73);
                params.bottomMargin = DipUtil.dp2px(38);
            }
            layoutRow.addView(exerciseView, params);

            exerciseView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(tempIndex);
                }
            });

        }
    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemClickListener {

        /**
         * 点击试题编号，回调
         * @param index 试题序号(从0开始)
         */
        void onClick(int index);
    }

    /**
     * 添加事件回调
     */
    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

}
