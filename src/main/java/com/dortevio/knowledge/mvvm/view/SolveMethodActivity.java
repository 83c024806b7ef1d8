/*
 * Shows a two-pane screen with a vertical list of units on the left and a three-column grid of
 * modules for the selected unit on the right. On start it takes a book from the SolveBean extra or
 * the stored value, or opens the book picker when none fits. A book name is turned into an id by
 * this chain: getBookIdData, then getBookIdBeanObserver, then getLessonIdByBookId, then
 * unitObserver, then selectItem(0), then getModuleInfoByLessonId, then solveFragmentOnServer. If
 * the name lookup fails, GetJkNameServiceManager supplies alternate names, which are tried one by
 * one. The fields bookId, lessonid, catalogName and bookName are shared by the observers, click
 * handlers and reload buttons.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.manager.GetJkNameServiceManager;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.QuestionBean;
import com.dortevio.knowledge.mvvm.bean.SolveBean;
import com.dortevio.knowledge.mvvm.bean.SolveFragmentBean;
import com.dortevio.knowledge.mvvm.bean.SolveMethodUnitListBean;
import com.dortevio.knowledge.mvvm.view.adapter.ChallengeFinalTestAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.SolveMethodAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.SolveMethodViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.view.SelectBookView;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SolveMethodActivity extends BaseMvvmActivity<SolveMethodViewModel> {

    /**
     * Passed to the grid adapter's setIsTopicType on every onResume.
     */
    public static final String SOLVEMETHODACTIVITY = "SolveMethodActivity";

    /**
     * Intent extra key written by start and read back in initData.
     */
    public static final String SOLVEBEAN = "solve_bean";
    /**
     * MMKV key for the last chosen book. It is written in initData and onActivityResult and read
     * back in initData.
     */
    public static final String BOOKNAME_SOLVEMETHOD = "book_name";
    private String from;
    private String subject;
    private SolveMethodAdapter solveMethodAdapter;
    /**
     * Backing list handed to solveMethodAdapter. unitObserver clears and refills it in place, so
     * the adapter sees new units without being recreated.
     */
    private List<SolveMethodUnitListBean.DataDTO> solveMethodUnitList = new ArrayList<>();

    private RecyclerView solveRecyclerview;
    private RecyclerView solveFragmentRecycler;
    private ChallengeFinalTestAdapter challengeFinalTestAdapter;
    private List<QuestionBean> solveMethodUnitRightList;
    private SolveBean solveBean;
    private String catalogName;
    /**
     * Holds either a numeric book id or a book title. request and onActivityResult branch on
     * isNumeric to tell which.
     */
    private String bookName;
    private String lessonid;
    private String bookId;
    /**
     * Stays false until the first selectItem, so onResume only reloads modules once a unit has
     * actually been chosen.
     */
    private boolean isNeedRequest = false;
    private EmptyView emptyViewLeft;
    private EmptyView emptyViewRight;
    private SelectBookView mSelectBook;

    /**
     * Required entry point: initData reads the SolveBean back from this extra and calls methods on
     * it directly, so it must not be absent.
     */
    public static void start(Context context, SolveBean solveBean) {
        Intent intent = new Intent(context, SolveMethodActivity.class);
        intent.putExtra(SOLVEBEAN, solveBean);
        context.startActivity(intent);
    }

    /**
     * A unit tap loads that unit's modules through selectItem and moves the highlight to the
     * tapped row.
     */
    private BaseRecyclerAdapter.OnItemClickListener solveMethodOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            selectItem(position);
            solveMethodAdapter.selectedPosition = position;
            solveMethodAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Name-fallback state: mBookNames holds alternate names from the service, mIndexBookName is
     * the one being tried, and mIsUseBookTwo is true while those alternates are in use.
     */
    private GetJkNameServiceManager mGetJkNameServiceManager;
    private int mIndexBookName;
    private String[] mBookNames;
    private boolean mIsUseBookTwo = false;

    /**
     * Reused across taps and cleared before each fill, so ids from an earlier module never carry
     * into the next exercise.
     */
    private ArrayList<String> questionIds = new ArrayList<>();
    private BaseRecyclerAdapter.OnItemClickListener solveMethodRightOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            QuestionBean solveFragmentBean = (QuestionBean)challengeFinalTestAdapter.getItem(position);
            if (solveFragmentBean != null) {
                // Module type 1 opens an exercise built from its question ids, and type 0 opens
                // the detail screen. Any other type does nothing.
                if (solveFragmentBean.getModuleType() == 1) {
                    // A type-1 module with an empty question list is ignored rather than opening
                    // an empty exercise.
                    if (!Utils.isEmpty(solveFragmentBean.getQuestionList())) {
                        questionIds.clear();
                        for (int i = 0; i < solveFragmentBean.getQuestionList().size(); i++) {
                            // Question ids are passed as strings, for example a list [12, 34]
                            // becomes ["12", "34"].
                            questionIds.add(String.valueOf(solveFragmentBean.getQuestionList().get(i)));
                        }
                        ExerciseParam exerciseParam = new ExerciseParam();
                        exerciseParam.setmKnowledgeId(String.valueOf(solveFragmentBean.getId()));
                        exerciseParam.setQuestionIds(questionIds);
                        exerciseParam.setKnowledgeName(solveFragmentBean.getModuleName());
                        exerciseParam.setRecordType(String.valueOf(2));
                        exerciseParam.setqType(0);
                        exerciseParam.setModuleId(String.valueOf(solveFragmentBean.getModuleId()));
                        // bookId is whatever the last successful lookup set, so taps rely on the
                        // book having been resolved first.
                        exerciseParam.setBookId(bookId);
                        exerciseParam.setTopicType(String.valueOf(1));
                        exerciseParam.setTopicTypeNew(1);
                        ExerciseActivity.start(SolveMethodActivity.this, exerciseParam);
                    }
                } else if (solveFragmentBean.getModuleType() == 0){
                    String knowledgeId = String.valueOf(solveFragmentBean.getId());
                    String moduleId = String.valueOf(solveFragmentBean.getModuleId());
                    // catalogName comes from the last selectItem, so the detail screen is labelled
                    // with the currently highlighted unit.
                    SolveMethodDetailActivity.start(SolveMethodActivity.this, solveFragmentBean.getModuleName(), solveFragmentBean.getTitle(),knowledgeId,moduleId, bookId,"2", catalogName);
                }
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_solve_method;
    }

    @Override
    protected void initData() {
        NetworkEnvironment.setDisplayMode(false);
        mGetJkNameServiceManager = new GetJkNameServiceManager();
        // The service is bound before the callback is set. The callback later supplies alternate
        // names when the first lookup by name fails.
        mGetJkNameServiceManager.bindGetBookService(this);
        mGetJkNameServiceManager.setGetBookCallBack(new GetJkNameServiceManager.IOnGetBookCallBack() {
            @Override
            public void onGetBook(String[] bookName) {
                // Unbinding on the first reply stops any further callbacks from this binding.
                mGetJkNameServiceManager.unBindGetBookService(SolveMethodActivity.this);
                // A null or empty reply leaves the fallback state unchanged and requests nothing,
                // so the left pane stays as it was.
                if (bookName != null && bookName.length > 0) {
                    mIsUseBookTwo = true;
                    mIndexBookName = 0;
                    mBookNames = bookName;
                    // Starts the alternate chain at index 0, and getBookIdBeanObserver advances it
                    // on each failure.
                    mViewModel.getBookIdData(mBookNames[mIndexBookName]);
                }
            }
        });
        // All observers are attached here, before request() or the picker further down can start
        // any load.
        mViewModel.getLessonIdByBookIdMutableLiveData().observe(this, unitObserver);
        mViewModel.getSolveFragmentBeanMutableLiveDataMutableLiveData().observe(this, solveFragmentOnServer);
        mViewModel.getBookIdLiveData().observe(this, getBookIdBeanObserver);
        mViewModel.showEmpty().observe(this, stringObserver);
        setHeadGone();
        solveRecyclerview = (RecyclerView)findViewById(R.id.solve_recyclerview);
        solveFragmentRecycler = (RecyclerView)findViewById(R.id.solve_fragment_recycler);
        emptyViewLeft = findViewById(R.id.empty_view_left);
        emptyViewRight = findViewById(R.id.empty_view_right);
        emptyViewLeft.setVisibility(View.GONE);
        emptyViewRight.setVisibility(View.GONE);
        // Retry reloads the unit list for the current bookId.
        emptyViewLeft.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyViewLeft.setVisibility(View.GONE);
                mViewModel.getLessonIdByBookId(bookId);
            }
        });
        // Retry reloads the modules for the current bookId and lessonid.
        emptyViewRight.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyViewRight.setVisibility(View.GONE);
                mViewModel.getModuleInfoByLessonId(bookId, lessonid);
            }
        });

        mSelectBook = findViewById(R.id.view_select_book);
        mSelectBook.setCurrentActivity(this);
        solveBean = (SolveBean)getIntent().getSerializableExtra(SOLVEBEAN);
        // Uses solveBean directly, so starting without the SOLVEBEAN extra fails here.
        bookName = this.solveBean.getBookName();
        from = this.solveBean.getFrom();
        subject = this.solveBean.getSubject();

        solveMethodAdapter = new SolveMethodAdapter(SolveMethodActivity.this, solveMethodUnitList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SolveMethodActivity.this) ;//定义一个线性布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); //设置是纵向还是横向展示,默认的是纵向
        // Adds the 15 dp spacing only when the list has no decoration or its first one is null, so
        // reusing the view does not stack the spacing twice.
        if (solveRecyclerview.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecorationAt = solveRecyclerview.getItemDecorationAt(0);
            if (itemDecorationAt == null) {//说明没有间隙
                solveRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(this, 15)));
            }
        } else {
            solveRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(this, 15)));
        }
        solveRecyclerview.setLayoutManager(linearLayoutManager);
        solveRecyclerview.setAdapter(solveMethodAdapter);
        solveMethodAdapter.setOnItemClickListener(solveMethodOnItemClickListener);
        // Three columns for the module grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        solveFragmentRecycler.setLayoutManager(gridLayoutManager);
        solveMethodUnitRightList = new ArrayList<>();
        challengeFinalTestAdapter = new ChallengeFinalTestAdapter(this, solveMethodUnitRightList, R.layout.item_challenge_final_test);
        solveFragmentRecycler.setAdapter(challengeFinalTestAdapter);
        challengeFinalTestAdapter.setOnItemClickListener(solveMethodRightOnItemClickListener);

        KLog.e("huandsufndsnfadf", "------> " + bookName);

        // For this caller, a non-empty incoming name is stored first and then read back. An empty
        // incoming name therefore falls back to the previously stored book.
        if("com.dortevio.intelligentguidestudy".equals(from)) {
            if (!TextUtils.isEmpty(bookName)) {
                MMKVUtils.put(BOOKNAME_SOLVEMETHOD, bookName);
            }
            bookName = (String) MMKVUtils.get(BOOKNAME_SOLVEMETHOD, "");
            if (!TextUtils.isEmpty(bookName)) {
                // For example "a-b-math" splits into three parts, and "math" must equal subject,
                // otherwise the picker opens. "a-b" has only two parts, so it also opens the
                // picker.
                String[] str = bookName.split("-");
                // the subject is the third part of the stored book name
                if (str.length < 3 || !subject.equals(str[2])) {
                    enterSyncChangeBook();
                }else{
                    request();
                }
            }else{
                enterSyncChangeBook();
            }
        } else {
            // Other callers skip storage: an empty name goes straight to the picker.
            if(TextUtils.isEmpty(bookName)) {
                enterSyncChangeBook();
            } else {
                request();
            }
        }
    }


    /**
     * Opens the book picker with request code 168, the same code onActivityResult checks.
     */
    private void enterSyncChangeBook() {
        mSelectBook.enterSyncChangeBook(this, NetworkEnvironment.getSubjectId(), KnowledgeApplication.getApplication().getXueDuan(), 168);
    }

    /**
     * A numeric name is treated as the book id itself and skips the lookup; for example "1024"
     * loads units for book 1024 at once. Any other name is resolved through getBookIdData.
     */
    public void request() {
        mSelectBook.setBookName(bookName);
        if (com.dortevio.knowledge.util.Utils.isNumeric(bookName)) {
            bookId = bookName;
            mViewModel.getLessonIdByBookId(bookId);
        } else {
            mViewModel.getBookIdData(bookName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds again in case the service never replied and onGetBook never ran.
        mGetJkNameServiceManager.unBindGetBookService(SolveMethodActivity.this);
        KLog.e("audsbfasdfasdf", "------onDestroy------> ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the modules when returning from an exercise or detail screen, but only after a
        // unit is selected and both ids are known.
        if (isNeedRequest && !TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(lessonid)) {
            KLog.e("audsbfasdfasdf", "------onResume------> ");
            mViewModel.getModuleInfoByLessonId(bookId, lessonid);
        }
        if (challengeFinalTestAdapter != null) {
            challengeFinalTestAdapter.setIsTopicType(SOLVEMETHODACTIVITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picker result with code 168, RESULT_OK and data is handled. The id is preferred
        // over the name. If both are empty, the previous bookName is stored and reloaded
        // unchanged.
        if(requestCode == 168 && resultCode == Activity.RESULT_OK && data != null) {
            String cBookId = data.getStringExtra("bookId");
            String cBookName = data.getStringExtra("bookName");
            if (!TextUtils.isEmpty(cBookId)) {
                bookName = cBookId;
            } else if (!TextUtils.isEmpty(cBookName)) {
                bookName = cBookName;
            }
            MMKVUtils.put(BOOKNAME_SOLVEMETHOD, bookName);
            mSelectBook.setBookName(bookName);
            // Same numeric-or-name branch as request, repeated here after the new value has been
            // stored.
            if (com.dortevio.knowledge.util.Utils.isNumeric(bookName)) {
                bookId = bookName;
                mViewModel.getLessonIdByBookId(bookId);
            } else {
                mViewModel.getBookIdData(bookName);
            }
        }
    }

    /**
     * Records the unit's id and name as lessonid and catalogName, stores the book and chapter
     * names in MMKV and then requests that unit's modules. position must be a valid index into
     * solveMethodUnitList.
     */
    private void selectItem(int position) {
        isNeedRequest = true;
        lessonid = String.valueOf(solveMethodUnitList.get(position).getId());
        catalogName = solveMethodUnitList.get(position).getName();
        MMKVUtils.put("TASK_CLOCK_BOOK_NAME", bookName);
        MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", catalogName);
        if (challengeFinalTestAdapter != null) {
            challengeFinalTestAdapter.setCatalogName(catalogName);
        }
        mViewModel.getModuleInfoByLessonId(bookId, lessonid);
        solveMethodAdapter.selectedPosition = position;
        solveMethodAdapter.notifyDataSetChanged();
    }

    /**
     * Resolves a book lookup in four ways: success, alternates unavailable, first failure, or try
     * the next alternate.
     */
    private Observer<GetBookIdBean> getBookIdBeanObserver = new Observer<GetBookIdBean>() {
        @Override
        public void onChanged(GetBookIdBean getBookIdBean) {
            if (getBookIdBean != null && getBookIdBean.getData() != null) {
                // Success ends any fallback: the service is unbound and the alternate names are
                // cleared before the units are loaded.
                mGetJkNameServiceManager.unBindGetBookService(SolveMethodActivity.this);
                mIsUseBookTwo = false;
                mIndexBookName = -1;
                mBookNames = null;
                bookId = String.valueOf(getBookIdBean.getData().getId());
                challengeFinalTestAdapter.setBookId(bookId);
                mViewModel.getLessonIdByBookId(bookId);
            } else if (mIsUseBookTwo && (mBookNames == null || mBookNames.length <= 0 || mGetJkNameServiceManager == null)){
                mViewModel.showEmpty().postValue(10);
            } else if (!mIsUseBookTwo) {
                mGetJkNameServiceManager.getBookName(bookName);
            } else {
                // Example with names ["A", "B"]: A fails and the index becomes 1, so B is
                // requested. B fails and the index becomes 2, which is not less than 2, so nothing
                // more is requested.
                mIndexBookName++;
                if (mIndexBookName < mBookNames.length)
                    mViewModel.getBookIdData(mBookNames[mIndexBookName]);
            }
        }
    };
    /**
     * Codes 10 and 11 fill the left empty view, and 100 and 101 fill the right one. 10 and 100 use
     * error type 1, while 11 and 101 use type 2. Only 100 also hides the grid, and any other code
     * is ignored.
     */
    private Observer<Integer> stringObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer code) {
            switch (code) {
                case 10:
                    emptyViewLeft.setVisibility(View.VISIBLE);
                    emptyViewLeft.setErrorUI(1, "这里没有题目哦，去看看其他章节吧~");
                    break;
                case 11:
                    emptyViewLeft.setVisibility(View.VISIBLE);
                    emptyViewLeft.setErrorUI(2, "服务器异常");
                    break;
                case 100:
                    solveFragmentRecycler.setVisibility(View.GONE);
                    emptyViewRight.setVisibility(View.VISIBLE);
                    emptyViewRight.setErrorUI(1, "这里没有题目哦，去看看其他章节吧~");
                    break;
                case 101:
                    emptyViewRight.setVisibility(View.VISIBLE);
                    emptyViewRight.setErrorUI(2, "服务器异常");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Hides the left empty view on every delivery. Null or empty data keeps the old unit list and
     * selects nothing. Non-empty data replaces the list and selects the first unit, which triggers
     * the module load.
     */
    private Observer<SolveMethodUnitListBean> unitObserver = new Observer<SolveMethodUnitListBean>() {
        @Override
        public void onChanged(SolveMethodUnitListBean solveMethodUnitListBean) {
            emptyViewLeft.setVisibility(View.GONE);
            if (solveMethodUnitListBean != null && !Utils.isEmpty(solveMethodUnitListBean.getData())) {
                solveMethodUnitList.clear();
                solveMethodUnitList.addAll(solveMethodUnitListBean.getData());
                selectItem(0);
            }
        }
    };

    /**
     * Null or empty data hides the grid and shows the right empty view without changing its
     * message. The old items stay in the list but are not visible.
     */
    private Observer<SolveFragmentBean> solveFragmentOnServer = new Observer<SolveFragmentBean>() {
        @Override
        public void onChanged(SolveFragmentBean solveFragmentBean) {
            emptyViewRight.setVisibility(View.GONE);
            solveFragmentRecycler.setVisibility(View.VISIBLE);
            if (solveFragmentBean != null && !Utils.isEmpty(solveFragmentBean.getData())) {
                solveMethodUnitRightList.clear();
                solveMethodUnitRightList.addAll(solveFragmentBean.getData());
                challengeFinalTestAdapter.notifyDataSetChanged();
            } else {
                solveFragmentRecycler.setVisibility(View.GONE);
                emptyViewRight.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Supplies the view model the base class stores in mViewModel, fetched through its
     * getViewModel helper.
     */
    @Override
    protected SolveMethodViewModel createViewModel() {
        return getViewModel(SolveMethodViewModel.class);
    }
}
