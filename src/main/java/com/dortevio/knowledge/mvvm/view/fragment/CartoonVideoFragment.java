/*
 * Shows a list of cartoon videos for one knowledge point and plays the one that is tapped.
 * newInstance stores the id in the arguments; on first visibility the fragment reads it, sets up
 * the RecyclerView over an empty list and asks the view model for the media. Results arrive
 * through the LiveData observed in registViewModel, whose observer refills that same list and
 * refreshes the adapter.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.PlayMediaManager;
import com.dortevio.knowledge.mvvm.bean.CartoonVideoBean;
import com.dortevio.knowledge.mvvm.view.adapter.CartoonVideoAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 动漫视频
 */
public class CartoonVideoFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {

    private RecyclerView cartoonVideoRecyclerview;
    private CartoonVideoAdapter adapter;
    private List<CartoonVideoBean.DataDTO> cartoonVideoBeanList;
    private String knowledgeId;

    public static CartoonVideoFragment newInstance(String knowledgeID) {
        CartoonVideoFragment cartoonVideoFragment = new CartoonVideoFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in onFragmentFirstVisible.
        bundle.putString("knowledgeID", knowledgeID);
        cartoonVideoFragment.setArguments(bundle);
        return cartoonVideoFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cartoon_video;
    }

    @Override
    protected void findViewById(View view) {
        cartoonVideoRecyclerview = view.findViewById(R.id.cartoon_video_recyclerview);
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        // Without arguments, knowledgeId stays null and is still sent in the request below.
        if (getArguments() != null) {
            knowledgeId = getArguments().getString("knowledgeID");
        }
        // The observer clears and refills this list in place, then notifies the adapter.
        cartoonVideoBeanList = new ArrayList<>();
        adapter = new CartoonVideoAdapter(mActivity, cartoonVideoBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // The 25dp spacing is added only when there is no decoration at index 0, so running this
        // again on the same RecyclerView does not stack extra gaps.
        if (cartoonVideoRecyclerview.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecoration = cartoonVideoRecyclerview.getItemDecorationAt(0);
            if (itemDecoration == null) {
                cartoonVideoRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 25.0F)));
            }
        } else {
            cartoonVideoRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 25.0F)));
        }
        cartoonVideoRecyclerview.setLayoutManager(linearLayoutManager);
        cartoonVideoRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        // The response is not returned here; it is delivered to cartoonVideoObServer.
        mViewModel.getKnowledgeCartoonMedia(knowledgeId, 3);

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void registViewModel() {
        // The observer is bound to this fragment's lifecycle, so updates are delivered only while
        // it is active and observation ends when it is destroyed.
        mViewModel.getknowledgeCartoonMediaMutableLiveData().observe(this, cartoonVideoObServer);
    }

    @Override
    public void onFragmentPause() {

    }

    /**
     * Looks up the tapped position in the adapter's data and passes its multimedia show id, with a
     * fixed label string, to PlayMediaManager; an empty list does nothing.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            List<CartoonVideoBean.DataDTO> beanList = adapter.getData();
            if (!Utils.isEmpty(beanList)) {
                PlayMediaManager.getInstance().playVideo(mActivity, "数学", beanList.get(position).getMultimediaShowId());
            }
        }
    };
    private Observer<List<CartoonVideoBean.DataDTO>> cartoonVideoObServer = new Observer<List<CartoonVideoBean.DataDTO>>() {
        @Override
        public void onChanged(List<CartoonVideoBean.DataDTO> dataDTOS) {
            cartoonVideoBeanList.clear();
            cartoonVideoBeanList.addAll(dataDTOS);
            adapter.notifyDataSetChanged();
        }
    };
}
