/*
 * Placeholder tab: it reads its knowledge id and clears its topic list on first visibility, and a
 * tap on its banner shows a toast, without any view-model calls.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.TopicNumBean;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;

import java.util.ArrayList;
import java.util.List;

public class ExampleFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {

    private ImageView image_mistake_banner;
    private String knowledgeId;
    /**
     * Cleared on first visibility and never filled here.
     */
    private List<TopicNumBean> topicNumBeanList = new ArrayList<>();

    /**
     * Stores only the knowledge id, under the same key the other fragments use.
     */
    public static ExampleFragment newInstance(String knowledgeId) {
        ExampleFragment fragment = new ExampleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("knowledgeID", knowledgeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_example;
    }

    @Override
    protected void findViewById(View view) {
        image_mistake_banner = view.findViewById(R.id.image_mistake_banner);
        // Clicks come back to this fragment's onClick.
        image_mistake_banner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_mistake_banner) {
            // The banner opens nothing; a tap only shows a toast.
            GToast.showToast(mActivity, "正在开发中");
        }
    }


    @Override
    public void onFragmentFirstVisible() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment第一次可见");

        if (getArguments() != null) {
            // Without arguments knowledgeId stays null; it is not used further here.
            knowledgeId = getArguments().getString("knowledgeID");
        }
        topicNumBeanList.clear();

    }

    @Override
    public void onFragmentResume() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment可见");
    }

    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment不可见");
    }

    /**
     * Nothing is observed, since this fragment makes no view-model requests.
     */
    @Override
    public void registViewModel() {

    }


    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }
}
