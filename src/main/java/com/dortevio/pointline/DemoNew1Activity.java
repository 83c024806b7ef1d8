/*
 * Screen that shows one PointLineLayout filled with the points from DataUtils.createData().
 * onCreate inflates the layout, then initView finds the view and registers a listener that toasts
 * the tapped point's name, and then initData passes the data to the view.
 */
package com.dortevio.pointline;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.PointBean;
import com.dortevio.pointline.utils.DataUtils;
import com.dortevio.pointline.view.PointLineLayout;

public class DemoNew1Activity extends Activity {

    private PointLineLayout mPointLineLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_new_1);

        // initView must run first because initData dereferences mPointLineLayout, which stays null
        // until initView assigns it.
        initView();
        initData();

    }

    private void initData() {
        mPointLineLayout.setData(DataUtils.createData());
    }

    private void initView() {
        mPointLineLayout = findViewById(R.id.point_line_layout_1);

        mPointLineLayout.setPointClick(new PointLineLayout.IOnPointClickListener() {
            @Override
            public void onClickCallback(PointBean pointBean) {
                Toast.makeText(DemoNew1Activity.this,"点击了 " + pointBean.getName(),Toast.LENGTH_SHORT).show();
            }
        });

    }
}
