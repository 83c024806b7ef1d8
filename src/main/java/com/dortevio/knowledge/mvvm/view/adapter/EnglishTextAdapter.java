/*
 * Lists textbook passages with their page range and two mastery markers, one for reciting and one
 * for reading, each drawn by an EnglishPointView. A marker animates from the old to the new value
 * only on the first bind after the bean's change flag is set. convert then clears the flag so
 * later binds draw the marker still. Taps on the two icons go to EnglishReadListence with the row
 * position and a type code.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.EnglishTextBean;
import com.dortevio.knowledge.mvvm.view.view.EnglishPointView;

import java.util.List;

public class EnglishTextAdapter extends BaseRecyclerAdapter<EnglishTextBean> {

    /**
     * Public and also settable through the setter; while it is null, icon taps are ignored.
     */
    public EnglishReadListence englishReadListence;

    public void setEnglishReadListence(EnglishReadListence englishReadListence) {
        this.englishReadListence = englishReadListence;
    }

    private int layoutPosition = -1;

    public EnglishTextAdapter(Context context, List<EnglishTextBean> datas) {
        super(context, datas, R.layout.adapter_english_text_item);
    }

    /**
     * type is 0 from image_book_recite and 1 from image_book_read; data is the row position
     * captured at bind time.
     */
    public interface EnglishReadListence {
        void englishOnClick(int data,int type);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, EnglishTextBean item) {
        // Both branches below overwrite this label with page numbers from the title content.
        holder.setText(R.id.tv_position, "第" + position + "页");
        // getClickStudyTalkTitleContent() must be non-null for every item; an empty title name
        // shows the no-data text instead.
        if (!TextUtils.isEmpty(item.getClickStudyTalkTitleContent().getTitleName())) {
            holder.setText(R.id.tv_name, item.getClickStudyTalkTitleContent().getTitleName() + "");
        } else {
            holder.setText(R.id.tv_name, "暂无数据");
        }
        // A passage on one page shows getPageNo(); otherwise the range is shown, so start 3 and
        // end 5 gives 第3-5页.
        if (item.getClickStudyTalkTitleContent().getStartPageNo() == item.getClickStudyTalkTitleContent().getEndPageNo()) {
            StringBuilder builder = new StringBuilder();
            builder.append("第").append(item.getClickStudyTalkTitleContent().getPageNo()).append("页");
            holder.setText(R.id.tv_position, builder.toString());
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("第").append(item.getClickStudyTalkTitleContent().getStartPageNo()).append("-").append(item.getClickStudyTalkTitleContent().getEndPageNo()).append("页");
            holder.setText(R.id.tv_position, stringBuilder.toString());
        }
        EnglishPointView pointView = (EnglishPointView) holder.getView(R.id.point_book_recite);
        if (pointView != null) {
            // On change the marker animates from getOldGrasp() to getGrasp(); otherwise both
            // values are the current one, so nothing moves.
            if (item.isChange()) {
                pointView.setAnimOnlyEnglishText(true, item.getGrasp(), item.getOldGrasp(), null);
            } else {
                pointView.setAnimOnlyEnglishText(false, item.getGrasp(), item.getGrasp(), null);
            }
        }
        // Clearing the flag after drawing makes the animation play once; a scroll that rebinds the
        // row draws it still.
        item.setChange(false);

        EnglishPointView bookReadPointView = (EnglishPointView) holder.getView(R.id.point_book_read);
        if (bookReadPointView != null) {
            // The reading marker follows the same rule with the read grasp values and its own
            // change flag.
            if (item.isBookReadChange()) {
                bookReadPointView.setAnimOnlyEnglishText(true, item.getReadGrasp(), item.getOldReadGrasp(), null);
            } else {
                bookReadPointView.setAnimOnlyEnglishText(false, item.getReadGrasp(), item.getReadGrasp(), null);
            }
        }
        item.setBookReadChange(false);

        holder.getImageView(R.id.image_book_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (englishReadListence != null) {
                    englishReadListence.englishOnClick(position, 1);
                }
            }
        });

        holder.getImageView(R.id.image_book_recite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (englishReadListence != null) {
                    englishReadListence.englishOnClick(position, 0);
                }
            }
        });
    }

}
