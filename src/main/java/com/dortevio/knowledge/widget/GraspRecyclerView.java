/*
 * Shows a horizontal list of four grasp types, built once when the view is created. initView
 * inflates view_grasp into this layout, fills GraspTypeBean items with types 1 to 4, and gives
 * them to a QuestionTypeAdapter on a horizontal LinearLayoutManager. No method here changes the
 * list afterwards.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.GraspTypeBean;
import com.dortevio.knowledge.mvvm.view.adapter.QuestionTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class GraspRecyclerView extends RelativeLayout {
    private RecyclerView grsp_type;
    private Context mContext;

    /**
     * Every constructor stores the context before initView, because initView inflates and builds
     * the adapter with it.
     */
    public GraspRecyclerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public GraspRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public GraspRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_grasp, this, true);
        grsp_type = (RecyclerView) view.findViewById(R.id.grsp_type);
        List<GraspTypeBean> graspTypeBeanList=new ArrayList<>();
        graspTypeBeanList.clear();
        // Bounds 1 and 5 give types 1, 2, 3 and 4; each bean gets only its type set here.
        for (int i = 1; i < 5; i++) {
            GraspTypeBean bean = new GraspTypeBean();
            bean.setType(i);
            graspTypeBeanList.add(bean);
        }
        QuestionTypeAdapter adapter = new QuestionTypeAdapter(mContext, graspTypeBeanList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        // Horizontal so the four types sit in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        grsp_type.setLayoutManager(layoutManager);
        grsp_type.setAdapter(adapter);
    }

}
