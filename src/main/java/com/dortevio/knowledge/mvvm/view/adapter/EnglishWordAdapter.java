/*
 * Lists English words with a select toggle and two EnglishPointView markers, one for dictation
 * mastery and one for the test result. Selection comes from each bean's isSelect flag, and this
 * class only reports taps through IWordSelect. Each marker animates from its old to its new value
 * only on the bind right after the bean's change flag is set, and convert clears both flags after
 * drawing.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.EnglishWordBean;
import com.dortevio.knowledge.mvvm.view.view.EnglishPointView;

import java.util.List;

public class EnglishWordAdapter extends BaseRecyclerAdapter<EnglishWordBean> {

    // 带有数据的点击
    private IWordSelect iWordSelect;

    public void setiWordSelect(IWordSelect iWordSelect) {
        this.iWordSelect = iWordSelect;
    }

    public EnglishWordAdapter(Context context, List<EnglishWordBean> datas) {
        super(context, datas, R.layout.adapter_english_word_item);
    }


    public interface IWordSelect {
        void wordSelectListence(int position, EnglishWordBean item);

        void studyEnglishWordListence(int type, EnglishWordBean item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, EnglishWordBean item) {
        TextView tvWordName = holder.getTextView(R.id.word_name);
        // Reset on each bind so a reused row always shows the default typeface.
        tvWordName.setTypeface(Typeface.DEFAULT);
        tvWordName.setText(item.word);

        // Selected rows swap both the check icon and the row background; each branch sets both, so
        // a reused row does not keep the other state.
        if (item.isSelect()) {
            holder.setBackgroundResource(R.id.tv_select, R.drawable.english_item_select);
            holder.getView(R.id.ll_english_item_bg).setBackgroundResource(R.drawable.bg_english_item_select);
        } else {
            holder.getView(R.id.ll_english_item_bg).setBackgroundResource(R.drawable.bg_english_item);
            holder.setBackgroundResource(R.id.tv_select, R.drawable.english_item_unselect);
        }

        KLog.e("huasdfusdfdsf", "---------->  " + item.isSelect());

        EnglishPointView pointView = (EnglishPointView) holder.getView(R.id.img_dictate);
        if (pointView != null) {
            KLog.d("dbg-test", "---item.getMaster()---> " + item.getMaster() + "      名称：  " + item.getWord());
            if (item.isChange()) {
                // getMaster() and getOldmaster() are strings parsed as decimal integers; a null or
                // non-numeric value throws NumberFormatException and the bind fails. Only the
                // first argument differs between the two branches, and it decides whether the
                // change is animated.
                pointView.setEnglishWordAnimOnly(true, Integer.parseInt(item.getMaster()), Integer.parseInt(item.getOldmaster()), null);
            } else {
                pointView.setEnglishWordAnimOnly(false, Integer.parseInt(item.getMaster()), Integer.parseInt(item.getOldmaster()), null);
            }
        }
        // Clearing after drawing limits the animation to one bind per change.
        item.setChange(false);
        EnglishPointView evaluationPointView = (EnglishPointView) holder.getView(R.id.img_evaluation_result);
        KLog.e("huandnfusndfs", "----是否播放动画---> " + item.isTestResultChange());
        if (evaluationPointView != null) {
            if (item.isTestResultChange()) {
                // testResult and getOldTestResult() are already ints, and the test-result flag is
                // cleared the same way right after.
                evaluationPointView.setEnglishWordAnimOnly(true, item.testResult, item.getOldTestResult(), null);
            } else {
                evaluationPointView.setEnglishWordAnimOnly(false, item.testResult, item.getOldTestResult(), null);
            }
        }
        item.setTestResultChange(false);

        // Passes the position captured at bind time and the bean to wordSelectListence.
        holder.getView(R.id.fl_item_check).setOnClickListener(v -> {
            if (null != iWordSelect) {
                iWordSelect.wordSelectListence(position, item);
            }
        });

    }
}
