/*
 * Shows five blank SyschronizationVideoBean entries in a RecyclerView. The isWordsVideo argument
 * picks between a three-column grid with 25dp spacing and a vertical list with dividers. All setup
 * happens once in onFragmentFirstVisible, and the resume, pause and view model hooks do nothing.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.mvvm.bean.SyschronizationVideoBean;
import com.dortevio.knowledge.mvvm.view.adapter.SyschronizationGridWordAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.SyschronizationLinearAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SynchronizationIncreaseFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {

    private RecyclerView recyclerView;
    private List<SyschronizationVideoBean> syschronizationVideoBeanList;
    private SyschronizationLinearAdapter syschronizationIncreaseLinearAdapter;
    private SyschronizationGridWordAdapter syschronizationGridWordAdapter;

    /**
     * Defaults to the grid layout when no argument overrides it.
     */
    private boolean isWordsVideo = true;

    /**
     * Only the isWordsVideo flag goes into the arguments, so it is the only value this fragment
     * reads back.
     */
    public static SynchronizationIncreaseFragment newInstance(ArrayList<CnVideoBean.Video> enVideoList,boolean isWordsVideo) {
        SynchronizationIncreaseFragment fragment = new SynchronizationIncreaseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isWordsVideo", isWordsVideo);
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
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key also yields true, matching the field default.
            isWordsVideo = arguments.getBoolean("isWordsVideo", true);
        }
        syschronizationVideoBeanList = new ArrayList<>();
        // Fixed count of five empty entries, so both adapters always get a list of size 5.
        for (int i = 0; i <5 ; i++) {
            SyschronizationVideoBean syschronizationVideoBean = new SyschronizationVideoBean();
            syschronizationVideoBeanList.add(syschronizationVideoBean);
        }
        if (isWordsVideo){
            // Grid of three columns: five items fill one full row of three and a second row of
            // two.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);

            // A spacing decoration is added when the RecyclerView has none, so repeated setup does
            // not stack spacing; when one exists, another is added only if slot 0 is null.
            if(recyclerView.getItemDecorationCount()>0){
                RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(0);
                if(itemDecoration == null){
                    // The 25dp gap is converted to pixels for the current screen density before it
                    // is passed in.
                    recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 25)));
                }
            } else {
                recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 25)));
            }
            syschronizationGridWordAdapter = new SyschronizationGridWordAdapter(mActivity,syschronizationVideoBeanList);
            recyclerView.setAdapter(syschronizationGridWordAdapter);
        }else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // Same guard as the grid branch, applied to the vertical divider.
            if(recyclerView.getItemDecorationCount()>0){
                RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(0);
                if(itemDecoration == null){
                    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
                }
            } else {
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            }
            syschronizationIncreaseLinearAdapter = new SyschronizationLinearAdapter(mActivity,syschronizationVideoBeanList);
            recyclerView.setAdapter(syschronizationIncreaseLinearAdapter);
        }
    }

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
