/*
 * Hosts a lazily loaded study screen made of a vertical guide list and a pager of child fragments
 * whose scrolling is turned off via setNoScroll(true). On first visibility it reads the menu id,
 * knowledge id and name from its arguments, builds the guide adapter over studyTabList, and asks
 * KnowledgeDetailViewModel for that knowledge point's menu. The menu observer rebuilds the pager
 * pages from the returned menu ids and chooses the starting page. Guide clicks move the pager, and
 * pager selection writes back into the guide adapter's highlighted row, so the two stay in step.
 * updateData re-requests the menu only when a different knowledge id arrives.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.KnowledgePractiseDetailMenuBean;
import com.dortevio.knowledge.mvvm.view.adapter.StudyFragmentPagerAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.StudyGuideAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> implements ViewPager.OnPageChangeListener {

    private NoScrollViewPager viewpager;
    private RecyclerView mRecyclerView;
    private ImageView mImgGoKnowledgeSubject;

    /**
     * Holds the tab index found by the most recent getItemIndex call, which resets it to 0 before
     * each search.
     */
    private int selectPosition = 0;

    private static final String ARG_MENUID = "menuId";
    private int menuId;
    private String knowledgeId, knowledgeName;
    private int defaultMenuId = 1;


    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The same list instance is handed to StudyGuideAdapter, so the observer refills it in place
     * rather than replacing it, which keeps the adapter seeing the new rows.
     */
    private List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO> studyTabList = new ArrayList<>();


    private StudyGuideAdapter mAdapter;

    private SynchronizationIncreaseFragment synchronizationIncreaseFragment;
    private SyschronizationBasicFragment syschronizationBasicFragment;


    private SummarizeFragment summarizeFragment;
    private VideoFragment videoFragment;
    private CartoonVideoFragment cartoonVideoFragment;
    private ExampleFragment exampleFragment;

    public StudyFragment() {
        // Required empty public constructor
    }

    /**
     * The argument keys written here must match the ones read back in onFragmentFirstVisible, or
     * the fragment starts with a zero menu id and null knowledge id and name.
     */
    public static StudyFragment newInstance( int menuid, String knowledgeId, String knowledge_name) {
        StudyFragment fragment = new StudyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MENUID, menuid);
        args.putString("knowledgeID", knowledgeId);
        args.putString("knowledge_name", knowledge_name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears both lists, copies the menu into studyTabList, then adds one child fragment per
     * recognised menu id in menu order; any other id adds no page. For example, menu ids [6, 7, 9]
     * give Summarize, Video and Example pages.
     */
    private Observer<List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO>> observerPractiseDetailMenu = new Observer<List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO>>() {
        @Override
        public void onChanged(List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO> menuListDTOS) {
            fragmentList.clear();

            studyTabList.clear();
            studyTabList.addAll(menuListDTOS);


            for (int i = 0; i < menuListDTOS.size(); i++) {
                switch (menuListDTOS.get(i).getMenuId()) {
                    case 10:
                        syschronizationBasicFragment = SyschronizationBasicFragment.newInstance(null, null);
                        fragmentList.add(syschronizationBasicFragment);


                        break;
                    case 6:
                        summarizeFragment = SummarizeFragment.newInstance(knowledgeId, knowledgeName);
                        fragmentList.add(summarizeFragment);
                        break;
                    case 7://图文讲解
                        videoFragment = VideoFragment.newInstance(knowledgeId);
                        fragmentList.add(videoFragment);
                        break;
                    case 8://动画讲解
                        cartoonVideoFragment = CartoonVideoFragment.newInstance(knowledgeId);
                        fragmentList.add(cartoonVideoFragment);
                        break;
                    case 9://考点、累题
                        exampleFragment = ExampleFragment.newInstance(knowledgeId);
                        fragmentList.add(exampleFragment);
                        break;
                    default:
                        break;

                }
            }

            // A new adapter is built on each emission because the page set can change with each
            // knowledge id.
            StudyFragmentPagerAdapter adapter = new StudyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
            viewpager.setAdapter(adapter);
            // With two or more pages the pager opens on the menu id 7 tab. With ids [6, 7, 9],
            // getItemIndex returns 1, so page 1 is shown and guide row 1 is highlighted; if id 7
            // is absent, index 0 is used.
            if (!Utils.isEmpty(fragmentList) && fragmentList.size() > 1) {
                int itemIndex = getItemIndex(studyTabList, 7);
                viewpager.setCurrentItem(itemIndex);
                if (mAdapter != null) {
                    mAdapter.selectedPosition = itemIndex;
                }

            } else {
                viewpager.setCurrentItem(0);
                if (mAdapter != null) {
                    mAdapter.selectedPosition = 0;
                }

            }

            // The guide list is refreshed after selectedPosition is set, so the highlight and the
            // new rows appear together.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Linear search for the first tab whose menu id matches. It returns 0 when the list is empty
     * or has no match, and it also overwrites selectPosition as a side effect.
     */
    private int getItemIndex(List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO> tabList, int menuId) {
        selectPosition = 0;
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i).getMenuId() == menuId) {
                selectPosition = i;
                break;
            }
        }
        return selectPosition;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_location;
    }

    @Override
    protected void findViewById(View view) {
        viewpager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        // Scrolling is turned off, so page changes come only from guide clicks and setCurrentItem
        // calls.
        viewpager.setNoScroll(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.study_guide_recyclerview);

        mImgGoKnowledgeSubject = view.findViewById(R.id.img_go_knowledge_subject);

    }


    /**
     * The clicked guide row's position is used directly as the pager page index.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            viewpager.setCurrentItem(position);
        }
    };


    /**
     * Arguments are read here, at first visibility, rather than at creation. The guide adapter
     * must exist before the menu request, because the observer updates mAdapter only when it is
     * non-null.
     */
    @Override
    public void onFragmentFirstVisible() {
        KLog.i("huadsfusf", this.getClass().getSimpleName() + "  fragment第一次可见");

        if (getArguments() != null) {
            menuId = getArguments().getInt(ARG_MENUID);
            knowledgeId = getArguments().getString("knowledgeID");
            knowledgeName = getArguments().getString("knowledge_name");
        }

        mImgGoKnowledgeSubject.setVisibility(View.GONE);

        viewpager.setOnPageChangeListener(this);
        // Keeps up to four pages on each side of the current one alive, so a menu of five
        // recognised pages stays fully created while the user switches between them.
        viewpager.setOffscreenPageLimit(4);//预加载页面

        studyTabList.clear();
        mAdapter = new StudyGuideAdapter(mActivity, studyTabList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);

        mViewModel.getKnowledgePractiseDetailMenu(knowledgeId);
    }

    /**
     * Requires onFragmentFirstVisible to have already set a non-null knowledgeId, because equals
     * is called on it. An unchanged id returns early and avoids reloading the same menu.
     */
    public void updateData(String knowledgeId, String knowledgeName) {
        if (this.knowledgeId.equals(knowledgeId)) {
            return;
        }
        this.knowledgeId = knowledgeId;
        this.knowledgeName = knowledgeName;
        mViewModel.getKnowledgePractiseDetailMenu(knowledgeId);
    }


    @Override
    public void onFragmentResume() {
        KLog.i("", this.getClass().getSimpleName() + "  fragment可见");
    }

    @Override
    public void registViewModel() {
        // Binding to this fragment's lifecycle means menu updates reach the observer only while
        // the fragment is at least started.
        mViewModel.getKnowledgePractiseDetailMenuMutableLiveData().observe(this, observerPractiseDetailMenu);
    }

    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation", this.getClass().getSimpleName() + "  fragment不可见");
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Relies on mAdapter, which is created in onFragmentFirstVisible before this listener is
     * attached.
     */
    @Override
    public void onPageSelected(int position) {

        //如果滑动选择了，控制该位置的显示
        mAdapter.selectedPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
