/*
 * Screen that shows one PointLineLayout filled with the points from DataUtils.getDataDiff().
 * onCreate inflates the layout, then initView finds the view and registers a listener that toasts
 * the tapped point's name, and then initData hands the list to the view.
 */
package com.dortevio.pointline;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.PointBean;
import com.dortevio.pointline.utils.DataUtils;
import com.dortevio.pointline.view.PointLineLayout;

public class DemoNew2Activity extends Activity {

    private PointLineLayout mPointLineLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_new_2);

        // The order matters: initData calls setData on mPointLineLayout, which is null until
        // initView has looked it up.
        initView();
        initData();

    }

    private void initData() {
        mPointLineLayout.setData(DataUtils.getDataDiff());
    }

    private void initView() {
        mPointLineLayout = findViewById(R.id.point_line_layout_2);

        mPointLineLayout.setPointClick(new PointLineLayout.IOnPointClickListener() {
            @Override
            public void onClickCallback(PointBean pointBean) {
                Toast.makeText(DemoNew2Activity.this,"点击了 " + pointBean.getName(),Toast.LENGTH_SHORT).show();
            }
        });

    }
}
