/*
 * Lazily loaded page that shows synchronized videos in a vertical list with divider lines.
 * newInstance packs the knowledge id and name into the arguments, findViewById takes the
 * RecyclerView from the fragment_knowledge_video layout, and the list and adapter are built in
 * onFragmentFirstVisible rather than when the view is created.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.SyschronizationVideoBean;
import com.dortevio.knowledge.mvvm.view.adapter.SyschronizationLinearAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步基础（学习菜单 menuId 10）：同步视频以带分割线的竖向列表显示，与 SynchronizationIncreaseFragment 的列表样式相同。
 */
public class SyschronizationBasicFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {
    private static final String ARG_KNOWLEDGE_ID = "knowledgeId";
    private static final String ARG_KNOWLEDGE_NAME = "knowledgeName";

    private RecyclerView recyclerView;
    private List<SyschronizationVideoBean> syschronizationVideoBeanList;
    private SyschronizationLinearAdapter syschronizationLinearAdapter;

    /**
     * A null id or name is stored in the Bundle as is.
     */
    public static SyschronizationBasicFragment newInstance(String knowledgeId, String knowledgeName) {
        SyschronizationBasicFragment fragment = new SyschronizationBasicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KNOWLEDGE_ID, knowledgeId);
        bundle.putString(ARG_KNOWLEDGE_NAME, knowledgeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_video;
    }

    @Override
    protected void findViewById(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        syschronizationVideoBeanList = new ArrayList<>();
        // Five default-constructed beans fill the list, so the adapter gets five rows with no data
        // from the view model.
        for (int i = 0; i < 5; i++) {
            syschronizationVideoBeanList.add(new SyschronizationVideoBean());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Guarded by the decoration count so a second run on the same RecyclerView does not stack
        // another divider and double the lines.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        // A new adapter replaces any earlier one each time this method runs.
        syschronizationLinearAdapter = new SyschronizationLinearAdapter(mActivity, syschronizationVideoBeanList);
        recyclerView.setAdapter(syschronizationLinearAdapter);
    }

    /**
     * Left empty, like registViewModel and onFragmentPause: this page does no work on resume,
     * pause or view model registration.
     */
    @Override
    public void onFragmentResume() {

    }

    @Override
    public void registViewModel() {

    }

    @Override
    public void onFragmentPause() {

    }
}
