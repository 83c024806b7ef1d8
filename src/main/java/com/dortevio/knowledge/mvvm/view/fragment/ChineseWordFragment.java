/*
 * Shows the words of one lesson in a three-column grid, lets the user select them, and opens
 * pronunciation or dictation screens for them. Chapter changes come in through refresh or through
 * the ChapterManager callback, which is registered only while the fragment is resumed. Both paths
 * go through updateLesson, which builds the lesson list, makes the first lesson current and asks
 * the view model to load words for every lesson at once. The loaded bean arrives in the LiveData
 * observer, and updateWords then pushes the current lesson's list into the adapter. After each
 * selection change, the count of selected words is reported to a ChineseKnowledgeFragment parent.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.AppBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.ChineseWordBean;
import com.dortevio.knowledge.mvvm.bean.ChineseWordListBean;
import com.dortevio.knowledge.mvvm.bean.IndicatorBean;
import com.dortevio.knowledge.mvvm.view.adapter.ChineseWordAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.ChineseWordViewModel;
import com.dortevio.knowledge.util.KnowledgeJumpAppUtils;
import com.dortevio.knowledge.widget.IndicatorRecyclerView;
import com.dortevio.synclearning.support.DataElementSync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChineseWordFragment extends LazyLoadBaseFragment<ChineseWordViewModel> {
    /**
     * Used as the Intent action in openXiaoyouWord for multi-character words.
     */
    public static final String ACTION_AISPEECH = "com.dortevio.youyou.view.activity.experience.EsShowResultActivity";
    private static final String TAG = "ChineseWordFragment";
    /**
     * Shared, unmodifiable empty list that stands in for null. Size checks and loops over
     * mWordList still work when nothing has loaded, and wholeSelect on it does nothing.
     */
    private static final List<ChineseWordBean> EMPTY_WORD_LIST = Collections.unmodifiableList(new ArrayList<ChineseWordBean>());

    public static final String UNIT_LEARN = "单元学习";

    private String mBookName;
    private String mBookPath;
    private String mUnitName; //模块名称
    /**
     * Lessons of the current chapter, in display order. Index 0 is the default lesson, and the
     * whole list is sent to the view model in a single request.
     */
    private List<String> mLessonList = new ArrayList<>();
    private String mCurLesson; //当前的课程
    /**
     * Most recently loaded words, keyed by lesson name. Any lesson in mLessonList can be shown
     * from here without another load.
     */
    private ChineseWordListBean mWordListBean;
    //当前课程的字词列表
    private List<ChineseWordBean> mWordList = EMPTY_WORD_LIST;

    private RecyclerView mRecyclerView;
    private ChineseWordAdapter mAdapter;
    private int openType;
    private IndicatorRecyclerView indicatorRecyclerView;

    /**
     * Words sent to dictation by the last jumpToListenWrite. The observer uses them to flag
     * matching words in the next loaded result.
     */
    private List<String> tempSelectList = new ArrayList<>();

    private String[] lessonTestArr = new String[]{"1 古诗三首", "2 燕子", "3 荷花", "4 昆虫备忘录"};

    /**
     * The position indexes mWordList, which is the same list last passed to the adapter by
     * notifyAdapterDataChanged, so positions line up with the grid.
     */
    private BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int _position) {
            ChineseWordBean bean = mWordList.get(_position);
            startWordActivity(bean);
        }
    };

    /**
     * Toggles the flag on the bean itself. That bean lives in mWordListBean's map, so the
     * selection survives switching lessons until clearAllSelect or a new load.
     */
    private ChineseWordAdapter.IWordSelect mSelectListener = new ChineseWordAdapter.IWordSelect() {
        @Override
        public void onSelectChanged(int _position, ChineseWordBean _item) {
            if (_item.isSelect()) {
                _item.setSelect(false);
            } else {
                _item.setSelect(true);
            }
            notifyAdapterDataChanged();

            notifyParentFragment();
        }

    };

    private Observer<ChineseWordListBean> chineseWordListBeanObserver = new Observer<ChineseWordListBean>() {
        @Override
        public void onChanged(ChineseWordListBean chineseWordListBean) {
            // Must run before mWordListBean is replaced, because it receives the previous bean
            // (null on the first load) together with the new one.
            ChineseWordListBean.setSelectAndOldMasterInfo(mWordListBean, chineseWordListBean);
            mWordListBean = chineseWordListBean;

            //给上次提交默写的字词添加切换标志
            if (tempSelectList != null && tempSelectList.size() > 0) {
                // Only words in the current lesson are checked, and they are matched by their word
                // text.
                List<ChineseWordBean> beanList = mWordListBean.getLessonWordsMap().get(mCurLesson);
                if (beanList != null) {
                    for (ChineseWordBean bean : beanList) {
                        if (bean != null) {
                            if (tempSelectList.contains(bean.getWord())) {
                                bean.setChange(true);
                            }
                        }
                    }
                }
            }
            updateWords();
        }
    };

    /**
     * Only chapterInformation acts; subject and book selection are ignored here.
     */
    private IChapterInterface iChapterInterface = new IChapterInterface() {
        @Override
        public void selectSubject(int subject) {

        }

        @Override
        public void selectBook(int subject) {

        }

        @Override
        public void chapterInformation(ChapterItemBean bean) {
            if (bean != null) {
                String unitName = bean.getUnitName();
                //有模块名时优先使用模块名
                mUnitName = unitName;
                String moudleName = bean.getMoudleName();
                // A non-empty module name overrides the unit name. For example, unit "U" with
                // module "" keeps "U", while module "M" gives "M".
                if (!TextUtils.isEmpty(moudleName)) {
                    mUnitName = moudleName;
                }
                String mChapterName = bean.getName();
                Log.e(TAG, "chapterInformation change, moudleName = " + moudleName + ", mChapterName = " + mChapterName + ", unitName = " + mUnitName);
                // If the chapter name equals UNIT_LEARN, the bean's unit-study children become the
                // lessons; otherwise the chapter name itself is the only lesson.
                updateLesson(mChapterName, bean);
            } else {
                GToast.showToast(mActivity, "暂无数据");
            }
        }
    };

    /**
     * Switches lessons from the indicator row. selectedPosition is set before notifyDataSetChanged
     * so the highlight moves, and updateWords reads the already-loaded map without requesting a
     * new load.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {

            IndicatorBean indicatorBean = indicatorRecyclerView.getIndicatorAdapter().getItem(position);
            indicatorRecyclerView.getIndicatorAdapter().selectedPosition = position;
            mCurLesson = indicatorBean.getIndicatorName();
            indicatorRecyclerView.getIndicatorAdapter().notifyDataSetChanged();
            updateWords();
            notifyParentFragment();

        }
    };
    private List<IndicatorBean> indicatorBeanList = new ArrayList<>();

    /**
     * Affects only the current lesson's words; words in other lessons keep their flags.
     */
    public void wholeSelect(boolean isSelect) {
        openType = 2;
        for (ChineseWordBean bean : mWordList) {
            bean.setSelect(isSelect);
        }
        notifyAdapterDataChanged();

        notifyParentFragment();
    }

    /**
     * Counts the selected words in the current lesson. For example, 3 selected out of 10 gives
     * onSelectHanZiChanged(3, 10). Nothing happens unless the parent is a
     * ChineseKnowledgeFragment.
     */
    private void notifyParentFragment() {
        if (getParentFragment() instanceof ChineseKnowledgeFragment) {
            ChineseKnowledgeFragment parent = (ChineseKnowledgeFragment) getParentFragment();
            int selectNeed = 0;
            for (ChineseWordBean wordBean : mWordList) {
                if (wordBean.isSelect()) {
                    selectNeed++;
                }
            }
            parent.onSelectHanZiChanged(selectNeed, mWordList.size());
        }
    }

    @Override
    protected ChineseWordViewModel createViewModel() {
        return getViewModel(ChineseWordViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        Log.e(TAG, "onFragmentFirstVisible() ");
        // Runs before the adapter exists. Results arrive later through the observer, and
        // notifyAdapterDataChanged skips a null adapter.
        getWordInfo();
        // Starts with no data; words are supplied later through addDataAll.
        mAdapter = new ChineseWordAdapter(mActivity, null);
        mAdapter.setSelectListener(mSelectListener);


        GridLayoutManager layoutmanager = new GridLayoutManager(mActivity, 3);
        mRecyclerView.setLayoutManager(layoutmanager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);


        indicatorRecyclerView.getIndicatorAdapter().setOnItemClickListener(onItemClickListener);

    }

    private void updateWords() {
        // A missing or empty map, or a current lesson that is not a key in it, both end with the
        // shared empty list.
        if (null == mWordListBean || null == mWordListBean.getLessonWordsMap() || mWordListBean.getLessonWordsMap().isEmpty()) {
            mWordList = EMPTY_WORD_LIST;
        } else {
            mWordList = mWordListBean.getLessonWordsMap().get(mCurLesson);
        }
        if (null == mWordList) {
            mWordList = EMPTY_WORD_LIST;
        }

        notifyAdapterDataChanged();
    }


    private void notifyAdapterDataChanged() {
        if (mWordList == null) {
            mWordList = EMPTY_WORD_LIST;
        }

        if (null != mAdapter) {
            // Replaces the adapter's data with the current lesson's list, then redraws the grid.
            mAdapter.addDataAll(mWordList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentResume() {
        // Paired with unRegist in onFragmentPause, so chapter changes made while paused are not
        // received.
        ChapterManager.getInstance().regist(this.iChapterInterface);
    }

    @Override
    public void registViewModel() {
        // The fragment is the lifecycle owner, so results are delivered only while it is active.
        // The observer is attached before init so it receives the first result.
        mViewModel.getChineseWordLiveData().observe(this, this.chineseWordListBeanObserver);
        Context applicationContext = getContext().getApplicationContext();
        mViewModel.init(applicationContext);
    }

    @Override
    public void onFragmentPause() {
        ChapterManager.getInstance().unRegist(this.iChapterInterface);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chinese_word;
    }

    @Override
    protected void findViewById(View view) {
        indicatorRecyclerView = (IndicatorRecyclerView) view.findViewById(R.id.indicator_recycler);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.chinese_word);
    }

    /**
     * @param path        文件夹目录
     * @param bookName    课本名
     * @param chapterName 章节名
     * @param moduleName  单元名
     */
    public void refresh(String path, String bookName, String chapterName, String moduleName) {
        mBookPath = path;
        mBookName = bookName;
        mUnitName = moduleName;
        Log.i(TAG, "refresh path = " + path + ", bookName = " + bookName +
                ", chapterName = " + chapterName + ", moduleName(unitName) = " + moduleName);
        // Only UNIT_LEARN needs a chapter item. For other chapters null is passed, which
        // updateLesson ignores because it only reads the item in the UNIT_LEARN branch.
        ChapterItemBean itemBean = null;
        if (UNIT_LEARN.equals(chapterName)) {
            itemBean = ChineseChapterFragment.getDYXXItem(chapterName, moduleName);
        }
        updateLesson(chapterName, itemBean);
    }

    private void updateLesson(String menuName, ChapterItemBean item) {
        // Cleared first so a chapter with no usable lessons leaves the list empty and falls
        // through to the "no data" toast.
        mLessonList.clear();
        if (UNIT_LEARN.equals(menuName)) {
            //"单元学习"下有多节课, 只取该单元下支持默写的课程
            List<String> list = getSupportDictationLessons(item);
            if (null != list) {
                mLessonList.addAll(list);
            }
        } else {
            // A null menu name adds nothing, so it ends in the empty-lessons branch.
            if (null != menuName) {
                mLessonList.add(menuName);
            }
        }

        if (mLessonList != null && mLessonList.size() > 0) { //第一个是默认
            Log.i(TAG, "lessons : " + Arrays.toString(mLessonList.toArray(new String[]{})));

            mCurLesson = mLessonList.get(0);
            if (UNIT_LEARN.equals(menuName)) {
                // Single-lesson chapters hide the indicator instead, because there is nothing to
                // switch between.
                addLessonButtons();
            } else {
                if (this.indicatorRecyclerView != null) {
                    this.indicatorRecyclerView.setVisibility(View.GONE);
                }
            }

            // Requests words for every lesson in mLessonList. If the book, unit or view model is
            // not ready yet, getWordInfo returns without loading.
            getWordInfo();
        } else {
            Log.e(TAG, "lessons is empty");
            Context context = getContextDiy();
            if (null != context) {
                GToast.showToast(context, "暂无数据");
            }
        }

    }

    private Context getContextDiy() {
        // Falls back to getContext when mActivity is not set, and returns null when neither is
        // available.
        Context context = mActivity;
        if (null == context) {
            context = getContext();
        }
        return context;
    }

    /**
     * Returns the names of the children that support dictation, in their array order. The result
     * is never null; a null item or null children array gives an empty list.
     */
    private List<String> getSupportDictationLessons(ChapterItemBean item) {
        List<String> lessonList = new ArrayList<>();
        if (null != item) {
            ChapterItemBean[] unitStudyChildren = item.getUnitStudyChildren();
            if (null != unitStudyChildren) {
                for (ChapterItemBean child : unitStudyChildren) {
                    if (null != child && child.isSupportDictation()) {
                        lessonList.add(child.getName());
                    }
                }
            }
        }
        return lessonList;
    }

    private void getWordInfo() {
        if (null == mViewModel) {
            return;
        }

        // Either the book name or the book path is enough, but the unit name and at least one
        // lesson are both required.
        if ((TextUtils.isEmpty(mBookName) && TextUtils.isEmpty(mBookPath))
                || TextUtils.isEmpty(mUnitName) || null == mLessonList || mLessonList.isEmpty()) {
            return;
        }

        //加载字词信息

        mViewModel.getChineseWords(mBookName, mBookPath, mUnitName, mLessonList);


    }

    //根据类型和字数打开对应的读音页面
    private void startWordActivity(ChineseWordBean bean) {
        // Dispatch order: a type-4 word that equals one entry of the list opens the pinyin app
        // with content word + "%%认%%". Any other word longer than one character opens the word
        // page, and a single character opens the hanzi card.
        if (null == bean || TextUtils.isEmpty(bean.getWord())) {
            return;
        }
        String word = bean.getWord();
        String pinyin = bean.getPinyin();

        // The comma-joined list is split, so the word must match a whole entry.
        if (bean.getType() == 4 && Arrays.asList("\u0251,o,e,i,u,\u00fc,b,p,m,f,d,t,n,l,\u0261,k,h,j,q,x,zh,ch,sh,r,z,c,s,y,w,\u0251i,ei,ui,\u0251o,ou,iu,ie,\u00fce,er,\u0251n,en,in,un,\u00fcn,\u0251n\u0261,en\u0261,in\u0261,on\u0261,zhi,chi,shi,ri,zi,ci,si,yi,wu,yu,ye,yue,yu\u0251n,yin,yun,yin\u0261".split(",")).contains(word)) {
            AppBean appBean = new AppBean();
            appBean.setContent(word + "%%认%%");
            KnowledgeJumpAppUtils.getInstance().openPinyin(getContext(), appBean);
        } else if (word.length() > 1) {
            openXiaoyouWord(word, pinyin);
        } else {
            openMagicHanziCard(word, pinyin);
        }
    }

    //打开小优智能识字单词页面
    private void openXiaoyouWord(String word, String pinyin) {
        // Launched by action string only, with a fixed id of 0 and fixed data types.
        Intent intent = new Intent(ACTION_AISPEECH);
        intent.putExtra("title", word);//题目内容
        intent.putExtra("word", word);//答案
        intent.putExtra("pinyin", pinyin);
        intent.putExtra("id", 0);//题库id
        intent.putExtra("childdatatype", 2);
        intent.putExtra("datatype", 6);//题库级别
        startActivity(intent);
    }

    //打开磁力汉字单字读音页面
    private void openMagicHanziCard(String word, String pinyin) {
        Intent intent = new Intent("com.dortevio.magichanzicollege.action.magichanzicard");
        intent.putExtra("entrance", 3);  //打开该界面的入口
        intent.putExtra("keywordindex", 0); //启动页的关键词位置
        intent.putExtra("strKeyword", word); //启动页的关键词
        intent.putExtra("pinyin", pinyin); //关键词拼音
        startActivity(intent);
    }


    //打开同步汉字单字读音页面
    private void openSyncHanziCard(String word, String pinyin) {
        String strWord = word;
        String senStr = word;
        int startPos = 0;
        // The sentence is the word itself, so the highlight spans the whole string. For example, a
        // two-character word gives startPos 0 and endPos 2.
        int endPos = word.length();
        String pyStr = pinyin;
        Intent it = new Intent("com.dortevio.magichanzicollege.action.hanzicard");
        it.putExtra("entrance", 5); //打开该界面的入口
        it.putExtra("strKeyword", strWord);  //关键词
        it.putExtra("strSentence", senStr); //句子
        it.putExtra("startPos", startPos); //需要突出的关键词在句子中第几个位置（起始）
        it.putExtra("endPos", endPos); //需要突出的关键词在句子中第几个位置（终止）
        it.putExtra("pinyin", pyStr); //关键词拼音
        it.putExtra("isSearchSencond", false);
        startActivity(it);
    }


    public void jumpToListenWrite() {
        if (mWordList == null || mWordList.isEmpty()) {
            return;
        }

        // Cleared up front, so if nothing is selected, no word is flagged on the next load.
        tempSelectList.clear();

        ArrayList<DataElementSync> syncList = new ArrayList<>();
        ArrayList<DataElementSync> idleList = new ArrayList<>();
        DataElementSync dataElementSync;
        // Words without sync data are left out of both lists. Each kept element is a copy, so
        // appending the unit name never alters the bean's own DataElementSync.
        for (ChineseWordBean wordBean : mWordList) {
            if (wordBean != null && wordBean.getDataElementSync() != null) {

                dataElementSync = copy(wordBean.getDataElementSync());
                // For example, lessonName "L" with unit "U" becomes "L?@$U".
                dataElementSync.lessonName = dataElementSync.lessonName + "?@$" + mUnitName;

                if (wordBean.isSelect()) {
                    Log.i(TAG, "convert lessonName = " + dataElementSync.lessonName);
                    syncList.add(dataElementSync);
                    tempSelectList.add(wordBean.getWord());
                } else {
                    idleList.add(dataElementSync);
                }
            }
        }

        if (syncList.isEmpty()) {
            GToast.showToast(getContext(), "请选择字词！");
            return;
        }

        Intent intent = new Intent("com.dortevio.chinese_dictation");
        intent.putExtra("book_name", mBookName);//课本名称
        intent.putExtra("lesson_name", mCurLesson);
        intent.putExtra("item", syncList);
        intent.putExtra("idle_item", idleList);
        intent.putExtra("subject", "subject_cn");
        // Fixed values sent to the dictation screen alongside the selected and idle lists.
        intent.putExtra("play_times_", 2);
        intent.putExtra("play_interval_time_", 10);
        intent.putExtra("sourceFrom", "knowledge_graph");
        startActivity(intent);

        // After launching, the selections in every lesson are cleared and the grid and parent
        // count are refreshed; tempSelectList keeps the submitted words.
        clearAllSelect();
        notifyAdapterDataChanged();
        notifyParentFragment();
    }

    /**
     * Field-by-field copy of the listed fields only. Object-valued fields such as strings are
     * shared with the source, not duplicated.
     */
    private DataElementSync copy(DataElementSync src) {
        DataElementSync target = new DataElementSync();
        target.term = src.term;
        target.pinyin = src.pinyin;
        target.soundPath = src.soundPath;
        target.soundPath_chinese = src.soundPath_chinese;
        target.explain = src.explain;
        target.type = src.type;
        target.pron = src.pron;
        target.property = src.property;
        target.example = src.example;
        target.exampleExp = src.exampleExp;
        target.pindu = src.pindu;
        target.picPath = src.picPath;
        target.exampleSoundPath = src.exampleSoundPath;
        target.phraseTerm = src.phraseTerm;
        target.phrasePinyin = src.phrasePinyin;
        target.phraseSoundPath = src.phraseSoundPath;
        target.lessonName = src.lessonName;
        return target;
    }

    private void addLessonButtons() {

        // The indicator row appears only for two or more lessons; a single lesson hides it.
        if (!Utils.isEmpty(mLessonList) && mLessonList.size() > 1) {
            this.indicatorRecyclerView.setVisibility(View.VISIBLE);
            indicatorBeanList.clear();
            for (String lesson : mLessonList) {
                IndicatorBean indicatorBean = new IndicatorBean();
                indicatorBean.setIndicatorName(lesson);
                indicatorBeanList.add(indicatorBean);
            }
            // Resets to the first lesson, matching the default that updateLesson already chose.
            mCurLesson = indicatorBeanList.get(0).getIndicatorName();
            indicatorRecyclerView.getIndicatorAdapter().selectedPosition = 0;
            indicatorRecyclerView.setData(indicatorBeanList);
            // Clears flags in the currently loaded bean, before the new load requested by
            // updateLesson arrives.
            clearAllSelect();

            updateWords();
            notifyParentFragment();
        } else {
            if (indicatorRecyclerView != null) {
                indicatorRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /*清除所有课程字词的选中状态*/
    private void clearAllSelect() {
        // Walks every lesson list in the map, not just the current one, and skips null lists and
        // null beans.
        if (null == mWordListBean || null == mWordListBean.getLessonWordsMap() || mWordListBean.getLessonWordsMap().isEmpty()) {
            return;
        }
        Map<String, List<ChineseWordBean>> map = mWordListBean.getLessonWordsMap();
        Iterator iterator = map.keySet().iterator();
        String key;
        List<ChineseWordBean> itemList;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            itemList = map.get(key);
            if (itemList != null) {
                for (ChineseWordBean bean : itemList) {
                    if (bean == null) {
                        continue;
                    }
                    bean.setSelect(false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
