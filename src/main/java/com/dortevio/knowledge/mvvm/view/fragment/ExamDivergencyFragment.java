/*
 * Shows the knowledge-point graph for one knowledge id. The id comes from the arguments,
 * onFragmentFirstVisible requests the data from KnowledgeDetailViewModel, and the observer
 * registered in registViewModel hands the reply to the point-line layout; each resume also
 * notifies LocationRelationManager.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.locationrelation.LocationRelationManager;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.PointLineLowLayout;

/**
 * 知识点关联 考察发散 Fragment
 */
public class ExamDivergencyFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {

    /* 知识点ID，构建 Fragment 的时候传进来的 */
    private int mKnowledgeId;

    private String mParam2;

    /**
     * Bound in findViewById and filled by the observer below.
     */
    private PointLineLowLayout mPointLineLayout;

    /* 低数据的实体类 */
    private LowKnowledgeBean mData;

    /**
     * 构建 Fragment
     * @param knowledgeId 知识点ID
     * @return ExamDivergencyFragment
     */
    public static ExamDivergencyFragment newInstance(int knowledgeId) {
        ExamDivergencyFragment fragment = new ExamDivergencyFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onFragmentFirstVisible.
        args.putInt("knowledgeID", knowledgeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取 Fragment 布局
     * @return int
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_divergency;
    }

    /**
     * 绑定 UI
     * @param view View
     */
    @Override
    protected void findViewById(View view) {
        mPointLineLayout = view.findViewById(R.id.point_line_low_layout);
        // 测试：点击事件，获取知识点名字
        mPointLineLayout.setPointClick(new BasePointLineLayout.IOnPointClickListener<LowKnowledgeBean.DataBean>() {
            @Override
            public void onClickCallback(LowKnowledgeBean.DataBean data, View view) {
                // Tapping a point only shows a toast with that point's knowledge name.
                Toast.makeText(mActivity, "点击了 " + data.getKnowledgeName(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 自定义 LazyLoadBaseFragment 钩子方法，在 Fragment 第一次可见时调用
     */
    @Override
    public void onFragmentFirstVisible() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment第一次可见");
        // Without arguments no request is made and the layout gets no data.
        if (getArguments() != null) {
            mKnowledgeId = getArguments().getInt("knowledgeID");
            // 请求数据
            mViewModel.getLowKnowledgeData(mKnowledgeId);
        }
    }

    /**
     * 自定义 LazyLoadBaseFragment 钩子方法，在 Fragment 可见时调用
     */
    @Override
    public void onFragmentResume() {
        // Sends 2 with no payload to the location manager each time the fragment becomes visible.
        LocationRelationManager.getInstance().notifyChapterImformation(2, null);
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment可见");
    }

    /**
     * viewmodel里面有很多东西，这里可以像fragment一样注册观察者
     */
    @Override
    public void registViewModel() {
        // Tied to this fragment's lifecycle; replies go to the observer below.
        mViewModel.getLowMutableLiveData().observe(this, observer);
    }

    // 获取低数据
    private Observer<LowKnowledgeBean> observer = new Observer<LowKnowledgeBean>() {
        @Override
        public void onChanged(LowKnowledgeBean dataBean) {
            // The reply is kept and passed straight to the layout, which draws it.
            mData = dataBean;
            mPointLineLayout.setData(mData);
        }
    };

    /**
     * 自定义 LazyLoadBaseFragment 钩子方法，在 Fragment 不可见时调用
     */
    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment不可见");
    }

    /**
     * 自定义 LazyLoadBaseFragment 钩子方法，创建 ViewModel
     */
    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        // The only view model this fragment uses; its data arrives through the observer above.
        return getViewModel(KnowledgeDetailViewModel.class);
    }
}
