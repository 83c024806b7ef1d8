package com.dortevio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

/** P3 J15: the exam's numbered question strip shows each question's state and the current one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SubIndexViewTest {

    @Rule
    public Host host = new Host();

    @Test
    public void numbersAreStyledByStateAndSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubIndexView strip = new SubIndexView(activity);
        activity.setContentView(strip);
        strip.setData(Arrays.asList(1, 3, -1));
        strip.setSelectPosition(1);

        RecyclerView list = strip.findViewById(R.id.topic_num_recyclerview);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        int[] colors = {Color.parseColor("#7FB83C"), Color.parseColor("#ffffff"), Color.parseColor("#999999")};
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder item = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(item, i);
            TextView num = item.itemView.findViewById(R.id.tv_num);
            assertEquals(String.valueOf(i + 1), num.getText().toString());
            assertEquals(colors[i], num.getCurrentTextColor());
            // the number is drawn on its state mark (white on the selected one)
            int side = item.itemView.getLayoutParams().width;
            item.itemView.measure(View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY));
            item.itemView.layout(0, 0, item.itemView.getMeasuredWidth(), item.itemView.getMeasuredHeight());
            View mark = item.itemView.findViewById(R.id.tv_select);
            assertTrue(num.getWidth() > 0 && mark.getLeft() <= num.getLeft() && mark.getRight() >= num.getRight()
                    && mark.getTop() <= num.getTop() && mark.getBottom() >= num.getBottom());
        }
    }
}
