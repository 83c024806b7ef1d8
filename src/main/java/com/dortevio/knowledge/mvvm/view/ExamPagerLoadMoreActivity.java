/*
 * Lists exam papers and question sets for a book in a two-column grid and opens the one tapped.
 * initData maps the examType extra to examPagerType, observes the view model's LiveData and then
 * requests data with the book name and the province and city stored in MMKV. examPagerBeanObserver
 * flattens the result into examPagerBeanList, the list instance the adapter reads, with question
 * sets first and papers after. Grid clicks and the adapter's item callback both go through
 * onClickitem, which launches an exam via an implicit intent action or ExerciseActivity depending
 * on the entry type. The refresh and load-more handlers only end their animations after a
 * one-second delay and fetch nothing.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.ExamPagerAndTopicBean;
import com.dortevio.knowledge.mvvm.bean.ExamPagerBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.view.adapter.ExamPagerLoadMoreAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.ExamPagerViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.UserInfoUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ExamPagerLoadMoreActivity extends BaseMvvmActivity<ExamPagerViewModel> {
    private String name;
    private String bookName;
    private RecyclerView loadMoreRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private int current_page = 1;
    private int pages = 1;
    private int rows = 20;
    private static final String EXAMTYPE = "EXAMTYPE";
    private static final String BOOK_NAME = "book_name";
    /**
     * Read from the intent with -1 as default and mapped in initData to examPagerType: 2 to 1, 3
     * to 2, 4 to 3; any other value leaves examPagerType at its default 0.
     */
    private int examType;
    private int examPagerType;
    /**
     * Shared with examPagerLoadMoreAdapter; the observer refills this instance in place.
     */
    private List<ExamPagerAndTopicBean> examPagerBeanList;
    private ExamPagerLoadMoreAdapter examPagerLoadMoreAdapter;

    public static void start(Context context, int examType, String bookName) {
        Intent intent = new Intent(context, ExamPagerLoadMoreActivity.class);
        intent.putExtra(EXAMTYPE, examType);
        intent.putExtra(BOOK_NAME, bookName);
        context.startActivity(intent);
    }


    @Override
    protected void initView() {
        super.initView();

        setTvLeftTitle("全部试卷", null);
        loadMoreRecyclerView = findViewById(R.id.load_more_recyclerview);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // With automatic load-more off, SmartRefreshLayout fires onLoadMore only on an explicit
        // pull-up, not as soon as the list reaches its end.
        smartRefreshLayout.setEnableAutoLoadMore(false);


    }

    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            // Grid clicks and the adapter's own item callback both end in onClickitem.
            ExamPagerAndTopicBean examPagerAndTopicBean = examPagerLoadMoreAdapter.getItem(position);
            onClickitem(examPagerAndTopicBean);
        }
    };

    private void onClickitem(ExamPagerAndTopicBean examPagerAndTopicBean) {
        // Type 1 entries are papers opened through an implicit intent action; type 2 entries are
        // question sets opened in ExerciseActivity; null or any other type does nothing.
        if (examPagerAndTopicBean != null && examPagerAndTopicBean.getExampagerTypeType() == 1) {
            try {
                Intent intentExam = new Intent("com.dortevio.midtesting.action.exam");

                intentExam.putExtra("paperID", String.valueOf(examPagerAndTopicBean.getPaperId()));
                intentExam.putExtra("paper_name", examPagerAndTopicBean.getTitle());
                intentExam.putExtra("print_title", examPagerAndTopicBean.getTitle());
                // Integer.valueOf throws if the stored grade id is not numeric; that, like a
                // missing handler for the action, is caught below, so the click only prints a
                // stack trace.
                intentExam.putExtra("gradeId", Integer.valueOf(UserInfoUtil.getGradeID(this)));
                intentExam.putExtra("subjectId", NetworkEnvironment.getSubjectId());
                intentExam.putExtra("from", 26);
                startActivity(intentExam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (examPagerAndTopicBean != null && examPagerAndTopicBean.getExampagerTypeType() == 2) {
            // One list is reused across clicks, so it is cleared and refilled with the entry's ids
            // as strings, e.g. [12, 40] becomes ["12", "40"].
            questionIds.clear();

            for (int i = 0; i < examPagerAndTopicBean.getQuestionIds().size(); i++) {
                questionIds.add(String.valueOf(examPagerAndTopicBean.getQuestionIds().get(i)));
            }

            ExerciseParam exerciseParam = new ExerciseParam();
            // No knowledge id is set; the exercise is described only by the question ids, the
            // chapter name and fixed topic type values.
            exerciseParam.setmKnowledgeId(null);
            exerciseParam.setQuestionIds(questionIds);
            exerciseParam.setKnowledgeName(examPagerAndTopicBean.getChapterName());
            exerciseParam.setTopicType(String.valueOf(1));
            exerciseParam.setTopicTypeNew(2);

            ExerciseActivity.start(this, exerciseParam);
        }
    }

    private ArrayList<String> questionIds = new ArrayList<>();

    private ExamPagerLoadMoreAdapter.IExamItemListener iExamItemListener = new ExamPagerLoadMoreAdapter.IExamItemListener() {
        @Override
        public void itemExam(int position, ExamPagerAndTopicBean examPagerAndTopicBean) {
            onClickitem(examPagerAndTopicBean);
        }
    };

    private Observer<ExamPagerBean> examPagerBeanObserver = new Observer<ExamPagerBean>() {
        @Override
        public void onChanged(ExamPagerBean examPagerBean) {
            //添加数据源
            if (examPagerBean != null) {
                // A null bean is ignored and keeps the previous list; otherwise the list is
                // rebuilt, so two question sets and three papers give positions 0–1 of type 2 and
                // 2–4 of type 1.
                examPagerBeanList.clear();
                if (!Utils.isEmpty(examPagerBean.getQuestionArray())) {
                    for (int j = 0; j < examPagerBean.getQuestionArray().size(); j++) {
                        ExamPagerAndTopicBean examPagerAndTopicBean = new ExamPagerAndTopicBean();
                        examPagerAndTopicBean.setExampagerTypeType(2);
                        examPagerAndTopicBean.setChapterName(examPagerBean.getQuestionArray().get(j).getChapterName());
                        examPagerAndTopicBean.setQuestionIds(examPagerBean.getQuestionArray().get(j).getQuestionIds());
                        examPagerBeanList.add(examPagerAndTopicBean);
                    }
                }
                if (!Utils.isEmpty(examPagerBean.getPaperData())) {
                    for (int i = 0; i < examPagerBean.getPaperData().size(); i++) {
                        ExamPagerAndTopicBean examPagerAndTopicBean = new ExamPagerAndTopicBean();
                        examPagerAndTopicBean.setExampagerTypeType(1);
                        examPagerAndTopicBean.setIstest(examPagerBean.getPaperData().get(i).getIstest());
                        examPagerAndTopicBean.setPaperId(examPagerBean.getPaperData().get(i).getPaperId());
                        examPagerAndTopicBean.setTitle(examPagerBean.getPaperData().get(i).getTitle());
                        examPagerBeanList.add(examPagerAndTopicBean);
                    }
                }

                // One notify after both loops, since the adapter reads this list directly.
                examPagerLoadMoreAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void initData() {
        // Observed before getPaperByBookId runs at the end of this method, so its result reaches
        // examPagerBeanObserver.
        mViewModel.getExamPagerBeanMutableLivdData().observe(this,examPagerBeanObserver);
        Intent intent = getIntent();
        examType = intent.getIntExtra(EXAMTYPE, -1);
        bookName = intent.getStringExtra(BOOK_NAME);
        setTvLeftTitle(name, null);

        if (examType == 2) {
            examPagerType = 1;
        }else if(examType==3){
            examPagerType = 2;
        }else if(examType==4){
            examPagerType = 3;
        }
        examPagerBeanList = new ArrayList<>();
        examPagerLoadMoreAdapter = new ExamPagerLoadMoreAdapter(this, examPagerBeanList, examType);
        // Two cards per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        loadMoreRecyclerView.setLayoutManager(gridLayoutManager);
        loadMoreRecyclerView.setAdapter(examPagerLoadMoreAdapter);
        examPagerLoadMoreAdapter.setOnItemClickListener(onItemClickListener);
        examPagerLoadMoreAdapter.setExamItemListen(iExamItemListener);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh requests nothing new; it only ends the refresh animation after 1000 ms,
                // posted to the main thread where this callback runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishRefresh();//传入false表示刷新失败

                    }
                }, 1000);


            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more likewise requests nothing; after 1000 ms it redraws the current list
                // and ends the load-more animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        examPagerLoadMoreAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);

                if (current_page < pages) {

                } else {

                }

            }
        });

        // Province and city are read from MMKV with empty-string defaults and sent together with
        // the book name and the mapped paper type.
        String addressProvice = (String) MMKVUtils.get("location_provice", "");
        String addressCity = (String) MMKVUtils.get("location_city", "");
        mViewModel.getPaperByBookId(bookName,examPagerType,addressProvice,addressCity);
    }

    @Override
    protected ExamPagerViewModel createViewModel() {
        return getViewModel(ExamPagerViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_exam_pager_load_more;
    }
}
