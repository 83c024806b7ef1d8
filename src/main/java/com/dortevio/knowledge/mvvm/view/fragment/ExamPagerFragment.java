/*
 * Shows a three-column grid of up to six recommended items for a book, with chapter question sets
 * first and exam papers after, plus a "load more" footer when more than six come back.
 * onFragmentFirstVisible reads the arguments, maps the fragment type to a paper type and wires the
 * adapter, grid and retry button. Each onFragmentResume registers for location changes and
 * requests papers using the stored province and city, and onFragmentPause unregisters. Results
 * arrive through two LiveData observers, one that rebuilds the shared list and one that shows the
 * empty view. Paper clicks start an exam through an implicit intent action, question-set clicks
 * open ExerciseActivity, and the footer opens ExamPagerLoadMoreActivity.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.ILocationInterface;
import com.dortevio.knowledge.manager.SelectLocationManager;
import com.dortevio.knowledge.mvvm.bean.ExamPagerAndTopicBean;
import com.dortevio.knowledge.mvvm.bean.ExamPagerBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.view.ExamPagerLoadMoreActivity;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.mvvm.view.adapter.ExamPagerAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.ExamPagerViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamPagerFragment extends LazyLoadBaseFragment<ExamPagerViewModel> {

    /**
     * Sent as the mFrom value of the ExerciseParam built when a chapter question set is opened.
     */
    public static final String EXAMPAGERFRAGMENT = "ExamPagerFragment";
    private static final String ARG_BOOKID = "bookId";
    /**
     * Bundle key under which newInstance stores the fragment type; onFragmentFirstVisible reads it
     * back with the same constant.
     */
    private static final String ARG_Type = "";
    private RecyclerView examPagerRecyclerView;
    private EmptyView emptyView;
    /**
     * Fragment type from the arguments, handed to the adapter and to the load-more screen.
     */
    private int argType;
    private String bookName;
    /**
     * Paper type sent with every request, derived from argType: 2 gives 1, 3 gives 2, 4 gives 3,
     * and any other value leaves it at 0.
     */
    private int examPagerType;

    /**
     * Registered only between resume and pause; a newly picked location hides the empty view and
     * reloads with that province and city.
     */
    private ILocationInterface iLocationInterface = new ILocationInterface() {
        @Override
        public void selectLocation(String provice, String city) {
            emptyView.setVisibility(View.GONE);
            mViewModel.getPaperByBookId(bookName, examPagerType, provice, city);
        }
    };

    public static ExamPagerFragment newInstance(int fragmentType, String bookName) {
        ExamPagerFragment fragment = new ExamPagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_Type, fragmentType);
        args.putString(ARG_BOOKID, bookName);
        fragment.setArguments(args);
        return fragment;
    }

    private ExamPagerAdapter mAdapter;
    private List<ExamPagerAndTopicBean> examPagerBeanList;

    @Override
    protected ExamPagerViewModel createViewModel() {
        return getViewModel(ExamPagerViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {

        // Without arguments, argType and examPagerType stay 0 and bookName stays null until
        // onFragmentResume fills it from the stored "bookname".
        if (getArguments() != null) {
            argType = getArguments().getInt(ARG_Type);
            bookName = getArguments().getString(ARG_BOOKID);
            if (argType == 2) {
                examPagerType = 1;
            } else if (argType == 3) {
                examPagerType = 2;
            } else if (argType == 4) {
                examPagerType = 3;
            }
        }

        // The adapter keeps this same list instance, which the observer clears and refills in
        // place before notifyDataSetChanged, so the field must not be reassigned.
        examPagerBeanList = new ArrayList<>();
        mAdapter = new ExamPagerAdapter(getContext(), examPagerBeanList,argType);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item whose view type is 2 fills all three cells of its row, and any other
                // item takes one cell, so six regular items fill two rows.
                return mAdapter.getItemViewType(position) == 2 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        examPagerRecyclerView.setLayoutManager(gridLayoutManager);

        examPagerRecyclerView.setAdapter(mAdapter);
        mAdapter.setExamItemListen(iExamItemListener);

        emptyView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry uses the last stored location, with empty strings when none has been
                // saved.
                String addressProvice = (String) MMKVUtils.get("location_provice", "");
                String addressCity = (String) MMKVUtils.get("location_city", "");

                emptyView.setVisibility(View.GONE);
                mViewModel.getPaperByBookId(bookName, examPagerType, addressProvice, addressCity);
            }
        });

    }

    @Override
    public void onFragmentResume() {
        // Paired with unRegist in onFragmentPause so location callbacks only reach a resumed
        // fragment.
        SelectLocationManager.getInstance().regist(iLocationInterface);

        String addressProvice = (String) MMKVUtils.get("location_provice", "");
        String addressCity = (String) MMKVUtils.get("location_city", "");
        KLog.d("loc-test", "---addressProvice--> " + addressProvice + "     addressCity:  " + addressCity);
        emptyView.setVisibility(View.GONE);

        // Falls back to the stored book name when none came from the arguments.
        if (TextUtils.isEmpty(bookName)) {
            bookName = (String) MMKVUtils.get("bookname", "");
        }
        // Requests again on every resume, so the grid refreshes after returning from another
        // screen.
        mViewModel.getPaperByBookId(bookName, examPagerType, addressProvice, addressCity);
    }


    @Override
    public void registViewModel() {
        // Both observers follow this fragment's lifecycle.
        mViewModel.getExamPagerBeanMutableLivdData().observe(this, examPagerBeanObserver);
        mViewModel.getRequestMutableLivdData().observe(this, errorOnserver);
    }

    @Override
    public void onFragmentPause() {
        SelectLocationManager.getInstance().unRegist(iLocationInterface);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_pager;
    }

    @Override
    protected void findViewById(View view) {
        examPagerRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_exampager);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
    }

    /**
     * 获取推荐试卷成功
     */
    private int total = 0;
    private Observer<ExamPagerBean> examPagerBeanObserver = new Observer<ExamPagerBean>() {
        @Override
        public void onChanged(ExamPagerBean examPagerBean) {
            // A null value is ignored; otherwise the list is rebuilt from scratch.
            if (examPagerBean != null) {
                examPagerBeanList.clear();
                // total counts every question set and paper returned, including those beyond the
                // six shown.
                total = 0;
                if (!Utils.isEmpty(examPagerBean.getQuestionArray())) {

                    total += examPagerBean.getQuestionArray().size();

                    for (int j = 0; j < examPagerBean.getQuestionArray().size(); j++) {
                        // The six-item cap spans both groups and question sets are added first.
                        // For example, 4 sets and 5 papers give 4 sets plus 2 papers, with total
                        // 9.
                        if (examPagerBeanList.size() < 6) {
                            ExamPagerAndTopicBean topicExam = new ExamPagerAndTopicBean();
                            topicExam.setExampagerTypeType(2);
                            topicExam.setItemType(1);
                            topicExam.setChapterName(examPagerBean.getQuestionArray().get(j).getChapterName());
                            topicExam.setQuestionIds(examPagerBean.getQuestionArray().get(j).getQuestionIds());
                            examPagerBeanList.add(topicExam);
                        }
                    }
                }

                if (!Utils.isEmpty(examPagerBean.getPaperData())) {

                    total += examPagerBean.getPaperData().size();

                    for (int i = 0; i < examPagerBean.getPaperData().size(); i++) {
                        if (examPagerBeanList.size() < 6) {
                            ExamPagerAndTopicBean examPager = new ExamPagerAndTopicBean();
                            // Type 1 marks a paper and type 2 a question set; the click listener
                            // branches on this value.
                            examPager.setExampagerTypeType(1);
                            examPager.setItemType(1);
                            examPager.setIstest(examPagerBean.getPaperData().get(i).getIstest());
                            examPager.setPaperId(examPagerBean.getPaperData().get(i).getPaperId());
                            examPager.setTitle(examPagerBean.getPaperData().get(i).getTitle());
                            examPagerBeanList.add(examPager);
                        }
                    }
                }

                KLog.d("absdfbadsf", "----> " + total);
                // more than fits: append a "load more" footer item
                if (total > 6) {
                    // Footer item with no content; exactly six results give no footer, while seven
                    // or more add one.
                    ExamPagerAndTopicBean examPagerAndTopicBean = new ExamPagerAndTopicBean();
                    examPagerAndTopicBean.setItemType(2);
                    examPagerBeanList.add(examPagerAndTopicBean);
                }
                // Called after every rebuild, including when both groups are empty.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reused for each question-set launch and cleared before it is filled.
     */
    private ArrayList<String> questionIds = new ArrayList<>();
    /**
     * 监听点击事件
     */
    private ExamPagerAdapter.IExamItemListener iExamItemListener = new ExamPagerAdapter.IExamItemListener() {
        @Override
        public void itemExam(int position, ExamPagerAndTopicBean item) {
            if (item != null && item.getExampagerTypeType()==1) {
                // Any exception while building or starting the exam intent, such as no activity
                // handling the action, is caught and printed rather than crashing.
                try{
                    Intent intentExam = new Intent("com.dortevio.midtesting.action.exam");
                    intentExam.putExtra("paperID", String.valueOf(item.getPaperId()));
                    intentExam.putExtra("paper_name", item.getTitle());
                    intentExam.putExtra("print_title", item.getTitle());
                    intentExam.putExtra("gradeId", Integer.valueOf(UserInfoUtil.getGradeID(mActivity)));
                    intentExam.putExtra("subjectId", NetworkEnvironment.getSubjectId());
                    intentExam.putExtra("from", 26);
                    startActivity(intentExam);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (item!=null && item.getExampagerTypeType() == 2) {
                // Question ids are turned into strings because ExerciseParam takes a list of
                // strings.
                questionIds.clear();
                for (int i = 0; i < item.getQuestionIds().size(); i++) {
                    questionIds.add(String.valueOf(item.getQuestionIds().get(i)));
                }
                ExerciseParam exerciseParam = new ExerciseParam();
                // A question-set launch carries no knowledge id and uses the chapter name as its
                // title.
                exerciseParam.setmKnowledgeId(null);
                exerciseParam.setQuestionIds(questionIds);
                exerciseParam.setKnowledgeName(item.getChapterName());
                exerciseParam.setTopicType(String.valueOf(1));
                exerciseParam.setmFrom(EXAMPAGERFRAGMENT);
                exerciseParam.setTopicTypeNew(2);
                ExerciseActivity.start(mActivity, exerciseParam);
            }

        }

        @Override
        public void loadMore(int position, ExamPagerAndTopicBean item) {
            // The load-more screen gets the same type and book name this fragment requested with.
            ExamPagerLoadMoreActivity.start(getActivity(), argType, bookName);

        }
    };


    private Observer<String> errorOnserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            // Any emitted string shows the empty view. "EmptyView" selects the no-data state 1,
            // and every other value selects the server-error state 2.
            emptyView.setVisibility(View.VISIBLE);
            if ("EmptyView".equals(s)) {
                emptyView.setErrorUI(1, "暂无推荐的试题");
            } else {
                emptyView.setErrorUI(2, "服务器迷路了，稍候再试试吧~");
            }
        }
    };
}
