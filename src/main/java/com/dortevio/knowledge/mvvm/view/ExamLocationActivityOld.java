/*
 * Shows an exam-point screen with a vertical tab list beside a paging container of fragments, both
 * built from the menu that the view model loads for the knowledge id in the launching intent.
 * initData wires the views, registers relationType with LocationRelationManager and observes the
 * menu LiveData before requesting it. examTabObserver then refills examTabBeanList and
 * mFragmentList together and picks the starting page. Tab clicks and page changes both write
 * examLocattionTabAdapter.selectedPosition, so the highlight follows the visible page.
 * relationType switches the bottom panels as the current fragment type is reported, go_study opens
 * the detail screen, and onDestroy unregisters relationType.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.manager.locationrelation.LocationRelationManager;
import com.dortevio.knowledge.manager.locationrelation.RelationType;
import com.dortevio.knowledge.manager.locationrelation.RelationTypeBean;
import com.dortevio.knowledge.mvvm.bean.ExamTabBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.adapter.ExamLocationFragmentAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.ExamLocattionTabAdapter;
import com.dortevio.knowledge.mvvm.view.fragment.ExamDivergencyFragment;
import com.dortevio.knowledge.mvvm.view.fragment.ExamRelevanceFragment;
import com.dortevio.knowledge.mvvm.view.fragment.FrequencyImformationFragment;
import com.dortevio.knowledge.mvvm.view.fragment.LearnCongenericFragment;
import com.dortevio.knowledge.mvvm.viewmodel.ExamLocationViewModel;
import com.dortevio.knowledge.widget.CircleProgressView;
import com.dortevio.knowledge.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ExamLocationActivityOld extends BaseMvvmActivity<ExamLocationViewModel> implements ViewPager.OnPageChangeListener {

    private ExamDivergencyFragment examDivergencyFragment;
    private ExamLocationFragmentAdapter examLocationFragmentAdapter;
    private NoScrollViewPager noScrollViewPager;
    private ExamRelevanceFragment examRelevanceFragment;
    private LearnCongenericFragment learnCongenericFragment;
    private LinearLayout grasp_line, kaodianfenxill;
    private TextView yuanzhishidian;
    private RecyclerView examGuideRecyclerview;
    private List<ExamTabBean.DataDTO.MenuListDTO> examTabBeanList;
    private FrequencyImformationFragment frequencyImformationFragment;
    private ExamLocattionTabAdapter examLocattionTabAdapter;
    private CircleProgressView circleProgressView;
    /**
     * knowledgeId starts from the intent extra and can later be overwritten by knowledgeListence;
     * bookId and chapterId come only from the intent and are passed on unchanged by onClick.
     */
    private String knowledgeId,knowledgeName, chapterId, bookId;
    private TextView go_study;

    /**
     * Packs the knowledge id and name under the keys "knowledgeID" and "knowledge_name"; no
     * "bookId" or "chapterID" extras are set here, so a screen reading them gets null.
     */
    public static void start(Context context, String komgledge_data, String knowledge_name) {
        Intent intent = new Intent(context, ExamLocationActivity.class);
        intent.putExtra("knowledgeID", komgledge_data);
        intent.putExtra("knowledge_name", knowledge_name);
        context.startActivity(intent);
    }

    /**
     * Pages for the ViewPager, rebuilt on every menu update; their order follows the menu order,
     * and menu ids with no matching case add no page.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (examDivergencyFragment == null && fragment instanceof ExamDivergencyFragment) {
            examDivergencyFragment = (ExamDivergencyFragment) fragment;
        }
        if (examRelevanceFragment == null && fragment instanceof ExamRelevanceFragment) {
            examRelevanceFragment = (ExamRelevanceFragment) fragment;
        }

        if (frequencyImformationFragment == null && fragment instanceof FrequencyImformationFragment) {
            frequencyImformationFragment = (FrequencyImformationFragment) fragment;
        }
    }

    private int selectPosition = 0;

    /**
     * Returns the position of the first menu entry whose id equals specificValue, or 0 when none
     * matches or the list is empty, and also stores it in selectPosition. For menu ids [11, 10,
     * 13] and value 10 it returns 1.
     */
    private int getItemIndex(List<ExamTabBean.DataDTO.MenuListDTO> list, int specificValue) {
        selectPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMenuId() == (specificValue)) {
                selectPosition = i;
                break;
            }
        }
        return selectPosition;
    }

    @Override
    protected void initData() {
        setRlHeadViewBackgroundColor(R.color.color_ffffff);
        examGuideRecyclerview = findViewById(R.id.exam_guide_recyclerview);
        noScrollViewPager = findViewById(R.id.exam_no_viewpager);
        kaodianfenxill = findViewById(R.id.kaodianfenxi_ll);
        circleProgressView = findViewById(R.id.circle_progress_view);
        grasp_line = findViewById(R.id.grasp_line);
        yuanzhishidian = findViewById(R.id.yuanzhishidian);
        go_study = findViewById(R.id.go_study);
        go_study.setOnClickListener(this);
        noScrollViewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive, so the menu-built
        // fragments are not destroyed when switching tabs.
        noScrollViewPager.setOffscreenPageLimit(3);
        noScrollViewPager.setNoScroll(true);
        // The tab adapter holds this same list instance, so examTabObserver refills it in place
        // and then calls notifyDataSetChanged instead of replacing it.
        examTabBeanList = new ArrayList<>();
        examLocattionTabAdapter = new ExamLocattionTabAdapter(this, examTabBeanList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        examLocattionTabAdapter.selectedPosition = 0;
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        examGuideRecyclerview.setLayoutManager(layoutManager);
        examGuideRecyclerview.setAdapter(examLocattionTabAdapter);
        examLocattionTabAdapter.setOnItemClickListener(onItemClickListener);

        // Registered before any data arrives so fragment-type reports reach relationType; paired
        // with unRegist in onDestroy.
        LocationRelationManager.getInstance().regist(relationType);
        // Observing before the request below means the menu result is delivered to
        // examTabObserver, bound to this activity's lifecycle.
        mViewModel.getexamTabMutableLiveData().observe(this, examTabObserver);
        knowledgeId = getIntent().getStringExtra("knowledgeID");
        bookId = getIntent().getStringExtra("bookId");
        chapterId = getIntent().getStringExtra("chapterID");
        knowledgeName = getIntent().getStringExtra("knowledge_name");
        setTvLeftTitle(knowledgeName, null);
        // Without a knowledge id no menu is requested and the pager is left without an adapter.
        if (knowledgeId != null) {
            mViewModel.getKnowledgeExaminationPlaceMenu(knowledgeId);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.go_study) {
            //去学习
            KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
            knowledgeDetailData.setmBookId(bookId);
            knowledgeDetailData.setmKnowledgeId(knowledgeId);
            knowledgeDetailData.setChapterId(chapterId);
            // The fixed position 2 is handed to the detail screen as its selection; knowledgeId
            // here may be the value last reported by the relevance fragment rather than the
            // intent's.
            knowledgeDetailData.setSelectPosition(2);
            KnowledgeDetailActivity.start(this, knowledgeDetailData);
        }
    }

    @Override
    protected ExamLocationViewModel createViewModel() {
        return getViewModel(ExamLocationViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_exam_location;
    }

    /**
     * Lets the relevance fragment overwrite knowledgeId, which later go_study clicks and later
     * menu rebuilds then use.
     */
    private ExamRelevanceFragment.KnowledgeListence knowledgeListence = new ExamRelevanceFragment.KnowledgeListence() {
        @Override
        public void getKnowledgeId(String knowledgeListId) {
            knowledgeId = knowledgeListId;
        }
    };

    private Observer<ExamTabBean.DataDTO> examTabObserver = new Observer<ExamTabBean.DataDTO>() {
        @Override
        public void onChanged(ExamTabBean.DataDTO examTabBean) {
            // Header text for the relevance page: the knowledge name after the literal label.
            StringBuilder sb = new StringBuilder();
            sb.append("考点：").append(examTabBean.getKnowledgeName());
            // Both lists are cleared first so a repeated delivery replaces the tabs and pages
            // instead of appending to them.
            mFragmentList.clear();
            examTabBeanList.clear();
            examTabBeanList.addAll(examTabBean.getMenuList());
            for (int i = 0; i < examTabBean.getMenuList().size(); i++) {
                switch (examTabBean.getMenuList().get(i).getMenuId()) {
                    case 10://源知识点
                        examRelevanceFragment = ExamRelevanceFragment.newInstance(knowledgeId, sb.toString());
                        examRelevanceFragment.setKnowledgeListence(knowledgeListence);
                        mFragmentList.add(examRelevanceFragment);

                        break;
                    case 11://考点发散分析
                        // knowledgeId must be a decimal integer string here; Integer.parseInt
                        // throws NumberFormatException otherwise.
                        examDivergencyFragment = ExamDivergencyFragment.newInstance(Integer.parseInt(knowledgeId));
                        mFragmentList.add(examDivergencyFragment);

                        break;

                    case 13://类似考点分析
                        learnCongenericFragment = LearnCongenericFragment.newInstance("null", "null");
                        mFragmentList.add(learnCongenericFragment);
                        break;

                }

            }
            // A new adapter is built on every delivery from the rebuilt fragment list.
            examLocationFragmentAdapter = new ExamLocationFragmentAdapter(getSupportFragmentManager(), mFragmentList);
            noScrollViewPager.setAdapter(examLocationFragmentAdapter);

            // With more than one page, the pager opens at the position of menu id 10, or 0 if that
            // id is absent; for menus [11, 10] that is position 1. With zero or one page, position
            // 0 is used.
            if(!Utils.isEmpty(mFragmentList) && mFragmentList.size()>1){
                noScrollViewPager.setCurrentItem(getItemIndex(examTabBeanList, 10));
                examLocattionTabAdapter.selectedPosition = getItemIndex(examTabBeanList, 10);
            }else {
                noScrollViewPager.setCurrentItem(0);
                examLocattionTabAdapter.selectedPosition = 0;
            }
            // Refreshes the tab list only after both the refill and the new selection are in
            // place.
            examLocattionTabAdapter.notifyDataSetChanged();

        }
    };

    private RelationType relationType = new RelationType() {
        @Override
        public void currentFragmentType(int currentId, RelationTypeBean relationTypeBean) {
            // Exactly one of the three panels is left visible for ids 1, 2 and 3; any other id
            // leaves visibility untouched.
            if (currentId == 1) {//1是源知识点，2是巩固提升，3是发散分析
                grasp_line.setVisibility(View.VISIBLE);
                kaodianfenxill.setVisibility(View.GONE);
                yuanzhishidian.setVisibility(View.GONE);

            } else if (currentId == 2) {

                yuanzhishidian.setVisibility(View.VISIBLE);
                grasp_line.setVisibility(View.GONE);
                kaodianfenxill.setVisibility(View.GONE);
            } else if (currentId == 3) {

                yuanzhishidian.setVisibility(View.GONE);
                grasp_line.setVisibility(View.GONE);
                kaodianfenxill.setVisibility(View.VISIBLE);

                if (relationTypeBean != null) {
                    // The progress is cast to int, dropping any fraction, so 67.9 becomes 67; with
                    // a null bean the previous progress stays.
                    circleProgressView.setProgress((int) relationTypeBean.getProgress());
                }

            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step whenever the pager changes page, including changes made
        // through setCurrentItem.
        examLocattionTabAdapter.selectedPosition = position;
        examLocattionTabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    private final BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            // The tab position is used directly as the pager position; setCurrentItem also fires
            // onPageSelected, which sets the same selection again.
            examLocattionTabAdapter.selectedPosition = position;
            examLocattionTabAdapter.notifyDataSetChanged();
            noScrollViewPager.setCurrentItem(position);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager from calling relationType, which touches this activity's views, once
        // the activity is destroyed.
        LocationRelationManager.getInstance().unRegist(relationType);
    }
}
