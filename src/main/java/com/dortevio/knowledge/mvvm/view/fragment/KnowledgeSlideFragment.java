/*
 * Shows one page of knowledge items in a horizontal RecyclerView, with the page index and page
 * size supplied through fragment arguments. findViewById reads those arguments, wires the adapter
 * and requests the page from KnowledgeSubjectViewModel, and results arrive through mDataCallBack,
 * which registViewModel attaches to the view model. A need-update flag ties these together:
 * touching an item sets it, a delivered result or the first visible event clears it, and
 * onFragmentResume requests the page again only while it is set.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeSlideAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeSubjectViewModel;
import com.dortevio.pointline.bean.SimpleKnowledgeBean;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSlideFragment extends LazyLoadBaseFragment<KnowledgeSubjectViewModel> {
    public static final String TAG_POSITION = "TAG_POSITION";
    public static final String TAG_PAGE_SIZE = "TAG_PAGE_SIZE";

    private RecyclerView mRecyclerView;
    private KnowledgeSlideAdapter mAdapter;
    /**
     * Default page index and size, kept when there is no arguments bundle; the same values are the
     * fallbacks when a key is missing.
     */
    private int mPosition = 0;
    private int mPageSize = 7;

    /**
     * Both values go into the arguments bundle so that findViewById can read them back, including
     * after the framework recreates the fragment.
     */
    public static KnowledgeSlideFragment newInstance(int position, int pageSize) {
        final KnowledgeSlideFragment knowledgeSlideFragment = new KnowledgeSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_POSITION, position);
        bundle.putInt(TAG_PAGE_SIZE, pageSize);
        knowledgeSlideFragment.setArguments(bundle);
        return knowledgeSlideFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_slide;
    }

    @Override
    protected void findViewById(View view) {
        if (getArguments() != null) {
            mPosition = getArguments().getInt(TAG_POSITION, 0);
            mPageSize = getArguments().getInt(TAG_PAGE_SIZE, 7);
        }
        mRecyclerView = view.findViewById(R.id.recycler_knowledge);
        // The adapter starts without data, and the list fills only once mDataCallBack delivers a
        // result.
        mAdapter = new KnowledgeSlideAdapter(mActivity, null);
        mAdapter.setOnItemTouch(new KnowledgeSlideAdapter.IOnTouchListener() {
            @Override
            public void onItemTouch() {
                // Marks the page as stale so that the next onFragmentResume fetches it again.
                setNeedUpdateData(true);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mViewModel.getPhaseKnowledgeData(mPosition, mPageSize);
    }

    /**
     * Builds pageSize placeholder labels numbered continuously across pages. With mPosition 2 and
     * pageSize 7, the numbers run from 15 to 21.
     */
    public List<String> getTestData(int pageSize) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            list.add("第" + (i + 1 + (mPosition * pageSize)) + "个知识点");
        }
        return list;
    }

    private KnowledgeSubjectViewModel.IOnDataCallBack<SimpleKnowledgeBean> mDataCallBack = new KnowledgeSubjectViewModel.IOnDataCallBack<SimpleKnowledgeBean>() {
        @Override
        public void onDataCallBack(SimpleKnowledgeBean value) {
            // The flag is cleared even for a null result, so a failed load is not retried on
            // resume unless an item is touched again.
            setNeedUpdateData(false);
            if (value != null) {
                if (value.getData() != null) {
                    mAdapter.setData(value.getData().getDataList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected KnowledgeSubjectViewModel createViewModel() {
        return getViewModel(KnowledgeSubjectViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        // The first request is already made in findViewById, so first visibility only clears the
        // flag.
        setNeedUpdateData(false);
    }

    @Override
    public void onFragmentResume() {
        if (isNeedUpdateData()) {
            mViewModel.getPhaseKnowledgeData(mPosition, mPageSize);
        }
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void registViewModel() {
        mViewModel.setPhaseKnowledgeDataCallBack(mDataCallBack);
    }
}
