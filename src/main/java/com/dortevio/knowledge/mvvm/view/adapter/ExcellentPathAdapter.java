/*
 * Lays out blind-box names as a snake path of four cells per row. Horizontal arrows point right on
 * even rows and left on odd rows, a vertical connector appears where one row turns into the next,
 * and filler entries hide every decoration.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.BlindBoxBean;

import java.util.List;

public class ExcellentPathAdapter extends BaseRecyclerAdapter<BlindBoxBean> {

    public ExcellentPathAdapter(Context context, List<BlindBoxBean> datas) {
        super(context, datas, R.layout.excellt_path);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, BlindBoxBean item) {

        // position / 4 is integer division, so this is the zero-based row: position 5 gives 1.0.
        double hangshu = Math.ceil(position / 4);
        //奇数   箭头向右
        if (hangshu % 2 == 0){
            holder.setBackgroundResource(R.id.image_path, R.drawable.right_arrows);
        }else { //偶数     箭头向左
            holder.setBackgroundResource(R.id.image_path, R.drawable.left_arrows);
        }

        // The last cell of a row (3, 7, 11, ...) hides its horizontal arrow and shows the vertical
        // one only on even rows. The first cell (0, 4, 8, ...) shows the vertical one only on odd
        // rows, so position 4, in row 1, shows both arrows.
        if (position == hangshu * 4 + 4 - 1){
            holder.getImageView(R.id.image_path).setVisibility(View.INVISIBLE);
            //奇数
            if (hangshu % 2 == 0){
                holder.getImageView(R.id.image_path_ver).setVisibility(View.VISIBLE);
            }else { //偶数
                holder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
            }

        }else if (position == hangshu * 4){
            holder.getImageView(R.id.image_path).setVisibility(View.VISIBLE);
            if (hangshu % 2 != 0){
                //偶数
                holder.getImageView(R.id.image_path_ver).setVisibility(View.VISIBLE);
            }else { //奇数
                holder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
            }
        }else {
            holder.getImageView(R.id.image_path).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
        }



        // Entries named 填充物 are padding: their text is cleared and everything is hidden,
        // overriding the arrow choices above; getName() must not be null.
        if (item.getName().equals("填充物")){
            holder.setText(R.id.test_tv, "");
            holder.getImageView(R.id.image_path_ver).setVisibility(View.INVISIBLE);
            holder.getImageView(R.id.image_path).setVisibility(View.INVISIBLE);
            holder.getTextView(R.id.test_tv).setVisibility(View.INVISIBLE);
        }else {
            holder.setText(R.id.test_tv, item.getName());
            holder.getTextView(R.id.test_tv).setVisibility(View.VISIBLE);
        }
    }
}
