/*
 * Shows the words of one book chapter as a three-column grid, fetched through the view model from
 * a bound remote service. On each load it marks cards whose mastery or test result changed since
 * the previous load. The service is bound on first visibility, and the first request is made by
 * whichever of onServiceConnected or onFragmentResume finds the service connected while the
 * fragment is resumed; reQuest stops a second request. The observer compares each new list with
 * englishWordBeanList position by position, sets change flags, then refills englishWordBeanList,
 * the list handed to the adapter. Selection lives on the beans, and selected items are gathered
 * into tempEngDataFromSyncList and reported through EnglishCallBackManager.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.EnglishCallBackManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.EnglishWordBean;
import com.dortevio.knowledge.mvvm.bean.EnglishWordListBean;
import com.dortevio.knowledge.mvvm.view.adapter.EnglishWordAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.EnglishWordViewModel;
import com.dortevio.listen.server.ClickListenServer;
import com.dortevio.magichanzicollege.EngDataFromSyncLearning;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazy-loading fragment whose data requests all go through mViewModel.getEnglishWordInfo and need
 * a connected clickListenServer.
 */
public class EnglishWordFragment extends LazyLoadBaseFragment<EnglishWordViewModel> {

    /**
     * Argument keys read in onFragmentFirstVisible and rewritten by refresh.
     */
    public final static String BOOK_PATH = "BOOK_PATH";
    public final static String BOOK_NAME = "BOOK_NAME";
    public final static String CHAPTER_NAME = "CHAPTER_NAME";

    private RecyclerView englishWord;
    private TextView hintView;
    private EnglishWordAdapter mAdapter;

    /**
     * Words from the previous non-empty load; the observer reads it as the "old" side of each
     * comparison before replacing its contents.
     */
    private List<EnglishWordBean> englishWordBeanList = new ArrayList<>();
    /**
     * Sync items of the words selected at present, reported to EnglishCallBackManager and returned
     * by getSelectList.
     */
    private ArrayList<EngDataFromSyncLearning> tempEngDataFromSyncList = new ArrayList<>();
    private String mParam1;

    private String path;
    private String bookName;
    private String chapterName;
    /**
     * Result of bindService; onDestroyView unbinds only when this is true.
     */
    private boolean flag = false;
    /**
     * Copy of the last load's sync list, passed whole to the study activity.
     */
    private ArrayList<EngDataFromSyncLearning> engDataFromSyncLearningArrayList = new ArrayList<>();
    /**
     * Last non-empty result, kept so item clicks can reach its sync list.
     */
    private EnglishWordListBean wordBeans;
    /**
     * Set by getSelectList; 1 forces a test-result change and 2 forces a mastery change for the
     * words in tempSelectList on the next load.
     */
    private int openType;//-1表示 正常初始化
    /**
     * Trimmed words selected when getSelectList was last called, matched against new words by
     * equals.
     */
    private List<String> tempSelectList = new ArrayList<>();//选择的集合
    /**
     * True once a request has been made since the last pause, so the connection callback and
     * resume do not both request.
     */
    private boolean reQuest = false;//第一次是否初始化
    /**
     * True between onFragmentResume and onFragmentPause; onServiceConnected requests only while
     * this holds.
     */
    private boolean isResume = false;

    private Observer<EnglishWordListBean> observerEnglishword = new Observer<EnglishWordListBean>() {
        @Override
        public void onChanged(EnglishWordListBean englishWordBeans) {
            KLog.e("wordlog", "---请求到数据--> ");
            // A null or empty result returns here, leaving the old list, openType and
            // tempSelectList untouched for the next load.
            if (englishWordBeans == null || Utils.isEmpty(englishWordBeans.getEnglishWordBeanList())) {
                // 展示页面异常的状态
                GToast.showToast(mActivity, "暂无数据");
                return;
            }
            wordBeans = englishWordBeans;//对象赋值

            // Flags are compared only when both lists have the same size; for example 10 old words
            // and 12 new ones skip the whole loop and no flags are set.
            if ((englishWordBeanList != null && englishWordBeans != null && englishWordBeanList.size() == englishWordBeans.getEnglishWordBeanList().size())) {
                // Items are paired by index, so a reordered list counts as different words and
                // gets no mastery or test-result change flag.
                for (int i = 0; i < englishWordBeanList.size(); i++) {

                    //判断单词是否存在变化
                    if (!TextUtils.isEmpty(englishWordBeanList.get(i).word) && !TextUtils.isEmpty(englishWordBeans.getEnglishWordBeanList().get(i).word)
                            && englishWordBeanList.get(i).word.equals(englishWordBeans.getEnglishWordBeanList().get(i).word)
                            && !TextUtils.isEmpty(englishWordBeanList.get(i).master) && !TextUtils.isEmpty(englishWordBeans.getEnglishWordBeanList().get(i).master)
                            && !englishWordBeanList.get(i).master.equals(englishWordBeans.getEnglishWordBeanList().get(i).master)) {
                        // Same word with a different non-empty master, for example "0" before and
                        // "1" now, keeps the old value so the view can show the change.
                        englishWordBeans.getEnglishWordBeanList().get(i).setOldmaster(englishWordBeanList.get(i).master);
                        englishWordBeans.getEnglishWordBeanList().get(i).setChange(true);
                    } else {
                        // With no real change, a word the user selected before a mastery action
                        // (openType 2) is still flagged as changed, with its unchanged old master.
                        if (!Utils.isEmpty(tempSelectList) && openType == 2) {
                            for (int j = 0; j < tempSelectList.size(); j++) {
                                if (tempSelectList.get(j).equals(englishWordBeans.getEnglishWordBeanList().get(i).getWord())) {
                                    englishWordBeans.getEnglishWordBeanList().get(i).setOldmaster(englishWordBeanList.get(i).master);
                                    englishWordBeans.getEnglishWordBeanList().get(i).setChange(true);
                                }
                            }
                        } else {
                            englishWordBeans.getEnglishWordBeanList().get(i).setChange(false);
                        }

                    }

                    //判断卡片是否存在变化,如果存在变化,则把老的值传递给新的item 用于view  刷新
                    KLog.e("wordchange", "---旧--> " + englishWordBeans.getEnglishWordBeanList().get(i).word + "     " + englishWordBeanList.get(i).testResult + "  新的： " + englishWordBeans.getEnglishWordBeanList().get(i).testResult);
                    // Same rule for test results, but a result of 0 on either side counts as
                    // absent and never marks a change.
                    if (!TextUtils.isEmpty(englishWordBeanList.get(i).word) && !TextUtils.isEmpty(englishWordBeans.getEnglishWordBeanList().get(i).word) && englishWordBeanList.get(i).word.equals(englishWordBeans.getEnglishWordBeanList().get(i).word)
                            && englishWordBeanList.get(i).testResult != 0 && englishWordBeans.getEnglishWordBeanList().get(i).getTestResult() != 0 && englishWordBeanList.get(i).testResult != englishWordBeans.getEnglishWordBeanList().get(i).testResult) {
                        englishWordBeans.getEnglishWordBeanList().get(i).setTestResultChange(true);
                        englishWordBeans.getEnglishWordBeanList().get(i).setOldTestResult(englishWordBeanList.get(i).testResult);
                    } else {
                        // The old test result is copied even without a change, so every paired
                        // item carries its previous value.
                        englishWordBeans.getEnglishWordBeanList().get(i).setOldTestResult(englishWordBeanList.get(i).testResult);
                        // Selected words from a test action (openType 1) are flagged as changed
                        // even when their result did not move.
                        if (!Utils.isEmpty(tempSelectList) && openType == 1) {
                            for (int j = 0; j < tempSelectList.size(); j++) {
                                if (tempSelectList.get(j).equals(englishWordBeans.getEnglishWordBeanList().get(i).getWord())) {
                                    englishWordBeans.getEnglishWordBeanList().get(i).setTestResultChange(true);
                                }
                            }
                        } else {
                            englishWordBeans.getEnglishWordBeanList().get(i).setTestResultChange(false);
                        }
                    }
                }
            }

            // The forced flags apply to one load only, so the mode and the selected words are
            // reset here.
            openType = -1;
            tempSelectList.clear();

            // Replacing the old list must come after the loop above, which reads it as the
            // previous state.
            englishWordBeanList.clear();
            if (englishWordBeans != null) {
                englishWordBeanList.addAll(englishWordBeans.getEnglishWordBeanList());
            }
            mAdapter.notifyDataUpdate(mActivity);
            // The counter is rebuilt from the new list on every non-empty load.
            setHintText(englishWordBeans.getEnglishWordBeanList());
        }
    };

    /**
     * Without arguments path stays empty, so onFragmentResume falls back to the book values stored
     * in MMKV.
     */
    public static EnglishWordFragment newInstance() {
        EnglishWordFragment fragment = new EnglishWordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the three values as arguments, read back when the fragment first becomes visible.
     */
    public static EnglishWordFragment newInstance(String path, String bookName, String chapterName) {
        EnglishWordFragment fragment = new EnglishWordFragment();
        Bundle args = new Bundle();
        args.putString(BOOK_PATH, path);
        args.putString(BOOK_NAME, bookName);
        args.putString(CHAPTER_NAME, chapterName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected EnglishWordViewModel createViewModel() {
        // Resolves the view model type that holds the word LiveData observed below.
        return getViewModel(EnglishWordViewModel.class);
    }

    /**
     * Counts the words whose master is "1" and shows them over the total; for example 3 of 8 gives
     * "3/8" inserted into english_word_hint. A null or empty list hides the view.
     */
    private void setHintText(List<EnglishWordBean> list) {
        // 添加显示已学/总数
        if (list != null && list.size() > 0) {
            int learnedCount = 0;
            for (EnglishWordBean total : list) {
                if ("1".equals(total.getMaster())) {// master 1: 已学掌握 非1 待学
                    learnedCount++;
                }
                Log.d("wordhint", "master = " + total.getMaster());
            }
            String count = learnedCount + "/" + list.size();
            hintView.setText(String.format(getString(R.string.english_word_hint), count));
            hintView.setVisibility(View.VISIBLE);
        } else
            hintView.setVisibility(View.GONE);
    }

    public void setWordData(String path, String bookName, String chapterName) {

    }


    /**
     * Runs once per fragment: reads arguments, wires the adapter and listeners, starts observing,
     * and binds the remote service by action and package.
     */
    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            path = getArguments().getString(BOOK_PATH);
            bookName = getArguments().getString(BOOK_NAME);
            chapterName = getArguments().getString(CHAPTER_NAME);
        }

        mAdapter = new EnglishWordAdapter(mActivity, englishWordBeanList);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        englishWord.setLayoutManager(layoutManager);
        englishWord.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.setiWordSelect(iWordSelect);
        // The fragment is the lifecycle owner, so results are delivered only while it is active.
        mViewModel.getEnglishWordMutableLiveData().observe(this, observerEnglishword);
        Intent intent = new Intent("com.dortevio.listen.server.ClickListenServer");
        intent.setPackage("com.dortevio.synclearning");

        // Binding uses the application context, and onDestroyView unbinds with the same context;
        // the first request waits for onServiceConnected or the next resume.
        flag = mActivity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Sets or clears selection on every word, then reports the selected sync items with the total
     * word count; an empty word list returns after clearing without reporting.
     */
    public void wholeSelect(boolean is) {
        tempEngDataFromSyncList.clear();
        if (Utils.isEmpty(englishWordBeanList)) {
            return;
        }
        if (is) {
            for (EnglishWordBean englishWordBean : englishWordBeanList) {
                tempEngDataFromSyncList.add(englishWordBean.getDataElementSync());
                englishWordBean.setSelect(true);
            }
        } else {
            for (EnglishWordBean englishWordBean : englishWordBeanList) {
                tempEngDataFromSyncList.remove(englishWordBean.getDataElementSync());
                englishWordBean.setSelect(false);
            }
        }
        mAdapter.notifyDataUpdate(mActivity);
        EnglishCallBackManager.getInstance().notifyWordImformation(tempEngDataFromSyncList, englishWordBeanList.size());
    }


    /**
     * Collects the selected words and records openType and their trimmed words, so the next load
     * flags these words as changed; the returned list is the field itself, which later selection
     * changes clear and refill.
     */
    public ArrayList<EngDataFromSyncLearning> getSelectList(int openType) {
        tempEngDataFromSyncList.clear();
        this.openType = openType;
        tempSelectList.clear();
        for (EnglishWordBean englishWordBean : mAdapter.getData()) {
            if (englishWordBean.isSelect()) {
                tempEngDataFromSyncList.add(englishWordBean.getDataElementSync());
                tempSelectList.add(englishWordBean.getWord().trim());
            }
        }
        return tempEngDataFromSyncList;
    }

    /**
     * Builds a new list of the unselected words' sync items on each call.
     */
    public ArrayList<EngDataFromSyncLearning> getUnselectList(int openType) {
        ArrayList<EngDataFromSyncLearning> temp = new ArrayList<>();
        for (EnglishWordBean englishWordBean : mAdapter.getData()) {
            if (!englishWordBean.isSelect()) {
                temp.add(englishWordBean.getDataElementSync());
            }
        }
        return temp;
    }

    @Override
    public void onFragmentResume() {
        isResume = true;
        if (TextUtils.isEmpty(path) ) {
            // With no path from arguments or refresh, the book, chapter and name last saved in
            // MMKV are used.
            path = (String) MMKVUtils.get("book_path", "");

            chapterName = (String) MMKVUtils.get("book_chapter_name", "");
            bookName = (String) MMKVUtils.get("book_name", "");
        }
        if (clickListenServer != null) {
            // Returns early only when a request was already made since the last pause and the base
            // class reports no pending update.
            if(reQuest&&!isNeedUpdateData()){
                return;
            }

            reQuest = true;
            setNeedUpdateData(false);

            mViewModel.getEnglishWordInfo(clickListenServer, path, bookName, chapterName);
            //清空上一次的选中状态
            tempEngDataFromSyncList.clear();
            // Reports an empty selection with a count of 0, since the data being loaded replaces
            // the previous selection.
            EnglishCallBackManager.getInstance().notifyWordImformation(tempEngDataFromSyncList, 0);
        }

        // Chapter changes are received only while resumed; onFragmentPause removes this listener.
        ChapterManager.getInstance().regist(iChapterInterface);
    }

    /**
     * Builds chapterName as "module_name" when a module name exists, for example "Unit1" and
     * "Lesson2" give "Unit1_Lesson2", while MMKV stores only "Lesson2".
     */
    private IChapterInterface iChapterInterface = new IChapterInterface() {
        @Override
        public void chapterInformation(ChapterItemBean bean) {
            if (bean != null) {
                StringBuilder temp = new StringBuilder();
                if (!TextUtils.isEmpty(bean.getMoudleName())) {
                    temp.append(bean.getMoudleName()).append("_");
                }
                String str = bean.getName();
                temp.append(str);
                chapterName = temp.toString();
                MMKVUtils.put("book_chapter_name", str);
                // Without a connected service the new chapter is only stored; the next resume with
                // the service connected requests it.
                if (clickListenServer != null) {
                    mViewModel.getEnglishWordInfo(clickListenServer, path, bookName, chapterName);
                }
            }
        }

        @Override
        public void selectSubject(int i) {

        }

        @Override
        public void selectBook(int i) {

        }

    };

    @Override
    public void registViewModel() {

    }

    @Override
    public void onFragmentPause() {
        // Clearing reQuest lets the next resume request fresh data.
        reQuest = false;
        isResume = false;
        ChapterManager.getInstance().unRegist(iChapterInterface);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds only when the bind in onFragmentFirstVisible returned true.
        if (flag) {
            mActivity.getApplicationContext().unbindService(connection);
        }
    }

    /**
     * Null until the service connects and again after it disconnects; every request checks it
     * first.
     */
    private ClickListenServer clickListenServer;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            clickListenServer = ClickListenServer.Stub.asInterface(service);
            // A connection that arrives while paused does not request; onFragmentResume requests
            // once the service is set.
            if (!isResume) return;
            //请求数据
            if (reQuest) return;
            reQuest = true;
            mViewModel.getEnglishWordInfo(clickListenServer, path, bookName, chapterName);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            clickListenServer = null;
        }
    };

    /**
     * Toggles the tapped word, then rebuilds the selected list from all adapter data and reports
     * it with the total count.
     */
    private EnglishWordAdapter.IWordSelect iWordSelect = new EnglishWordAdapter.IWordSelect() {
        @Override
        public void wordSelectListence(int position, EnglishWordBean englishWordBean) {

            if (englishWordBean.isSelect()) {
                englishWordBean.setSelect(false);
            } else {
                englishWordBean.setSelect(true);
            }
            mAdapter.notifyDataUpdate(mActivity);

            //组装数据返回上面显示当前选择的单词数量
            tempEngDataFromSyncList.clear();
            for (EnglishWordBean englishWord : mAdapter.getData()) {
                if (englishWord.isSelect()) {
                    tempEngDataFromSyncList.add(englishWord.getDataElementSync());
                }
            }
            EnglishCallBackManager.getInstance().notifyWordImformation(tempEngDataFromSyncList, mAdapter.getData().size());
        }

        @Override
        public void studyEnglishWordListence(int position, EnglishWordBean englishWordBean) {
        }
    };

    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            // Ignores positions outside the adapter data before using the position as an index.
            if (position < 0 || position >= mAdapter.getData().size()) {
                return;
            }
            engDataFromSyncLearningArrayList.clear();
            // Without a loaded sync list the tap does nothing.
            if (wordBeans == null || Utils.isEmpty(wordBeans.getEngDataFromSyncLearningArrayList())) {
                return;
            }
            engDataFromSyncLearningArrayList.addAll(wordBeans.getEngDataFromSyncLearningArrayList());
            startWordStudyActivity(engDataFromSyncLearningArrayList, position);
        }
    };

    /**
     * Opens the study screen in the other package with the whole list and the tapped index;
     * isMiddle is false only when getXueDuan() returns 2.
     */
    private void startWordStudyActivity(ArrayList<EngDataFromSyncLearning> list, int position) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.dortevio.synclearning", "com.dortevio.magichanzicollege.activity.WordStudyActivity");
        intent.setComponent(componentName);
        //传递参数
        intent.putExtra("mEngDataFromSyncList", list);
        intent.putExtra("bookId", bookName);
        intent.putExtra("unit", chapterName);
        if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
            intent.putExtra("isMiddle", false);
        } else {
            intent.putExtra("isMiddle", true);
        }
        intent.putExtra("from", "from_knowledge");//指明当前界面是从知识中心跳转过来的
        //当跳转时传递的是一个集合，所以要加入position指定具体哪一个
        intent.putExtra("index", position);
        startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_english_word;
    }

    @Override
    protected void findViewById(View rootView) {
        hintView = rootView.findViewById(R.id.tv_hint);
        englishWord = rootView.findViewById(R.id.english_word);
    }

    /**
     * Ignores calls with any empty value or with the same path, book and chapter already shown;
     * otherwise stores them in the arguments and fields, and requests only if the service is
     * connected, else the next connect or resume uses them.
     */
    public void refresh(String path, String bookName, String chapterName) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(bookName) || TextUtils.isEmpty(chapterName)) {
            return;
        }
        if (path.equals(this.path) && bookName.equals(this.bookName) && chapterName.equals(this.chapterName)) { // 数据未发生变化 不更新
            return;
        }

        Bundle args = new Bundle();
        args.putString(BOOK_PATH, path);
        args.putString(BOOK_NAME, bookName);
        args.putString(CHAPTER_NAME, chapterName);
        setArguments(args);

        this.path = path;
        this.bookName = bookName;
        this.chapterName = chapterName;

        if (clickListenServer != null) {
            mViewModel.getEnglishWordInfo(clickListenServer, path, bookName, chapterName);
        }
    }
}
