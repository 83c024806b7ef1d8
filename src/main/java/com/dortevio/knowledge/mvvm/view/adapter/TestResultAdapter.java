/*
 * Binds each question record of a test result into a list row with a striped background, a 1-based
 * number, a difficulty rating, an icon for the answer state and the formatted answer time. Tapping
 * a row's text_curPrice view opens TopicActivity at that question and marks the launch as coming
 * from the test result.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.TestResultBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.TopicActivity;
import com.dortevio.knowledge.util.TimeTransUtils;

import java.util.List;

public class TestResultAdapter extends BaseRecyclerAdapter<TestResultBean.DataBean.QuestionRecordListBean> {

    public interface ItemClickListence {
        void itemClick();
    }

    private ItemClickListence itemClickListence;

    public void setItemClickListence(ItemClickListence itemClickListence) {
        this.itemClickListence = itemClickListence;
    }

    public TestResultAdapter(Context context, List<TestResultBean.DataBean.QuestionRecordListBean> datas) {
        super(context, datas, R.layout.adapter_test_result_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, TestResultBean.DataBean.QuestionRecordListBean item) {
        // Odd positions (the 2nd, 4th and so on) get the drawable background and even ones plain
        // white, which gives striped rows; both branches are needed because recycled holders keep
        // their old background.
        if (position % 2 == 1) {
            holder.setBackgroundResource(R.id.ll_result_item, R.drawable.test_result_item);
        } else {
            holder.getView(R.id.ll_result_item).setBackgroundColor(Color.WHITE);
        }
        // Position is 0-based, so position 0 shows as "1".
        holder.setText(R.id.text_num, String.valueOf(position+1));
        holder.setRating(R.id.rating_bar, item.getDifficulty());
        // State 3 shows the right icon, 2 shows the wrong icon, and any other value shows the
        // empty icon.
        if (item.getAnswerState() == 3) {
            holder.setBackgroundResource(R.id.text_result, R.drawable.icon_right_test);
        } else if (item.getAnswerState() == 2) {
            holder.setBackgroundResource(R.id.text_result, R.drawable.icon_wrong);
        } else {
            holder.setBackgroundResource(R.id.text_result, R.drawable.icon_empty);
        }
        holder.setText(R.id.text_time, TimeTransUtils.getShowTime(item.getAnswerTime()));
        //跳转到习题详情
        holder.getTextView(R.id.text_curPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicParamBean topicParamBean = new TopicParamBean();
                topicParamBean.setFrom("testResult");
                topicParamBean.setPosition(position);
                // This is a static field, so the value stays set for later readers after this
                // click.
                Constants.TEST_RESULT_FROM = "test_result_from";
                TopicActivity.start(mContext, topicParamBean);
            }
        });
    }
}
