/*
 * Screen that shows one PointLineLayout filled with the points from DataUtils.getData(). onCreate
 * inflates the layout, then initView finds the view and attaches a listener that toasts the tapped
 * point's name, and then initData passes the data to the view.
 */
package com.dortevio.pointline;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.PointBean;
import com.dortevio.pointline.utils.DataUtils;
import com.dortevio.pointline.view.PointLineLayout;

public class DemoNewActivity extends Activity {

    private PointLineLayout mPointLineLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_new);

        // initView has to come before initData, because initData uses mPointLineLayout and that
        // field is only set inside initView.
        initView();
        initData();

    }

    private void initData() {
        mPointLineLayout.setData(DataUtils.getData());
    }

    private void initView() {
        mPointLineLayout = findViewById(R.id.point_line_layout);

        mPointLineLayout.setPointClick(new PointLineLayout.IOnPointClickListener() {
            @Override
            public void onClickCallback(PointBean pointBean) {
                Toast.makeText(DemoNewActivity.this,"点击了 " + pointBean.getName(),Toast.LENGTH_SHORT).show();
            }
        });

    }


}
